// Stand-in for the Snda TTS service client (com.snda.tts.service, obfuscated names kept): the
// "type" values of the service's status broadcast (a begin, b finish, c quit, d pause) and the
// actions it sends (e status, f service error).
package com.snda.tts.service;

public class b {
	public static final String a = "speak_begin";
	public static final String b = "speak_finish";
	public static final String c = "speak_quit";
	public static final String d = "speak_pause";
	public static final String e = "com.snda.tts.service.status";
	public static final String f = "com.snda.tts.service.error";
}
