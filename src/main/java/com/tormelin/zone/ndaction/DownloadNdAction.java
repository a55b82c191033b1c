/*
 * Turns a download action entity into a DownloadData and then starts the download or offers to
 * resume it. createParams and createParamsWithFlag store the file name, extension code, book id,
 * URL and flag in an entity. buildDownloadData reads these back, derives the type, install mode
 * and cover key, and takes a file path from the download store or creates a new one, adding a
 * suffix taken from the URL when needed. startDownload then uses the stored download state and
 * whether the file exists to choose a toast, a resume dialog, a message to the caller's handler, a
 * download panel, or binding DownloadManagerService.
 */
package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ServiceController;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;
import com.tormelin.download.NewDownloadPanel;
import com.tormelin.helper.NumberParser;
import com.fenlevel.pandreader.R;

import java.io.File;

/**
 * 下载
 */
public class DownloadNdAction extends NdAction {
	@Override
	public String getActionName() {
		return "download";
	}

	@Override
	protected int execute(WebView webView, NdAction.Entity ndAction, final ActionHandler actionHandler) {
		super.execute(webView, ndAction, actionHandler);
		startDownload(ndAction, actionHandler);
		return 0;
	}

	@Override
	protected int handleAction(NdAction.Entity ndAction, ActionHandler actionHandler, boolean followed) {
		// Works like execute but is reached without a WebView; both paths end in startDownload and
		// return 0.
		super.handleAction(ndAction, actionHandler, followed);
		startDownload(ndAction, actionHandler);
		return 0;
	}
	
	/**
	 * 静态工具方法、下载action参数创建
	 */
	public static NdAction.Entity createParams(String url, String saveAsFileName, int fileExtension, String bookID, int flag) {
		// Always sets the action name to download, so entities built here never enter
		// buildDownloadData's suffix branch, which requires an empty action.
		NdAction.Entity ndAction = new NdAction.Entity("");
		ndAction.setAction("download");

		ndAction.putParam("save_as_file_name", saveAsFileName);
		ndAction.putParam("file_extension", Integer.toString(fileExtension));
		ndAction.putParam("book_id", bookID);
		ndAction.setUrl(url);
		ndAction.setFlag(flag);
		
		return ndAction;
	}
	
	/**
	 * Stores the same fields as createParams, but writes the action name only when withAction is
	 * true.
	 */
	public static NdAction.Entity createParamsWithFlag(boolean withAction, String url, String saveAsFileName, int fileExtension, String bookID, int flag) {
		NdAction.Entity ndAction = new NdAction.Entity("");
		if(withAction)
			ndAction.setAction("download");

		ndAction.putParam("save_as_file_name", saveAsFileName);
		ndAction.putParam("file_extension", Integer.toString(fileExtension));
		ndAction.putParam("book_id", bookID);
		ndAction.setUrl(url);
		ndAction.setFlag(flag);
		
		return ndAction;
	}

	/**
	 * 从NdActon中获取创建DownloadData参数
	 */
	public static DownloadData buildDownloadData(NdAction.Entity ndAction) {
		DownloadData data = new DownloadData();
		
		String title = ndAction.getParameter("save_as_file_name");
		data.setDisplayName(title);
		data.setUrl(ndAction.getUrl());
		data.setAlias(ndAction.getParameter("book_id"));
		
		String extension = ndAction.getParameter("file_extension");
		// A numeric extension is a type code and is turned into its label; anything else is
		// treated as a label and mapped back to a type, so both forms end up with a type and a
		// label.
		if (NumberParser.isNumeric(extension)) {
			int tempExtension = Integer.parseInt(extension);  
			data.setType(tempExtension);
			extension = DownloadData.labelForType(tempExtension);
		} else {
			data.setType(DownloadData.typeFromLabel(extension));
		}
		data.setInstallMode(extension);
		// The cover key is the label, an underscore and the display name; together with the type,
		// it is used to look up the download store here and in startDownload.
		data.setCover(extension + "_" + title);
		
		String filePath = BookDatabase.getDownloadStore().queryFilePath(
				data.getType(), data.getCover());
		
		// A stored path whose file still exists is kept, and the batch_buy_all_has_download toast
		// is shown; a stored path whose file is gone, or a newly created path, has every '/图书'
		// segment removed.
		if (!TextUtils.isEmpty(filePath)) {
			if (!new File(filePath).exists()) {
				if (filePath.contains("/图书")) {
					filePath = filePath.replaceAll("/图书", "");
				}
			} else {
				ToastUtil.show(R.string.batch_buy_all_has_download);
			}
		} else {
			filePath = data.createFilePath();
			if (filePath.contains("/图书")) {
				filePath = filePath.replaceAll("/图书", "");
			}
		}

		final String url = ndAction.getUrl();
		// The URL suffix is considered only when the entity has a URL and an empty action, which
		// createParams never produces.
		if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(ndAction.getAction())) {

			String suffix = DownloadHelper.getFileExtension(url, data.getType());

			boolean append = false;
			if (!TextUtils.isEmpty(suffix)) {

				int index = filePath.lastIndexOf('.');
				int index2 = filePath.lastIndexOf(File.separator);

				// No dot, or a dot only in a directory name, means the file name has no extension,
				// so the suffix is appended; for example '/a.b/c' has its last dot before its last
				// separator. Otherwise isExtensionMismatch decides.
				if (index < 0 || index < index2) {
					append = true;
				} else if (index >= 0 && index < filePath.length()) {
					append = isExtensionMismatch(filePath, suffix);
				}

				if (append) {
					filePath = filePath + suffix;
				}
			}

		}
				
		data.setFilePath(filePath);
		return data;
	}
	
	/**
	 * Returns true when suffix should be appended. It returns false when either argument is empty,
	 * when the text from the last dot is a known file type, or when the path already ends with
	 * suffix, ignoring case. Example: a path ending in '.part' with suffix '.zip' gives true if
	 * '.part' is not in the list.
	 */
	public static boolean isExtensionMismatch(String filePath, String suffix) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(suffix)) {
			return false;
		}

		boolean append = true;

		int dotIndex = filePath.lastIndexOf('.');

		// The extension is taken with its dot, e.g. '.txt' from '/x/a.txt'.
		if ((dotIndex != -1) && isKnownFileType(filePath.substring(dotIndex))) {
			append = false;
		} else { // 不知文件扩展名
			if (filePath.toLowerCase().endsWith(suffix.toLowerCase())) {
				append = false;
			} else {
				append = true;
			}
		}
		return append;
	}
	
	/**
	 * Reads the list_file string array from the application context on every call; only the
	 * argument is lower-cased, so an entry matches only if it is stored in lower case, and null or
	 * empty input gives false.
	 */
	public static boolean isKnownFileType(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return false;

		String[] allFileTypes = ApplicationInit.appContext.getResources().getStringArray(
				R.array.list_file);

		if (allFileTypes != null && allFileTypes.length > 0) {
			if (allFileTypes.length > 0) {
				int count = allFileTypes.length;

				for (int i = 1; i < count; ++i) { // 跳过第一项
					if (fileName.toLowerCase().equals(allFileTypes[i])) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	private void startDownload(NdAction.Entity ndAction, ActionHandler actionHandler) {
		// Path, type and cover all come from buildDownloadData, which may already have shown its
		// toast before any branch here runs.
		DownloadData data = buildDownloadData(ndAction);
		
		File saved = new File(data.getFilePath());
		int downloadState = BookDatabase.getDownloadStore().queryDownloadState(data
				.getType(), data.getCover(), data.getFilePath());
		// Store states 0, 1 and 3 only show the magazine_download_label toast, and nothing is
		// started.
		if (downloadState == 0
				|| downloadState == 1
				|| downloadState == 3) {
			ToastUtil.show(R.string.magazine_download_label);
		} else if (downloadState == 2
				&& saved.exists() && data.getCompleted() != 1) {
			// 文件在数据库存在,且不完整
			DialogBuilder.Builder alert = new DialogBuilder.Builder(getActivity());
			alert.setTitle(R.string.hite_humoral);
			ScrollView scrollView = new ScrollView(getActivity());
			TextView textView = new TextView(getActivity());
			textView.setTextColor(getActivity().getResources().getColor(
					R.color.common_black));
			textView.setTextSize(20);
			textView.setPadding(10, 10, 10, 10);
			textView.setText(R.string.download_fileexit_label);
			textView.setScrollContainer(true);
			scrollView.addView(textView);
			alert.setView(scrollView);
			// Confirm passes this action, the handler, the data and the entity to
			// DownloadDialogClickListener; cancel passes only the data to DownloadCancelListener.
			alert.setPositiveButton(R.string.common_btn_confirm, new DownloadDialogClickListener(this,actionHandler, data, ndAction));

			alert.setNegativeButton(R.string.cancel, new DownloadCancelListener(this,data));
			alert.show();
		} else if (saved.exists() && data.getCompleted() != 1) { // 文件不完整
			DialogBuilder.Builder alert = new DialogBuilder.Builder(getActivity());
			alert.setTitle(R.string.hite_humoral);
			ScrollView scrollView = new ScrollView(getActivity());
			TextView textView = new TextView(getActivity());
			textView.setTextColor(getActivity().getResources().getColor(
					R.color.common_black));
			textView.setTextSize(20);
			textView.setPadding(10, 10, 10, 10);
			textView.setText(R.string.download_fileexit_label);
			textView.setScrollContainer(true);
			scrollView.addView(textView);
			alert.setView(scrollView);
			alert.setPositiveButton(R.string.common_btn_confirm,
					new DownloadDialogClickListener(this,actionHandler, data, ndAction));
			alert.setNegativeButton(R.string.cancel, new DownloadCancelListener(this,data));
			alert.show();
		} else {

			// With a handler, the caller takes over: it receives message 3100 carrying the
			// DownloadData, and no panel or service is started here.
			if (actionHandler != null) {
				Message message = new Message();
				message.what = 3100;
				message.obj = data;
				actionHandler.sendMessage(message);
			} else {
				// Without a handler, an incomplete download whose file_extension is not numeric,
				// or is not 12, 14, 15, 16 or 17, opens DownloadPanel.
				if (data.getCompleted() != 1
						&& !(NumberParser.isNumeric(ndAction.getParameter("file_extension")) && (Integer
							.parseInt(ndAction.getParameter("file_extension")) == 12
							|| Integer.parseInt(ndAction.getParameter("file_extension")) == 14
							|| Integer.parseInt(ndAction.getParameter("file_extension")) == 15
							|| Integer.parseInt(ndAction.getParameter("file_extension")) == 17
							|| Integer.parseInt(ndAction.getParameter("file_extension")) == 16))) {
					Intent intent = new Intent(getActivity(),
							DownloadPanel.class);
					intent.putExtra("download_data", (Parcelable) data);
					getActivity().startActivity(intent);
				} else if (getActivity() != null
						&& getActivity() instanceof TextViewerActivity) {
					// Otherwise, a TextViewerActivity host opens NewDownloadPanel instead.
					Intent intent = new Intent(getActivity(),
							NewDownloadPanel.class);
					intent.putExtra("download_data", (Parcelable) data);
					getActivity().startActivity(intent);
				} else {
					// Any other host binds DownloadManagerService through ServiceController with
					// BIND_AUTO_CREATE; the DownloadServiceCallback gets the data and no handler.
					DownloadServiceCallback startDownloadCallBack= new DownloadServiceCallback(
								null,data);
					ServiceController.getInstance().bindService(getActivity().getApplicationContext(), DownloadManagerService.class, null,
							startDownloadCallBack,
							Context.BIND_AUTO_CREATE, true);
				}
			}
		}
	}
}
