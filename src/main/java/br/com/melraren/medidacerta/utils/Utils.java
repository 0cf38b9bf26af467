package br.com.melraren.medidacerta.utils;

import android.content.Context;

import java.io.IOException;

import br.veltaren.utils.StringUtils;

/**
 * Small static helpers.
 */
public class Utils {

	/**
	 * Reads a whole text file from the app's assets, e.g. "graficos/peso.html", in the given
	 * charset.
	 */
	public static String getFileAssetsString(Context context, String path, String charset) throws IOException {
		return StringUtils.toString(context.getAssets().open(path), charset);
	}
}
