package br.com.melraren.medidacerta.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import br.com.melraren.medidacerta.utils.Pref;

import java.io.IOException;

/**
 * Base of the alarm receivers: plays the alarm voice chosen in Lembrar de comer.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

	/**
	 * Plays the asset named by Pref.getVozAlarm (e.g. "Atalla5.2.mp3"), the same way
	 * BaseFragment.tocarMusica plays a voice sample. The player is released when the clip ends.
	 */
	public void tocarMusica(Context context) throws IOException {
		MediaPlayer mp = new MediaPlayer();
		mp.reset();

		AssetFileDescriptor afd = context.getAssets().openFd(Pref.getVozAlarm(context));
		mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		// MediaPlayer lets the caller close the descriptor as soon as setDataSource returns.
		afd.close();
		mp.prepare();
		mp.start();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
}
