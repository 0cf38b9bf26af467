package br.veltaren.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import br.veltaren.utils.AlertUtils;

/**
 * AsyncTask que executa uma Task: execute() em segundo plano e updateView() na thread de UI,
 * mostrando o aguarde (ProgressDialog) ou a view de progresso enquanto roda.
 */
public class ThreadAsyncTask extends AsyncTask<Task, Void, Exception> {

    private static final String TAG = ThreadAsyncTask.class.getSimpleName();

    private final Activity activity;
    private final boolean showAguarde;
    private final int aguardeString;
    private final View root;
    private final int progressId;

    private Task task;
    private ProgressDialog dialog;
    private View progress;

    /**
     * @param aguardeString string resource of the wait dialog
     * @param root          view where progressId is looked up; when null, the activity's
     * @param progressId    progress view shown instead of the dialog, or -1 for the dialog
     */
    public ThreadAsyncTask(Activity activity, boolean showAguarde, int aguardeString, View root, int progressId) {
        this.activity = activity;
        this.showAguarde = showAguarde;
        this.aguardeString = aguardeString;
        this.root = root;
        this.progressId = progressId;
    }

    @Override
    protected void onPreExecute() {
        if (showAguarde) {
            showProgress();
        }
    }

    @Override
    protected Exception doInBackground(Task... params) {
        task = params[0];
        try {
            task.execute();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception error) {
        // Hidden before updateView, so updateView may show the progress view again itself.
        hideProgress();
        if (error == null) {
            try {
                task.updateView();
            } catch (Exception e) {
                error = e;
            }
        }
        if (error != null) {
            Log.e(TAG, "Erro na task: " + error, error);
            String msg = error.getMessage() != null ? error.getMessage() : error.toString();
            AlertUtils.alert(activity, msg);
        }
    }

    private void showProgress() {
        if (progressId != -1) {
            progress = root != null ? root.findViewById(progressId) : activity.findViewById(progressId);
        }
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        } else {
            dialog = ProgressDialog.show(activity, null, activity.getString(aguardeString), true);
        }
    }

    /**
     * Fecha o aguarde ou esconde (GONE) a view de progresso.
     */
    public void hideProgress() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }
}
