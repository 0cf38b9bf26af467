package br.veltaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Small DAO over {@link Entity}: save (insert or update by id), delete, find. getDatabase() gives
 * the database for the tables that are not entities.
 */
public class Session {

    private final SQLiteDatabase db;
    private final String idColumn;

    public Session(SQLiteDatabase db, String idColumn) {
        this.db = db;
        this.idColumn = idColumn;
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    /**
     * Inserts the entity when its id is 0 (the new id is set on it, unless the insert fails),
     * otherwise updates its row.
     */
    public void save(Entity e) {
        ContentValues values = e.serialize();
        if (e.id == 0) {
            values.remove(idColumn);
            long id = db.insert(e.getTable(), null, values);
            if (id != -1) {
                e.id = id;
            }
        } else {
            db.update(e.getTable(), values, idColumn + " = ?", new String[]{String.valueOf(e.id)});
        }
    }

    /** Deletes the entity's row. */
    public void delete(Entity e) {
        db.delete(e.getTable(), idColumn + " = ?", new String[]{String.valueOf(e.id)});
    }

    /** The row with that id, or null. */
    public <T extends Entity> T findById(Class<T> cls, long id) {
        List<T> list = find(cls, idColumn + " = ?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Rows of the entity's table matching where/args (both may be null), in orderBy order. */
    public <T extends Entity> List<T> find(Class<T> cls, String where, String[] args, String orderBy) {
        List<T> list = new ArrayList<T>();
        Cursor c = db.query(newInstance(cls).getTable(), null, where, args, null, null, orderBy);
        try {
            while (c.moveToNext()) {
                T t = newInstance(cls);
                t.deserialize(toContentValues(c));
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static <T extends Entity> T newInstance(Class<T> cls) {
        try {
            return cls.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** The cursor's current row, each value with its stored type. */
    private static ContentValues toContentValues(Cursor c) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < c.getColumnCount(); i++) {
            String name = c.getColumnName(i);
            switch (c.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(name, c.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(name, c.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    values.put(name, c.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(name, c.getBlob(i));
                    break;
                default:
                    values.putNull(name);
            }
        }
        return values;
    }
}
