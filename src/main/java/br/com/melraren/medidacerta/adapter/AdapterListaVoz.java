/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package br.com.melraren.medidacerta.adapter;

public class AdapterListaVoz {
}
