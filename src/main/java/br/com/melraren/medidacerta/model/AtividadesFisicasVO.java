/*
 * Holds one titled group of exercises for display: the header title and the list of Exercicio
 * items shown under it, both set together by the constructor and replaceable through setters.
 */
package br.com.melraren.medidacerta.model;

import br.com.melraren.medidacerta.domain.Exercicio;

import java.util.ArrayList;
import java.util.List;

public class AtividadesFisicasVO {
	
	/**
	 * The initial empty list is replaced by whatever the constructor receives, so a null argument
	 * leaves this field null.
	 */
	private List<Exercicio> exercicios = new ArrayList<Exercicio>();
	
	/** tituloheader referente ao grupo de atividades físicas que deve ser mostrada no header*/
	private String tituloHeader;
	
	public AtividadesFisicasVO(String tituloHeader, List<Exercicio> exercicios) {
		super();
		this.tituloHeader = tituloHeader;
		this.exercicios = exercicios;
	}

	public String getTituloHeader() {
		return tituloHeader;
	}

	public void setTituloHeader(String tituloHeader) {
		this.tituloHeader = tituloHeader;
	}

	public List<Exercicio> getExercicios() {
		return exercicios;
	}

	public void setExercicios(List<Exercicio> exercicios) {
		this.exercicios = exercicios;
	}
	
}
