package br.com.melraren.medidacerta.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.melraren.medidacerta.activity.BaseActivity;

/**
 * Removes a leading zero from the height field while the user types; the height twin of
 * FormatIdadeWatcher.
 */
public class FormatAlturaWatcher extends BaseActivity implements TextWatcher {

	EditText textAltura;

	public FormatAlturaWatcher(EditText et) {
		textAltura = et;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Detaches itself first so its own setText does not re-enter onTextChanged. It is
		// reattached at the end.
		textAltura.removeTextChangedListener(this);

		// A lone "0" is cleared, and with two characters "01" becomes "1" with the cursor moved to
		// the end.
		if (s.length() == 1) {
			if (s.charAt(0) == '0') {
				textAltura.setText("");
			}
		} else if (s.length() == 2) {
			String altura = textAltura.getText().toString();
			if (altura.indexOf('0') == 0) {
				altura = altura.substring(1);
				textAltura.setText(altura);
				textAltura.setSelection(textAltura.getText().length());
			}
		}
		textAltura.addTextChangedListener(this);
	}

}
