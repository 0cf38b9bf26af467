/*
 * Base activity that screens extend to get shared helpers: opening activities through VeltaRen,
 * toasts and alerts, reading and writing views by id, and running Task objects in ThreadAsyncTask
 * instances. Every public startTask and startTaskOffline overload ends in one private startTask.
 * That method checks the network for online tasks, records each ThreadAsyncTask in a list, calls
 * preExecute, and then runs the task either serially or on a shared pool. onResume registers the
 * activity with the application as a tick listener, and onPause cancels the recorded tasks before
 * unregistering it. Each tick this activity receives is passed on to every child listener added
 * through addTickListener.
 */
package br.veltaren.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.VeltaRen;
import br.veltaren.VeltaRenApplication;
import br.veltaren.VeltaRenApplication.AddTickListener;
import br.veltaren.VeltaRenApplication.TickListener;
import br.veltaren.task.Task;
import br.veltaren.task.ThreadAsyncTask;
import br.veltaren.utils.AlertUtils;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.NumberUtils;
import br.veltaren.utils.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VeltaRenActivity extends FragmentActivity implements TickListener, AddTickListener {

    /**
     * Standard ThreadPoolExecutor sizing: 5 threads are kept alive. Up to 128 are created only
     * once the queue below is full, and threads beyond the core are released after KEEP_ALIVE idle
     * seconds.
     */
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;

    /**
     * Names pool threads "AsyncTask #1", "AsyncTask #2" and so on from one counter shared by the
     * whole factory. The AtomicInteger keeps the numbers unique when threads are created
     * concurrently.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * The queue holds at most 10 tasks. With the 5 core threads busy, submissions 6 to 15 wait
     * here, and submission 16 makes the pool start a sixth thread. Once 128 threads are busy and
     * the queue is full, the default handler throws RejectedExecutionException, which startTask
     * catches and turns into the error alert.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(10);

    /**
     * Executor que suporta tarefas em paralelo.
     * O Android só suporta execução paralela a partir do android 3.0 (level 11).
     * Esse Executor permite que uma AsyncTask seja definida para ser executada em paralelo, desde que a versão do Android seja >= 11.
     * Útil quando é necessário executar várias tarefas Assíncronas em paralelo.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    /**
     * Listeners are keyed by full class name. A second listener of the same class is ignored on
     * add, and a remove drops whichever instance holds that name.
     */
    private Map<String, TickListener> listeners = new HashMap<String, TickListener>();
    /**
     * Created on the first startTask. Each started task is appended, and cancelTasks empties the
     * list, so it holds the tasks started since the last pause.
     */
    private List<ThreadAsyncTask> tasks;

    /**
     * Permite a classe filha definir para usar o Executor que suporta tarefas em paralelo (somente a partir da versão 11 do Android).
     */
    protected boolean useParallelTask = false;

    /**
     * Consumes the Up/home item itself and returns true. Any other item goes to the superclass, so
     * its normal menu and fragment dispatch still applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Botão Up do ActionBar pressionado
                onActionBarHomePressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Método chamado quando o botão "up" do Action Bar é pressionado.
     */
    protected void onActionBarHomePressed() {
        // Pega o FragmentManager desta Activity e remove da Back Stope o último fragment
        // Sendo assm, voltará ao fragment anterior (ao invés de voltar para a activity anterior)
        getSupportFragmentManager().popBackStack();
    }


    /**
     * Recupera o contexto atual.
     */
    protected Context getContext() {
        // Goes through getActivity, so a subclass that overrides getActivity also changes the
        // context used for toasts, network checks and dialogs.
        return getActivity();
    }

    /**
     * Returns this activity. The null checks in the show and toast helpers only matter if a
     * subclass overrides this to return null.
     */
    protected Activity getActivity() {
        return this;
    }

    /**
     * Recupera o ActionBar para Android 3.0 em diante.
     */
    @Override
    @Deprecated
    @SuppressLint("NewApi")
    public ActionBar getActionBar() {
        // Passes straight through to the platform. The SuppressLint only silences the lint
        // API-level warning for callers of this class.
        return super.getActionBar();
    }

    /**
     * Métoto para recuperar o FragmentManager da versão 3.0 do Android em diante.
     */
    @Override
    @Deprecated
    @SuppressLint("NewApi")
    public FragmentManager getFragmentManager() {
        return super.getFragmentManager();
    }

    /**
     * The context is captured on the calling thread, and only the toast itself is built and shown
     * on the UI thread, so this can be called from a worker thread.
     */
    protected void toast(final int msg) {
        final Context context = getContext();
        if (context != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    protected void toast(final String msg) {
        final Context context = getContext();
        if (context != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Both alert overloads hand the activity from getActivity to AlertUtils, so they follow any
     * override of it.
     */
    protected void alert(int string) {
        AlertUtils.alert(this.getActivity(), string);
    }

    protected void alert(String string) {
        AlertUtils.alert(this.getActivity(), string);
    }

    protected void log(String string) {
        VeltaRen.log(string);
    }

    /**
     * Abre uma nova activity.
     */
    public void showTop(Class<? extends Activity> cls) {
        Activity activity = getActivity();
        if (activity != null) {
            VeltaRen.showTop(activity, cls);
        }
    }

    public void showTop(Class<? extends Activity> cls, Bundle param) {
        Activity activity = getActivity();
        if (activity != null) {
            VeltaRen.showTop(activity, cls, param);
        }
    }

    /**
     * Abre uma nova activity.
     */
    public void show(Class<? extends Activity> cls) {
        Activity activity = getActivity();
        if (activity != null) {
            VeltaRen.show(activity, cls);
        }
    }

    /**
     * Abre uma nova activity passando os parâmetros.
     */
    public void show(Class<? extends Activity> cls, Bundle params) {
        Activity activity = getActivity();
        if (activity != null) {
            VeltaRen.show(activity, cls, params);
        }
    }

    /**
     * Without a Bundle, a null params argument is passed to VeltaRen.showForResult.
     */
    public void showForResult(Class<? extends Activity> clsDestino, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            VeltaRen.showForResult(activity, clsDestino, null, requestCode);
        }
    }

    public void showForResult(Class<? extends Activity> clsDestino, Bundle params, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            VeltaRen.showForResult(activity, clsDestino, params, requestCode);
        }
    }

    /**
     * Offline overloads pass online=false, so no network check is made. Missing arguments default
     * to R.string.msg_aguarde, a shown wait dialog, progressId -1 and the useParallelTask field.
     */
    public void startTaskOffline(Task transacao) {
        startTask(transacao, R.string.msg_aguarde, true, false, -1, useParallelTask);
    }

    public void startTaskOffline(Task transacao, int progressId) {
        startTask(transacao, R.string.msg_aguarde, true, false, progressId, useParallelTask);
    }

    public void startTaskOffline(Task transacao, boolean showAguarde) {
        startTask(transacao, R.string.msg_aguarde, showAguarde, false, -1, useParallelTask);
    }

    public void startTaskOffline(Task transacao, boolean showAguarde, boolean parallel) {
        startTask(transacao, R.string.msg_aguarde, showAguarde, false, -1, parallel);
    }

    public void startTaskOffline(Task transacao, int aguardeString, boolean showAguarde) {
        startTask(transacao, aguardeString, showAguarde, false, -1, useParallelTask);
    }

    public void startTaskOffline(Task transacao, int aguardeString, boolean showAguarde, boolean parallel) {
        startTask(transacao, aguardeString, showAguarde, false, -1, parallel);
    }

    public void startTaskOffline(Task transacao, int aguardeString, boolean showAguarde, int progressId) {
        startTask(transacao, aguardeString, showAguarde, false, progressId, useParallelTask);
    }

    public void startTaskOffline(Task transacao, int aguardeString, boolean showAguarde, int progressId, boolean parallel) {
        startTask(transacao, aguardeString, showAguarde, false, progressId, parallel);
    }

    /**
     * Online overloads pass online=true, so the network is checked before anything runs. Missing
     * arguments use the same defaults as the offline overloads.
     */
    public void startTask(Task transacao) {
        startTask(transacao, R.string.msg_aguarde, true, true, -1, useParallelTask);
    }

    public void startTask(Task transacao, int progressId) {
        startTask(transacao, R.string.msg_aguarde, true, true, progressId, useParallelTask);
    }

    public void startTask(Task transacao, boolean showAguarde) {
        startTask(transacao, R.string.msg_aguarde, showAguarde, true, -1, useParallelTask);
    }

    public void startTask(Task transacao, boolean showAguarde, boolean parallel) {
        startTask(transacao, R.string.msg_aguarde, showAguarde, true, -1, parallel);
    }

    public void startTask(Task transacao, int aguardeString, boolean showAguarde) {
        startTask(transacao, aguardeString, showAguarde, true, -1, useParallelTask);
    }

    public void startTask(Task transacao, int aguardeString, boolean showAguarde, boolean parallel) {
        startTask(transacao, aguardeString, showAguarde, true, -1, parallel);
    }

    public void startTask(Task transacao, int aguardeString, boolean showAguarde, int progressId) {
        startTask(transacao, aguardeString, showAguarde, true, progressId, useParallelTask);
    }

    public void startTask(Task transacao, int aguardeString, boolean showAguarde, int progressId, boolean parallel) {
        startTask(transacao, aguardeString, showAguarde, true, progressId, parallel);
    }

    /**
     * Metodo interno que inicia a transacao efetivamente.
     *
     * @param transacao
     * @param aguardeString
     * @param showAguarde
     * @param online
     */
    private boolean startTask(Task transacao, int aguardeString, boolean showAguarde, boolean online, int progressId, boolean parallel) {
        // Returns false when an online task finds no network or any step throws, and true once the
        // task has been handed to an executor. None of the public overloads pass this value on.
        // Example: with online=true and no network, nothing is created or queued and false comes
        // back.
        try {
            // Se a transacao esta online
            if (online) {
                // Verifica se a rede está ativa
                boolean networkOk = AndroidUtils.isNetworkAvailable(getContext());
                // Se nao tem rede
                if (!networkOk) {
                    // The task may report the problem itself. Returning true suppresses the
                    // generic network dialog, while false leads to the default message.
                    boolean manualAlerted = transacao.onErrorNetworkUnavailable();
                    if (!manualAlerted) {
                        VeltaRen.alertDialog(this.getActivity(), getString(R.string.msg_erro_rede_indisponivel));
                    }
                    return false;
                }
            }
            // Cria a task passando a acao (action)
            ThreadAsyncTask task = new ThreadAsyncTask(getActivity(), showAguarde, aguardeString, null, progressId);

            // Salva referencia na lista
            if (tasks == null) {
                // Lazy creation means tasks stays null until the first start, which cancelTasks
                // checks for.
                tasks = new ArrayList<ThreadAsyncTask>();
            }
            // The task is recorded before preExecute and execute. If either throws, the entry
            // stays in the list until the next cancelTasks.
            tasks.add(task);
            // Chama o metodo de preExecute na transacao
            transacao.preExecute();
            // Se o Flag parallel é true e a versão do Android é >= 11 (Honeycomb)
            if (parallel && AndroidUtils.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB) {
                // Executa o task usando um Executor paralelo
                task.executeOnExecutor(THREAD_POOL_EXECUTOR, transacao);
            } else {
                // Caso contrário, roda a Thread com um executor padrão
                task.execute(transacao);
            }
        } catch (Exception e) {
            // Alerta de erro
            alert(R.string.msg_erro_start_task);
            // Any exception from preExecute or from starting the task, such as a pool rejection,
            // ends here with a generic alert.
            return false;
        }
        return true;
    }

    /**
     * Empty hook for subclasses. Nothing in this class calls it.
     */
    protected void refresh() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and is paired with the removal in onPause, so the
        // activity is registered only while resumed.
        VeltaRenApplication.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tasks are cancelled before unregistering, so work started by this screen is stopped when
        // it leaves the foreground.
        cancelTasks();
        VeltaRenApplication.getInstance().removeListener(this);
    }

    @Override
    public synchronized void tick() {
        Collection<TickListener> values = listeners.values();
        for (TickListener tl : values) {
            tl.tick();
        }
    }

    @Override
    public synchronized void addTickListener(TickListener timerListener) {
        // The key is the runtime class, so each anonymous listener class (Outer$1, Outer$2) gets
        // its own entry. Two instances of one named class share a single entry.
        String key = timerListener.getClass().getName();
        boolean contains = listeners.containsKey(key);
        if (!contains) {
            listeners.put(key, timerListener);
        }
    }

    @Override
    public synchronized void removeTickListener(TickListener timerListener) {
        String key = timerListener.getClass().getName();
        listeners.remove(key);
    }

    /**
     * Método que deve ser chamado quando o botão Home é pressionado.
     * Encerra o processo e fecha a activity.
     */
    protected void onHomePressed() {
        // Acts only when isMyApplicationTaskOnTop returns false. Both branches end in killProcess,
        // and finish is called first only when this activity is not the root of its task.
        boolean sair = (!AndroidUtils.isMyApplicationTaskOnTop(getContext()));
        if (sair) {
            // Life Cycle:
            // 1) Home pressionado
            // 2) Dialog de Home
            // 3) Activity perde o foco
            if (isTaskRoot()) {
                AndroidUtils.killProcess();
            } else {
                finish();
                // Mata o processo também
                AndroidUtils.killProcess();
            }
        }
    }

    /**
     * Cancela todas as tarefas que estiverem em execução.
     */
    protected void cancelTasks() {
        // tasks is null until the first startTask, in which case there is nothing to cancel.
        if (this.tasks != null) {
            for (ThreadAsyncTask task : this.tasks) {
                AsyncTask.Status status = task.getStatus();
                if (status != null) {
                    log("task status: " + status);
                    // Only RUNNING tasks are interrupted and have their progress hidden. PENDING
                    // and FINISHED ones are simply dropped by the clear below.
                    boolean executando = status.equals(AsyncTask.Status.RUNNING);
                    if (executando) {
                        log("Cancelando task: " + task.getClass().getSimpleName());
                        task.cancel(true);
                        task.hideProgress();
                    }
                }
            }
            // Clearing releases every recorded task, so later calls only see tasks started after
            // this point.
            tasks.clear();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns null when no view has this id. A view that is not a TextView makes the cast throw
     * ClassCastException.
     */
    protected String getTextString(int resId) {
        TextView t = (TextView) findViewById(resId);
        return t != null ? t.getText().toString() : null;
    }

    /**
     * Returns 0 when the view is missing, and otherwise whatever NumberUtils.getDouble makes of
     * the text.
     */
    protected double getTextDouble(int resId) {
        TextView t = (TextView) findViewById(resId);
        double value = 0;
        if (t != null) {
            String s = t.getText().toString();
            value = NumberUtils.getDouble(s);
        }
        return value;
    }

    /**
     * Returns 0 when the view is missing, and otherwise the result of NumberUtils.getInteger on
     * the text.
     */
    protected int getTextInteger(int resId) {
        TextView t = (TextView) findViewById(resId);
        int value = 0;
        if (t != null) {
            String s = t.getText().toString();
            value = NumberUtils.getInteger(s);
        }
        return value;
    }

    /**
     * Unlike showView, the setters and image helpers change the view on the calling thread, so
     * they must be called from the UI thread.
     */
    protected void setText(int resId, String text) {
        TextView t = (TextView) findViewById(resId);
        if (t != null) {
            t.setText(text);
        }
    }

    /**
     * Here the int is treated as a string resource id, not a number to display.
     */
    protected void setText(int resId, int text) {
        TextView t = (TextView) findViewById(resId);
        if (t != null) {
            t.setText(text);
        }
    }

    protected void setImage(int resId, int drawable) {
        ImageView t = (ImageView) findViewById(resId);
        if (t != null) {
            t.setImageResource(drawable);
        }
    }

    protected void setImageDrawable(int resId, Drawable drawable) {
        ImageView t = (ImageView) findViewById(resId);
        if (t != null) {
            t.setImageDrawable(drawable);
        }
    }

    protected void setImageBitmap(int resId, Bitmap bitmap) {
        ImageView t = (ImageView) findViewById(resId);
        if (t != null) {
            t.setImageBitmap(bitmap);
        }
    }

    /**
     * findViewById runs on the calling thread, and only the visibility change is posted to the UI
     * thread. A missing id yields null and does nothing.
     */
    protected void showView(int viewId) {
        showView(findViewById(viewId));
    }

    protected void showView(final View view) {
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The lookup happens immediately, while the listener is attached later on the UI thread.
     */
    protected void setOnClickListener(int viewId, final View.OnClickListener listener) {
        setOnClickListener(findViewById(viewId), listener);
    }

    protected void setOnClickListener(final View view, final View.OnClickListener listener) {
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setOnClickListener(listener);
                }
            });
        }
    }

    /**
     * An interrupt ends the sleep early and is swallowed. Because Thread.sleep clears the
     * interrupted flag when it throws, the caller cannot tell that it was interrupted.
     */
    public void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void goneView(int viewId) {
        goneView(findViewById(viewId));
    }

    protected void hideView(int viewId) {
        hideView(findViewById(viewId));
    }

    /**
     * GONE removes the view from layout, so siblings take its space. This is unlike hideView
     * below.
     */
    protected void goneView(final View view) {
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * INVISIBLE hides the view but keeps its space in the layout.
     */
    protected void hideView(final View view) {
        if (view != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}
