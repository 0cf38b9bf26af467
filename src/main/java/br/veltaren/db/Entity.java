package br.veltaren.db;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * Base of every table row handled by {@link Session}: the row id plus the mapping of the fields
 * to and from the table's columns. An id of 0 means "not stored yet".
 */
public abstract class Entity implements Serializable {

    protected long id;

    public long getId() {
        return id;
    }

    /** Columns and values of this row, "_id" included. */
    public abstract ContentValues serialize();

    /** Fills the fields from a row read by Session. */
    public abstract void deserialize(ContentValues c);

    public abstract String getTable();
}
