/*
 * Switches views on or off. ativaBotao also dims a disabled view to half opacity and restores full
 * opacity when it is enabled, while ativaOuDesativaBotoesVozes changes only the enabled state.
 */
package br.com.melraren.medidacerta.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ativaBotaoUtils {
	
	public static void ativaBotao(boolean ativar, View button){    
	    if (ativar) {
	    	button.setEnabled(true);
		    setAlphaForView(button, 1f);
	    } else {
	    	button.setEnabled(false);
		    setAlphaForView(button, 0.5f);
	    }
	}	

	public static void ativaOuDesativaBotoesVozes(boolean ativar, View button){    
	    if (ativar) {
	    	button.setEnabled(true);
	     } else {
	    	button.setEnabled(false);
	     }
	}	
	
	/**
	 * A zero-length AlphaAnimation from alpha to the same alpha, with fill-after set, keeps the
	 * view drawn at that opacity without changing the view's alpha property.
	 */
	public static void setAlphaForView(View v, float alpha) {
	    AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
	    animation.setDuration(0);
	    animation.setFillAfter(true);
	    v.startAnimation(animation);
	}
}
