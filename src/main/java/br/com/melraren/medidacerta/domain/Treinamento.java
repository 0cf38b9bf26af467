package br.com.melraren.medidacerta.domain;

import android.content.ContentValues;

import br.veltaren.db.Entity;

/**
 * Row of table "treinamento": the total of one day (dd/MM/yyyy) for aerobic (isAerobic 1,
 * amount in minutes) or anaerobic exercise (isAerobic 0, amount = number of exercises), with the
 * training week it belongs to.
 */
public class Treinamento extends Entity {

    private String date;
    private int isAerobic;
    private int week;
    private int amount;

    @Override
    public ContentValues serialize() {
        ContentValues c = new ContentValues();
        c.put("_id", this.id);
        c.put("date", this.date);
        c.put("is_aerobic", this.isAerobic);
        c.put("week", this.week);
        c.put("amount", this.amount);
        return c;
    }

    @Override
    public void deserialize(ContentValues c) {
        this.id = c.getAsLong("_id");
        this.date = c.getAsString("date");
        this.isAerobic = c.getAsInteger("is_aerobic");
        this.week = c.getAsInteger("week");
        this.amount = c.getAsInteger("amount");
    }

    @Override
    public String getTable() {
        return "treinamento";
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsAerobic(int isAerobic) {
        this.isAerobic = isAerobic;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
