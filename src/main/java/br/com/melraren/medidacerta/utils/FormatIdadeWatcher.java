/*
 * A TextWatcher for an age field that strips a leading zero as the user types. A lone "0" is
 * cleared, and a two-character value starting with "0" loses it, so "07" becomes "7" with the
 * cursor moved to the end.
 */
package br.com.melraren.medidacerta.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import br.com.melraren.medidacerta.activity.BaseActivity;

public class FormatIdadeWatcher extends BaseActivity implements TextWatcher {
	
	EditText textIdade;
	
	public FormatIdadeWatcher(EditText et) {
		textIdade = et;
	}
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Detaching first keeps setText from calling onTextChanged again on this watcher; it is
		// reattached at the end.
		textIdade.removeTextChangedListener(this);
		
		if (s.length() == 1) {
			if (s.charAt(0) == '0') {
					textIdade.setText("");	
			}
		} else if (s.length() == 2) {
			String idade = textIdade.getText().toString();
			if(idade.indexOf('0') == 0) {
				idade = idade.substring(1);
				textIdade.setText(idade);
				textIdade.setSelection(textIdade.getText().length());
			}
		}
		textIdade.addTextChangedListener(this);
	}

}
