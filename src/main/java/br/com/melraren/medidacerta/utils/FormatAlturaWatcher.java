package br.com.melraren.medidacerta.utils;

import android.widget.EditText;

/**
 * The height field's watcher: removes a leading zero while the user types, as FormatIdadeWatcher
 * does for the age.
 */
public class FormatAlturaWatcher extends FormatIdadeWatcher {

	public FormatAlturaWatcher(EditText et) {
		super(et);
	}
}
