/*
 * Opens the older "minhas_medidas" database at version 1 without creating any schema, so its
 * tables must already exist in the file on disk. onCreate only logs and onUpgrade makes no change.
 * resetaDataBase replaces the file with the copy shipped in the assets.
 * MedidaCertaSQLiteOpenHelper wraps this helper in a session factory to read old measurements
 * during its migration.
 */
package br.com.melraren.medidacerta.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import br.veltaren.db.BaseSQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OldDadosMedidasSQLiteOpenHelper extends BaseSQLiteOpenHelper {
	
	private static final int VERSAO = 1;
	private static final String TAG = "sql";
	private static final String DB_NAME = "minhas_medidas";
	
	private static final String DB_PATH = "%s/data/%s/databases/%s";
	private static final String DB_ASSET_FILE = "minhas_medidas.sqlite";
	private String mPath = "";
	private Context context;
	
	
	public OldDadosMedidasSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, VERSAO);
		this.context = context;
		// With a data directory "/data" and package "x" this gives
		// "/data/data/x/databases/minhas_medidas", the file that resetaDataBase overwrites.
		mPath = String.format(DB_PATH, Environment.getDataDirectory(), context.getPackageName(), DB_NAME);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase dbIntern) {
		Log.d(TAG, "Script v1 ok");
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	
	/**
	 * Copies the asset over the database file in 1 KB chunks; the existing file is replaced
	 * outright, not merged.
	 */
	public void resetaDataBase() throws IOException {
		InputStream myInput = context.getAssets().open(DB_ASSET_FILE);
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(mPath);
			
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0){
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Closed on failure too.
			if (myOutput != null) {
				myOutput.close();
			}
			myInput.close();
		}
	}
	
	
}
