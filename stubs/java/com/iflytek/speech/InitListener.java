// Stand-in for the iFlytek speech client (com.iflytek.speech): the synthesis runs in the
// "SpeechService" app (com.iflytek.speechcloud) on a device, which is not here. See SpeechSynthesizer.
package com.iflytek.speech;

public interface InitListener {
	void onInit(ISpeechModule module, int code);
}
