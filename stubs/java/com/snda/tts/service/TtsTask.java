// Stand-in for the Snda TTS service client (com.snda.tts.service, obfuscated names kept): one
// speaking job, its text (a) and the package of the app asking (b).
package com.snda.tts.service;

public class TtsTask {
	public String a;
	public String b;
}
