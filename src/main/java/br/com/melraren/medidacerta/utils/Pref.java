/*
 * Stores and reads the app's settings in one private SharedPreferences file named by PREF_ID.
 * These cover reminder switches, hour and minute pairs for alarms and the exercise window, an
 * alarm sound file name, three option strings, an animation step count and a comparison date.
 * setBoolean, setInteger and setString each write one key through an editor and commit it. The
 * named setters wrap them with fixed keys, and each getter reads the file itself with its own
 * default, returned until the matching setter has run. Some methods take the key from the caller,
 * so those keys are chosen outside this class. The class holds no state of its own, and every call
 * looks up the preferences by name.
 */
package br.com.melraren.medidacerta.utils;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.domain.MedidaCertaService;

import java.util.Date;

public class Pref {
	
	// Nome do arquivo de preferências compartilhado por todos os métodos desta classe
	private static final String PREF_ID = "medidaCerta";
	public static final String DATE_COMPARE = "dateCompare";
	public static final String HORAS_ALARM = "HORAS_ALARM";
	public static final String MIN_ALARM = "MIN_ALARM";
	public static final String VOZ_ALARM = "VOZ_ALARM";
	public static final String SELECTED_LIST_ALARM = "SELECTED_LIST_ALARM";
	public static final String HORAS_ALARMECOMER = "HORAS_ALARMECOMER";
	public static final String MIN_ALARMECOMER = "MIN_ALARMECOMER";
	public static final String HORAS_ALARMM = "HORAS_ALARMM";	
	public static final String MIN_ALARMM = "MIN_ALARMM";	
	public static final String DIA_ATUAL = "DIA_ATUAL";
	public static final String SETA_ANAE = "SETA_ANAE";
	public static final String TEMPO_EM_MINUTOS_PARA_EXERCITAR_ANTIGO = "TempoEmMinutosParaExercitarANTIGO";
	public static final String TIME_STOP = "TIME_STOP"; 
	public static final String TIME_PLAYED = "TIME_PLAYED"; 
	public static final String STEPS_INIT_ANIMATE = "STEPS_INIT_ANIMATE";	
	public static final String FIRST_ANIM = "FIRST_ANIM";
	public static final String LAST_UPDATE_PESO = "LAST_UPDATE_PESO";
	public static final String OPTION_ONE = "OPTION_ONE";
	public static final String OPTION_TWO = "OPTION_TWO";
	public static final String OPTION_THREE = "OPTION_THREE";
	public static final String SERVICE_ALARM = "SERVICE_ALARM";	
	public static final String SERVICE_COMER = "SERVICE_COMER";	
	public static final String SERVICE_MAIS = "SERVICE_MAIS";	
	public static final String SERVICE_EXERCITAR = "SERVICE_EXERCITAR";	
	private static final String ANAEROBICO = "ANAEROBICO";
	private static final String HAS_CONNECTION = "HAS_CONNECTION";
	private static final String MARCAR_TREINO="MARCAR_TREINO";
	private static final String LEMBRAR_EXERCITAR="LEMBRAR_EXERCITAR";
	private static final String LEMBRAR_COMER="LEMBRAR_COMER";
	private static final String HORAS_EXERCICIO_INICIAL="HORAS_EXERCICIO_INICIAL";
	private static final String MINUTOS_EXERCICIO_INICIAL="MINUTOS_EXERCICIO_INICIAL";
	private static final String HORAS_EXERCICIO_FINAL="HORAS_EXERCICIO_FINAL";
	private static final String MINUTOS_EXERCICIO_FINAL="MINUTOS_EXERCICIO_FINAL";
	
	/**
	 * commit() writes before returning, on the calling thread, so a read that follows sees the new
	 * value; its boolean success result is dropped here.
	 */
	public static void setBoolean(Context context, String flag, boolean on){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(flag, on);
		editor.commit();
	}
	
	/**
	 * A key never written reads as false; a key holding a non-boolean value makes
	 * SharedPreferences throw ClassCastException.
	 */
	public static boolean getBoolean(Context context, String flag){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(flag, false);
	}
	
	public static void setInteger(Context context, String flag, int valor){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(flag, valor);
		editor.commit();
	}
	
	/**
	 * A missing key reads as 0, and getTempoEmMinutosParaExercitar inherits that default.
	 */
	public static int getInteger(Context context, String flag){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(flag, 0);
	}
	
	/**
	 * Private, so strings are written only through setVozAlarm, setLastDatePeso and setOp1 to
	 * setOp3. Passing null makes putString remove the key, so the matching getter goes back to its
	 * default.
	 */
	private static void setString(Context context, String flag, String valor){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(flag, valor);
		editor.commit();
	}
		
	// MARCAR_TREINO
	public static boolean getMarcarTreino(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(MARCAR_TREINO, false);
	}
	
	public static void setMarcarTreino(Context context, boolean val){
		setBoolean(context,MARCAR_TREINO,val);		
	}
	
	// LEMBRAR_EXERCITAR
	public static boolean getLembrarExercitar(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(LEMBRAR_EXERCITAR, false);
	}
	
	public static void setLembrarExercitar(Context context, boolean val){
		setBoolean(context,LEMBRAR_EXERCITAR,val);		
	}
	// LEMBRAR_COMER
	public static boolean getLembrarComer(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(LEMBRAR_COMER, false);
	}
	
	public static void setLembrarComer(Context context, boolean val){
		setBoolean(context,LEMBRAR_COMER,val);
	}
	
	// SERVICE_COMER 
	public static boolean getServiceComer(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(SERVICE_COMER, false);
	}
	
	public static void setServiceComer(Context context, boolean alarm){
		setBoolean(context, SERVICE_COMER, alarm);
	}
	
	// SERVICE_EXERCITAR
	public static boolean getServiceExercitar(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(SERVICE_EXERCITAR, false);
	}
	
	public static void setServiceExercitar(Context context, boolean alarm){
		setBoolean(context, SERVICE_EXERCITAR, alarm);
	}
	
	/**
	 * Reads SERVICE_MAIS, the same key that setServiceAlarmMais writes, so these two methods form
	 * a pair even though their names differ.
	 */
	public static boolean getServiceAlarmTreino(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(SERVICE_MAIS, false);
	}
	
	public static void setServiceAlarmMais(Context context, boolean alarm){
		setBoolean(context, SERVICE_MAIS, alarm);
	}
	
	// HORAS_ALARMECOMER
	public static int getHorasComer(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(HORAS_ALARMECOMER, 8);
	}
	
	public static void setHorasComer(Context context, int horas) {
		setInteger(context, HORAS_ALARMECOMER, horas);
	}	
	
	//HORAS_EXERCICIO_INICIAL
	public static int getHorasExercicioInicial(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(HORAS_EXERCICIO_INICIAL, 9);
	}
	public static void setHorasExercicioInicial(Context context, int horas) {
		setInteger(context, HORAS_EXERCICIO_INICIAL, horas);
	}
	
	//MINUTOS_EXERCICIO_INICIAL
	public static int getMinutosExercicioInicial(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(MINUTOS_EXERCICIO_INICIAL, 0);
	}
	public static void setMinutosExercicioInicial(Context context, int minutos) {
		setInteger(context, MINUTOS_EXERCICIO_INICIAL, minutos);
	}	
	//HORAS_EXERCICIO_FINAL
	public static int getHorasExercicioFinal(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(HORAS_EXERCICIO_FINAL, 12);
	}	
	public static void setHorasExercicioFinal(Context context, int horas) {
		setInteger(context, HORAS_EXERCICIO_FINAL, horas);
	}	
	//MINUTOS_EXERCICIO_FINAL
	public static int getMinutosExercicioFinal(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(MINUTOS_EXERCICIO_FINAL, 0);
	}
	public static void setMinutosExercicioFinal(Context context, int minutos) {
		setInteger(context, MINUTOS_EXERCICIO_FINAL, minutos);
	}	
	// MIN_ALARMECOMER
	public static int getMinComer(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(MIN_ALARMECOMER, 0);
	}
	
	public static void setMinComer(Context context, int minutos) {
		setInteger(context, MIN_ALARMECOMER, minutos);
	}	
	
	// HORAS_ALARMM
	public static int getHorasMais(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(HORAS_ALARMM, 21);
	}
	
	public static void setHorasMais(Context context, int horas) {
		setInteger(context, HORAS_ALARMM, horas);
	}	
	
	
	// MIN_ALARMM
	public static int getMinMais(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getInt(MIN_ALARMM, 0);
	}
	
	public static void setMinMais(Context context, int min) {
		setInteger(context, MIN_ALARMM, min);
	}	
	
	/**
	 * The default is built from a string resource plus ".mp3" on each call, so it follows the
	 * resource resolved for the current configuration. A value stored by setVozAlarm replaces it
	 * whole, extension included.
	 */
	public static String getVozAlarm(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getString(VOZ_ALARM, context.getString(R.string.atalla5_1)+".mp3");
	}
	
	public static void setVozAlarm(Context context, String voz) {
		setString(context, VOZ_ALARM, voz);
	}	
	
	public static boolean getSetaAnaerobicos(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(SETA_ANAE, false);
	}
	
	public static void setSetaAnaerobicos(Context context, boolean check) {
		setBoolean(context, SETA_ANAE, check);
	}
	
	/**
	 * Reads a key chosen by the caller with a false default. getAnaerobico reads the same store
	 * the same way, so setExerciseAnaerobic and setAnaerobico on the same flag overwrite each
	 * other.
	 */
	public static boolean getExerciseAnaerobic(Context context, String flag){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		return pref.getBoolean(flag, false);
	}
	
	public static void setExerciseAnaerobic(Context context, String flag, boolean isDoneForDay){
		setBoolean(context, flag, isDoneForDay);
	}
	
	/**
	 * Shares the int path with setInteger; getStepsStart reads 0 until this has run.
	 */
	public static void setStepsStart(Context context, int steps) {
		setInteger(context, STEPS_INIT_ANIMATE, steps);
	}

	public static int getStepsStart(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_ID,
				Context.MODE_PRIVATE);
		return pref.getInt(STEPS_INIT_ANIMATE, 0);
	}

	/**
	 * Unlike most boolean keys here, FIRST_ANIM defaults to true, so the first read before any
	 * setFirstAnim call returns true.
	 */
	public static boolean getFirstAnimation(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_ID,
				Context.MODE_PRIVATE);
		return pref.getBoolean(FIRST_ANIM, true);
	}

	public static void setFirstAnim(Context context, boolean first) {
		setBoolean(context, FIRST_ANIM, first);
	}

	/**
	 * Java evaluates the default argument before getString, so MedidaCertaService.getUser runs on
	 * every call, even when a date is stored. The date stays a plain string in whatever format its
	 * callers use.
	 */
	public static String getLastDatePeso(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_ID,
				Context.MODE_PRIVATE);
		return pref.getString(LAST_UPDATE_PESO, MedidaCertaService.getUser(context).getStartDate());
	}

	public static void setLastDatePeso(Context context, String date) {
		setString(context, LAST_UPDATE_PESO, date);
	}

	/**
	 * Each of the three option getters returns an empty string until its setter stores a value.
	 */
	public static String getOp1(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_ID,
				Context.MODE_PRIVATE);
		return pref.getString(OPTION_ONE, "");
	}

	public static void setOp1(Context context, String word) {
		setString(context, OPTION_ONE, word);
	}

	public static String getOp2(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_ID,
				Context.MODE_PRIVATE);
		return pref.getString(OPTION_TWO, "");
	}

	public static void setOp2(Context context, String word) {
		setString(context, OPTION_TWO, word);
	}

	public static String getOp3(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_ID,
				Context.MODE_PRIVATE);
		return pref.getString(OPTION_THREE, "");
	}

	public static void setOp3(Context context, String word) {
		setString(context, OPTION_THREE, word);
	}
	
	/**
	 * Takes a boxed Boolean that putBoolean unboxes, so a null valor throws NullPointerException
	 * before anything is written.
	 */
	public static void setAnaerobico(Context context,String flag, Boolean valor){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(flag, valor);
		editor.commit();
	}
	
	/**
	 * Returns a boxed Boolean, never null, because getBoolean falls back to false.
	 */
	public static Boolean getAnaerobico(Context context,String flag){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);	
		return pref.getBoolean(flag, false);
	}

	/**
	 * Uses the literal key "TempoEmMinutosParaExercitar", which none of the constants hold. Its
	 * getter goes through getInteger, so it defaults to 0, unlike the ANTIGO value, which defaults
	 * to 30.
	 */
	public static void setTempoEmMinutosParaExercitar(Context context, int minutos) {
		setInteger(context, "TempoEmMinutosParaExercitar", minutos);		
	}
	
	public static int getTempoEmMinutosParaExercitar(Context context) {
		return getInteger(context, "TempoEmMinutosParaExercitar");		
	}

	/**
	 * Same write as setAnaerobico; a null valor fails on unboxing.
	 */
	public static void setfirstTime(Context context,String flag, Boolean valor){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(flag, valor);
		editor.commit();		
	}
	
	/**
	 * Defaults to true, so any flag reads as a first time until setfirstTime stores false for it.
	 */
	public static Boolean getfirstTime(Context context,String flag){
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);	
		return pref.getBoolean(flag, true);
	}

	public static void setTempoAntigoParaDeletarDaListaExercitar(Context context, int minutos) {
		setInteger(context, TEMPO_EM_MINUTOS_PARA_EXERCITAR_ANTIGO, minutos);		
	}
	
	/**
	 * Reads TEMPO_EM_MINUTOS_PARA_EXERCITAR_ANTIGO directly so it can default to 30 instead of
	 * getInteger's 0.
	 */
	public static int getTempoAntigoParaDeletarDaListaExercitar(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);	
		return pref.getInt(TEMPO_EM_MINUTOS_PARA_EXERCITAR_ANTIGO, 30);
	}	
	
	/**
	 * Stores the instant as epoch milliseconds with putLong; a null data throws
	 * NullPointerException on getTime().
	 */
	public static void setCompareDate(Context context, Date data){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(DATE_COMPARE, data.getTime());
		editor.commit();	
	}
	
	/**
	 * A missing key reads as 0, so the result is a Date at the epoch instant, not null; callers
	 * can test getTime() == 0 for the unset case.
	 */
	public static Date getCompareDate(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
		long value = sharedPreferences.getLong(DATE_COMPARE, 0);
		return new Date(value);
	}
}
