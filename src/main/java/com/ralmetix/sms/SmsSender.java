package com.ralmetix.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.gsm.SmsManager;

import com.ralmetix.util.ContextUtil;

import java.util.ArrayList;

/**
 * Static helpers that send SMS through SmsManager or open the system composer; every method
 * returns false or null instead of throwing.
 */
public class SmsSender {
	/**
	 * Open the SMS composer pre-filled with the given message for each
	 * recipient. Each recipient receives the whole message; the composer
	 * handles any splitting into parts.
	 * 
	 * @param message
	 *            the SMS body
	 * @param number
	 *            one or more destination numbers, separated by commas
	 */
	public static boolean sendToNumbers(String message, String number) {
		// A null message or null number list does nothing and returns false.
		if (null != message && null != number) {
			// "a,b" gives two destinations; an empty string still yields one empty destination.
			String[] numbers = number.split(",");
			for (int i = 0; i < numbers.length; i++) {
				String destinationNumber = numbers[i];
				// Every recipient takes the full message.
				String body = message;

				SmsBackend.instance.openComposer(destinationNumber, body);
			}

			// True only means composers were requested, not that anything was sent.
			return true;
		}

		return false;
	}

	/**
	 * Send a single-part SMS message directly through SmsManager.
	 * 
	 * @param number
	 *            destination phone number
	 * @param body
	 *            message text
	 * @param sentIntent
	 *            optional intent fired when the message is sent
	 */
	public static boolean sendSms(String number, String body,
			PendingIntent sentIntent) {
		try {
			// On SDK above 3 the android.telephony manager is used, otherwise the older gsm one.
			if (isSdkSupported()) {

				SmsBackend.instance.sendTextDirect(number, body, sentIntent);
			} else {
				SmsManager.getDefault().sendTextMessage(number, null, body,
						sentIntent, null);
			}
			return true;
		} catch (Throwable e) {
			// Any failure on the first path, including one from the newer manager, falls back to
			// the gsm SmsManager once.
			e.printStackTrace();
			try {
				SmsManager.getDefault().sendTextMessage(number, null, body,
						sentIntent, null);
				return true;
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
		// Reached only when both attempts threw.
		return false;
	}

	/**
	 * Split a body that may exceed SMS length limits into parts the SMS stack
	 * can transmit.
	 * 
	 * @param message
	 *            full message body
	 * @return the message parts ready for transmission, or {@code null} if
	 *         splitting failed
	 */
	public static ArrayList<String> splitMessage(String message) {
		try {
			ArrayList<String> bodies;
			// Same newer-then-gsm order and single fallback as the senders.
			if (isSdkSupported()) {
				bodies = SmsBackend.instance.splitText(message);
			} else {
				bodies = SmsManager.getDefault().divideMessage(message);
			}
			return bodies;
		} catch (Throwable t) {
			try {
				ArrayList<String> bodies = SmsManager.getDefault()
						.divideMessage(message);
				return bodies;
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		return null;
	}

	/**
	 * Send a multi-part SMS message directly through SmsManager.
	 * 
	 * @param number
	 *            destination phone number
	 * @param bodies
	 *            the ordered parts of the message
	 * @param sentIntents
	 *            optional per-part intents fired when each part is sent
	 */
	public static boolean sendMultipartSms(String number,
			ArrayList<String> bodies, ArrayList<PendingIntent> sentIntents) {
		try {
			// Parts and per-part intents are passed through unchanged, so their counts must agree
			// as SmsManager expects.
			if (isSdkSupported()) {
				SmsBackend.instance.sendMultipartDirect(number, bodies,
						sentIntents);
			} else {
				SmsManager.getDefault().sendMultipartTextMessage(number, null,
						bodies, sentIntents, null);
			}
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				SmsManager.getDefault().sendMultipartTextMessage(number, null,
						bodies, sentIntents, null);
				return true;
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	public static boolean isSdkSupported() {
		boolean supported = false;
		try {
			// Build.VERSION.SDK is a string; an unparsable value leaves the result false,
			// selecting the gsm path.
			int sdkVer = Integer.valueOf(Build.VERSION.SDK).intValue();
			// Strictly greater than 3, so SDK 3 and below use the gsm SmsManager.
			supported = sdkVer > 3;
		} catch (Exception e) {
		}
		return supported;
	}

	// Backend built on android.telephony.SmsManager and the SENDTO intent.
	private static class SmsBackend {

		/**
		 * Single shared instance; the backend holds no state.
		 */
		public static final SmsBackend instance = new SmsBackend();

		public void sendTextDirect(String number, String body,
				PendingIntent sentIntent) {

			android.telephony.SmsManager manager = android.telephony.SmsManager
					.getDefault();
			manager.sendTextMessage(number, null, body, sentIntent, null);
		}

		public void openComposer(String number, String body) {
			Uri uri = Uri.parse("smsto:" + number);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

			// NEW_TASK lets the start succeed from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("sms_body", body);
			try {
				int REQ_SMS = 9115;
				// Only an Activity context can receive a result for request code 9115; any other
				// context starts the composer without one.
				if (ContextUtil.getAppContext() instanceof Activity) {
					((Activity) ContextUtil.getAppContext())
							.startActivityForResult(intent,
									REQ_SMS);
				} else {
					ContextUtil.getAppContext().startActivity(intent);
				}
			} catch (Exception e) {
				// A missing composer app or bad context is swallowed, so callers are not told the
				// composer failed to open.
				e.printStackTrace();
			}
		}

		public ArrayList<String> splitText(String body) {
			android.telephony.SmsManager manager = android.telephony.SmsManager
					.getDefault();
			return manager.divideMessage(body);
		}

		public void sendMultipartDirect(String number,
				ArrayList<String> bodies, ArrayList<PendingIntent> sentIntents) {
			android.telephony.SmsManager manager = android.telephony.SmsManager
					.getDefault();
			manager.sendMultipartTextMessage(number, null, bodies,
					sentIntents, null);
		}
	}
}
