package br.veltaren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SQLiteOpenHelper that can run SQL scripts kept in res/raw. A script holds one statement per
 * line (a statement ends at a ';' that closes its line); blank lines are skipped.
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

    private final Context context;

    public BaseSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    /**
     * Reads the raw resource with the given charset and executes each statement on db.
     */
    public void execScript(SQLiteDatabase db, int rawResId, String charset) {
        String script;
        try {
            InputStream in = context.getResources().openRawResource(rawResId);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                script = out.toString(charset);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Erro ao ler o script " + rawResId, e);
        }

        StringBuilder statement = new StringBuilder();
        for (String line : script.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            statement.append(trimmed);
            if (trimmed.endsWith(";")) {
                statement.setLength(statement.length() - 1);
                db.execSQL(statement.toString());
                statement.setLength(0);
            } else {
                statement.append('\n');
            }
        }
        if (statement.toString().trim().length() > 0) {
            db.execSQL(statement.toString());
        }
    }
}
