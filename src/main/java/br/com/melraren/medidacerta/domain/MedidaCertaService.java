package br.com.melraren.medidacerta.domain;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.com.melraren.medidacerta.db.MedidaCertaSQLiteOpenHelper;
import br.com.melraren.medidacerta.model.IndiceMc;
import br.com.melraren.medidacerta.model.Preferencia;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.db.Session;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The app's business logic over the database (user, training plan, exercises, measures,
 * pedometer) and the calculators (IMC, body fat). Dates are "dd/MM/yyyy" strings; the training
 * programme lasts 90 days counted from the user's start date (day 1 = start date).
 */
public class MedidaCertaService {

    public static final int DIAS_TREINAMENTO = 90;
    /** Week of the last training day, (90 - 1) / 7 + 1. */
    public static final int MAX_SEMANAS = (DIAS_TREINAMENTO - 1) / 7 + 1;
    /** The charts show up to three months of four weeks. */
    public static final int MAX_MESES = 3;

    private static final String FORMATO_DATA = "dd/MM/yyyy";
    private static final double ALTURA_PADRAO_CM = 170;
    private static final double META_AEROBICA_PADRAO = 150;
    private static final double META_ANAEROBICA_PADRAO = 3;

    /** Values of exercicios.condicionamento for levels 1..3 and exercicios.objetivo for objectives 1..3. */
    private static final String[] CONDICIONAMENTOS = {"iniciante", "intermediario", "avancado"};
    private static final String[] OBJETIVOS = {"emagrecer", "condicionamento", "saude"};

    /** The age given is outside the range of the body-fat formulas (18 to 60). */
    public static class AgeOutOfBoundsException extends Exception {
        public AgeOutOfBoundsException(String message) {
            super(message);
        }
    }

    /** A measurement the body-fat formula cannot use. */
    public static class InvalidInputException extends Exception {
        public InvalidInputException(String message) {
            super(message);
        }
    }

    private static Session getSession(Context context) {
        return MedidaCertaApplication.getInstance().getSession(context);
    }

    private static SQLiteDatabase getDb(Context context) {
        return getSession(context).getDatabase();
    }

    // ---------------------------------------------------------------------------------------
    // Dates and training day
    // ---------------------------------------------------------------------------------------

    /** Today as dd/MM/yyyy. */
    public static String getDataAtual() {
        return new SimpleDateFormat(FORMATO_DATA).format(new Date());
    }

    /** Today at midnight. */
    public static Date getDataAtualDate() {
        return parseData(getDataAtual());
    }

    private static Date parseData(String data) {
        try {
            return new SimpleDateFormat(FORMATO_DATA).parse(data);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Data inválida: " + data, e);
        }
    }

    /** Training day of today: 1 on the start date, 91 and over once the 90 days are over. */
    public static int getDayTreinamento(String startDate) {
        return MedidaCertaSQLiteOpenHelper.daysBetween(parseData(startDate), getDataAtualDate()) + 1;
    }

    /** Training week of a training day: days 1..7 are week 1. */
    public static int getSemana(int diaTreinamento) {
        return (diaTreinamento - 1) / 7 + 1;
    }

    /** Whole years from first to last (an age when first is the birthday). */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (b.get(Calendar.MONTH) < a.get(Calendar.MONTH)
                || (b.get(Calendar.MONTH) == a.get(Calendar.MONTH) && b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH))) {
            diff--;
        }
        return diff;
    }

    // ---------------------------------------------------------------------------------------
    // User
    // ---------------------------------------------------------------------------------------

    /** The registered user, or null when there is none. */
    public static User getUser(Context context) {
        Cursor c = getDb(context).query("user", null, null, null, null, null, "_id", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setName(c.getString(c.getColumnIndexOrThrow("name")));
            user.setAge(c.getInt(c.getColumnIndexOrThrow("age")));
            user.setMale(c.getInt(c.getColumnIndexOrThrow("male")) == 1);
            user.setWeight(c.getDouble(c.getColumnIndexOrThrow("weight")));
            user.setHeight(c.getInt(c.getColumnIndexOrThrow("height")));
            user.setObjective(c.getInt(c.getColumnIndexOrThrow("objective")));
            user.setLevel(c.getInt(c.getColumnIndexOrThrow("level")));
            user.setStartDate(c.getString(c.getColumnIndexOrThrow("start_date")));
            return user;
        } finally {
            c.close();
        }
    }

    public static boolean haveUser(Context context) {
        return getUser(context) != null;
    }

    private static ContentValues toContentValues(User user) {
        ContentValues v = new ContentValues();
        v.put("name", user.getName());
        v.put("age", user.getAge());
        v.put("male", user.isMale() ? 1 : 0);
        v.put("weight", user.getWeight());
        v.put("height", user.getHeight());
        v.put("objective", user.getObjective());
        v.put("level", user.getLevel());
        v.put("start_date", user.getStartDate());
        return v;
    }

    /** Stores user as the one registered user (a previous row is replaced). */
    public static boolean salvarUsuario(Context context, User user) {
        SQLiteDatabase db = getDb(context);
        db.delete("user", null, null);
        ContentValues v = toContentValues(user);
        v.put("data_cadastro", getDataAtual());
        return db.insert("user", null, v) != -1;
    }

    /**
     * Updates name, age and sex of the stored user; weight, height, objective, level and start
     * date stay as stored. The cached user of the application is refreshed.
     */
    public static void atualizarUsuario(Context context, User user) {
        ContentValues v = new ContentValues();
        v.put("name", user.getName());
        v.put("age", user.getAge());
        v.put("male", user.isMale() ? 1 : 0);
        getDb(context).update("user", v, null, null);
        MedidaCertaApplication.getInstance().setUser(getUser(context));
    }

    public static void deletarUsuario(Context context) {
        getDb(context).delete("user", null, null);
        MedidaCertaApplication.getInstance().setUser(null);
    }

    /**
     * Restarts the programme: removes the user and the training data (exercise entries, daily
     * totals, measures, anaerobic checks). Pedometer records stay.
     */
    public static void reiniciarMeuTreino(Context context) {
        SQLiteDatabase db = getDb(context);
        db.delete("user", null, null);
        db.delete("cadastro_ex", null, null);
        db.delete("treinamento", null, null);
        ContentValues zeros = new ContentValues();
        zeros.put("peso", 0);
        zeros.put("braco_direito", 0);
        zeros.put("abdomen", 0);
        zeros.put("antebraco_direito", 0);
        db.update("pesos", zeros, null, null);

        Pref.setBoolean(context, context.getString(R.string.musculacao), false);
        Pref.setBoolean(context, context.getString(R.string.abdominais), false);
        Pref.setBoolean(context, context.getString(R.string.pilates), false);
        Pref.setBoolean(context, context.getString(R.string.exercicios_funcionais), false);

        MedidaCertaApplication.getInstance().setUser(null);
    }

    // ---------------------------------------------------------------------------------------
    // Dados adicionais and training plan
    // ---------------------------------------------------------------------------------------

    /**
     * The three groups of Dados adicionais, each a header followed by its options: objective
     * (group 1, values 1..3), frequency (group 2, 0 = "não pratico" .. 3) and time per session
     * (group 3, values 1..3).
     */
    public static List<Preferencia> getListaDadosAdicionais(Context context) {
        List<Preferencia> list = new ArrayList<Preferencia>();
        list.add(new Preferencia("Qual é o seu objetivo?", "", true, 1, -1, true));
        list.add(new Preferencia("Emagrecer", "Perder peso e reduzir medidas", false, 1, 1, true));
        list.add(new Preferencia("Melhorar o condicionamento", "Ganhar fôlego, força e disposição", false, 1, 2, true));
        list.add(new Preferencia("Ter mais saúde", "Sair do sedentarismo e manter a forma", false, 1, 3, true));

        list.add(new Preferencia("Com que frequência você pratica atividades físicas?", "", true, 2, -1, true));
        list.add(new Preferencia("Não pratico", "", false, 2, 0, true));
        list.add(new Preferencia("1 a 2 vezes por semana", "", false, 2, 1, true));
        list.add(new Preferencia("3 a 4 vezes por semana", "", false, 2, 2, true));
        list.add(new Preferencia("5 ou mais vezes por semana", "", false, 2, 3, true));

        list.add(new Preferencia(context.getString(R.string.quanto_tempo), "", true, 3, -1, true));
        list.add(new Preferencia("Até 30 minutos", "", false, 3, 1, true));
        list.add(new Preferencia("De 30 a 60 minutos", "", false, 3, 2, true));
        list.add(new Preferencia("Mais de 60 minutos", "", false, 3, 3, true));
        return list;
    }

    /**
     * Level 1 (iniciante), 2 (intermediário) or 3 (avançado) from the frequency (0..3) and the
     * time per session (0..3; 0 when the user does not exercise).
     */
    public static int setNivel(int frequencia, int tempo) {
        if (frequencia == 0) {
            return 1;
        }
        int pontos = frequencia + tempo;
        if (pontos <= 3) {
            return 1;
        } else if (pontos == 4) {
            return 2;
        }
        return 3;
    }

    /** Training-plan text for the user's objective and level ("" when there is no user). */
    public static String loadPersonalVirtual(Context context, User user) {
        if (user == null) {
            user = getUser(context);
        }
        if (user == null) {
            return "";
        }
        Cursor c = getDb(context).query("personal_virtual", new String[]{"texto"}, "objetivo = ? AND nivel = ?",
                new String[]{String.valueOf(user.getObjective()), String.valueOf(user.getLevel())}, null, null, "_id");
        try {
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Exercises
    // ---------------------------------------------------------------------------------------

    /** Age band of the exercise profiles: 1 under 30, 2 from 30 to 59, 3 from 60. */
    private static int getFaixaIdade(int idade) {
        if (idade < 30) {
            return 1;
        } else if (idade < 60) {
            return 2;
        }
        return 3;
    }

    private static String getNome(String[] nomes, int valor) {
        return (valor >= 1 && valor <= nomes.length) ? nomes[valor - 1] : "";
    }

    private static final String PERFIL_WHERE = "sexo = ? AND idade = ? AND condicionamento = ? AND objetivo = ?";

    private static String[] getPerfilArgs(User user) {
        return new String[]{user.isMale() ? "M" : "F", String.valueOf(getFaixaIdade(user.getAge())),
                getNome(CONDICIONAMENTOS, user.getLevel()), getNome(OBJETIVOS, user.getObjective())};
    }

    /**
     * The exercises of the user's profile (sex, age band, level, objective), with the flags
     * aerobico / anaerobico (from tipo) and domestico (from ambiente) set. Domestic activities are
     * aerobic too, so both flags are set on them.
     */
    public static List<Exercicio> getExercicios(Context context, User user) {
        List<Exercicio> list = getSession(context).find(Exercicio.class, PERFIL_WHERE, getPerfilArgs(user), "_id");
        for (Exercicio e : list) {
            e.setAerobico("aerobico".equals(e.tipo));
            e.setAnaerobico("anaerobico".equals(e.tipo));
            e.setDomestico("domestico".equals(e.ambiente));
        }
        return list;
    }

    /** Stores one entry of an exercise (minutes, or steps for the stairs). */
    public static void salvarExercicio(Context context, CadastroExercicio cadastroExercicio) {
        getSession(context).save(cadastroExercicio);
    }

    public static void deleteCadastroExercicio(Context context, CadastroExercicio cadastroExercicio) {
        getSession(context).delete(cadastroExercicio);
    }

    /** Entries of that exercise on that training day; null when there is no exercise. */
    public static List<CadastroExercicio> getCadastroExercicioByExercicio(Context context, Exercicio exercicio, int diaTreinamento) {
        if (exercicio == null) {
            return null;
        }
        return getSession(context).find(CadastroExercicio.class, "idEx = ? AND numDia = ?",
                new String[]{String.valueOf(exercicio.getId()), String.valueOf(diaTreinamento)}, "_id");
    }

    /** All entries of that training day. */
    public static List<CadastroExercicio> getCadastroExercicioByDia(Context context, int diaTreinamento) {
        return getSession(context).find(CadastroExercicio.class, "numDia = ?",
                new String[]{String.valueOf(diaTreinamento)}, "_id");
    }

    // ---------------------------------------------------------------------------------------
    // Daily / weekly training totals
    // ---------------------------------------------------------------------------------------

    /** The day's aerobic (minutes) or anaerobic (count) total, or null when none is stored. */
    public static Treinamento getTreinamento(Context context, String date, boolean aerobic) {
        List<Treinamento> list = getSession(context).find(Treinamento.class, "date = ? AND is_aerobic = ?",
                new String[]{date, aerobic ? "1" : "0"}, "_id");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores the day's total (inserts it when new, else updates it). */
    public static void addExercicioSemana(Context context, Treinamento t) {
        getSession(context).save(t);
    }

    /** Takes amount off the day's total (not below 0). */
    public static void removeExercicioSemana(Context context, int amount, String date, boolean aerobic) {
        Treinamento t = getTreinamento(context, date, aerobic);
        if (t != null) {
            t.setAmount(Math.max(0, t.getAmount() - amount));
            getSession(context).save(t);
        }
    }

    /** Total of a training week: aerobic minutes, or number of anaerobic exercises. */
    public static double getUserExerciseAmount(Context context, int week, boolean aerobic) {
        Cursor c = getDb(context).rawQuery("SELECT SUM(amount) FROM treinamento WHERE week = ? AND is_aerobic = ?",
                new String[]{String.valueOf(week), aerobic ? "1" : "0"});
        try {
            return c.moveToFirst() ? c.getDouble(0) : 0;
        } finally {
            c.close();
        }
    }

    private static double getMetaSemanal(Context context, User user, String coluna, double padrao) {
        if (user == null) {
            return padrao;
        }
        Cursor c = getDb(context).query("exercicios", new String[]{coluna}, PERFIL_WHERE, getPerfilArgs(user), null, null, "_id", "1");
        try {
            return c.moveToFirst() ? c.getDouble(0) : padrao;
        } finally {
            c.close();
        }
    }

    /** Weekly aerobic goal in minutes for the user's profile (150 without one). */
    public static double getTotalAerobicExercise(Context context, User user) {
        return getMetaSemanal(context, user, "quantidade_aerobio", META_AEROBICA_PADRAO);
    }

    /** Weekly number of anaerobic exercises for the user's profile (3 without one). */
    public static double getTotalAnaerobicExercise(Context context, User user) {
        return getMetaSemanal(context, user, "quantidade_anaerobio", META_ANAEROBICA_PADRAO);
    }

    /** Training weeks to chart: up to the current one, at most 13; 0 without a user. */
    public static int getMaxWeek(Context context) {
        User user = getUser(context);
        if (user == null) {
            return 0;
        }
        return getMaxWeekPesos(context, getDayTreinamento(user.getStartDate()));
    }

    /**
     * Share of the current week's goals done, in percent: the average of the aerobic and the
     * anaerobic shares, each counted up to its goal (as the evolution chart does).
     */
    public static int getPercent(Context context, User user) {
        int semana = getSemana(getDayTreinamento(user.getStartDate()));
        double metaAerobica = getTotalAerobicExercise(context, user);
        double metaAnaerobica = getTotalAnaerobicExercise(context, user);
        double aerobico = Math.min(getUserExerciseAmount(context, semana, true), metaAerobica);
        double anaerobico = Math.min(getUserExerciseAmount(context, semana, false), metaAnaerobica);
        double percentAerobico = aerobico / metaAerobica * 100;
        double percentAnaerobico = anaerobico / metaAnaerobica * 100;
        return (int) (percentAerobico + percentAnaerobico) / 2;
    }

    /** Date of the last day with exercise registered; the start date when there is none. */
    public static String getLastUpdate(Context context) {
        List<Treinamento> list = getSession(context).find(Treinamento.class, "amount > 0", null, "_id DESC");
        if (!list.isEmpty()) {
            return list.get(0).getDate();
        }
        User user = getUser(context);
        return user != null ? user.getStartDate() : "";
    }

    // ---------------------------------------------------------------------------------------
    // Measures (table pesos: one row per training day, _id = day)
    // ---------------------------------------------------------------------------------------

    /** The rows of a training week (1-based), in day order. */
    public static List<Pesos> getPesosByWeek(Context context, int week) {
        return getSession(context).find(Pesos.class, "semana = ?", new String[]{String.valueOf(week)}, "dia");
    }

    /** The row of a training day; a new empty one for a day without row. */
    public static Pesos getPesosByDia(Context context, long dia) {
        Pesos p = getSession(context).findById(Pesos.class, dia);
        if (p == null) {
            p = new Pesos();
            p.setDia((int) dia);
            p.setSemana(getSemana((int) dia));
        }
        return p;
    }

    /** The last row of the list with a weight; a row with weight 0 when there is none. */
    public static Pesos getLastValueOfWeek(Context context, List<Pesos> pesos) {
        if (pesos != null) {
            for (int i = pesos.size() - 1; i >= 0; i--) {
                if (pesos.get(i).getPeso() != 0) {
                    return pesos.get(i);
                }
            }
        }
        return new Pesos();
    }

    /** The last day with measures stored, or null. */
    public static Pesos getLastUpdatePeso(Context context) {
        List<Pesos> list = getSession(context).find(Pesos.class, "peso <> 0", null, "_id DESC");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Saves the measures of a training day and records today as the last update. */
    public static boolean salvarMinhasMedidas(Context context, Pesos peso, long dia) {
        ContentValues v = peso.serialize();
        v.put("_id", dia);
        v.put("dia", dia);
        v.put("semana", getSemana((int) dia));
        v.put("mes", ((int) dia - 1) / 30 + 1);
        SQLiteDatabase db = getDb(context);
        boolean ok = db.update("pesos", v, "_id = ?", new String[]{String.valueOf(dia)}) > 0
                || db.insert("pesos", null, v) != -1;
        if (ok) {
            Pref.setLastDatePeso(context, getDataAtual());
        }
        return ok;
    }

    /** Weeks of weight to chart on training day diaTreinamento (at most 13). */
    public static int getMaxWeekPesos(Context context, int diaTreinamento) {
        return Math.min(getSemana(diaTreinamento), MAX_SEMANAS);
    }

    /** Months (of four weeks, as the chart draws them) to chart on that training day, 1 to 3. */
    public static int getMaxMonthPesos(Context context, int diaTreinamento) {
        return Math.min((getSemana(diaTreinamento) - 1) / 4 + 1, MAX_MESES);
    }

    // ---------------------------------------------------------------------------------------
    // Pedometer
    // ---------------------------------------------------------------------------------------

    /** Adds steps to the (date, hour) record, creating it when absent. */
    public static void addPassos(Context context, String date, int hour, int steps) {
        Session session = getSession(context);
        List<Pedometro> list = session.find(Pedometro.class, "date = ? AND hour = ?",
                new String[]{date, String.valueOf(hour)}, "_id");
        Pedometro p;
        if (list.isEmpty()) {
            p = new Pedometro();
            p.setDate(date);
            p.setHour(hour);
        } else {
            p = list.get(0);
        }
        p.setSteps(p.getSteps() + steps);
        session.save(p);
    }

    /** Steps of the date. */
    public static int getSteps(Context context, String date) {
        Cursor c = getDb(context).rawQuery("SELECT SUM(steps) FROM pedometro WHERE date = ?", new String[]{date});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** The date's hourly records, by hour. */
    public static List<Pedometro> getAllPedometer(Context context, String date) {
        return getSession(context).find(Pedometro.class, "date = ?", new String[]{date}, "hour");
    }

    /** Every record, in the order stored. */
    public static List<Pedometro> getPedometer(Context context) {
        return getSession(context).find(Pedometro.class, null, null, "_id");
    }

    /**
     * Kilometres walked in steps, with a stride of 0.415 x height (the user's, or 170 cm), two
     * decimals.
     */
    public static double calculaDistancia(int steps, Context context) {
        User user = MedidaCertaApplication.getInstance().getCurrentUser();
        if (user == null) {
            user = getUser(context);
        }
        double altura = (user != null && user.getHeight() > 0) ? user.getHeight() : ALTURA_PADRAO_CM;
        double km = steps * 0.415 * altura / 100000;
        return Math.round(km * 100) / 100.0;
    }

    // ---------------------------------------------------------------------------------------
    // Meal reminder
    // ---------------------------------------------------------------------------------------

    private static final String[] MENSAGENS_COMER = {
            "Hora de comer! Comece o dia com uma refeição equilibrada.",
            "Já se passaram 3 horas: faça um lanche leve, como uma fruta.",
            "Hora da refeição! Capriche nas verduras e nos legumes.",
            "Não pule refeições: coma algo leve e beba água.",
            "Hora de comer! Prefira alimentos naturais e evite frituras.",
            "Hora da última refeição: escolha algo leve para dormir bem."
    };

    /** Text of the meal alarm numeroAlarme (1 to 6, its place among the six daily alarms). */
    public static String getMensagemNotificacao(Context context, int numeroAlarme) {
        return MENSAGENS_COMER[numeroAlarme - 1];
    }

    // ---------------------------------------------------------------------------------------
    // IMC
    // ---------------------------------------------------------------------------------------

    /** IMC = kg / m², graded by the WHO classification. */
    public static IndiceMc calculaImc(Context context, double pesoKg, double alturaCm) {
        double metros = alturaCm / 100;
        double imc = pesoKg / (metros * metros);
        String grau;
        String mensagem;
        if (imc < 18.5) {
            grau = "Abaixo do peso";
            mensagem = "Seu peso está abaixo do recomendado para a sua altura. Procure um nutricionista para ganhar peso de forma saudável, com uma alimentação equilibrada.";
        } else if (imc < 25) {
            grau = "Peso normal";
            mensagem = "Parabéns, seu peso está adequado para a sua altura. Mantenha a alimentação equilibrada e a prática regular de atividades físicas.";
        } else if (imc < 30) {
            grau = "Sobrepeso";
            mensagem = "Você está um pouco acima do peso. Reduza açúcares, gorduras e alimentos industrializados e aumente suas atividades físicas.";
        } else if (imc < 35) {
            grau = "Obesidade grau I";
            mensagem = "Seu IMC indica obesidade. Procure orientação médica e nutricional e comece a se exercitar com regularidade.";
        } else if (imc < 40) {
            grau = "Obesidade grau II";
            mensagem = "Seu IMC indica obesidade severa. Procure acompanhamento médico e nutricional para perder peso com segurança.";
        } else {
            grau = "Obesidade grau III";
            mensagem = "Seu IMC indica obesidade mórbida, com riscos sérios à saúde. Procure acompanhamento médico o quanto antes.";
        }
        return new IndiceMc(imc, grau, mensagem);
    }

    // ---------------------------------------------------------------------------------------
    // Body fat
    //
    // Circumference method of McArdle, Katch & Katch (Katch & McArdle 1973; "Exercise
    // Physiology", tables of constants A, B and C): three circumferences chosen by sex and age
    // group, % fat = A + B - C - k, where each constant is linear in its circumference. The
    // factors below are per inch as in the published tables (measures arrive in cm and are
    // converted), for young (17-26, here 18-26) and older (27-50, here 27-60) men and women:
    //   young men:    A = 3.70 x upper arm,  B = 1.312 x abdomen,    C = 5.43 x forearm, k = 10.2
    //   older men:    A = 1.05 x buttocks,   B = 0.90 x abdomen,     C = 3.00 x forearm, k = 15.0
    //   young women:  A = 1.34 x abdomen,    B = 2.08 x right thigh, C = 4.31 x forearm, k = 19.6
    //   older women:  A = 1.19 x abdomen,    B = 1.24 x right thigh, C = 1.45 x calf,    k = 18.4
    // ---------------------------------------------------------------------------------------

    private static final int IDADE_MINIMA_GC = 18;
    private static final int IDADE_MAXIMA_GC = 60;
    private static final int IDADE_MAXIMA_JOVEM = 26;
    private static final double CM_POR_POLEGADA = 2.54;

    private static final String[] NOMES_HOMEM_JOVEM = {"Braço direito", "Abdômen", "Antebraço direito"};
    private static final String[] NOMES_HOMEM_ADULTO = {"Nádegas", "Abdômen", "Antebraço direito"};
    private static final String[] NOMES_MULHER_JOVEM = {"Abdômen", "Coxa direita", "Antebraço direito"};
    private static final String[] NOMES_MULHER_ADULTA = {"Abdômen", "Coxa direita", "Panturrilha direita"};

    /** {A, B, C per inch, k} */
    private static final double[] CONSTANTES_HOMEM_JOVEM = {3.70, 1.312, 5.43, 10.2};
    private static final double[] CONSTANTES_HOMEM_ADULTO = {1.05, 0.90, 3.00, 15.0};
    private static final double[] CONSTANTES_MULHER_JOVEM = {1.34, 2.08, 4.31, 19.6};
    private static final double[] CONSTANTES_MULHER_ADULTA = {1.19, 1.24, 1.45, 18.4};

    private static void validaIdadeGC(int age) throws AgeOutOfBoundsException {
        if (age < IDADE_MINIMA_GC || age > IDADE_MAXIMA_GC) {
            throw new AgeOutOfBoundsException("A idade deve estar entre " + IDADE_MINIMA_GC + " e " + IDADE_MAXIMA_GC + " anos!");
        }
    }

    /** Names of the three circumferences measured for that sex and age. */
    public static String[] getConstantNamesFatPercentage(boolean isMale, int age) throws AgeOutOfBoundsException {
        validaIdadeGC(age);
        boolean jovem = age <= IDADE_MAXIMA_JOVEM;
        if (isMale) {
            return jovem ? NOMES_HOMEM_JOVEM : NOMES_HOMEM_ADULTO;
        }
        return jovem ? NOMES_MULHER_JOVEM : NOMES_MULHER_ADULTA;
    }

    /**
     * Body fat in percent from the three circumferences (cm) named by
     * getConstantNamesFatPercentage, in that order.
     */
    public static double getFatPercentage(Context context, boolean isMale, int age, double m1, double m2, double m3)
            throws AgeOutOfBoundsException, InvalidInputException {
        validaIdadeGC(age);
        for (double m : new double[]{m1, m2, m3}) {
            if (Double.isNaN(m) || Double.isInfinite(m) || m <= 0) {
                throw new InvalidInputException("Medida inválida: " + m);
            }
        }
        boolean jovem = age <= IDADE_MAXIMA_JOVEM;
        double[] k;
        if (isMale) {
            k = jovem ? CONSTANTES_HOMEM_JOVEM : CONSTANTES_HOMEM_ADULTO;
        } else {
            k = jovem ? CONSTANTES_MULHER_JOVEM : CONSTANTES_MULHER_ADULTA;
        }
        double percent = (k[0] * m1 + k[1] * m2 - k[2] * m3) / CM_POR_POLEGADA - k[3];
        if (Double.isNaN(percent) || percent <= 0 || percent >= 100) {
            throw new InvalidInputException("Resultado fora dos limites: " + percent);
        }
        return percent;
    }

    /**
     * Whether the percentage lies in the healthy range for sex and age (Gallagher et al. 2000,
     * Am J Clin Nutr 72:694): men 8-19 % under 40 years, 11-21 % from 40; women 21-32 % under 40,
     * 23-33 % from 40.
     */
    public static boolean isFatPercentageAppropriate(boolean isMale, int age, double percent) {
        double min;
        double max;
        if (isMale) {
            min = age < 40 ? 8 : 11;
            max = age < 40 ? 19 : 21;
        } else {
            min = age < 40 ? 21 : 23;
            max = age < 40 ? 32 : 33;
        }
        return percent >= min && percent <= max;
    }
}
