/*
 * Opens a book named by a link, downloading it first if needed. handleAction derives a download
 * path from the url's file name and starts ReadMetaTask. That task is expected to call isAvailable
 * off the main thread, then onSuccess or onFailure. On success, an OpenBookThread opens the file.
 * The first failure sets the request's attempt to 1 and runs the task again, and that makes
 * isAvailable discard the local copy and download again. A second failure shows a toast.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.File;

/**
 * ndaction:readbook(url[,chapter]), and listenbook, listenonline and readcomic the same way: opens
 * the book file that the url names, fetching it first when it is not on disk. The second argument
 * is the chapter to open, or "dir" for a comic's contents.
 */
public class ReadMetaNdAction extends NdAction {

	/**
	 * The handler is made with the action itself, so it can reach the fields below.
	 */
	final ReadMetaHandler uiHandler = new ReadMetaHandler(this);
	/** Listening starts at once: the link's autoplay=1. */
	boolean autoPlay;
	/**
	 * Set in handleAction and replaced after each download, since isAvailable needs a fresh File
	 * to read the new length.
	 */
	File bookFile;

	/**
	 * Starts as "readbook" and becomes the parsed link's own action name, such as listenbook, once
	 * handleAction runs.
	 */
	private String actionName = "readbook";
	private String bookPath;

	@Override
	public String getActionName() {
		return actionName;
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity action, ActionHandler handler) {
		return handleAction(action, handler, false);
	}

	@Override
	protected int handleAction(NdAction.Entity action, ActionHandler handler, boolean followed) {
		// A link with no url is refused with -1, and no task starts.
		if (action == null || TextUtils.isEmpty(action.getUrl())) {
			return -1;
		}
		actionName = action.getAction();
		autoPlay = "1".equals(action.getParameter("autoplay"));
		String url = action.getUrl();
		int end = url.indexOf('?');
		String name = (end >= 0 ? url.substring(0, end) : url);
		name = name.substring(name.lastIndexOf('/') + 1);
		// The path under download comes from AppHelper.matchPattern applied to that name.
		bookPath = "/download/" + AppHelper.matchPattern(name);
		bookFile = new File(FileStorage.resolvePath(bookPath));
		new ReadMetaTask(this, action, handler, false).execute();
		// 0 only means the task was started; whether the book opens is learned later through
		// onSuccess or onFailure.
		return 0;
	}

	/**
	 * Off the main thread: true when the book file is on disk, after fetching it when it is not
	 * (or when a failed open asks for it again).
	 */
	boolean isAvailable(NdAction.Entity request) {
		// A non-empty file is trusted only on the first attempt. A retry always deletes and
		// downloads again.
		if (request.getAttempt() == 0 && bookFile.length() > 0) {
			return true;
		}
		bookFile.delete();
		ResultMessage result = DownloadHelper.create(DownloadUtils.DownloadType.get)
				.downloadFile(request.getUrl(), bookPath, -1);
		bookFile = new File(FileStorage.resolvePath(bookPath));
		// The download counts only if its result code is 0 and the file ends up non-empty.
		return result != null && result.getCode() == 0 && bookFile.length() > 0;
	}

	void onSuccess(NdAction.Entity request, ActionHandler session, boolean forceReload) {
		new OpenBookThread(this, request).start();
	}

	/** The first failure fetches the file once more; a second one tells the reader. */
	void onFailure(NdAction.Entity request, ActionHandler session, boolean forceReload) {
		// The attempt counter on the request keeps retries to one, so repeated failures never
		// loop.
		if (request.getAttempt() == 0) {
			request.setAttempt(1);
			new ReadMetaTask(this, request, session, true).execute();
		} else {
			ToastUtil.show(R.string.can_not_open_ndb);
		}
	}

	void showLoading() {
		Activity ac = getActivity();
		// The waiting indicator is only shown when the host is a BaseActivity; other hosts get no
		// indicator.
		if (ac instanceof BaseActivity) {
			((BaseActivity) ac).showWaiting(0);
		}
	}

	void hideLoading() {
		Activity ac = getActivity();
		if (ac instanceof BaseActivity) {
			((BaseActivity) ac).hideWaiting();
		}
	}
}
