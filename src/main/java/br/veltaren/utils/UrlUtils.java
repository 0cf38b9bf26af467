package br.veltaren.utils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Validação de URLs.
 */
public class UrlUtils {

    /**
     * True for a non-empty, well-formed URL with a known protocol (http, https, ...).
     */
    public static boolean isValid(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
