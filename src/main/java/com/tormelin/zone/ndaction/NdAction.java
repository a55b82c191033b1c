package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.netprotocol.NdDataConst;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action that a link of the form ndaction:name(arguments) runs. Each subclass answers to the
 * name that getActionName gives; execute runs it from a web page, handleAction from the app's own
 * views.
 */
public abstract class NdAction {

	public static final String PREFIX = "ndaction:";

	/**
	 * Link name to the class that runs it, by name, so that an action whose class is not in the
	 * build is only unknown.
	 */
	private static final Map<String, String> ACTIONS = new HashMap<String, String>();

	static {
		// Keys must be lower case, because createAction and parse lower-case the name before
		// looking it up. Several names can share one class, as paypandacoin and rechargepandacoin
		// do, and the four read and listen names do with ReadMetaNdAction.
		String[][] names = {{"about", "AboutNdAction"}, {"add", "AddNdAction"}, {"autoupgrade", "AutoUpGradeNdAction"},
				{"back", "BackNdAction"}, {"bookmark", "BookMarkNdAction"}, {"toallchat", "ChatAction"},
				{"collection", "CollectionNdAction"}, {"download", "DownloadNdAction"}, {"__dynamic", "DynamicNdAction"},
				{"favorite", "FavoriteNdAction"}, {"gethistory", "GetHistoryNdAction"}, {"go", "GoNdAction"},
				{"help", "HelpNdAction"}, {"history", "HistoryNdAction"}, {"installsoft", "InstallSoftNdAction"},
				{"lastread", "LastReadNdAction"}, {"readuserdo", "ReaduserdoNdAction"},
				{"paypandacoin", "RechargePandaCoinNdAction"}, {"rechargepandacoin", "RechargePandaCoinNdAction"},
				{"reload", "ReloadNdAction"}, {"requestsmscode", "RequestSMSCodeNdAction"},
				{"searchbook", "SearchBookNdAction"}, {"setting", "SettingNdAction"}, {"share", "ShareNdAction"},
				{"talk", "TalkAction"}, {"tobrowser", "ToBrowserAction"}, {"toumengfeedback", "ToUmengFeedbackAction"},
				{"visit", "VisitNdAction"}, {"shareweixin", "WXEntryNdAction"}, {"readbyte", "ReadBtyeNdAction"},
				{"readcomment", "ReadCommentNdAction"}, {"readajax", "ReadAjaxNdAction"},
				{"readusermessage", "ReaduserMessageNdAction"}, {"readonline", "ReadOnlineNdAction"},
				{"readbook", "ReadMetaNdAction"}, {"listenbook", "ReadMetaNdAction"},
				{"listenonline", "ReadMetaNdAction"}, {"readcomic", "ReadMetaNdAction"}};
		for (String[] n : names) {
			// Each name is stored as a full class name in this package, e.g. "go" becomes
			// com.tormelin.zone.ndaction.GoNdAction. The class is only loaded when createAction
			// asks for it.
			ACTIONS.put(n[0], NdAction.class.getPackage().getName() + "." + n[1]);
		}
	}

	private Activity activity;

	public abstract String getActionName();

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public boolean isActivityValid() {
		return activity != null && !activity.isFinishing();
	}

	/**
	 * Runs the action from a web page.
	 */
	protected int execute(WebView webView, Entity action, ActionHandler handler) {
		// By default nothing is done and 0 is returned. Subclasses return 0 when the link was
		// taken and -1 when it was not.
		return 0;
	}

	/**
	 * Runs the action from the app's own views, with no web page.
	 */
	protected int handleAction(Entity action, ActionHandler handler, boolean followed) {
		return 0;
	}

	public int performAction(WebView webView, Entity action, ActionHandler handler, boolean followed) {
		// A WebView means a page ran the link. Without one, handleAction runs it and gets the
		// followed flag, which execute never gets.
		if (webView != null) {
			return execute(webView, action, handler);
		}
		return handleAction(action, handler, followed);
	}

	/**
	 * The action registered under the name, bound to the activity; null for an unknown name.
	 */
	public static NdAction createAction(Activity activity, String name) {
		// The lookup ignores case, and a null name is treated like an unknown one.
		String className = name == null ? null : ACTIONS.get(name.toLowerCase());
		if (className == null) {
			return null;
		}
		try {
			// newInstance needs a public no-argument constructor. A missing class, a class that is
			// not an NdAction, or a failing constructor all give null, the same as an unknown
			// name.
			NdAction action = (NdAction) Class.forName(className).newInstance();
			action.setActivity(activity);
			return action;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNdAction(String url) {
		// Leading spaces and letter case are ignored, so " NDACTION:go(x)" counts.
		return url != null && url.trim().toLowerCase().startsWith(PREFIX);
	}

	/**
	 * The readuserdo type of a link, or NONE when it is not a readuserdo link.
	 */
	public static NdDataConst.FrameUserDoType getUserDoType(String url) {
		Entity entity = Entity.parse(url);
		// parse has already lower-cased the action name, so the comparison is exact.
		if (entity == null || !"readuserdo".equals(entity.getAction())) {
			return NdDataConst.FrameUserDoType.NONE;
		}
		return NdDataConst.FrameUserDoType.toFrameUserDoType(entity.getParameter("readuserdo_type"));
	}

	/**
	 * A link that the page shows as its main button: a readuserdo that recommends, sends flowers,
	 * favourites or pays.
	 */
	public static boolean isPrimaryAction(String url) {
		switch (getUserDoType(url)) {
		case COMMEND:
		case FLOWER:
		case FAVORITE:
		case AUTO_PAY:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Lets the page that shows a link decide on a plain (non ndaction) link first.
	 */
	public interface UrlOverrideListener {
		boolean shouldOverrideUrl(WebView view, String url);
	}

	/**
	 * One parsed link: the action name, its argument text (content), and the URL and parameters
	 * that the action's ParamParser takes from the arguments.
	 */
	public static class Entity {
		private final String content;
		private String action;
		private String url;
		private String value;
		private int flag;
		/**
		 * parse never sets attempt, so a fresh link starts at 0.
		 */
		private int attempt;
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public Entity(String content) {
			this.content = content;
		}

		public static Entity parse(String link) {
			return parse(link, PREFIX);
		}

		/**
		 * Parses prefix + name(arguments); null when the text does not start with the prefix.
		 */
		public static Entity parse(String link, String prefix) {
			if (TextUtils.isEmpty(link)) {
				return null;
			}
			String text = link.trim();
			if (!text.toLowerCase().startsWith(prefix.toLowerCase())) {
				return null;
			}
			String body = text.substring(prefix.length());
			int open = body.indexOf('(');
			String name = body;
			String args = "";
			if (open >= 0) {
				name = body.substring(0, open);
				int close = body.lastIndexOf(')');
				args = close > open ? body.substring(open + 1, close) : body.substring(open + 1);
			}
			// content keeps the argument text untrimmed; toString rebuilds the link from it.
			Entity entity = new Entity(args);
			entity.action = name.trim().toLowerCase();
			// action is set before the parser runs, because LinkParser reads it through toString.
			// Names with no parser of their own use the URL parser.
			ParamParsers.forAction(entity.action).apply(entity, args);
			return entity;
		}

		public String getContent() {
			return content;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public String getParameter(String key) {
			return params.get(key);
		}

		public void putParam(String key, String value) {
			params.put(key, value);
		}

		public Map<String, String> getParameters() {
			return params;
		}

		public String getBookId() {
			return params.get("bookid");
		}

		/**
		 * The link's parameters, from which the cache path of its response is made.
		 */
		public ContentValues getCacheKey() {
			ContentValues values = new ContentValues();
			// params keeps insertion order, so the same link always gives its keys in the same
			// order.
			for (Map.Entry<String, String> e : params.entrySet()) {
				values.put(e.getKey(), e.getValue());
			}
			return values;
		}

		public int getIsButtonGouMai() {
			return intParam("isbuttongoumai");
		}

		/** The kind of content the link opens: 0 text. */
		public int getContentType() {
			return intParam("contenttype");
		}

		/** Where the reading place is kept: 1 a bookmark, 2 a favourite, else the reading history. */
		public int getMarkType() {
			return intParam("marktype");
		}

		/** How many times the action has been tried again; 0 the first time. */
		public int getAttempt() {
			return attempt;
		}

		public void setAttempt(int attempt) {
			this.attempt = attempt;
		}

		private int intParam(String key) {
			try {
				// A missing or non-numeric value gives 0; parseInt(null) throws, and that is
				// caught too.
				return Integer.parseInt(params.get(key));
			} catch (Exception e) {
				return 0;
			}
		}

		/** The link itself, as pages and the reader keep it. */
		@Override
		public String toString() {
			// This uses the parsed lower-case name, so "NdAction:Go(x)" comes back as
			// "ndaction:go(x)".
			return PREFIX + action + "(" + content + ")";
		}

		public Bundle toBundle() {
			Bundle bundle = new Bundle();
			for (Map.Entry<String, String> e : params.entrySet()) {
				bundle.putString(e.getKey(), e.getValue());
			}
			// url is put last, so it replaces any query parameter that was also named url.
			bundle.putString("url", url);
			return bundle;
		}
	}
}
