package br.veltaren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import br.veltaren.utils.StringUtils;

/**
 * SQLiteOpenHelper that can run SQL scripts kept in res/raw. A script holds one statement per
 * line; blank lines are skipped.
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

    private final Context context;

    public BaseSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    /**
     * Reads the raw resource with the given charset and executes each non-blank line on db.
     */
    public void execScript(SQLiteDatabase db, int rawResId, String charset) {
        String script;
        try {
            script = StringUtils.toString(context.getResources().openRawResource(rawResId), charset);
        } catch (IOException e) {
            throw new RuntimeException("Erro ao ler o script " + rawResId, e);
        }

        for (String line : script.split("\r?\n")) {
            String statement = line.trim();
            if (!statement.isEmpty()) {
                db.execSQL(statement);
            }
        }
    }
}
