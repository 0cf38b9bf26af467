package br.veltaren.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Operações de String (equals e isEmpty aceitam null) e leitura de um stream como texto.
 */
public class StringUtils {

    public static boolean equals(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Completa s à esquerda com pad até size caracteres: leftPad("7", 2, "0") = "07".
     */
    public static String leftPad(String s, int size, String pad) {
        while (s.length() < size) {
            s = pad + s;
        }
        return s;
    }

    /**
     * Substitui todas as ocorrências de search (texto literal).
     */
    public static String replace(String text, String search, String replacement) {
        return text.replace(search, replacement);
    }

    /**
     * Lê o stream inteiro como texto no charset dado, e fecha o stream.
     */
    public static String toString(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
