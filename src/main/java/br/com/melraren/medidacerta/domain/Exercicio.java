/*
 * Holds one row of the exercicios table: profile filters (sexo, idade, condicionamento, objetivo),
 * aerobic time and counts, the exercise name, tipo, ambiente and gastoCalorico. serialize and
 * deserialize move the same twelve keys, _id included, between the fields and ContentValues. The
 * boolean flags stay in memory only and are never written or read back.
 */
package br.com.melraren.medidacerta.domain;

import android.content.ContentValues;

import br.veltaren.db.Entity;

public class Exercicio extends Entity {

    public String sexo;
    public int idade;
    public String condicionamento;
    public String objetivo;
    public int tempo_aerobico;
    public int quantidade_aerobio;
    public int quantidade_anaerobio;
    public String exercicio;
    public String tipo;
    public String ambiente;
    public int gastoCalorico;


    /**
     * isSelected backs isSelected() and setSelected(). The separate public field selected is not
     * touched by those accessors, so code that reads one will not see writes to the other.
     */
    public boolean aerobico=false, anaerobico=false, domestico=false, isSelected= false;
    public boolean selected;

    /**
     * Sets only the name. The numeric fields stay at zero and the other strings stay null until
     * deserialize or direct assignment fills them.
     */
    public Exercicio(String exercicio) {
        this.exercicio = exercicio;
    }

    public Exercicio() {

    }

    public boolean isAnaerobico() {
        return anaerobico;
    }

    public void setAnaerobico(boolean anaerobico) {
        this.anaerobico = anaerobico;
    }

    public boolean isDomestico() {
        return domestico;
    }

    public void setDomestico(boolean domestico) {
        this.domestico = domestico;
    }

    public boolean isAerobico() {
        return aerobico;
    }

    public void setAerobico(boolean aerobico) {
        this.aerobico = aerobico;
    }

    public String getExercicio() {
        return exercicio;
    }

    public void setExercicio(String exercicio) {
        this.exercicio = exercicio;
    }

    public int getTempoAerobico() {
        return tempo_aerobico;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    @Override
    public ContentValues serialize() {
        ContentValues c = new ContentValues();
        c.put("_id", this.id);
        c.put("sexo", this.sexo);
        c.put("idade", this.idade);
        c.put("condicionamento", this.condicionamento);
        c.put("objetivo", this.objetivo);
        c.put("tempo_aerobico", this.tempo_aerobico);
        c.put("quantidade_aerobio", this.quantidade_aerobio);
        c.put("quantidade_anaerobio", this.quantidade_anaerobio);
        c.put("exercicio", this.exercicio);
        c.put("gastoCalorico", this.gastoCalorico);
        c.put("tipo", this.tipo);
        c.put("ambiente", this.ambiente);
        return c;
    }

    @Override
    public void deserialize(ContentValues c) {
        // _id and the five integer columns must be present and non-null, since they unbox into
        // primitive fields. A missing string column comes back as null.
        this.id = c.getAsLong("_id");
        this.sexo = c.getAsString("sexo");
        this.idade = c.getAsInteger("idade");
        this.condicionamento = c.getAsString("condicionamento");
        this.objetivo = c.getAsString("objetivo");
        this.tempo_aerobico = c.getAsInteger("tempo_aerobico");
        this.quantidade_aerobio = c.getAsInteger("quantidade_aerobio");
        this.quantidade_anaerobio = c.getAsInteger("quantidade_anaerobio");
        this.exercicio = c.getAsString("exercicio");
        this.gastoCalorico = c.getAsInteger("gastoCalorico");
        this.tipo = c.getAsString("tipo");
        this.ambiente = c.getAsString("ambiente");
    }

    @Override
    public String getTable() {
        return "exercicios";
    }



}
