package br.com.melraren.medidacerta.model;

/**
 * A voice for the meal alarm: the name shown and the asset file (without ".mp3") played for it.
 */
public class Voz {

    private String nome;
    private String arquivo;

    public Voz(String nome, String arquivo) {
        this.nome = nome;
        this.arquivo = arquivo;
    }

    public String getNome() {
        return nome;
    }

    /** Asset name of the voice, e.g. "Atalla5.2.mp3"; the value kept by Pref.setVozAlarm. */
    public String getMp3() {
        return arquivo + ".mp3";
    }
}
