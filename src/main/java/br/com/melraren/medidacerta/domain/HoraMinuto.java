/*
 * Builds lists of daily reminder times as HoraMinuto values, each holding an hour and minute plus
 * a Calendar copy of the exact moment. getListComer makes six slots three hours apart, starting
 * from the stored meal time. getListExercitar steps through the stored exercise window by a stored
 * interval and adds each slot through addToList. Both start from today's date with seconds zeroed
 * and report hour 0 as 24, while the Calendar keeps the true date and time.
 */
package br.com.melraren.medidacerta.domain;

import android.content.Context;
import android.util.Log;

import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.utils.DateUtils;
import br.veltaren.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HoraMinuto {

    private static final String TAG = HoraMinuto.class.getSimpleName();

    public HoraMinuto(int hora, int min, Calendar calendar) {
        this.hora = hora;
        this.min = min;

        this.calendar = calendar;
    }

    public int hora;
    public int min;
    public Calendar calendar;

    /**
     * Slots wrap across midnight and the date moves with them: a start of 21:00 yields 21:00,
     * 24:00 (00:00 the next day), 03:00, 06:00, 09:00 and 12:00.
     */
    public static List<HoraMinuto> getListComer(Context context){

        List<HoraMinuto> list = new ArrayList<>();

        int horaComer = Pref.getHorasComer(context);
        int minComer = Pref.getMinComer(context);


        Log.d(TAG, "HoraMinuto.getListComer(): " + horaComer + ":" + minComer);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, horaComer);
        c.set(Calendar.MINUTE, minComer);
        c.set(Calendar.SECOND, 0);



        for(int i = 0; i < 6; i++) {
            int hora = c.get(Calendar.HOUR_OF_DAY);
            hora = (hora == 0) ? 24 : hora;
            int min = c.get(Calendar.MINUTE);
            // Each entry gets its own Calendar copy because c keeps being advanced; a shared
            // reference would make every entry show the last time.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(c.getTimeInMillis());
            HoraMinuto hm = new HoraMinuto(hora, min, calendar);
            list.add(hm);

            c.add(Calendar.HOUR_OF_DAY, 3);
        }
        Log.d(TAG, "--- HoraMinuto --- ");
        for (HoraMinuto hm : list) {
            Log.d(TAG, "> " + hm);
        }

        return list;
    }

    /**
     * Slots from today's start time, stepping by a stored number of minutes until
     * DateUtils.isMaior reports c past cFim, date included, so a step past midnight ends the list.
     * listaPrincipal picks the main interval or the one saved for re-registering. The step must be
     * positive for the loop to end.
     */
    public static List<HoraMinuto> getListExercitar(Context context, boolean listaPrincipal){

        List<HoraMinuto> list = new ArrayList<>();

        int horaIni = Pref.getHorasExercicioInicial(context);
        int minIni = Pref.getMinutosExercicioInicial(context);

        int horaFim = Pref.getHorasExercicioFinal(context);
        int minFim = Pref.getMinutosExercicioFinal(context);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, horaIni);
        c.set(Calendar.MINUTE, minIni);
        c.set(Calendar.SECOND, 0);

        Calendar cFim = Calendar.getInstance();
        cFim.setTimeInMillis(System.currentTimeMillis());
        cFim.set(Calendar.HOUR_OF_DAY,horaFim);
        cFim.set(Calendar.MINUTE,minFim);
        cFim.set(Calendar.SECOND,0);

        Log.d(TAG, "HoraMinutoExercitar.ini: " + c.getTime());
        Log.d(TAG, "HoraMinutoExercitar.fim: " + cFim.getTime());

        // Step in minutes. With a window of 08:00 to 09:00 and a step of 30, the loop visits
        // 08:00, 08:30 and 09:00, and whether 09:00 is added rests on how isMaior treats equal
        // times.
        int tempoEmMinutosParaExercitar;
        if(listaPrincipal)//se for a lista principal, soma o tempo salvo no preferences
            tempoEmMinutosParaExercitar = Pref.getTempoEmMinutosParaExercitar(context);
        else    //se for a lista pra recadastrar, eu soma o tempo amarzenado no pref da onde eu inicio o exercicio deletado.
            tempoEmMinutosParaExercitar = Pref.getTempoAntigoParaDeletarDaListaExercitar(context);


        do{

                Log.d(TAG, "Data1: "  + c.getTime());
                Log.d(TAG, "Data2: " + cFim.getTime());

                if(DateUtils.isMaior(c.getTime(),cFim.getTime(),"yyyyMMddHHmmss")) {

                    Log.d(TAG, "--- HoraMinuto --- ");
                    for (HoraMinuto hm : list) {
                        Log.d(TAG, "> " + hm);
                    }
                    return list;
                }else {

                    addToList(list,c);
                    c.add(Calendar.MINUTE, tempoEmMinutosParaExercitar);
                }
        }while(true);



    }

    /**
     * Same slot conversion as in getListComer: hour 0 becomes 24, and the moment is copied so that
     * later c.add calls do not alter the stored entry.
     */
    private static void addToList(List<HoraMinuto> list,Calendar c){

        int hora = c.get(Calendar.HOUR_OF_DAY);
        hora = (hora == 0) ? 24 : hora;
        int min = c.get(Calendar.MINUTE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(c.getTimeInMillis());
        HoraMinuto hm = new HoraMinuto(hora, min, calendar);
        list.add(hm);

        Log.d(TAG, "> ### ADDD " + hm + ", qtde: " + list.size() );
    }

    /**
     * Asks StringUtils.leftPad for a width of two with "0" for both hour and minute. A midnight
     * slot prints its hour as 24 because of the normalization in the list builders.
     */
    public String formatHoraMinuto(){
        String h = StringUtils.leftPad(""+hora, 2, "0");
        String m = StringUtils.leftPad(""+min, 2, "0");
        return h + ":" + m;
    }

    @Override
    public String toString() {
        return "HoraMinuto{" +
                "hora=" + hora +
                ", min=" + min +
                '}';
    }

}
