package br.com.melraren.medidacerta.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import br.veltaren.utils.DateUtils;
import br.veltaren.utils.StringUtils;

/**
 * The alarm log: a text file in the app's files directory, one timestamped line per append.
 * LogsActivity shows it and deletes it.
 */
public class LogUtil {

	private static final String TAG = "LogUtil";
	private static final String ARQUIVO = "medidacerta_log.txt";

	/**
	 * Appends "dd/MM/yyyy HH:mm:ss texto". A write error is only logged.
	 */
	public static void append(Context context, String texto) {
		String linha = DateUtils.toString(new Date(), "dd/MM/yyyy HH:mm:ss") + " " + texto + "\n";
		try {
			FileOutputStream out = context.openFileOutput(ARQUIVO, Context.MODE_APPEND);
			try {
				out.write(linha.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "Erro ao gravar o log: " + e.getMessage(), e);
		}
	}

	/**
	 * The whole log, or "" when there is none yet.
	 */
	public static String getText(Context context) {
		File file = new File(context.getFilesDir(), ARQUIVO);
		if (!file.exists()) {
			return "";
		}
		try {
			return StringUtils.toString(new FileInputStream(file), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "Erro ao ler o log: " + e.getMessage(), e);
			return "";
		}
	}

	/**
	 * Deletes the log; true when no log is left.
	 */
	public static boolean delete(Context context) {
		File file = new File(context.getFilesDir(), ARQUIVO);
		return !file.exists() || file.delete();
	}
}
