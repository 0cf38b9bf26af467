package br.veltaren.utils;

/**
 * Conversão de texto em número; texto vazio ou inválido vale 0.
 */
public class NumberUtils {

    /**
     * Aceita vírgula ou ponto como separador decimal ("70,5" = 70.5).
     */
    public static double getDouble(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getInteger(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
