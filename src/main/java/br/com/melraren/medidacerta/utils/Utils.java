package br.com.melraren.medidacerta.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small static helpers.
 */
public class Utils {

	/**
	 * Reads a whole text file from the app's assets, e.g. "graficos/peso.html", in the given
	 * charset.
	 */
	public static String getFileAssetsString(Context context, String path, String charset) throws IOException {
		return read(context.getAssets().open(path), charset);
	}

	/**
	 * Reads the whole stream as text in the given charset, and closes it.
	 */
	static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(charset);
		} finally {
			in.close();
		}
	}
}
