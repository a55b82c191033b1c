/*
 * Drives the in-app upgrade check. checkUpdate posts a waiting indicator and starts
 * CheckUpdateThread, which calls fetchUpdateInfo to request an XML document and parse it into
 * UpdateInfo. The thread reports back through hideWaiting, showMessage and notifyResult. The
 * posted tasks run on the Handler's looper, where handleUpdateResult saves the result, checks the
 * SD card and the download store, and then reports an existing download, starts the download, or
 * shows the upgrade dialog. The tasks and listeners reach back into this object's package-private
 * fields.
 */
package com.tormelin.m;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlHelper;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadPanel;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.RemoteConfig;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.home.Changdu;
import com.tormelin.home.PandaPlugin;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Extends Handler with the implicit no-argument constructor, so post() delivers tasks to the
 * looper of the thread that calls create, which must have one.
 */
public class UpdateChecker extends Handler {
	
	/**
	 * Passed as the show flag to the waiting tasks and as applyPreference to showMessage, so false
	 * hides the indicator and makes showMessage pass an empty string instead of the message.
	 */
	boolean showMessage = false;
	/**
	 * Host screen used for views, dialogs, intents and the package name; create never passes null.
	 */
	Activity activity = null;
	/**
	 * Version sent to the server; stays null if the package lookup fails.
	 */
	String currentVersion;
	/**
	 * Only controls whether the no-hint checkbox is visible in the dialog.
	 */
	private boolean showHint = true;

	/**
	 * Returns null for a null activity, so callers must check the result before use.
	 */
	public static UpdateChecker create(Activity activity,boolean showMessage, boolean showHint) {
		if (activity != null) {
				return new UpdateChecker(activity,showMessage, showHint);
		}
		return null;
	}

	private UpdateChecker(Activity activity,boolean showMessage, boolean showHint) {
		this.activity = activity;
		this.showMessage = showMessage;
		this.showHint = showHint;
		loadCurrentVersion();
	}

	/**
	 * When RemoteConfig's override is on, its custom version replaces the installed versionName; a
	 * NameNotFoundException is only logged, leaving currentVersion null.
	 */
	private void loadCurrentVersion() {
		try {
			currentVersion = RemoteConfig.getInstance().isOverrideEnabled() ? RemoteConfig.getInstance().getCustomVersion() :
				activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(e);
		}
	}
	
	public String getCurrentVersion() {
		return currentVersion;
	}

	public void release() {
	}

	/**
	 * Toasts the message only when applyPreference is true; otherwise an empty string goes to
	 * ToastUtil.
	 */
	void showMessage(final String message, boolean applyPreference) {
		ToastUtil.show(applyPreference ? message : "");
	}

	private void showWaiting(final  boolean applyPreference) {
		post(new ShowWaitingTask(this, applyPreference));
	}

	/**
	 * Called from CheckUpdateThread, so posting moves the indicator work onto the Handler's
	 * thread.
	 */
	final void hideWaiting(boolean applyPreference) {
		post(new HideWaitingTask(this, applyPreference));
	}

	/**
	 * Opens DownloadPanel with the data under the "download_data" extra; the cast throws unless
	 * DownloadData is Parcelable.
	 */
	void startDownload(DownloadData data) {
		if (activity != null) {
			Intent intent = new Intent(activity, DownloadPanel.class);
			intent.putExtra("download_data", (Parcelable) data);
			activity.startActivity(intent);
		}
	}

	/**
	 * Runs on the Handler's thread through NotifyResultTask; content may be replaced locally by
	 * converted text or the default hint before it is shown.
	 */
	final void handleUpdateResult(UpdateInfo info, final String fileUrl,
			String content, final boolean showDialog) {
		// The info is saved before the SD card test, so it stays stored even when the card is
		// missing.
		if (!TextUtils.isEmpty(fileUrl) && showDialog) {
			UpdatePrefs.saveUpdateInfo(info);
			if (activity!=null && activity instanceof Changdu) {
				((Changdu)activity).onMenuRefresh();
			}
		}

		// Without storage there is no download and no dialog, only the card-missing message.
		if (!FileStorage.isSdCardAvailable()) {
			showMessage(
					ApplicationInit.appContext
							.getString(R.string.common_cardIsNotExist),
					showMessage);
		} else if (!TextUtils.isEmpty(fileUrl)) {
			DownloadData downloadData = new DownloadData();
			downloadData.setDisplayName(FileBytesReader.extractName(fileUrl,""));
			downloadData.setUrl(fileUrl);
			downloadData.setType(DownloadData.TYPE_SOFTWARE);
			// The type was just set to software, so this branch always runs.
			if (downloadData.getType() == DownloadData.TYPE_SOFTWARE) {
				downloadData.setInstallMode(ApplicationInit.appContext
						.getString(R.string.label_install_immediately));
			}
			downloadData.setAutoInstall(1);
			String localPath = downloadData.createFilePath();
			
			if (!TextUtils.isEmpty(fileUrl)) {
				// 补足文件后缀
				String expandedName = DownloadHelper.getFileExtension(
						fileUrl, downloadData.getType());
				if (!TextUtils.isEmpty(expandedName)) {
					// Appends the extension when the path has no dot or its last dot lies in a
					// directory name: /sd/dl/v1.2/app gets it because the dot precedes the last
					// separator, while /sd/dl/app.apk does not.
					int extensionPos = localPath.lastIndexOf('.');
					int popPos = localPath.lastIndexOf(File.separator);
					if (extensionPos < 0 || extensionPos < popPos) {
						localPath += expandedName;
					}
				}
			}
			// The cover string built here goes with the type and file path into
			// queryDownloadState.
			downloadData.setCover("1_" + downloadData.getDisplayName());
			final int downloadState = BookDatabase.getDownloadStore().queryDownloadState(
					downloadData.getType(), downloadData.getCover(),
					downloadData.getFilePath());

			final int resultCode = downloadState;
			final String filePath = localPath;
			final DownloadData data = downloadData;
			// States 0, 1 and 3 only toast the download label; any other state goes on to the
			// dialog as resultCode, where 2 makes the positive button install the file at
			// filePath.
			if (downloadState == 0 || downloadState == 1
					|| downloadState == 3) {
				showMessage(
						ApplicationInit.appContext
								.getString(R.string.magazine_download_label),
						showMessage);
			} else if (ApplicationInit.debugMode) {
				ApplicationInit.debugMode = false;
				startDownload(data);
			}
			else if (activity != null) {// 升级处理
				DialogBuilder.Builder builder = new DialogBuilder.Builder(
						activity);
				builder.setTitle(R.string.tip_title_update);
				View view = View.inflate(activity, R.layout.layout_update, null);

				TextView tvDetail = (TextView) view.findViewById(R.id.detail);
				tvDetail.setScrollContainer(true);

				// Non-empty content goes through configHolder.convert when payments are enabled;
				// empty content falls back to the upgrade hint string.
				if (!TextUtils.isEmpty(content)) {
					if (AppConfig.payEnabledFlag) {
						content=ApplicationInit.configHolder.convert(content);
					}
				} else {
					content = ApplicationInit.appContext.getString(R.string.upgrade_hint);
				}
				tvDetail.setText(content);

				View view2 = view.findViewById(R.id.check_hint);
				// The checkbox starts from the saved preference, and CheckHintClickListener writes
				// it back on each tap.
				view2.setSelected(UpdatePrefs.isCheckUpdateNoHint());
				view2.setOnClickListener(new CheckHintClickListener(this));
				if (showHint) {
					view2.setVisibility(View.VISIBLE);
				} else {
					view2.setVisibility(View.GONE);
				}

				View checkAssist = view.findViewById(R.id.check_assist);
				checkAssist.setVisibility(View.GONE);

				View downapp = view.findViewById(R.id.download_app);
				final TextView checkApp = (TextView) view
						.findViewById(R.id.check_app);
				// A matched companion app hides the check row, resets both preferences to false
				// and shows the app's description with its own checkbox.
				if (info != null && info.isMatched()) {
					view.findViewById(R.id.check).setVisibility(View.GONE);
					UpdatePrefs.setCheckUpdateNoHint(false);
					UpdatePrefs.setCheckUpdateAssist(false);
					downapp.setVisibility(View.VISIBLE);
					checkApp.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(info.getDescription())
							: info.getDescription());
					// Because && binds tighter than ||, checked 0 always preselects the app,
					// checked 2 preselects it only on Wi-Fi, and other values leave it unselected.
					if (info.getChecked() == 0 || info.getChecked() == 2
							&& DownloadHelper.isWifiConnected()) {
						checkApp.setSelected(true);
					}
					checkApp.setOnClickListener(new CheckAppClickListener(this));
				}

				builder.setView(view);

				// The listener captures resultCode, filePath, data and the companion checkbox so
				// one click can install or download and optionally start the push service.
				builder.setPositiveButton(R.string.update_now,
						new UpdateDialogClickListener(this, resultCode, filePath, data, checkApp, info));

				builder.setNegativeButton(R.string.wait,
						new CancelClickListener(this));

				// The dialog is not shown on an activity that is already finishing.
				if (activity != null && !activity.isFinishing()) {
					builder.show();
				}
			}
		}
	}

	/**
	 * Posts so that handleUpdateResult runs on the Handler's thread; the one-argument form below
	 * passes showDialog as true.
	 */
	public void notifyResult(final UpdateInfo info,
			final boolean showDialog) {
		post(new NotifyResultTask(this, info, showDialog));
	}

	public void notifyResult(UpdateInfo info) {
		notifyResult(info, true);
	}

	/**
	 * Shows the indicator first, then starts a new CheckUpdateThread on each call; results return
	 * only through posted tasks.
	 */
	public void checkUpdate(boolean applyPreference) {
		showWaiting(showMessage);
		CheckUpdateThread thread = new CheckUpdateThread(this);
		thread.start();
	}

	/**
	 * Always returns a non-null UpdateInfo. Status becomes STATUS_OK only when status/code is "0"
	 * and parsing ends without an exception; a null activity, a null document, any other code or a
	 * parse error leaves STATUS_PENDING.
	 */
	UpdateInfo fetchUpdateInfo(String currentVersion) {
		UpdateInfo info = new UpdateInfo();
		info.setStatus(UpdateInfo.STATUS_PENDING);

		if (activity != null) {
			String uriString = UrlCodec.encode(buildRequestUrl(currentVersion));
			Document document = DownloadHelper.create(DownloadUtils.DownloadType.get).getDocument(uriString, -1);
			
			if (document != null) {
				Element root = document.getDocumentElement();
				if (root != null) {
					String code = XmlHelper.getChildText(root,
							"status/code");
					if (!TextUtils.isEmpty(code) && code.equals("0")) {
						try {
							String url = XmlHelper.getChildText(root,
									"data/returndata/filelist/file");
							String content = XmlHelper.getChildText(root,
									"data/returndata/content");

							info.setFileUrl(url);
							info.setContent(content);
							info.setVersion(XmlHelper.getChildText(root, "data/returndata/version"));

							// 关联
							List<Element> list = XmlHelper.getChildElements(root,
									"data/returndata/attachments/attachment");
							// Only the first attachment whose package and version PandaPlugin
							// reports as available is copied into info and marked matched; the
							// break skips the rest.
							if (list != null && list.size() > 0) {
								for (Element e : list) {
									if (e != null) {
										String attPackage = XmlHelper.getChildText(
												e, "package");
										String attPackVer = XmlHelper.getChildText(e, "version");
										boolean isMatch = PandaPlugin
												.isPluginAvailable(activity,
														attPackage, attPackVer);

										if (isMatch) {
											// Integer.valueOf throws on non-numeric text, and the
											// catch then leaves the status pending.
											info.setId(Integer
													.valueOf(XmlHelper.getChildText(e, "")));
											info.setName(XmlHelper.getChildText(e, "name"));
											info.setDescription(XmlHelper
													.getChildText(e, "description"));
											info.setPackageId(attPackage);
											info.setLink(XmlHelper.getChildText(e, "link"));
											info.setPackageVersion(attPackVer);
											info.setChecked(Integer
													.valueOf(XmlHelper.getChildText(e, "checked")));
											info.setMatched(true);
											break;
										}
									}
								}
							}

							info.setStatus(UpdateInfo.STATUS_OK);
						} catch (Exception e) {
							Logger.e(e);
						}
					}
				}
			}
		}

		return info;
	}

	/**
	 * Appends version, package name, URL-encoded device id and output=xml to the configured base
	 * URL, then the common parameters; fetchUpdateInfo passes the result to UrlCodec.encode.
	 */
	private String buildRequestUrl(String currentVersion) {
		StringBuffer buffer = new StringBuffer(AppConfig.upgradeCheckUrl);
		buffer.append("&version=")
				.append(currentVersion)
				.append("&packageid=")
				.append(activity.getPackageName())
				.append("&channelid=")
				.append(URLEncoder.encode(ApplicationInit.deviceId))
				.append("&output=xml").append("").append("")
				.append(AppConfig.commonParams);
		return buffer.toString();
	}

	private class CheckFlag {
		public boolean enabled;

		private CheckFlag(boolean checked) {
			this.enabled = checked;
		}
	}
}
