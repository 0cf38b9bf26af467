package br.veltaren.utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Validação de URLs.
 */
public class UrlUtils {

    /**
     * True for a well-formed URL with a known protocol (http, https, ...); null and "" are not.
     */
    public static boolean isValid(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
