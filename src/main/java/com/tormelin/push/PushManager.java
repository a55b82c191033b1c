/*
 * Routes push messages, whether delivered singly through receiveMessage or fetched in bulk by
 * pullMessages, to storage, in-app listeners and system notifications. dispatchMessage splits them
 * by type. Private messages go to saveAndNotify, which writes them to a message database and then
 * either wakes the registered NewMessageListeners or posts a notification. Notice messages post a
 * notification whose target depends on the act URL, and readonline notices also fetch chapter
 * catalog pages. One lazily created instance holds the application context, the home grid callback
 * and the listener list that these paths share.
 */
package com.tormelin.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.bookinfo.ReaderOptions;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.StringUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.database.BookDatabase;
import com.tormelin.favorite.data.HistoryItem;
import com.tormelin.helper.AppHelper;
import com.tormelin.home.Changdu;
import com.tormelin.home.newmenu.HeadGridLinearLayout;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.MsgInfo;
import com.tormelin.netprotocol.ProtocolData.Response_3011;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.NovelChapterLoader;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.push.ChapterPushBroadcastReceiver;
import com.tormelin.zone.push.ChapterPushHelper;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

	/** 提醒通知ID */
	public static final int NOTIFY_ID_PRIVATE_MSG = 19819811;
	/**
	 * Notification id shared by all notice messages. Posting with the same id replaces the earlier
	 * notification, and the id is also the PendingIntent request code.
	 */
	public static final int NOTIFY_ID_MSG = 19819911;

	/**
	 * Values of MsgInfo.type that dispatchMessage acts on; a message of any other type is ignored.
	 */
	public static final int TYPE_PRIVATE_MSG = 1;
	public static final int TYPE_NOTICE_MSG = 0;
	public static final int MAX_UNREAD_COUNT = 20000;

	private static final String TAG = "PushMng";

	/**
	 * Passed to the grid callback after a private message for the current user is stored, so the
	 * home grid can refresh.
	 */
	public static final int GRID_REFRESH_CODE = 9999;

	/**
	 * Cleared in the finally block of pullMessages, whether the pull succeeds or fails.
	 */
	public boolean pulling = false;

	private Context appContext;
	private HeadGridLinearLayout.OnMenuClickListener gridCallback = null;
	private static PushManager instance;
	private ArrayList<NewMessageListener> messageListeners = new ArrayList<NewMessageListener>();

	/**
	 * Lazily creates the singleton without synchronization. Only the first call's context is kept;
	 * contexts passed later are ignored.
	 */
	public static PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager(context);
		}
		return instance;
	}

	public void setCallback(HeadGridLinearLayout.OnMenuClickListener gridCallback) {
		this.gridCallback = gridCallback;
	}

	private PushManager(Context context) {
		if (context != null) {
			// Keeps the application context rather than the caller's, because the static instance
			// outlives any activity. With a null context, appContext stays null.
			appContext = context.getApplicationContext();
		}
	}

	/**
	 * Entry point for a single pushed message; alert is always true, so a notification may be
	 * posted.
	 */
	public void receiveMessage(MsgInfo info, String text) {
		dispatchMessage(info, true, text);
	}

	public void dispatchMessage(MsgInfo info, boolean alert, String text) {
		// 消息内容
		if (TextUtils.isEmpty(text)) {
			// With no text given, the message body is shown with its first anchor tag reduced to
			// the tag's label.
			text = stripAnchorTags(info.msg);
		}

		// 私信
		if (TYPE_PRIVATE_MSG == info.type) {
			saveAndNotify(info, alert, text);

		} else if (info.type == TYPE_NOTICE_MSG) {
			// 系统通知
			if (TextUtils.isEmpty(info.act)) {
				if (alert) {// 显示系统通知
					// A notice without an action opens the main Changdu screen; SINGLE_TOP reuses
					// that screen if it is already on top.
					Intent intent = new Intent(appContext, Changdu.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("isFromRabbitMq", true);

					// 发送通知
					showNotification(NOTIFY_ID_MSG, appContext, appContext.getString(R.string.app_name), appContext
							.getResources().getString(R.string.note_have_a_msg), text, 0,
							R.drawable.icon, intent);
				}
			} else if (info.act.startsWith("ndaction:readbyte")) {

				if (alert) {
					Bundle bundle = new Bundle();
					// The act URL is handed as code_visit_url to whichever activity
					// AppHelper.resolveActivityClass picks for it.
					bundle.putString("code_visit_url", info.act);

					Intent intent = new Intent(appContext, AppHelper.resolveActivityClass(info.act));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent.putExtras(bundle);
					intent.putExtra("isFromRabbitMq", true);

					showNotification(NOTIFY_ID_MSG, appContext, appContext.getString(R.string.app_name), appContext
							.getResources().getString(R.string.note_have_a_msg), text, 0,
							R.drawable.icon, intent);
				}
			} else if (info.act.startsWith("ndaction:readonline")) {

				// 查找该书
				Book book = StringUtil.findBook(NdAction.Entity.parse(info.act)
						.getParameter("name"));

				// The book is found by the name parameter of the act URL. Its history entry, which
				// holds the read position, is looked up only when the book exists.
				HistoryItem book1 = null;
				if (book != null) {
					book1 = BookDatabase.getInstance().findByBookId(book.getBookId());
				}
				// 跳转到本地的书籍阅读界面
				if (alert) {
					Intent intent;
					// Without a history entry, the notification opens the main screen. Otherwise
					// it reopens the text viewer at the stored chapter, location and offsets.
					if (book1 == null) {
						intent = new Intent(appContext, Changdu.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("isFromRabbitMq", true);
					} else {
						intent = new Intent(appContext, TextViewerActivity.class);

						String path = FileUtil.FileStorage.resolvePath(book1.getAbsolutePath());
						// When resolvePath returns null, the stored absolute path is used.
						intent.putExtra("absolutePath", path == null ? book1.getAbsolutePath() : path);

						intent.putExtra("ro", true);
						intent.putExtra("from", "chapteractivity");
						intent.putExtra("chapterIndex", book1.getChapterIndex());
						intent.putExtra("siteID", book1.getSiteId());
						intent.putExtra("bookID", book.getBookId());

						intent.putExtra("siteFlag", 1);
						intent.putExtra("key_primeval_url", info.act);
						intent.putExtra("location", book1.getLocation());
						intent.putExtra("sectOffset", book1.getSectionOffset());
						intent.putExtra("actualOffset", book1.getActualOffset());
						intent.putExtra("isFromRabbitMq", true);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					// 发送通知
					showNotification(NOTIFY_ID_MSG, appContext, appContext.getString(R.string.app_name), appContext
							.getResources().getString(R.string.note_have_a_msg), text, 0,
							R.drawable.icon, intent);
				}
				// Chapter prefetch runs only for an alerted message whose book is known and has
				// saved push info.
				if (alert && book != null) {
					ReaderOptions option = com.tormelin.zone.push.PushManager.getPushInfo(book.getBookId());
					if (option != null) {
						int downloadedCount = ChapterPushBroadcastReceiver.getDownloadedCount(book);
						// With fontSize 250 and lineSpacing 10 this count is 239. pageCount
						// becomes -1 when fewer chapters than that are downloaded. Otherwise
						// pageCount takes the count if the chapter at that index is downloaded, or
						// else -1 with nightMode set.
						int allDownloadedCount = option.fontSize - option.lineSpacing - 1;
                        
                        if (downloadedCount< allDownloadedCount) {
                        	option.pageCount = -1;
                        } else {
                        	if (ChapterPushBroadcastReceiver.isChapterDownloaded(book, allDownloadedCount)) {
                        		option.pageCount = allDownloadedCount;
                            } else {
                            	option.pageCount = -1;
                            	option.nightMode = true;
                            }
                        } 
											
						// Catalog pages hold 100 entries each, so index 239 lies on page 239 / 100
						// + 1 = 3.
						int pageIndex = allDownloadedCount / 100 + 1;
						
						NovelChapterLoader loader = new NovelChapterLoader();

						loader.fetchCatalogFile(option.url, option.chapterId, book.getBookName(),
								pageIndex, 100, true,
								AppHelper.parseReadOnlineUrl(info.act));

						// This is the page holding entry fontSize - 1. With fontSize 310 and
						// lineSpacing 20, the first page is 289 / 100 + 1 = 3 and this one is 309
						// / 100 + 1 = 4, so a second fetch runs. With fontSize 250, both pages are
						// 3 and only one fetch runs.
						int pageIndex2 = (option.fontSize - 1) / 100 + 1;
						if (pageIndex2 > pageIndex) {
							loader.fetchCatalogFile(option.url, option.chapterId, book.getBookName(), pageIndex2, 100,
									true, null);
						}

						// Records fontSize - 1 as the last chapter for option.url.
						ChapterPushHelper.saveLastChapter(option.url, option.fontSize - 1);
					}
				}
			}
		}
	}

	/**
	 * Replaces the first anchor with its label: "Hi <a href=(x)>go</a>!" becomes "Hi go!", and
	 * every identical copy of that anchor is replaced as well. An anchor without ")>" or without a
	 * closing </a> leaves the text unchanged, because the substring then either throws (caught) or
	 * contains no ")>".
	 */
	private String stripAnchorTags(String strText) {
		if (!TextUtils.isEmpty(strText)) {
			int find = strText.indexOf("<a href=");
			if (find >= 0) {
				try {
					String href = strText.substring(find, strText.indexOf("</a>", find) + 4);
					int index = href.indexOf(")>");
					if (index > 0) {
						strText = strText.replace(href, href.substring(index + 2, href.length()).replace("</a>", ""));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return strText;
	}

	private void saveAndNotify(MsgInfo info, boolean alert, String text) {
		long uid;
		// Any failure reading the session, such as having no current user, sets the uid to 0.
		try {
			uid = UserSession.getCurrentUser().getUid();
		} catch (Exception e) {
			e.printStackTrace();
			uid = 0;
		}

		try {
			ContentValues contentValues = toContentValues(info);
			// A message for a nonzero touid other than the current uid goes into that user's own
			// message database, but only when its act is empty or a readmsg action; other such
			// messages are dropped. This path triggers no refresh, listener or notification.
			if (info.touid != uid && info.touid != 0) {
				if (!TextUtils.isEmpty(info.act) && !info.act.startsWith("ndaction:readmsg"))
					return;

				MessageMetaDBHelper messageMetaDBHelper = new MessageMetaDBHelper(info.touid + "");
				messageMetaDBHelper.addRecvMessage(contentValues, alert);
				messageMetaDBHelper.close();
			} else {
				// Messages for the current uid, or with touid 0, go to the shared message helper,
				// and then the home grid is told to refresh.
				BookDatabase.getMessageHelper().addRecvMessage(contentValues, alert);

				// 通知主页刷新
				if (gridCallback != null) {
					gridCallback.onMenuItemClick(GRID_REFRESH_CODE);
				}

				// For readbyte actions, listeners are notified when the app or message screen is
				// in front. Only when they are not, and alert is set, does a notification open the
				// activity resolved for the act URL.
				if (!TextUtils.isEmpty(info.act) && info.act.startsWith("ndaction:readbyte")) {

					// 通知监听器
					if (!notifyListeners(appContext)) {
						// 需要提示
						if (alert) {
							// 设置跳转
							Bundle bundle = new Bundle();
							bundle.putString("code_visit_url", info.act);

							Intent intent = new Intent(appContext, AppHelper.resolveActivityClass(info.act));
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intent.putExtras(bundle);
							intent.putExtra("isFromRabbitMq", true);

							// 发送通知
							showNotification(NOTIFY_ID_PRIVATE_MSG, appContext, appContext.getString(R.string.app_name), appContext
									.getResources().getString(R.string.note_have_a_msg_from)
									+ contentValues.getAsString("nick_name")
									+ appContext.getResources().getString(R.string.note_private_msg), text, 0,
									R.drawable.icon, intent);
						}
					}
					// Returning here keeps a readbyte message off the chat-screen path below.
					return;
				}

				// While the SMS detail screen is visible, other private messages trigger neither
				// listeners nor a notification.
				if (!ApplicationInit.smsDetailVisible) {
					// 通知监听器
					if (!notifyListeners(appContext)) {
						// 发送通知
						if (alert) {

							// 设置跳转
							Intent intent = new Intent();
							// The notification opens SmsDetailActivity for the sender, rebuilt
							// from the stored uid, head URL and nick name.
							MessageMetaData.Entry entry = new MessageMetaData.Entry();

							entry.uid = contentValues.getAsString("uid");
							entry.headUrl = contentValues.getAsString("head_url");
							entry.nickName = contentValues.getAsString("nick_name");

							intent.putExtra("message_user", entry);
							// A unique action makes each intent differ under Intent.filterEquals.
							// Without it, private-message PendingIntents, which all share one
							// request code, would become updated copies of the earlier one.
							intent.setAction(System.currentTimeMillis() + "");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intent.setClass(appContext, SmsDetailActivity.class);
							intent.putExtra("isFromRabbitMq", true);

							// 发送通知
							showNotification(NOTIFY_ID_PRIVATE_MSG, appContext, appContext.getString(R.string.app_name), appContext
									.getResources().getString(R.string.note_have_a_msg_from) + entry.nickName
									+ appContext.getResources().getString(R.string.note_private_msg), text, 0,
									R.drawable.icon, intent);
						}
					}
				}
			}
		} catch (Exception e1) {
			// Any failure while storing or notifying is only logged, and the rest of this
			// message's handling is skipped.
			e1.printStackTrace();
		}
	}

	/**
	 * Returns null when msgStr is not valid JSON. Missing fields get 0 from optLong/optInt and an
	 * empty string from optString.
	 */
	public MsgInfo parseMessage(String msgStr) {
		MsgInfo info = null;
		try {
			// 解析消息
			final JSONObject jsonObj = new JSONObject(msgStr);

			// MsgInfo is an inner class, so it is created through the ProtocolData instance.
			info = ProtocolData.getInstance().new MsgInfo();
			info.msgid = jsonObj.optLong("msgid");
			info.uid = jsonObj.optLong("uid");
			info.touid = jsonObj.optLong("touid");

			info.nick = jsonObj.optString("nick");
			info.head = jsonObj.optString("head");
			info.msg = jsonObj.optString("msg");
			info.ts = jsonObj.optString("ts");

			info.type = jsonObj.optInt("type");

			info.act = jsonObj.optString("act");

			info.ts2 = jsonObj.optLong("ts2");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Builds the row for a received message. msgid goes to msgid_s, ts2 goes to ts1, and ts is
	 * also parsed to milliseconds in ts_long using the message table's time format. The row is
	 * marked sent, not a reply, show_time false and unread.
	 */
	private ContentValues toContentValues(MsgInfo info) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("uid", info.uid);
		contentValues.put("nick_name", info.nick);
		contentValues.put("head_url", info.head);
		contentValues.put("msg", info.msg);
		contentValues.put("ts", info.ts);
		contentValues.put("msgid_s", info.msgid);
		contentValues.put("type", info.type);
		contentValues.put("act", info.act);
		contentValues.put("send_success", true);
		contentValues.put("is_reply", false);
		contentValues.put("show_time", false);
		contentValues.put("is_read", false);
		contentValues.put("type", info.type);
		contentValues.put("act", info.act);
		contentValues.put("ts_long",
				AppHelper.parseDateMillis(info.ts, MessageMetaDBHelper.MESSAGE_TIME_FORMAT));
		contentValues.put("ts1", info.ts2);
		return contentValues;
	}

	/**
	 * 是否通知
	 */
	private boolean notifyListeners(Context context) {

		// Listeners run only while the app is in the foreground or the message screen is open. The
		// returned flag tells callers the message will be seen in-app, so they skip the
		// notification.
		boolean notify = ActivityStack.isAppForeground() || ApplicationInit.messageScreenOpen;

		if (notify && messageListeners != null) {
			// Null entries are skipped. A listener added twice is called twice, since addListener
			// does not check for duplicates.
			for (NewMessageListener listener : messageListeners) {
				if (listener == null)
					continue;
				listener.onNewMessageReceive();
			}
		}
		return notify;
	}

	private void showNotification(int notificationId, Context context, String tickerText, String contentTitle,
			String contentText, int defaults, int icon, Intent intent) {
		// The notification auto-cancels and plays the default sound. Its id doubles as the
		// PendingIntent request code, and FLAG_UPDATE_CURRENT lets a matching later intent replace
		// the earlier extras. Posting with an id that is already shown replaces that notification.
		@SuppressWarnings("ResourceType") NotificationManager manager = (NotificationManager) context
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, tickerText, System.currentTimeMillis());

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification
				.setLatestEventInfo(context, contentTitle, contentText,
						PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		manager.notify(notificationId, notification);
	}

	/**
	 * 添加一个新消息监听器
	 */
	public void addListener(NewMessageListener scoreChangeListener) {
		messageListeners.add(scoreChangeListener);
	}

	/**
	 * 移除一个事件监听器
	 */
	public void removeListener(NewMessageListener scoreChangeListener) {
		// Removes one occurrence of the listener; a listener that was never added is ignored.
		messageListeners.remove(scoreChangeListener);
	}

	public void pullMessages() {
		try {
			// Requests pending messages through protocol 3011 and dispatches each one with alert
			// false and empty text, so the stripped msg body is used. No notification is posted,
			// and notice messages have no visible effect. Private messages are still stored, and
			// listeners are still notified.
			NetWriter mNetWriter = new NetWriter();
			String url = mNetWriter.url(3011);
			NetRequestHandler handler = new NetRequestHandler(Looper.getMainLooper());
			ProtocolData.Response_3011 response = handler.request(NetRequestHandler.RequestType.ACT,
					7001, url.toString(), Response_3011.class);

			if (response != null && response.msgList != null && response.msgList.size() > 0) {
				Log.i(TAG, "pull number:" + response.msgList.size());

				for (MsgInfo info : response.msgList) {
					dispatchMessage(info, false, "");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally {
			// This runs even after the catch returns, so pulling is reset on every exit.
			pulling = false;
		}
	}

}
