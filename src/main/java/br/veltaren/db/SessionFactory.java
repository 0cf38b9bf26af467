package br.veltaren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the database opened by a helper. configure() opens it (running the helper's
 * onCreate/onUpgrade when needed); the getSession methods hand it out.
 */
public class SessionFactory {

    private final BaseSQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public SessionFactory(Context context, BaseSQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void configure() {
        db = helper.getWritableDatabase();
    }

    /** The open database itself, for plain queries. */
    public SQLiteDatabase getSession(Context context) {
        return db;
    }

    /** A Session over the open database whose tables use idColumn as row id. */
    public Session getSession(Context context, String idColumn) {
        return new Session(db, idColumn);
    }
}
