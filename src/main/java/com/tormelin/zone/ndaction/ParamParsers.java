package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the arguments of an ndaction link into its Entity, one parser per action name.
 */
final class ParamParsers {

	interface ParamParser {
		void apply(NdAction.Entity action, String args);
	}

	private static final Map<String, ParamParser> PARSERS = new HashMap<String, ParamParser>();

	/** Links whose whole argument is a URL. */
	private static final ParamParser URL = new UrlDecodeParser();

	static {
		PARSERS.put("readuserdo", new ReadUserDoParser());
		PARSERS.put("download", new FileSaveParser());
		PARSERS.put("searchbook", new KeywordParser());
		PARSERS.put("gethistory", new HistoryAmountParser());
		PARSERS.put("installsoft", new SoftwareParser());
		PARSERS.put("paypandacoin", new RechargeCoinParser());
		PARSERS.put("rechargepandacoin", new RechargePidParser());
		PARSERS.put("readcomment", new CommentParser());
		PARSERS.put("tobrowser", new LinkParser());
		PARSERS.put("talk", new TalkParser());
		ParamParser book = new BookParser();
		for (String name : new String[]{"readbook", "listenbook", "listenonline", "readcomic"}) {
			PARSERS.put(name, book);
		}
	}

	/** The whole link as the url, as ToBrowserAction takes it apart itself. */
	private static final class LinkParser implements ParamParser {
		@Override
		public void apply(NdAction.Entity action, String args) {
			// toString needs the action and content, which parse sets before it calls any parser.
			action.setUrl(action.toString());
		}
	}

	/**
	 * userid=..&amp;nick=..: TalkAction takes the arguments apart itself, up to their closing
	 * parenthesis, and decodes the nick itself.
	 */
	private static final class TalkParser implements ParamParser {
		@Override
		public void apply(NdAction.Entity action, String args) {
			// The ')' that parse cut off is put back, so TalkAction can find where the arguments
			// end.
			action.setUrl(args + ")");
		}
	}

	/** url[,chapter]: the book's address, and the chapter (or "dir") to open. */
	private static final class BookParser implements ParamParser {
		@Override
		public void apply(NdAction.Entity action, String args) {
			String[] params = TextUtils.split(args, ",");
			if (params.length >= 1) {
				URL.apply(action, params[0]);
			}
			if (params.length >= 2) {
				action.setValue(params[1]);
			}
		}
	}

	static ParamParser forAction(String name) {
		ParamParser parser = PARSERS.get(name);
		return parser != null ? parser : URL;
	}

	/**
	 * Puts each name=value of the URL's query into the action's parameters.
	 */
	static void applyUrlParams(NdAction.Entity action, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		int start = url.indexOf('?');
		// Without '?' the whole text is read as the query, e.g. "a=1&b=2".
		String query = start >= 0 ? url.substring(start + 1) : url;
		for (String pair : TextUtils.split(query, "&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or no name (such as "=x") are dropped. A name that comes twice
			// keeps its last value.
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (Exception e) {
					// kept as it came
				}
				// Names are lower-cased, so "BookId=7" is found by getBookId. Decoding turns '+'
				// into a space.
				action.putParam(pair.substring(0, eq).toLowerCase(), value);
			}
		}
	}
}
