// Stand-in for the iFlytek speech client (com.iflytek.speech): the callbacks of one synthesis,
// an AIDL interface of the speech app.
package com.iflytek.speech;

import android.os.RemoteException;

public interface SynthesizerListener {
	void onSpeakBegin() throws RemoteException;

	void onBufferProgress(int progress) throws RemoteException;

	void onSpeakProgress(int progress) throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	void onCompleted(int code) throws RemoteException;

	abstract class Stub implements SynthesizerListener {
	}
}
