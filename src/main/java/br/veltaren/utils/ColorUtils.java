package br.veltaren.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Leitura de cores dos recursos.
 */
public class ColorUtils {

    /**
     * Cor (ARGB) do recurso de cor informado.
     */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
