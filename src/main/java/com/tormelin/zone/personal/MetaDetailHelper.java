/*
 * Holds the personal centre menu model and the network calls its screens use. Entry is the
 * serializable menu item. getLocalMetadatas builds a list of entries from a raw XML resource,
 * getPersonalDataEntry picks one by MetaDetail.Meta position, and toMetaDeatil hands one to
 * MetaDetailActivity. The message and favorite methods build request URLs from ServiceUrls or
 * NetWriter and pass them to a NetRequestHandler under a fixed request code. A null handler makes
 * each of them return without doing anything, and a required id that is missing is reported
 * through callback.onError with -104.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlCodec;
import com.tormelin.changdulib.util.XmlHelper;
import com.tormelin.common.ServiceUrls;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.NdResultData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.fenlevel.pandreader.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MetaDetailHelper {

	/**
	 * Serializable so that it can travel as an intent extra and be read back with
	 * getSerializableExtra in MetaDetailActivity.
	 */
	public static class Entry implements Serializable {

		private static final long serialVersionUID = 1L;

		public String code;
		public String alias;
		public String title;
		public String iconResURL;
		public int iconResId;
		public Templet templet;
		public String data;
		public int noCount;

		/**
		 * tag is the text that getTemplet matches against.
		 */
		public enum Templet {
			auto("auto", ""), temp1("1", ""), temp2("2", "Templ2");

			public String tag;

			public String code;

			Templet(String t, String code) {
				tag = t;
				this.code = code;
			}
		};

		/**
		 * Maps "1" to temp1 and "2" to temp2. Any other text, null included, gives auto, because
		 * equals is called on the constant tag and never on the argument.
		 */
		public static Templet getTemplet(String templet) {
			if (Templet.temp1.tag.equals(templet))
				return Templet.temp1;
			else if (Templet.temp2.tag.equals(templet))
				return Templet.temp2;
			else
				return Templet.auto;
		};
	}

	/**
	 * 进入个人中心具体菜单
	 * 
	 * @param fromActivity
	 *            源Activity
	 * @param codeData
	 *            菜单数据
	 * @param args
	 *            附加参数
	 * @param requestCode
	 *            请求码
	 */
	public static void toMetaDeatil(Activity fromActivity, Entry codeData, Bundle args, int requestCode) {
		// A null source activity turns the call into a no-op.
		if (fromActivity != null) {
			Intent intent = new Intent(fromActivity, MetaDetailActivity.class);
			if (args != null)
				intent.putExtras(args);
			// The entry is put after args, so it replaces any "meta_data" key that args carried.
			intent.putExtra(MetaDetailActivity.CODE_META_DATA, codeData);
			fromActivity.startActivityForResult(intent, requestCode);
		}
	}

	public static void toMetaDeatil(Activity fromActivity, Entry codeData, Bundle args) {
		if (fromActivity != null) {
			Intent intent = new Intent(fromActivity, MetaDetailActivity.class);
			if (args != null)
				intent.putExtras(args);
			intent.putExtra(MetaDetailActivity.CODE_META_DATA, codeData);
			// Same as the overload above, but the activity is started without waiting for a
			// result.
			fromActivity.startActivity(intent);
		}
	}

	/**
	 * 根据接口qt和参数生成请求URL
	 */
	public static String getUrl(int qt, ContentValues query) {
		NetWriter netWriter = new NetWriter();
		// A null or empty query yields the URL with no extra parameters. Entries with an empty key
		// are skipped, and each value is written through toString.
		if (query != null && query.size() > 0) {
			Set<Map.Entry<String, Object>> set = query.valueSet();
			String key;
			for (Map.Entry<String, Object> item : set) {
				if (item == null)
					continue;
				key = item.getKey();
				if (TextUtils.isEmpty(key))
					continue;
				netWriter.append(key, item.getValue().toString());
			}
		}
		return netWriter.url(qt);
	}

	private static final String XPATH_ITEM = "item";
	private static final String XPATH_CODE = "code";
	private static final String XPATH_ALIAS = "alias";
	private static final String XPATH_TITLE = "title";
	private static final String XPATH_ICON = "icon";
	private static final String XPATH_DATA = "data";

	// 从本地raw资源读取个人中心菜单项
	public static ArrayList<Entry> getLocalMetadatas() {
		// Returned as is, empty, when parsing fails or the root has no item children, so callers
		// never get null.
		ArrayList<Entry> list = new ArrayList<MetaDetailHelper.Entry>(0);
		Document doc = XmlHelper.parse(ApplicationInit.appContext.getResources()
				.openRawResource(R.raw.metadata_personal));
		if (doc != null) {
			List<org.w3c.dom.Element> itemlist = XmlHelper.getChildElements(doc.getDocumentElement(),
					XPATH_ITEM);
			if (itemlist != null && !itemlist.isEmpty()) {
				list = new ArrayList<MetaDetailHelper.Entry>(itemlist.size());
				for (org.w3c.dom.Element e : itemlist) {
					if (e == null)
						continue;
					Entry entry = new Entry();
					// Items read from the local file always use the auto template.
					entry.templet = Entry.Templet.auto;
					entry.code = XmlHelper.getChildText(e, XPATH_CODE);
					entry.alias = XmlHelper.getChildText(e, XPATH_ALIAS);
					entry.title = XmlHelper.getChildText(e, XPATH_TITLE);
					String iconName = XmlHelper.getChildText(e, XPATH_ICON);
					// The icon text is looked up as a drawable name in this package; getIdentifier
					// returns 0 when no such drawable exists, and R.drawable.icon is used instead.
					int id = ApplicationInit.appContext.getResources().getIdentifier(iconName, "drawable",
							ApplicationInit.appContext.getPackageName());
					if (id == 0)
						id = R.drawable.icon;
					entry.iconResId = id;
					entry.data = XmlHelper.getChildText(e, XPATH_DATA);
					list.add(entry);
				}
			}
		}
		return list;
	}

	public static Entry getPersonalDataEntry(MetaDetail.Meta index) {
		Entry entry = null;
		// The do/while(false) lets each failed check break out to the single return while entry is
		// still null.
		do {
			if (index == null)
				break;
			// The raw file is parsed again on every call.
			ArrayList<Entry> list = getLocalMetadatas();
			int idx = index.ordinal();
			// The XML item order must match the declaration order of MetaDetail.Meta. For example,
			// the constant with ordinal 2 returns the third item, and an ordinal at or past the
			// list size gives null.
			if (list == null || list.isEmpty() || idx >= list.size())
				break;

			entry = list.get(index.ordinal());
		} while (false);

		return entry;
	}

	/** 删除留言消息的接口前缀 */
	public static final String URL_FORMAT_DELETE_MESSAGE = "%1$s&autoid=%2$s&sendid=%3$s&recid=%4$s";

	/** 更新留言已读/未读标识接口前缀 */
	public static final String URL_UPDATE_MESSAGE_STATE = "%1$s&sendid=%2$s&recid=%3$s";

	/**
	 * 发送留言息的方法，内部会根据接口要求填充URL
	 * 
	 * @param toId
	 *            指定目的人 Id
	 * @param sendName
	 *            指定目的Name
	 * @param msg
	 *            用户输入信息
	 */
	public static void sendMeaasge(NetRequestHandler requestHandler,
			String toId, String sendName, String msg,
			LoadCallback<NdResultData> callback) {
		if (requestHandler == null)
			return;

		// All three fields are required; if one is missing, the error is reported as request 2003
		// with -104 and nothing is sent.
		if (TextUtils.isEmpty(toId) || TextUtils.isEmpty(sendName)
				|| TextUtils.isEmpty(msg)) {
			if (callback != null)
				callback.onError(2003, -104, null);
			return;
		}

		String tmpName = sendName;
		String tmpMsg = msg;
		// Name and text are URL-encoded as UTF-8; if encoding throws, the unencoded strings go
		// into the URL.
		try {
			tmpName = UrlCodec.encode(sendName, "utf-8");
			tmpMsg = UrlCodec.encode(msg, "utf-8");
		} catch (Exception e) {
			Logger.e(e);
		}
		
		if (!TextUtils.isEmpty(toId)) {
			StringBuilder builder = new StringBuilder(
					ServiceUrls.getMessageSendUrl());
			// toId is sent as the sendid parameter.
			builder.append("&sendid=").append(toId);
			builder.append("&nickname=").append(tmpName);
			builder.append("&content=").append(tmpMsg);

			String url = builder.toString();
			requestHandler.requestQuick(2003,
					url,
					null,
					callback);
		}
	}

	public static void updateMessageState(NetRequestHandler requestHandler, String toId,
			String fromId, LoadCallback<NdResultData> callback) {
		if (requestHandler == null)
			return;
		if (!TextUtils.isEmpty(toId)) {
			// Fills URL_UPDATE_MESSAGE_STATE in order: the update URL, then toId as sendid and
			// fromId as recid. Only toId is checked for emptiness.
			String url = String.format(URL_UPDATE_MESSAGE_STATE,
					ServiceUrls.getMessageUpdateUrl(), toId, fromId);
			requestHandler.requestQuick(2004,
					url,
					null,
					callback);
		} else {
			if(callback != null)
				callback.onError(2004, -104, null);
		}

	}

	public static void removeMyMessage(NetRequestHandler requestHandler,
			String autoId, String toId, String fromId,
			LoadCallback<NdResultData> callback) {
		if (requestHandler == null)
			return;

		// Only autoId is required; autoId and both ids fill URL_FORMAT_DELETE_MESSAGE as autoid,
		// sendid and recid.
		if (!TextUtils.isEmpty(autoId)) {
			String url = String.format(URL_FORMAT_DELETE_MESSAGE,
					ServiceUrls.getMessageDeleteUrl(), autoId, toId, fromId);
			requestHandler.requestQuick(3001,
					url, null,
					callback);
		} else {
			if(callback != null)
				callback.onError(3001, -104, null);
		}
	}

	public static void removeMyMessageList(NetRequestHandler requestHandler,
			String autoId, String toId, String fromId,
			LoadCallback<NdResultData> callback) {
		if (requestHandler == null)
			return;

		// Reuses the single-message format with the list-delete URL; here both ids are required
		// and autoId is not checked.
		if (!TextUtils.isEmpty(toId) && !TextUtils.isEmpty(fromId)) {
			String url = String.format(URL_FORMAT_DELETE_MESSAGE,
					ServiceUrls.getMessageListDeleteUrl(), autoId, toId, fromId);
			requestHandler.requestQuick(3002,
					url, null,
					callback);
		} else {
			if(callback != null)
				callback.onError(3002, -104, null);
		}

	}

	public static void removeAllMessage(NetRequestHandler requestHandler,
			LoadCallback<NdResultData> callback) {
		if (requestHandler == null)
			return;
		// No parameters are added; the service URL is sent unchanged under request 3003.
		String url = ServiceUrls.getAllMessagesDeleteUrl();
		requestHandler.requestQuick(3003,
				url, null,
				callback);
	}

	public static boolean checkMsgId(String msgId, String fromId) {
		// Returns false when msgId is "1000000" or "1000001", or when fromId is "99999", and true
		// otherwise; any match breaks out of the block to the false return.
		do {
			if ("1000000".equals(msgId))
				break;

			if ("99999".equals(fromId))
				break;

			if ("1000001".equals(msgId))
				break;

			return true;
		} while (false);

		return false;
	}

	public static final String URL_FORMAT_FAVORITE = "%1$s&bookid=%2$s&resType=%3$d&imei=%4$s";
	public static final String URL_FORMAT_ALL_FAVORITE = "%1$s&resType=%2$d&imei=%3$s";

	/**
	 * 删除一本已收藏的书
	 */
	public static void removeFavorite(NetRequestHandler requestHandler,
			String bookId, int iImei, final NetRequestHandler.RequestOptions cache,
			LoadCallback<ProtocolData.BaseResponse> callback) {
		if (requestHandler == null)
			return;
		NetWriter urlWriter = new NetWriter();

		// Only the book id is written. The request goes out asynchronously under 3004 with the
		// caller's cache options, and its reply is parsed as a BaseResponse.
		urlWriter.append("BookId", bookId);

		final String url = urlWriter
				.url(3004);

		requestHandler.requestAsync(NetRequestHandler.RequestType.QT,
				3004,
				url,
				com.tormelin.netprotocol.ProtocolData.BaseResponse.class,
				cache, null, callback, true);
	}

	/**
	 * 一次性删除所有收藏
	 */
	public static void removeAllFavorite(NetRequestHandler requestHandler,
			int imei, final NetRequestHandler.RequestOptions cache,
			LoadCallback<ProtocolData.BaseResponse> callback) {
		if (requestHandler == null)
			return;

		// A NetWriter with nothing appended gives the bare URL for request 3005.
		final String url = new NetWriter()
				.url(3005);

		requestHandler.requestAsync(NetRequestHandler.RequestType.QT,
				3005,
				url,
				com.tormelin.netprotocol.ProtocolData.BaseResponse.class,
				cache, null, callback, true);
	}

	/**
	 * Positional format patterns: the first argument is the base URL, followed by an integer count
	 * here or the new name in the pattern below.
	 */
	public static final String URL_FORMAT_URGE_UPDATE_COUNT = "%1$s&urgeUpdateCount=%2$d";
	
	public static final String URL_FORMAT_RE_NICK_NAME = "%1$s&newname=%2$s";
	
	/**
	 * Relative path whose %d takes an integer query type.
	 */
	public static final String RETRACT_URL = "Service/AccountInfoService.aspx?qt=%d";
}
