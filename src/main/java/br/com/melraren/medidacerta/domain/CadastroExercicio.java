/*
 * Maps one row of the cadastro_ex table, tying an exercise id to a registration number, a day
 * number and a quantity. serialize and deserialize move these through ContentValues under keys
 * equal to the field names, plus _id.
 */
package br.com.melraren.medidacerta.domain;

import android.content.ContentValues;

import br.veltaren.db.Entity;

public class CadastroExercicio extends Entity {

    public int numCadastro;
    public long idEx; //id referente ao exercicio
    public int numDia;
    public int qtdeEx;


    @Override
    public ContentValues serialize() {
        ContentValues c = new ContentValues();
        c.put("_id", this.id);
        c.put("idEx", this.idEx);
        c.put("numCadastro", this.numCadastro);
        c.put("numDia", this.numDia);
        c.put("qtdeEx", this.qtdeEx);
        return c;
    }

    @Override
    public void deserialize(ContentValues c) {
        // Every column must be present and non-null in c, because the Long and Integer values
        // unbox into primitive fields.
        this.id = c.getAsLong("_id");
        this.idEx = c.getAsLong("idEx");
        this.numCadastro = c.getAsInteger("numCadastro");
        this.numDia = c.getAsInteger("numDia");
        this.qtdeEx = c.getAsInteger("qtdeEx");
    }

    @Override
    public String getTable() {
        return "cadastro_ex";
    }

    public int getNumCadastro() {
        return numCadastro;
    }

    public void setNumCadastro(int numCadastro) {
        this.numCadastro = numCadastro;
    }

    public long getIdEx() {
        return idEx;
    }

    public void setIdEx(long idEx) {
        this.idEx = idEx;
    }

    public int getNumDia() {
        return numDia;
    }

    public void setNumDia(int numDia) {
        this.numDia = numDia;
    }

    public int getQtdeEx() {
        return qtdeEx;
    }

    /**
     * For idEx from 404 to 457 inclusive, returns qtdeEx scaled by 30/200, multiplying before the
     * integer division: 100 gives 3000/200 = 15, and 10 gives 300/200 = 1. Other ids get qtdeEx
     * unchanged, and serialize still stores the unscaled field.
     */
    public int getQtdeExParaSalvarDB(){
        int qtde;
        if(getIdEx() >= 404 && getIdEx()<=457 ) {
            qtde = (getQtdeEx()*30)/200;
        }
        else
            qtde=getQtdeEx();
        return qtde;
    }

    public void setQtdeEx(int qtdeEx) {
        this.qtdeEx = qtdeEx;
    }

}
