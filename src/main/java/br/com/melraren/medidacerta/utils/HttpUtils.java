/*
 * Network helpers that download an image into a Bitmap, fetch a page's text, and pull the last src
 * or href attribute value out of that text with a regular expression.
 */
package br.com.melraren.medidacerta.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.veltaren.network.HttpConnectionImpl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();

    /**
     * Returns null if the URL is malformed or the connection fails, and also when the data cannot
     * be decoded as an image. The connection and its stream are released in every case.
     */
    public static Bitmap getBitmapFromURL(String caminhoUrl) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(caminhoUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            return bitmap;
        } catch (IOException e) {
            Log.e(TAG,  "Erro: " + e.getMessage(), e);
            Log.e("Exception: Erro ao tentar criar o bitmap da URL: " + caminhoUrl, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Returns the response body from HttpConnectionImpl.doGet, or null when that call throws
     * IOException.
     */
    public static String getSourceCode(String url) {
        String fonte = null;
        try {
            fonte = new HttpConnectionImpl().doGet(url);
        } catch (IOException e) {
        }

        return fonte;
    }

    /**
     * Matching ignores case, and the loop keeps overwriting, so the last match wins: for `<img
     * src="a.png"><IMG SRC="b.png">` the result is "b.png". Null input or no match gives null.
     */
    public static String parserImg(String codigoFonte) {
        String img = null;

        if (codigoFonte != null) {
            // Collapsing every whitespace run to one space lets a quoted value that spans lines
            // match, since "." in the pattern does not match line breaks.
            String texto = codigoFonte.replaceAll("\\s+", " ");

            Pattern p = Pattern.compile("SRC=\"(.+?)\"", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(texto);
            while (m.find()) {
                img = m.group(1);
            }
        }
        return img;
    }

    /**
     * Works like parserImg but for HREF attributes, again returning the last value found, or null.
     */
    public static String parserEndereco(String codigoFonte) {
        String endereco = null;

        if (codigoFonte != null) {
            String texto = codigoFonte.replaceAll("\\s+", " ");

            Pattern p = Pattern.compile("HREF=\"(.+?)\"", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(texto);
            while (m.find()) {
                endereco = m.group(1);
            }
        }
        return endereco;
    }
}
