package br.com.melraren.medidacerta;

import br.veltaren.VeltaRen;

public class MedidaCerta extends VeltaRen {
    /**
     * Preference keys read through Pref; renaming them loses values already saved on devices.
     */
    public static final String PREFS_PEDOMETRO_CHECK_INITIALIZED = "PREFS_PEDOMETRO_CHECK_INITIALIZED"; // Pedômetro foi initializado? lembrando que por padrão ele é iniciado
    public static final String PREFS_PEDOMETRO_ON = "PREFS_PEDOMETRO_ON"; // Pedômetro está ligado?
}
