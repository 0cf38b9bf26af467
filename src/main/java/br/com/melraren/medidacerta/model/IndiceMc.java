package br.com.melraren.medidacerta.model;

import java.io.Serializable;

/**
 * Result of the IMC (BMI) calculator: the index, its grade and the advice shown with it.
 */
public class IndiceMc implements Serializable {

    private double imc;
    private String obesityLevel;
    private String mensagemImc;

    public IndiceMc(double imc, String obesityLevel, String mensagemImc) {
        this.imc = imc;
        this.obesityLevel = obesityLevel;
        this.mensagemImc = mensagemImc;
    }

    public double getImc() {
        return imc;
    }

    public String getObesityLevel() {
        return obesityLevel;
    }

    public String getMensagemImc() {
        return mensagemImc;
    }
}
