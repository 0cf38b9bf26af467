/*
 * Describes one selectable objective or profile entry: its name and description, whether it is a
 * header row, whether it is checked, and two integer codes that the constructor stores as given.
 */
package br.com.melraren.medidacerta.model;

public class Preferencia  {
	
	/** nome do objetivo ou perfil */
	public String nome;
	/** descrição objetivo ou perfil*/
	public String descPerfil;
	private boolean header;
	
	/**
	 * The constructor does not set this field, so every new instance starts unchecked until
	 * setChecked is called.
	 */
	private boolean checked;
	
	public void setNome(String nome) {
		this.nome = nome;
	}

	public void setDescPerfil(String descPerfil) {
		this.descPerfil = descPerfil;
	}

	public String getDescPerfil() {
		return descPerfil;
	}

	public String getNome() {
		return nome;
	}

	public boolean isHeader() {
		return header;
	}

	public void setHeader(boolean header) {
		this.header = header;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	private int objetivo;
	
	/**
	 * Fixed after construction, since only a getter is provided.
	 */
	private int objectiveOrProfile;
	
	public Preferencia(String nome, String descPerfil, boolean header, int objetivo, int objectiveOrProfile, boolean ativo) {
		super();
		this.nome = nome;
		this.descPerfil = descPerfil;
		this.header = header;
		this.objetivo = objetivo;
		this.objectiveOrProfile = objectiveOrProfile;
		this.ativo = ativo;
	}

	public int getObjetivo() {
		return objetivo;
	}

	public void setObjetivo(int objetivo) {
		this.objetivo = objetivo;
	}

	public int getObjectiveOrProfile() {
		return objectiveOrProfile;
	}

	private boolean ativo;
}
