/*
 * Shows a 600x100 web ad banner that slides up into the fragment's root one second after the view
 * is created, stays for five seconds, then slides back out. onCreateView schedules showBanner,
 * which starts a task whose updateView loads the ad URL into webView, adds a BannerView child
 * showing the application's banner bitmap and click URL, animates the root in and sets the shared
 * active flag. A delayed message 0 on handlerBannner then calls hideBanner. The active flag lives
 * in the application-wide banner config rather than in this fragment, and showBanner refuses to
 * start while it is set.
 */
package br.com.melraren.medidacerta.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import br.com.melraren.medidacerta.MedidaCertaApplication;
import br.com.melraren.medidacerta.R;
import br.veltaren.task.BaseTask;
import br.veltaren.task.Task;
import br.veltaren.utils.AndroidUtils;
import br.veltaren.utils.BrowserUtils;
import br.veltaren.utils.UrlUtils;
import br.veltaren.view.BannerView;

import com.comscore.analytics.comScore;

import java.sql.Timestamp;

public class BannerFragment extends BaseFragment {
	private View root;
	private WebView webView;
	private static final String TAG = BannerFragment.class.getSimpleName();
	public static final String URL_SPLASH_2016 = "http://pubads.g.doubleclick.net/gampad/adx?iu=/95377733/tvg_G1/Fantastico/App&sz=";
	public static final String URL_SPLASH_2016_CONTINUACAO_P1 = "&t=tvg_pgStr%3Dg1/fantastico/quadros/medida%20certa%26tvg_cma%3Dg1,fantastico,quadros,medida%20certa&c=%5b";
	public static final String URL_SPLASH_2016_CONTINUACAO_P2 = "%5d&m=text/html";



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		root = inflater.inflate(R.layout.fragment_banner, null);

		// The no-argument Handler binds to the calling thread's looper, so showBanner runs on the
		// UI thread 1000 ms later; the fragment may be detached by then, which is why showBanner
		// checks getContext first.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				showBanner();
			}
		}, 1000);

		webView = (WebView) root.findViewById(R.id.webView);
		// A wide viewport makes the WebView lay the ad page out at the width its viewport meta tag
		// asks for, instead of the view's own width.
		webView.getSettings().setUseWideViewPort(true);

		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onExitForeground in onPause so the analytics library counts only the time
		// this screen is in front.
		comScore.onEnterForeground();
		comScore.setLabel(getString(R.string.medida_certa_app), TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A banner still up (its view is a child of webView until the hide ends) would keep the
		// active flag set for good, since its hide cannot run without the view.
		handlerBannner.removeMessages(0);
		if (webView.getChildCount() > 0) {
			MedidaCertaApplication.getInstance().getBannerConfig().setBannerAtivo(false);
		}
	}

	/**
	 * Requests a banner only while the screen is still there, the network is up and no banner is
	 * already active. The flag is set in updateView and cleared when the hide animation ends, or
	 * when the view goes while the banner is up.
	 */
	public void showBanner(){
		if (getContext() != null && AndroidUtils.isNetworkAvailable(getContext()) && !MedidaCertaApplication.getInstance().getBannerConfig().isBannerAtivo() ) {
			startTask(TaskBanner(), false);
		}
	}

	/**
	 * execute is empty because nothing is downloaded here: the bitmap and click URL already sit in
	 * the application's banner config, so updateView does all the work.
	 */
	private Task TaskBanner() {
		return new BaseTask() {
			public void execute() throws Exception {
			}

			public void updateView() {
				BannerView img = new BannerView(getContext());

				//Montando a URL com o timestamp atual
				Timestamp t =new Timestamp(System.currentTimeMillis());
				String stamp = String.valueOf(t);
				// Timestamp.toString puts a space between the date and the time; replacing it with
				// a hyphen keeps the URL free of spaces, and the stamp makes each request URL
				// different.
				String tempo = stamp.replace(" ", "-");
				String url	= URL_SPLASH_2016 + "600x100" + URL_SPLASH_2016_CONTINUACAO_P1+ tempo +URL_SPLASH_2016_CONTINUACAO_P2;

				Log.d(TAG, "URL: " + url);

				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webView.loadUrl(url);

				// Only one BannerView child is ever attached, because hideBanner reads child 0 and
				// removeAllViews clears it for the next banner.
				if (webView.getChildCount() <= 0) {
					webView.addView(img);
				}
				final MedidaCertaApplication.BannerConfig bannerConfig = MedidaCertaApplication.getInstance().getBannerConfig();
				setImageBanner(bannerConfig.getBitmap(), bannerConfig.getUrlClickBanner(), img);
				// Y starts at twice the view's own height below its place and ends at 0, so the
				// banner slides up over 1000 ms; fillAfter keeps it at the end position.
				TranslateAnimation anim = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                        Animation.RELATIVE_TO_SELF, 2.0f, Animation.RELATIVE_TO_SELF, 0.0f);

				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						root.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				anim.setDuration(1000);
				anim.setFillAfter(true);

				root.setVisibility(View.VISIBLE);
				root.startAnimation(anim);
                MedidaCertaApplication.getInstance().getBannerConfig().setBannerAtivo(true);

				// what = 0 is the code that removeMessages(0) in cancelBanner and onDestroyView
				// cancels; the hide starts 5000 ms after the show.
				Message msg=new Message();
				msg.what=0;
                handlerBannner.sendMessageDelayed(msg, 5000);
			}};
	}


	/**
	 * Built during field initialisation, so it uses the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler handlerBannner = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideBanner();
		};
	};

	/**
	 * True only when the config holds a bitmap and its click URL passes UrlUtils.isValid.
	 */
	private boolean downloadBanner() {
		final MedidaCertaApplication.BannerConfig bannerConfig = MedidaCertaApplication.getInstance().getBannerConfig();
		Bitmap bitmap = bannerConfig.getBitmap();
			return (bitmap != null && UrlUtils.isValid(bannerConfig.getUrlClickBanner()));
	}

	/**
	 * Without a bitmap the view stays empty and gets no listener; with a bitmap but an invalid URL
	 * the image shows but clicks do nothing.
	 */
	protected void setImageBanner(Bitmap bitmap, final String urlClick, BannerView img) {
			if (bitmap != null) {
				img.setImage(bitmap);
				if (UrlUtils.isValid(urlClick)) {
					img.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							BrowserUtils.openUrl(getContext(), urlClick);
						}
					});
				}
			}
	}

    /**
     * Drops the pending timed hide first, so the banner is not hidden twice, then hides at once if
     * the flag says a banner is up.
     */
    public void cancelBanner(){
        handlerBannner.removeMessages(0);
        final MedidaCertaApplication.BannerConfig bannerConfig = MedidaCertaApplication.getInstance().getBannerConfig();
        if(bannerConfig.isBannerAtivo() ){
            hideBanner();
        }
    }

	/**
	 * If webView has no child, nothing is animated and the active flag is left as it was.
	 */
	private void hideBanner() {
		final WebView webView = (WebView) root.findViewById(R.id.webView);
		final View img = webView.getChildAt(0);
		if (img != null) {
			// The reverse of the show animation: Y moves from 0 to two heights down over 1000 ms.
			Animation anim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f);
			anim.setDuration(1000);
			anim.setFillAfter(true);
			anim.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				// The active flag is cleared here, after the slide-out finishes (or when the view
				// is destroyed first). Until then showBanner will not start another banner.
				public void onAnimationEnd(Animation animation) {
           		 if(webView!=null && img!=null){
    				MedidaCertaApplication.getInstance().getBannerConfig().setBannerAtivo(false);
    				// Removing the child lets the next updateView attach a fresh BannerView; GONE
    				// hides the root, which fillAfter left off screen.
    				webView.removeAllViews();
    				root.setVisibility(View.GONE);
           		 }
				}
			});
			root.startAnimation(anim);
		}
	}

}
