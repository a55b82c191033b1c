package com.tormelin.chat;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Constants of the chat and comment text.
 */
public class ChatConstant {

	/** A web address inside a message */
	public static final Pattern URL_PATTERN = Patterns.WEB_URL;
}
