/*
 * Creates the app's SQLite database from bundled raw SQL scripts and, during creation, moves
 * weight and measurement rows in from a separate older database. onCreate runs the create script
 * and then the migration. The migration builds a temporary pesos2 table by script and reads dates
 * and measurements from database_minhas_medidas in id order. Each pair's day number, counted from
 * the training start date in the user table, selects the pesos2 row to update. The old pesos table
 * is then dropped, pesos2 renamed, and a date script run. resetaDatabase overwrites the database
 * file with the copy shipped in the assets.
 */
package br.com.melraren.medidacerta.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.Pesos;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.db.BaseSQLiteOpenHelper;
import br.veltaren.db.SessionFactory;
import br.veltaren.utils.DateUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class MedidaCertaSQLiteOpenHelper extends BaseSQLiteOpenHelper {
	
	private static final int VERSAO = 2;
	private static final String TAG = "sql";
	private static final String DB_NAME = "MedidaCerta";
	
	/**
	 * Filled with the data directory, package name and database name; a data directory "/data" and
	 * package "x" give "/data/data/x/databases/MedidaCerta".
	 */
	private static final String DB_PATH = "%s/data/%s/databases/%s";
	private static final String DB_ASSET_FILE = "MedidaCerta.sqlite";
	private String mPath = "";
	private Context context;
	private final SessionFactory sessionFactoryOldDatabase;
	
	
	public MedidaCertaSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, VERSAO);
		this.context = context;
		mPath = String.format(DB_PATH, Environment.getDataDirectory(), context.getPackageName(), DB_NAME);
		// The old database's session factory is configured here, before any onCreate, so the
		// migration queries can open it.
		sessionFactoryOldDatabase = new SessionFactory(context, new OldDadosMedidasSQLiteOpenHelper(context));
		sessionFactoryOldDatabase.configure();
	}
	
	
	/**
	 * True when personal_virtual has at least one row; only the texto column is fetched, and the
	 * cursor is closed before returning.
	 */
	private boolean contemDadosDeEvolucaoDeTreino(SQLiteDatabase db) {
		String[] colunas = {"texto"};
		Cursor cursor = db.query("personal_virtual", colunas, null, null, null, null, null, null);
		boolean contem = cursor.getCount() != 0;
		cursor.close();
		return contem;
	}
	
	
	/**
	 * Replaces the whole database file with the asset copy, writing it in 1 KB chunks.
	 */
	public void resetaDatabase() throws IOException {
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

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// A ParseException from the migration is logged and creation goes on, but then the
		// preference below is not set; the evolution data is still inserted and the version set.
		try {
			executaScriptCriacao(db);
			Pref.setBoolean(context, context.getString(R.string.rBtnAtalla), true);
		} catch (ParseException e) {
			Log.e(TAG, e.getMessage(), e);
		}
		
		// The insert script runs only when personal_virtual is still empty after the create
		// script.
		if (!contemDadosDeEvolucaoDeTreino(db)) {
			insereDadosEvolucaoTreino(db);
		}
		Log.d(TAG, "Script v1 ok");
		db.setVersion(VERSAO);
	}
	

	private void insereDadosEvolucaoTreino(SQLiteDatabase dbIntern) {
		execScript(dbIntern, R.raw.script_inserts_v1, "UTF-8");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion); 
	}


	private void executaScriptCriacao(SQLiteDatabase dbIntern) throws ParseException {
		Log.d(TAG, "Executando executaScriptCriacao do banco");
		execScript(dbIntern, R.raw.script_create_v1, "UTF-8");
		
		// tabelaPesosContemNovasColunas returns false, so this test is true and the migration runs
		// on every create.
		if (tabelaPesosEAntiga(dbIntern)) {
			migrarTabelaPesosParaNovoFormato(dbIntern);
		}
	}
	
	
	private boolean tabelaPesosEAntiga(SQLiteDatabase dbIntern) {
		return !tabelaPesosContemNovasColunas(dbIntern);
	}

	
	private boolean tabelaPesosContemNovasColunas(SQLiteDatabase dbIntern) {
		return false;
	}


	private void migrarTabelaPesosParaNovoFormato(
			SQLiteDatabase dbIntern) throws ParseException {
		
		// The order matters: pesos2 must exist before the updates, and pesos must be dropped
		// before pesos2 can take its name.
		criaTabelaTemporaria(dbIntern);
		
		List<Long> datasSalvas = buscarDatasAntigas(dbIntern);
		List<Pesos> listPesos = buscarPesosAntigosPorData(dbIntern); 
		
		if (listPesos != null && datasSalvas != null) {
			inserirPesosNasDatas(listPesos, datasSalvas, dbIntern);
		}
		apagaAntigaTabela(dbIntern);
		renomeiaTabelaTemporaria(dbIntern);
		corrigeDatasTabela(dbIntern);
	}


	/**
	 * Reads columns 2 to 5 of each old row in id order; any exception, such as the old table being
	 * absent, is logged and the rows read so far are returned.
	 */
	private List<Pesos> buscarPesosAntigosPorData(SQLiteDatabase dbIntern) {
		List<Pesos> listPesos = new ArrayList<Pesos>();
		try {
			SQLiteDatabase session = sessionFactoryOldDatabase.getSession(context);
			Cursor c = session.query("database_minhas_medidas", null, null, null, null, null, "id");
			while (c.moveToNext()) {
				Pesos p = new Pesos();
				// The whole part of each value, as SQLite reads it: an empty value gives 0 and a
				// decimal one ("79.5") its whole number, so every row is read.
				p.setPeso(getIntegerOrNull(c, 2));
				p.setBraco_direito(getIntegerOrNull(c, 3));
				p.setAntebraco_direito(getIntegerOrNull(c, 4));
				p.setAbdomen(getIntegerOrNull(c, 5));
				listPesos.add(p);
			}
			c.close();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return listPesos;
	}


	/**
	 * Precondition: datasSalvas has at least as many non-null entries as pesos, since entry i is
	 * unboxed and paired with weight i. For example, a date two days after the start gives dia 3,
	 * which updates pesos2 row 3.
	 */
	private void inserirPesosNasDatas(List<Pesos> pesos, List<Long> datasSalvas, SQLiteDatabase dbIntern) throws ParseException {
		String dataInicio = buscaInicioTreinamento(dbIntern);
		if (dataInicio != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date diaInicioDate = sdf.parse(dataInicio);
			for (int i = 0; i < pesos.size(); i++) {
				// Formatting the milliseconds as dd/MM/yyyy and parsing them back drops the time
				// of day, so both dates fall at midnight and daysBetween counts whole days.
				String data = longDataToString(datasSalvas.get(i));
				Date diaDate = sdf.parse(data);
				int dia = daysBetween(diaInicioDate, diaDate) + 1;
				updateTablePesos2(dia, pesos.get(i), dbIntern);
			}
		}
		
	}


	/**
	 * The start date comes from column 9 of the first user row and must be in dd/MM/yyyy form, as
	 * it is parsed with that pattern. It is null when the table is empty or the read fails, and
	 * then no rows are updated.
	 */
	private String buscaInicioTreinamento(SQLiteDatabase dbIntern) {
		String dataInicio = null;
		Cursor c = dbIntern.rawQuery("SELECT * FROM user", null);
		if (c.moveToNext()) {
			dataInicio = getStringOrNull(c, 9);
		}
		c.close();
		return dataInicio;
	}


	/**
	 * The day number serves as the pesos2 _id, and the arguments follow the placeholders in order.
	 * If no row has that _id, nothing changes.
	 */
	private void updateTablePesos2(int dia, Pesos peso, SQLiteDatabase db) {
		Object[] args = {peso.getPeso(), peso.getBraco_direito(), peso.getAbdomen(), peso.getAntebraco_direito(), dia};
		db.execSQL("UPDATE pesos2 SET peso = ? , braco_direito = ? , abdomen = ?, antebraco_direito = ? WHERE _id = ?;", args);
	}
	
	
	public String longDataToString(long data) {
		return DateUtils.toString(new Date(data), "dd/MM/yyyy");
	}
	
	
	/**
	 * For example, 49 hours apart gives 2.04, which rounds to 2; a d2 earlier than d1 gives a
	 * negative count.
	 */
	public static int daysBetween(Date d1, Date d2){
		// 86,400,000 ms per day, rounded so that a daylight-saving day (23 or 25 hours) still
		// counts as one day.
		return (int) Math.round((d2.getTime() - d1.getTime()) / (double) (1000 * 60 * 60 * 24));
	}


	private void corrigeDatasTabela(SQLiteDatabase dbIntern) {
		execScript(dbIntern, R.raw.script_update, "UTF-8");
	}


	private void renomeiaTabelaTemporaria(SQLiteDatabase dbIntern) {
		// SQLite table names are case-insensitive, so PESOS2 names the pesos2 table that the
		// updates wrote to.
		dbIntern.execSQL("ALTER TABLE PESOS2 RENAME TO pesos");
	}


	private void apagaAntigaTabela(SQLiteDatabase db) {
		db.execSQL("DROP TABLE pesos");
	}


	/**
	 * Reads column 1 (the stored milliseconds) in the same id order as buscarPesosAntigosPorData,
	 * so the two lists line up by index; the last date read becomes the last weight-update
	 * preference.
	 */
	private List<Long> buscarDatasAntigas(SQLiteDatabase db) {
		List<Long> datasSalvas = new ArrayList<Long>();
		try {
			SQLiteDatabase sessionDatabaseAntigaSQLite = sessionFactoryOldDatabase.getSession(context);
			Cursor c = sessionDatabaseAntigaSQLite.query("database_minhas_medidas", null, null, null, null, null, "id");
			
			Long data = null;
			while (c.moveToNext()) {
				data = getLongOrNull(c, 1);
				datasSalvas.add(data);
			}
			c.close();
			
			setLastPesoUpdate(data);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return datasSalvas;
	}


	private void setLastPesoUpdate(Long data) {
		if (data != null) {
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime(new Date(data));
			int d = gc.get(Calendar.DAY_OF_MONTH);
			// Calendar months start at zero, so the third month gives 2 + 1 = 3 and is written as
			// "03".
			int m = gc.get(Calendar.MONTH) + 1;
			int y = gc.get(Calendar.YEAR);
			String date = String.format("%02d/%02d/%d", d, m, y);
			Pref.setLastDatePeso(context, date);
		}
	}


	private void criaTabelaTemporaria(SQLiteDatabase db) {
		execScript(db, R.raw.script_migracao_pesos, "UTF-8");
	}

	
	/**
	 * Null is returned only when getInt throws; a read that succeeds always yields a number.
	 */
	private Integer getIntegerOrNull(Cursor c, int column) {
		Integer integer = null;
		try { integer = c.getInt(column); } catch (Exception e) {}
		return integer;
	}
	
	
	private Long getLongOrNull(Cursor c, int column) {
		Long l = null;
		try { l = c.getLong(column); } catch (Exception e) {}
		return l;
	}


	private String getStringOrNull(Cursor c, int column) {
		String s = null;
		try { s = c.getString(column); } catch (Exception e) {}
		return s;
	}

	
}
