/*
 * A plain mutable bean with no checks on its values, kept as Serializable. It does not extend
 * Entity, so Session.save and Session.find cannot handle it directly; MedidaCertaService loads it
 * and MedidaCertaApplication caches it for the screens.
 */
package br.com.melraren.medidacerta.domain;

import java.io.Serializable;

/**
 * The registered user (one row of table "user"): personal data, the objective and level chosen
 * in Dados adicionais and the training start date (dd/MM/yyyy).
 */
public class User implements Serializable {

    private String name;
    /**
     * Any int is accepted, including zero or negative values.
     */
    private int age;
    private boolean male;
    /**
     * A double, so fractional weights are kept as typed.
     */
    private double weight;
    /** centimetres */
    private int height;
    private int objective;
    private int level;
    /**
     * A string in dd/MM/yyyy form. AtividadesFisicasFragment passes it to
     * MedidaCertaService.getDayTreinamento to work out the current training day, so a value in
     * another format reaches that method unchanged.
     */
    private String startDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getObjective() {
        return objective;
    }

    public void setObjective(int objective) {
        this.objective = objective;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
