/*
 * Opens the URL in whichever installed app handles an ACTION_VIEW intent for it, usually the
 * browser.
 */
package br.veltaren.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Abre URLs no navegador.
 */
public class BrowserUtils {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws ActivityNotFoundException when no installed app can handle this
        // URI.
        context.startActivity(intent);
    }
}
