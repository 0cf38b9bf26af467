/*
 * Maps one hourly step count to and from a ContentValues row, so Session can save it in table
 * "pedometro" and read it back. serialize includes "_id", which Session.save removes before an
 * insert when the id is 0.
 */
package br.com.melraren.medidacerta.domain;

import android.content.ContentValues;

import br.veltaren.db.Entity;

/**
 * Row of table "pedometro": the steps counted on one date (dd/MM/yyyy) during one hour (0..23).
 */
public class Pedometro extends Entity {

    private String date;
    private int hour;
    private int steps;

    @Override
    public ContentValues serialize() {
        ContentValues c = new ContentValues();
        c.put("_id", this.id);
        c.put("date", this.date);
        c.put("hour", this.hour);
        c.put("steps", this.steps);
        return c;
    }

    @Override
    public void deserialize(ContentValues c) {
        this.id = c.getAsLong("_id");
        this.date = c.getAsString("date");
        // Session stores integer columns as Long, and getAsInteger narrows them back to int here
        // and for steps.
        this.hour = c.getAsInteger("hour");
        this.steps = c.getAsInteger("steps");
    }

    @Override
    public String getTable() {
        return "pedometro";
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
