/*
 * Maps one row of the pesos table: a dia, semana and mes plus the peso, braco_direito, abdomen and
 * antebraco_direito values. serialize and deserialize move these through ContentValues under keys
 * equal to the field names, with _id taken from the inherited id.
 */
package br.com.melraren.medidacerta.domain;

import android.content.ContentValues;

import br.veltaren.db.Entity;

public class Pesos extends Entity {

    private int semana;
    private int dia;

    /**
     * All measurements are int, so only whole numbers can be kept.
     */
    private int peso;
    private int mes;
    private int braco_direito;
    private int abdomen;
    private int antebraco_direito;


    /**
     * Leaves every field at zero until the setters or deserialize fill it.
     */
    public Pesos(){

    }

    /**
     * Writes eight keys; deserialize reads back exactly the same set.
     */
    public ContentValues serialize() {
        ContentValues c = new ContentValues();
        c.put("_id", this.id);
        c.put("dia", this.dia);
        c.put("semana", this.semana);
        c.put("mes", this.mes);
        c.put("peso", this.peso);
        c.put("braco_direito", this.braco_direito);
        c.put("abdomen", this.abdomen);
        c.put("antebraco_direito", this.antebraco_direito);
        return c;
    }

    public void deserialize(ContentValues c) {
        // All eight keys must be present and non-null, since the values unbox into primitive
        // fields.
        this.id = c.getAsLong("_id");
        this.dia = c.getAsInteger("dia");
        this.semana = c.getAsInteger("semana");
        this.mes = c.getAsInteger("mes");
        this.peso = c.getAsInteger("peso");
        this.braco_direito = c.getAsInteger("braco_direito");
        this.abdomen = c.getAsInteger("abdomen");
        this.antebraco_direito = c.getAsInteger("antebraco_direito");
    }

    @Override
    public String getTable() {
        return "pesos";
    }


    public int getSemana() {
        return semana;
    }

    public void setSemana(int semana) {
        this.semana = semana;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getPeso() {
        return peso;
    }

    public void setPeso(int peso) {
        this.peso = peso;
    }

    public int getBraco_direito() {
        return braco_direito;
    }

    public void setBraco_direito(int braco_direito) {
        this.braco_direito = braco_direito;
    }

    public int getAbdomen() {
        return abdomen;
    }

    public void setAbdomen(int abdomen) {
        this.abdomen = abdomen;
    }

    public int getAntebraco_direito() {
        return antebraco_direito;
    }

    public void setAntebraco_direito(int antebraco_direito) {
        this.antebraco_direito = antebraco_direito;
    }
}
