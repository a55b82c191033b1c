// Stand-in for the iFlytek speech synthesizer (com.iflytek.speech.SpeechSynthesizer), which hands
// the text to the "SpeechService" app on a device. That engine is not here: this one speaks
// nothing. It reports itself ready, keeps each text it is asked to speak in spokenTexts, and
// answers as the engine does: ready once bound, begin at once and completed after the text's
// speaking time, which a pause holds back.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer implements ISpeechModule {
	/** every text asked to be spoken, in order */
	public static final List<String> spokenTexts = new ArrayList<String>();

	private final Map<String, String> parameters = new HashMap<String, String>();
	/** the news that the text being spoken is through, while one is */
	private Runnable completion;
	private long dueAt;
	private long remainingMillis;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public SpeechSynthesizer(Context context, final InitListener listener) {
		// the engine answers once it is bound, after the caller holds this synthesizer
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(SpeechSynthesizer.this, 0);
				}
			});
		}
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		// the engine's one local voice, as "voice:name" pairs split by ';'
		if ("local_speakers".equals(key) && !parameters.containsKey(key)) {
			return "xiaoyan:xiaoyan";
		}
		return parameters.get(key);
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		synchronized (spokenTexts) {
			spokenTexts.add(text);
		}
		if (listener != null) {
			try {
				listener.onSpeakBegin();
			} catch (RemoteException e) {
				return 21004;
			}
			// the text is spoken through after the time it takes at the set speed (200 ms a
			// character at the engine's default 50), unless stopped before
			completion = new Runnable() {
				@Override
				public void run() {
					completion = null;
					try {
						listener.onSpeakProgress(100);
						listener.onCompleted(0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			};
			remainingMillis = text.length() * 10000L / Math.max(1, parseSpeed());
			resumeSpeaking(null);
		}
		return 0;
	}

	private int parseSpeed() {
		try {
			return Integer.parseInt(parameters.get("speed"));
		} catch (NumberFormatException e) {
			return 50;
		}
	}

	public int pauseSpeaking(SynthesizerListener listener) {
		if (completion != null) {
			handler.removeCallbacks(completion);
			remainingMillis = Math.max(0, dueAt - SystemClock.uptimeMillis());
			if (listener != null) {
				try {
					listener.onSpeakPaused();
				} catch (RemoteException e) {
					return 21004;
				}
			}
		}
		return 0;
	}

	public int resumeSpeaking(SynthesizerListener listener) {
		if (completion != null) {
			handler.removeCallbacks(completion);
			dueAt = SystemClock.uptimeMillis() + remainingMillis;
			handler.postAtTime(completion, dueAt);
			if (listener != null) {
				try {
					listener.onSpeakResumed();
				} catch (RemoteException e) {
					return 21004;
				}
			}
		}
		return 0;
	}

	public int stopSpeaking(SynthesizerListener listener) {
		if (completion != null) {
			handler.removeCallbacks(completion);
			completion = null;
		}
		return 0;
	}

	public boolean destory() {
		stopSpeaking(null);
		return true;
	}
}
