// Stand-in for the iFlytek speech synthesizer (com.iflytek.speech.SpeechSynthesizer), which hands
// the text to the "SpeechService" app on a device. That engine is not here: this one speaks
// nothing. It reports itself ready, keeps each text it is asked to speak in spokenTexts, and
// answers as the engine does: ready once bound, and begin then completed for a text spoken through.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer implements ISpeechModule {
	/** every text asked to be spoken, in order */
	public static final List<String> spokenTexts = new ArrayList<String>();

	private final Map<String, String> parameters = new HashMap<String, String>();
	private boolean speaking;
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
		speaking = true;
		if (listener != null) {
			try {
				listener.onSpeakBegin();
			} catch (RemoteException e) {
				return 21004;
			}
			// the text is spoken through later, unless stopped before
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!speaking) {
						return;
					}
					speaking = false;
					try {
						listener.onSpeakProgress(100);
						listener.onCompleted(0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
		return 0;
	}

	public int pauseSpeaking(SynthesizerListener listener) {
		if (speaking && listener != null) {
			try {
				listener.onSpeakPaused();
			} catch (RemoteException e) {
				return 21004;
			}
		}
		return 0;
	}

	public int resumeSpeaking(SynthesizerListener listener) {
		if (speaking && listener != null) {
			try {
				listener.onSpeakResumed();
			} catch (RemoteException e) {
				return 21004;
			}
		}
		return 0;
	}

	public int stopSpeaking(SynthesizerListener listener) {
		speaking = false;
		return 0;
	}

	public boolean destory() {
		speaking = false;
		return true;
	}
}
