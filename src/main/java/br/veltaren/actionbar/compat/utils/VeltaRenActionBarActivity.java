package br.veltaren.actionbar.compat.utils;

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
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.veltaren.VeltaRen;
import br.veltaren.VeltaRenApplication;
import br.veltaren.task.Task;
import br.veltaren.task.ThreadAsyncTask;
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

public class VeltaRenActionBarActivity extends ActionBarActivity implements VeltaRenApplication.TickListener {

	/**
	 * At most 5 threads stay alive. Threads beyond that are created only after the 10-slot queue
	 * is full.
	 */
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	/**
	 * In seconds. A thread above the core five stops after one idle second.
	 */
	private static final int KEEP_ALIVE = 1;

	/**
	 * Shared by every activity, since it is static. Thread names count up across the whole
	 * process: "AsyncTask #1", "AsyncTask #2", and so on.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * With a bounded queue, the sixth task waits and the 16th starts a sixth thread. Once 128
	 * threads are busy and 10 tasks wait, the next submission is rejected. startTask catches that
	 * rejection and shows msg_erro_start_task.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue =
			new LinkedBlockingQueue<Runnable>(10);

	/**
	 * An {@link java.util.concurrent.Executor} that can be used to execute tasks in parallel.
	 */
	public static final Executor THREAD_POOL_EXECUTOR
			= new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
			TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

	private List<ThreadAsyncTask> tasks;
	/**
	 * Keyed by the listener's full class name, so one entry is kept per class.
	 */
	private Map<String,VeltaRenApplication.TickListener> listeners = new HashMap<String,VeltaRenApplication.TickListener>();

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				onActionBarHomePressed();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Pops the support back stack, not the platform one. Subclasses override this to change what
	 * Up does.
	 */
	protected void onActionBarHomePressed() {
		getSupportFragmentManager().popBackStack();
	}


	protected Context getContext(){
		return getActivity();
	}
	protected Activity getActivity(){
		return this;
	}

	/**
	 * Deprecated to point callers at the support action bar.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	public ActionBar getActionBar() {
		return super.getActionBar();
	}

	/**
	 * Deprecated because Up pops the support fragment manager. Fragments added through this
	 * manager are not popped by onActionBarHomePressed.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	public FragmentManager getFragmentManager() {
		return super.getFragmentManager();
	}

	/**
	 * Posted to the UI thread, so this can be called from a task's background thread.
	 */
	protected void toast(final int msg) {
		final Context context = getContext();
		if (context != null) {
			runOnUiThread(new Runnable() {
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
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	protected void alert(int string) {
		Activity activity = getActivity();
		if(activity!=null){
			VeltaRen.alertDialog(activity,string);
		}
	}

	protected void alert(String string) {
		Activity activity = getActivity();
		if(activity!=null){
			VeltaRen.alertDialog(activity,string);
		}
	}

	protected void log(String string) {
		VeltaRen.log(string);
	}

	public void showTop(Class<? extends Activity> cls) {
		Activity activity = getActivity();
		if(activity!=null){
			VeltaRen.showTop(activity, cls);
		}
	}

	public void showTop(Class<? extends Activity> cls, Bundle param) {
		Activity activity = getActivity();
		if(activity!=null){
			VeltaRen.showTop(activity, cls, param);
		}
	}

	public void show(Class<? extends Activity> cls) {
		Activity activity = getActivity();
		if(activity!=null){
			VeltaRen.show(activity, cls);
		}
	}

	public void show(Class<? extends Activity> cls, Bundle params) {
		Activity activity = getActivity();
		if(activity!=null){
			VeltaRen.show(activity, cls, params);
		}
	}

	public void showForResult(Class<? extends Activity> cls, int requestCode) {
		Activity activity = getActivity();
		if(activity!=null){
			VeltaRen.showForResult(activity, cls, null, requestCode);
		}
	}

	public void showForResult(Class<? extends Activity> cls, Bundle params, int requestCode) {
		Activity activity = getActivity();
		if(activity!=null){
			VeltaRen.showForResult(activity, cls, params, requestCode);
		}
	}


	/**
	 * Inicia a task na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOffline(Task transacao) {
		// The offline and online overloads differ only in the online flag. The default wait
		// message is msg_aguarde, and -1 is passed when no progressId is given.
		startTask(transacao, R.string.msg_aguarde, true, false, -1, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOfflineParallel(Task transacao) {
		startTask(transacao, R.string.msg_aguarde, true, false, -1, true);
	}

	/**
	 * Inicia a task na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOffline(Task transacao,int progressId) {
		startTask(transacao, R.string.msg_aguarde, true, false, progressId, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOfflineParallel(Task transacao,int progressId) {
		startTask(transacao, R.string.msg_aguarde, true, false, progressId, true);
	}

	/**
	 * Inicia a task na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOffline(Task transacao,boolean showAguarde) {
		startTask(transacao, R.string.msg_aguarde, showAguarde, false, -1, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOfflineParallel(Task transacao,boolean showAguarde) {
		startTask(transacao, R.string.msg_aguarde, showAguarde, false, -1, true);
	}

	/**
	 * Inicia a task na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOffline(Task transacao,int aguardeString, boolean showAguarde) {
		startTask(transacao, aguardeString, showAguarde, false, -1, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOfflineParallel(Task transacao, int aguardeString, boolean showAguarde) {
		startTask(transacao, aguardeString, showAguarde, false, -1, true);
	}

	/**
	 * Inicia a task na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOffline(Task transacao, int aguardeString, boolean showAguarde, int progressId) {
		startTask(transacao, aguardeString, showAguarde, false, progressId, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação SEM VALIDAR A REDE
	 */
	public void startTaskOfflineParallel(Task transacao, int aguardeString, boolean showAguarde, int progressId) {
		startTask(transacao, aguardeString, showAguarde, false, progressId, true);
	}

	// Online

	/**
	 * Inicia a task na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTask(Task transacao) {
		startTask(transacao, R.string.msg_aguarde, true, true, -1, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTaskParallel(Task transacao) {
		startTask(transacao, R.string.msg_aguarde, true, true, -1, true);
	}

	/**
	 * Inicia a task na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTask(Task transacao,int progressId) {
		startTask(transacao, R.string.msg_aguarde, true, true, progressId, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTaskParallel(Task transacao,int progressId) {
		startTask(transacao, R.string.msg_aguarde, true, true, progressId, true);
	}

	/**
	 * Inicia a task na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTask(Task transacao,boolean showAguarde) {
		startTask(transacao, R.string.msg_aguarde, showAguarde, true, -1, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTaskParallel(Task transacao,boolean showAguarde) {
		startTask(transacao, R.string.msg_aguarde, showAguarde, true, -1, true);
	}

	/**
	 * Inicia a task na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTask(Task transacao,int aguardeString, boolean showAguarde) {
		startTask(transacao, aguardeString, showAguarde, true, -1, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTaskParallel(Task transacao, int aguardeString, boolean showAguarde) {
		startTask(transacao, aguardeString, showAguarde, true, -1, true);
	}

	/**
	 * Inicia a task na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTask(Task transacao, int aguardeString, boolean showAguarde, int progressId) {
		startTask(transacao, aguardeString, showAguarde, true, progressId, false);
	}

	/**
	 * Inicia a task (em paralelo ou nao) na qual é feita uma transação VALIDANDO A REDE
	 */
	public void startTaskParallel(Task transacao, int aguardeString, boolean showAguarde, int progressId) {
		startTask(transacao, aguardeString, showAguarde, true, progressId, true);
	}

	/**
	 * Inicia a task assincrona
	 */
	@SuppressLint("NewApi")
	private boolean startTask(Task transacao, int aguardeString, boolean showAguarde, boolean online, int progressId, boolean parallel) {
		boolean result;
		try {
			// When the network is down, no task is created. If onErrorNetworkUnavailable returns
			// true, it has handled the error and the default dialog is skipped.
			if (online) {
				boolean networkAvailable = AndroidUtils.isNetworkAvailable(getContext());
				if (!networkAvailable) {
					boolean tratou = transacao.onErrorNetworkUnavailable();
					if (!tratou) {
						VeltaRen.alertDialog(getActivity(), getString(R.string.msg_erro_rede_indisponivel));
					}
					return false;
				}
			}

			ThreadAsyncTask task = new ThreadAsyncTask(getActivity(), showAguarde, aguardeString, null, progressId);

			if (tasks == null) {
				tasks = new ArrayList<ThreadAsyncTask>();
			}
			// Registered before execution so that cancelTasks in onPause can reach it.
			tasks.add(task);

			// Runs on the calling thread before the task is handed to any executor.
			transacao.preExecute();

			// executeOnExecutor exists only from API 11. Below that, a parallel request falls back
			// to execute().
			if (parallel && AndroidUtils.getAPILevel() >= Build.VERSION_CODES.HONEYCOMB) {
				task.executeOnExecutor(THREAD_POOL_EXECUTOR, transacao);
			} else {
				task.execute(transacao);
			}

			result = true;
		} catch (Exception e) {
			alert(R.string.msg_erro_start_task);
			result = false;
		}
		return result;
	}


	protected void refresh() {
	}

	protected void onResume() {
		super.onResume();
		VeltaRenApplication.getInstance().addListener(this);
	}

	protected void onPause() {
		super.onPause();
		// Running tasks are stopped here, before this activity stops receiving ticks from the
		// application.
		cancelTasks();
		VeltaRenApplication.getInstance().removeListener(this);
	}

	/**
	 * Forwards the application tick to every registered listener. The lock is the same one add and
	 * remove use, so the map does not change during this loop.
	 */
	public synchronized void tick() {
		Collection<VeltaRenApplication.TickListener> values = listeners.values();
		for (VeltaRenApplication.TickListener tl : values) {
			tl.tick();
		}
	}

	public synchronized void addTickListener(VeltaRenApplication.TickListener timerListener) {
		// A second listener of an already registered class is ignored.
		String key = timerListener.getClass().getName();
		boolean contains = listeners.containsKey(key);
		if (!contains) {
			listeners.put(key, timerListener);
		}
	}

	public synchronized void removeTickListener(VeltaRenApplication.TickListener timerListener) {
		// Removes whatever listener was stored under this class name, even if it is a different
		// instance.
		String key = timerListener.getClass().getName();
		listeners.remove(key);
	}

	protected void onHomePressed() {
		// Acts only when this application's task is no longer on top. Both branches end by killing
		// the process, and finish runs first when this activity is not the task root.
		boolean home = !AndroidUtils.isMyApplicationTaskOnTop(getContext());
		if(home){
			if(isTaskRoot()){
				AndroidUtils.killProcess();
			}else{
				finish();
				AndroidUtils.killProcess();
			}
		}
	}

	/**
	 * Only RUNNING tasks are cancelled, with interruption, and have their progress hidden. The
	 * list is then cleared, so PENDING and FINISHED tasks are dropped without being cancelled.
	 */
	protected void cancelTasks() {
		if (tasks != null) {
			for (ThreadAsyncTask task : tasks) {
				AsyncTask.Status status = task.getStatus();
				if (status != null) {
					log("task status: " + status);
					boolean executando = status.equals(AsyncTask.Status.RUNNING);
					if (executando) {
						log("Cancelando task: " + task.getClass().getSimpleName());
						task.cancel(true);
						task.hideProgress();
					}
				}
			}
			tasks.clear();

		}
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns null when no view has this id. A view that is not a TextView throws
	 * ClassCastException.
	 */
	protected String getTextString(int resId) {
		TextView t = (TextView) findViewById(resId);
		return t != null ? t.getText().toString() : null;
	}

	/**
	 * Returns 0 when no view has this id.
	 */
	protected double getTextDouble(int resId) {
		double doubleValue = 0d;
		TextView t = (TextView) findViewById(resId);
		if (t != null) {
			String s = t.getText().toString();
			doubleValue = NumberUtils.getDouble(s);
		}
		return doubleValue;
	}

	/**
	 * Returns 0 when no view has this id.
	 */
	protected int getTextInteger(int resId) {
		int intValue = 0;
		TextView t = (TextView) findViewById(resId);
		if (t != null) {
			String s = t.getText().toString();
			intValue = NumberUtils.getInteger(s);
		}
		return intValue;
	}

	protected void setText(int resId, final String text) {
		TextView t = (TextView) findViewById(resId);
		if (t != null) {
			t.setText(text);
		}
	}

	/**
	 * The int is a string resource id, not a number to display.
	 */
	protected void setText(int resId, final int text) {
		TextView t = (TextView) findViewById(resId);
		if (t != null) {
			t.setText(text);
		}
	}

	protected void setImage(int resId, final int drawable) {
		ImageView t = (ImageView) findViewById(resId);
		if (t != null) {
			t.setImageResource(drawable);
		}
	}

	protected void setImageDrawable(int resId, final Drawable drawable) {
		ImageView t = (ImageView) findViewById(resId);
		if (t != null) {
			t.setImageDrawable(drawable);
		}
	}

	protected void setImageBitmap(int resId, final Bitmap bitmap) {
		ImageView t = (ImageView) findViewById(resId);
		if (t != null) {
			t.setImageBitmap(bitmap);
		}
	}

	protected void showView(int viewId) {
		showView(findViewById(viewId));
	}

	protected void showView(final View view) {
		if (view != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					view.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	protected void setOnClickListener(int viewId, View.OnClickListener listener) {
		setOnClickListener(findViewById(viewId), listener);
	}
	protected void setOnClickListener(final View view, final View.OnClickListener listener) {
		if (view != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					view.setOnClickListener(listener);
				}
			});
		}
	}

	/**
	 * An interrupt ends the sleep early, and the interrupt flag stays cleared.
	 */
	public void sleep(long time) {
		try {
			Thread.sleep(time);
		} catch (Exception e) {
		}
	}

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
	 * GONE also frees the view's layout space, while hideView keeps the space.
	 */
	protected void goneView(final View view) {
		if (view != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					view.setVisibility(View.GONE);
				}
			});
		}
	}

	protected void hideView(final View view) {
		if (view != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					view.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
}
