package br.veltaren.utils;

/**
 * Operações de String que aceitam null.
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
        if (s == null || isEmpty(pad) || s.length() >= size) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() + s.length() < size) {
            sb.append(pad);
        }
        sb.setLength(size - s.length());
        return sb.append(s).toString();
    }

    /**
     * Substitui todas as ocorrências de search (texto literal); text null devolve null.
     */
    public static String replace(String text, String search, String replacement) {
        if (text == null || isEmpty(search) || replacement == null) {
            return text;
        }
        return text.replace(search, replacement);
    }
}
