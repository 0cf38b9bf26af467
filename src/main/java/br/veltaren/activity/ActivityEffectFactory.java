package br.veltaren.activity;

import android.os.Build;

import br.veltaren.utils.AndroidUtils;

/**
 * Factory para recuperar a implementação de "ActivityEffect" de acrodo com a versão do Android.
 */
public class ActivityEffectFactory {
    /**
     * Picks the ActivityEffect implementation from the running API level and returns a new
     * instance on every call.
     */
    public static ActivityEffect get() {
        // API level 5 and above gets ActivityEffectV5; level 4 and below gets ActivityEffectV4.
        return AndroidUtils.getAPILevel() > Build.VERSION_CODES.DONUT ? new ActivityEffectV5() : new ActivityEffectV4();
    }
}
