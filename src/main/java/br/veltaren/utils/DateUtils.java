package br.veltaren.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatação e comparação de datas por padrão (SimpleDateFormat).
 */
public class DateUtils {

    public static String toString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * True if d1 is after d2 when both are reduced to pattern: with "HHmmss" only the time of day
     * counts.
     */
    public static boolean isMaior(Date d1, Date d2, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            Date a = sdf.parse(sdf.format(d1));
            Date b = sdf.parse(sdf.format(d2));
            return a.after(b);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Padrão inválido: " + pattern, e);
        }
    }
}
