// Stand-in for the Snda TTS service client (com.snda.tts.service, obfuscated names kept): the
// AIDL interface of the "TTS service" app on a device, which is not here. a_3.a(binder) gives an
// engine that speaks nothing and keeps each sentence it is asked to speak in spokenTexts.
package com.snda.tts.service;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface a_2 {
	/** every sentence asked to be spoken, in order */
	List<String> spokenTexts = new ArrayList<String>();

	/** starts the engine */
	void a() throws RemoteException;

	/** speaks a task; 0 when taken */
	int a(TtsTask task) throws RemoteException;

	/** stops what the package asked to speak */
	void b(String packageName) throws RemoteException;

	abstract class a_3 implements a_2 {
		public static a_2 a(IBinder binder) {
			return new a_3() {
				@Override
				public void a() {
				}

				@Override
				public int a(TtsTask task) {
					synchronized (spokenTexts) {
						spokenTexts.add(task.a);
					}
					return 0;
				}

				@Override
				public void b(String packageName) {
				}
			};
		}
	}
}
