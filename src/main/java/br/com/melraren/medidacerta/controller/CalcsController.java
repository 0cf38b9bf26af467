/*
 * Keeps a fixed table of activities, each paired with a caloric-expenditure text, and exposes it
 * by position. getCaloricExpenditureTitles lists the activity names in table order, and
 * getCaloricExpense returns the value in the same row, so an index taken from the titles array
 * selects the matching value.
 */
package br.com.melraren.medidacerta.controller;

public class CalcsController {
	
	/**
	 * Each row is {activity name, expense}; the expense is text because some entries are ranges
	 * such as "180 a 300" rather than single numbers.
	 */
	private static final String[][] CALORIC_EXPENDITURE_TABLE = {
		{"Andando de bicicleta", "180 a 300"},
		{"Balé", "480"},
		{"Basquete", "600"},
		{"Beijar", "30"},
		{"Beijar e fazer carícias", "60"},
		{"Boxe", "660"},
		{"Caminhar rápido", "520"},
		{"Caminhar devagar", "240"},
		{"Carregar bebê", "141"},
		{"Capoeira", "720"},
		{"Ciclismo", "360"},
		{"Compra no supermercado", "270"},
		{"Correr", "500 a 900"},
		{"Cozinhar", "168"},
		{"Dança de salão", "210"},
		{"Dançar rápido", "605"},
		{"Deitado", "77"},
		{"Digitar", "95"},
		{"Dormir", "60"},
		{"Escrever", "10 a 20"},
		{"Esqui aquático", "660"},
		{"Esqui na neve", "450"},
		{"Estudar", "120"},
		{"Exercício leve", "310"},
		{"Falar ao telefone", "85"},
		{"Fazer amor", "190"},
		{"Ficar de pé", "130"},
		{"Futebol", "540"},
		{"Ginástica aeróbica", "360"},
		{"Ginástica olímpica", "360"},
		{"Golfe", "180"},
		{"Handebol", "600"},
		{"Hidroginástica", "360"},
		{"Jiu-jitsu", "720"},
		{"Jogar videogame", "108"},
		{"Judô", "720"},
		{"Lavar louça", "60"},
		{"Limpeza de casa", "300"},
		{"Mountain bike", "720"},
		{"Musculação", "300"},
		{"Natação", "540"},
		{"Pintar casa", "160"},
		{"Remo", "660"},
		{"Squash", "780"},
		{"Subir escada", "1000"},
		{"Surfe", "480"},
		{"Tênis", "480"},
		{"Trabalho leve em pé", "150"},
		{"Trabalho mental em casa", "60"},
		{"Vôlei", "360"},
		{"Windsurfe", "420"}
	};
	
	
	public static String[] getCaloricExpenditureTitles() {
		// A new array is built on each call, so a caller changing it leaves the table untouched.
		String[] result = new String[CALORIC_EXPENDITURE_TABLE.length];
		
		for(int i = 0; i < CALORIC_EXPENDITURE_TABLE.length; i++)
			result[i] = CALORIC_EXPENDITURE_TABLE[i][0];
		
		return result;
	}
	
	
	/**
	 * The index must be in 0..length-1 or an ArrayIndexOutOfBoundsException is thrown; for
	 * example, index 0 returns "180 a 300".
	 */
	public static String getCaloricExpense(int index) {
		return CALORIC_EXPENDITURE_TABLE[index][1]; 
	}
	
}
