package br.veltaren.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import br.veltaren.VeltaRen;
import br.veltaren.task.Task;
import br.veltaren.task.ThreadAsyncTask;
import br.veltaren.utils.AlertUtils;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment base da biblioteca, par de VeltaRenActivity: tasks, navegação, alertas e helpers de
 * views.
 */
public class VeltaRenFragment extends Fragment {

    /**
     * Tasks started since the last pause; onPause cancels the running ones.
     */
    private List<ThreadAsyncTask> tasks;

    /**
     * Abre uma nova activity passando os parâmetros (podem ser null).
     */
    public void show(Activity activity, Class<? extends Activity> cls, Bundle params) {
        if (activity != null) {
            VeltaRen.show(activity, cls, params);
        }
    }

    /**
     * Manager of this fragment's own children, so containers inside the fragment layout are found
     * in it.
     */
    public FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    /**
     * Inicia a task SEM VALIDAR A REDE, com o aguarde padrão.
     */
    public void startTaskOffline(Task transacao) {
        startTask(transacao, true, false, -1);
    }

    /**
     * Inicia a task SEM VALIDAR A REDE, mostrando a view progressId enquanto roda.
     */
    public void startTaskOffline(Task transacao, int progressId) {
        startTask(transacao, true, false, progressId);
    }

    public void startTaskOffline(Task transacao, boolean showAguarde) {
        startTask(transacao, showAguarde, false, -1);
    }

    /**
     * Inicia a task VALIDANDO A REDE: sem rede, a task não roda e o alerta de rede é mostrado.
     */
    public void startTask(Task transacao, boolean showAguarde) {
        startTask(transacao, showAguarde, true, -1);
    }

    /**
     * Same steps as VeltaRenActivity.startTask, with the default wait message; the progress view is
     * looked up in this fragment's view (the activity's while getView() is still null).
     */
    private void startTask(Task transacao, boolean showAguarde, boolean online, int progressId) {
        Activity activity = getActivity();
        try {
            if (online) {
                if (!AndroidUtils.isNetworkAvailable(activity)) {
                    boolean tratou = transacao.onErrorNetworkUnavailable();
                    if (!tratou) {
                        VeltaRen.alertDialog(activity, getString(R.string.msg_erro_rede_indisponivel));
                    }
                    return;
                }
            }
            ThreadAsyncTask task = new ThreadAsyncTask(activity, showAguarde, R.string.msg_aguarde, getView(), progressId);
            if (tasks == null) {
                tasks = new ArrayList<ThreadAsyncTask>();
            }
            tasks.add(task);
            transacao.preExecute();
            task.execute(transacao);
        } catch (Exception e) {
            AlertUtils.alert(activity, R.string.msg_erro_start_task);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelTasks();
    }

    /**
     * Cancela as tasks em execução (como VeltaRenActivity.cancelTasks).
     */
    protected void cancelTasks() {
        if (tasks != null) {
            for (ThreadAsyncTask task : tasks) {
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    log("Cancelando task: " + task.getClass().getSimpleName());
                    task.cancel(true);
                    task.hideProgress();
                }
            }
            tasks.clear();
        }
    }

    protected void alert(String msg) {
        Activity activity = getActivity();
        if (activity != null) {
            AlertUtils.alert(activity, msg);
        }
    }

    protected void log(String msg) {
        VeltaRen.log(msg);
    }

    protected void setText(int resId, String text) {
        TextView t = (TextView) findView(resId);
        if (t != null) {
            t.setText(text);
        }
    }

    protected void showView(int viewId) {
        showView(findView(viewId));
    }

    /**
     * Like the activity's: run on the UI thread, nothing for a null view.
     */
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

    protected void goneView(int viewId) {
        goneView(findView(viewId));
    }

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
     * The view with this id in getView(), or null while there is no view.
     */
    private View findView(int viewId) {
        View root = getView();
        return root != null ? root.findViewById(viewId) : null;
    }

    /**
     * Activity.runOnUiThread of the fragment's activity; nothing once it is detached.
     */
    private void runOnUiThread(Runnable r) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }
}
