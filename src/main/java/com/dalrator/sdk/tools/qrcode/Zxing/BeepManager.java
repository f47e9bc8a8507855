/*
 * Plays a short tone and/or vibrates after a scan, as the default shared preferences say. Every
 * method is synchronized, so they can be called from different threads.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/** Beeps and vibrates on a scan, as set in R.xml.preferences. */
final class BeepManager {

	static final String KEY_PLAY_BEEP = "preferences_play_beep";
	static final String KEY_VIBRATE = "preferences_vibrate";

	private final Activity activity;
	private ToneGenerator tone;
	private boolean playBeep;
	private boolean vibrate;

	BeepManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Must run before playBeepSoundAndVibrate, because both flags are false until then. When the
	 * keys are not stored, the beep is on and vibration is off.
	 */
	synchronized void updatePrefs() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		playBeep = prefs.getBoolean(KEY_PLAY_BEEP, true);
		vibrate = prefs.getBoolean(KEY_VIBRATE, false);
	}

	synchronized void playBeepSoundAndVibrate() {
		if (playBeep) {
			try {
				if (tone == null) {
					// Made lazily at volume 80 of 100. After close, the next beep makes a new one.
					tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
				}
				// A 150 ms tone. A device that cannot make tones throws here, and the scan goes on
				// in silence.
				tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
			} catch (RuntimeException e) {
				// no audio: scan silently
			}
		}
		// Vibrates for 200 ms.
		if (vibrate) {
			((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
		}
	}

	/**
	 * Frees the tone generator.
	 */
	synchronized void close() {
		if (tone != null) {
			tone.release();
			tone = null;
		}
	}
}
