/*
 * Application object that sets up shared app state at startup and then holds it for screens to
 * read and write. onCreate writes first-run defaults to preferences (pedometer on, 30-minute
 * exercise time), configures comScore, records a date from MedidaCertaService, builds and
 * configures the database SessionFactory, and installs the default error handler. getSession
 * depends on that factory, so it cannot be used before onCreate. Screens reach the instance
 * through getInstance and keep the current user, a percent, an alarm selection and a BannerConfig
 * here in memory only.
 */
package br.com.melraren.medidacerta;

import android.content.Context;
import android.graphics.Bitmap;

import br.com.melraren.medidacerta.db.MedidaCertaSQLiteOpenHelper;
import br.com.melraren.medidacerta.domain.MedidaCertaService;
import br.com.melraren.medidacerta.domain.User;
import br.com.melraren.medidacerta.utils.Pref;
import br.veltaren.VeltaRenApplication;
import br.veltaren.db.Session;
import br.veltaren.db.SessionFactory;
import br.veltaren.utils.AndroidUtils;

import com.comscore.analytics.comScore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;
import java.util.HashMap;

public class MedidaCertaApplication extends VeltaRenApplication {


    // Enumerator used by the getTracker() method
    public enum TrackerMedidaCerta {
        /**
         * The only constant, so the cache in getTracker holds at most one tracker.
         */
        APP_TRACKER, // MAcro tracking for the entire Medida Certa app
    }


    private static final String TAG = MedidaCertaApplication.class.getSimpleName();

    //Tag utilizada para sabermos se o usuario já logou usando o facebook
    private static final String FLAG_FACEBOOK = "loged_facebook";

    private static final boolean FLAG_RESET_DB = false;

    private SessionFactory sf;
    private User user;
    private int percent = 0;
    private String mesAtual;
    private int itemSelecionadoAlarme = -1;
    private boolean googleFitOn;

    private Date dataDeInicio;

    /**
     * Returns dataDeInicio, which onCreate fills from MedidaCertaService.getDataAtualDate() and
     * setDataAtual can replace; it is null before onCreate runs.
     */
    public Date getDataAtual() {
        return dataDeInicio;
    }

    public void setDataAtual(Date data) {
        this.dataDeInicio = data;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        // Verificando se o usuário já está usando o pedômetro.
        boolean pedometroCheckInitialized = Pref.getBoolean(this, MedidaCerta.PREFS_PEDOMETRO_CHECK_INITIALIZED);
        // Se não está inicializado
        if (!pedometroCheckInitialized) {
            // Enable Pedometer by default in first run
            Pref.setBoolean(this, MedidaCerta.PREFS_PEDOMETRO_ON, true);
            // Dont initialize this again
            Pref.setBoolean(this, MedidaCerta.PREFS_PEDOMETRO_CHECK_INITIALIZED, true);
        }


        // comScore;
        comScore.setAppContext(this.getApplicationContext());
        comScore.setAppName(getString(R.string.medida_certa_app));
        comScore.setLabel(getString(R.string.medida_certa_app), "MedidaCertaApplication");

        MedidaCertaService.getDataAtual();

        // Tempo padrão para exercitar: 30 minutos
        int tempo = Pref.getTempoEmMinutosParaExercitar(getBaseContext());
        // A stored 0 is treated as unset and the 30-minute default is written, so a value of 0
        // never survives the next start of the process.
        if (tempo == 0) {
            Pref.setTempoEmMinutosParaExercitar(getBaseContext(), 30);
        }
        // Captured once per process start; getDataAtual keeps returning this value rather than a
        // fresh date unless setDataAtual replaces it.
        setDataAtual(MedidaCertaService.getDataAtualDate());

        // Configuração do banco
        Context context = getBaseContext();
        // configure() must follow construction before getSession can hand out sessions. The
        // factory is built with the base context rather than an activity, so it is not tied to any
        // one screen.
        this.sf = new SessionFactory(context, new MedidaCertaSQLiteOpenHelper(context));
        this.sf.configure();

        // Verifica se é um dispositivo de desenvolvimento
        boolean devModeOn = AndroidUtils.isDevelopmentDeviceLecheta(this);
        // Recupera erros
        AndroidUtils.setDefaultErrorHandler(getLogCatTag(), devModeOn, "medidacerta_exception");

        GoogleAnalytics.getInstance(this).newTracker("UA-000000-00");
    }

    /**
     * Casts the base-class instance and throws ClassCastException if the running application is of
     * another class.
     */
    public static MedidaCertaApplication getInstance() {
        return (MedidaCertaApplication) VeltaRenApplication.getInstance();
    }

    /**
     * Delegates to the factory built in onCreate with "_id" as a fixed argument; sf is null until
     * onCreate has run.
     */
    public Session getSession(Context context) {
        return sf.getSession(context, "_id");
    }


    @Override
    public String getLogCatTag() {
        return "medidacerta";
    }

    @Override
    public String getPrefsTag() {
        return "medidacerta";
    }

    @Override
    public int getLogoAlert() {
        return R.drawable.ic_launcher;
    }

    @Override
    public int getProgressId() {
        return R.id.progress;
    }

    public User getCurrentUser() {
        return this.user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    /**
     * Starts at -1 until a screen stores a selection.
     */
    public int getItemSelecionadoAlarme() {
        return itemSelecionadoAlarme;
    }

    public void setItemSelecionadoAlarme(int itemSelecionadoAlarme) {
        this.itemSelecionadoAlarme = itemSelecionadoAlarme;
    }

    // Map to store the trackers
    HashMap<TrackerMedidaCerta, Tracker> mTrackers = new HashMap<TrackerMedidaCerta, Tracker>();

    /**
     * Creates one tracker per key from the R.xml.app_tracker configuration on first use and caches
     * it, so later calls with the same key return the same Tracker. The method is synchronized so
     * that two threads calling at once cannot both miss the cache and create two trackers.
     */
    synchronized public Tracker getTracker(TrackerMedidaCerta trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);

            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Mutable holder for banner display flags, the banner image and its click URL. One instance is
     * shared through getBannerConfig until restartBanner swaps it.
     */
    public static final class BannerConfig {
        private boolean showBannerAnalise;
        private boolean showBannerAnaliseDetalhe;
        private boolean showBannerAnaliseHistorico;
        private boolean showBannerAlertas;
        private boolean showBannerMais;
        private boolean showBannerValoresLista;
        private boolean bannerAtivo;
        private boolean showBannerResumo;
        private boolean showBannerCalculadora;


        private Bitmap bitmap;
        private String urlClickBanner;

        public boolean isShowBannerAlertas() {
            return showBannerAlertas;
        }

        public void setShowBannerAlertas(boolean showBannerAlertas) {
            this.showBannerAlertas = showBannerAlertas;
        }

        public boolean isShowBannerMais() {
            return showBannerMais;
        }

        public void setShowBannerMais(boolean showBannerMais) {
            this.showBannerMais = showBannerMais;
        }

        public boolean isBannerAtivo() {
            return bannerAtivo;
        }

        public void setBannerAtivo(boolean bannerAtivo) {
            this.bannerAtivo = bannerAtivo;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getUrlClickBanner() {
            return urlClickBanner;
        }

        public void setUrlClickBanner(String urlBanner) {
            this.urlClickBanner = urlBanner;
        }

        public boolean isShowBannerResumo() {
            return showBannerResumo;
        }

        public void setShowBannerResumo(boolean showBannerResumo) {
            this.showBannerResumo = showBannerResumo;
        }

        public boolean isShowBannerCalculadora() {
            return showBannerCalculadora;
        }

        public void setShowBannerCalculadora(boolean showBannerCalculadora) {
            this.showBannerCalculadora = showBannerCalculadora;
        }
    }

    private BannerConfig bannerConfig = new BannerConfig();

    public BannerConfig getBannerConfig() {
        return bannerConfig;
    }

    /**
     * Replaces the shared instance instead of clearing it, so a caller that kept an earlier
     * getBannerConfig result still sees the old values. The explicit false assignments repeat a
     * fresh object's defaults. bannerAtivo, bitmap and urlClickBanner are reset too, only because
     * the object is new.
     */
    public void restartBanner() {
        bannerConfig = new BannerConfig();
        bannerConfig.showBannerAnalise = false;
        bannerConfig.showBannerAnaliseDetalhe = false;
        bannerConfig.showBannerAnaliseHistorico = false;
        bannerConfig.showBannerAlertas = false;
        bannerConfig.showBannerMais = false;
        bannerConfig.showBannerValoresLista = false;
    }

    public void setMesAtual(String mesAtual) {
        this.mesAtual = mesAtual;
    }
}
