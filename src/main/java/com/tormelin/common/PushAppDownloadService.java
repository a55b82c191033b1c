/*
 * Downloads and installs apps on request. onStart takes an id, action URL, report link and target
 * package from the intent, and reads the download URL and app name from the parsed action. It then
 * installs a cached apk named by the URL's MD5, or starts an AppDownloadTask. The task reports
 * back through updateProgress, sendDownloadComplete and sendDownloadFailed. These post to
 * DownloadHandler, which updates the per-id notification, shows toasts, renames the finished file
 * and launches the installer. PackageReceiver opens the app once the last requested package is
 * installed, and static per-id maps let cancelDownload stop a download from anywhere.
 */
package com.tormelin.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.digest.Md5Digest;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.fenlevel.pandreader.R;

import java.io.File;

/**
 * 推送下载应用的service
 */
public class PushAppDownloadService extends Service {

	public static final String KEY_ID = "key_id";

	public static final String KEY_URL = "key_url";
	
	public static final String KEY_HREF = "key_href";

	public static final String KEY_PACKAGE = "key_package";

	private final String tempDir = FileStorage.getDirPath("temp", 20 * 1024 * 1024);

	/**
	 * Static so that the static cancelDownload can reach it. It is assigned in onCreate, so
	 * cancelDownload depends on the service having been created.
	 */
	static NotificationManager notificationManager;

	Notification notification;

	RemoteViews remoteViews;

	/**
	 * Last reported percentage per download id. It is cleared on SHOW_MESSAGE, failure, completion
	 * and cancel.
	 */
	static SparseIntArray downloadProgress = new SparseIntArray();

	/**
	 * Running task per id, added in onStart and removed only by cancelDownload.
	 */
	private static SparseArray<AsyncTask<Void, Void, Integer>> downloadTasks = new SparseArray<AsyncTask<Void, Void, Integer>>();

	/**
	 * Read by cancelDownload to also cancel the matching DownloadTaskManager task.
	 */
	static SparseIntArray taskIds = new SparseIntArray();

	/**
	 * Overwritten by every request, so only the most recently requested app is launched after
	 * install.
	 */
	private String installPackageName;

	private PackageReceiver packageReceiver;

	private DownloadHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) PushAppDownloadService.this.getSystemService(Service.NOTIFICATION_SERVICE);
		// onCreate runs on the main thread, so every handler message is handled there. That lets
		// it touch notifications and toasts safely.
		handler = new DownloadHandler(Looper.myLooper(), PushAppDownloadService.this);
		
		packageReceiver = new PackageReceiver();
		IntentFilter  packageFilter = new IntentFilter (Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED broadcasts carry a package: URI and match only when the filter
		// declares that scheme.
		packageFilter.addDataScheme("package");
		registerReceiver(packageReceiver, packageFilter); 
	}

	@Override
	public void onDestroy() {
		installPackageName = null;
		// Unregistering here stops app launches once the service is gone.
		unregisterReceiver(packageReceiver);
		super.onDestroy();
		
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			// A missing id defaults to 0.
			int id = intent.getIntExtra(KEY_ID, 0);
			String actionUrl = intent.getStringExtra(KEY_URL);
			String href = intent.getStringExtra(KEY_HREF);
			installPackageName = intent.getStringExtra(KEY_PACKAGE);
			NdAction.Entity ndAction = NdAction.Entity.parse(actionUrl);
			// An action URL that fails to parse makes the request do nothing.
			if (ndAction != null) {
				String softname_url = ndAction.getParameter("software_url");
				String softname_name = ndAction.getParameter("software_name");

				String aktualDir = FileUtil.getAbsolutePath(tempDir);

				// The same URL always maps to the same file name, which is what makes the
				// cached-apk check work. packageName is the path without an extension, and the
				// handler later renames packageName + ".temp" to ".apk".
				String fileName = new Md5Digest().digest(softname_url);

				String packageName = aktualDir + "/" + fileName;

				File file = new File(packageName + ".apk");

				// Only a non-empty apk counts as cached; a zero-length file triggers a fresh
				// download.
				if (file != null && file.exists() && file.length() > 0) {
					installApk(packageName + ".apk", tempDir);

				} else {

					AsyncTask<Void,Void,Integer> task = new AppDownloadTask(this, id, softname_name, packageName, softname_url, href);
					task.execute();
					// Stored under the id so cancelDownload can find it; a repeated id replaces
					// the earlier entry.
					downloadTasks.put(id, task);
				}

			}

		}
		
	}

	
	@SuppressWarnings("deprecation")
	private PendingIntent createContentIntent(int id) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getPackageName(), DownloadAppDialogActivity.class.getName()));
		intent.putExtra("id", id);
		// Using the id as the request code gives each download its own PendingIntent.
		// FLAG_UPDATE_CURRENT refreshes its extras.
		return PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * 下载完成通知
	 * 
	 * @param packageName
	 *            文件路径(不含扩展名)
	 * @param id
	 *            ID
	 * @param name
	 *            软件名称
	 * @param href
	 *            跳转链接
	 */
	final void sendDownloadComplete(String packageName, int id, String name, String href) {
		// obj carries the extension-less path and arg1 the id, while name and href travel in the
		// bundle.
		Message message = handler.obtainMessage(DOWNLOAD_COMPLETE, packageName);
		message.arg1 = id;
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("href", href);
		message.setData(bundle);
		handler.sendMessage(message);
	}

	/**
	 * 更新下载进度
	 * 
	 * @param id
	 *            ID
	 * @param progress
	 *            当前进度
	 * @param name
	 *            软件名
	 */
	void updateProgress(int id, int progress,String name) {
		// The handler reads progress from this map rather than from the message, so queued
		// messages always show the latest value.
		downloadProgress.put(id, progress);
		Message message = handler.obtainMessage(DOWNLOAD_PROGRESS,progress);
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		message.setData(bundle);
		message.arg1 = id;
		handler.sendMessage(message);
	}

	/**
	 * Any partial file is deleted before the failure is reported; the toast text is the app name
	 * followed by the download_fail string.
	 */
	public void sendDownloadFailed(int id, String name, File file) {
		if(file != null && file.exists() && file.isFile()){
			file.delete();
		}
		Message message = handler.obtainMessage(DOWNLOAD_FAILED, name + ApplicationInit.appContext.getResources().getString(R.string.download_fail));
		message.arg1 = id;
		handler.sendMessage(message);
	}

	/**
	 * 安装应用
	 * 
	 * @param packageName
	 *            apk文件完整路径(包括扩展名)
	 * @param aktualDir
	 *            目录
	 */
	private void installApk(String packageName, String aktualDir) {
		// Each directory on the path gets 755 and the apk gets 644. That makes the file
		// traversable and readable by other processes such as the installer.
		chmodPath(aktualDir);
		try {
			Runtime.getRuntime().exec("chmod 644 " + packageName);
		} catch (Exception e1) {
			Logger.e(e1);
		}
		 
		Intent intent = new Intent();   
		// NEW_TASK is required because the activity is started from a Service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      
		intent.setAction(Intent.ACTION_VIEW);  
		intent.setDataAndType(Uri.parse("file://" + packageName),"application/vnd.android.package-archive");   
		startActivity(intent);
	}

	/**
	 * 给路径添加权限
	 * 
	 * @param dir
	 *            路径
	 */
	private void chmodPath(String dir) {
		if (!TextUtils.isEmpty(dir)) {
			// For example, "/a/b/c" runs chmod on /a, then /a/b, then /a/b/c. Empty segments from
			// a leading or doubled slash are skipped.
			String[] tempDirs  = dir.split("/");
			String path = "";
			for (String string : tempDirs) {
				if (!TextUtils.isEmpty(string)) {
					path += "/" + string;
					try {
						Runtime.getRuntime().exec("chmod 755 " + path);
					} catch (Exception e) {
						Logger.e(e);
					}
				}
			}
		}
	}
	
	private void reportDownload (String url) {
		// The link is encoded and sent as request 7001 without blocking; ProtocolPullListener
		// receives the result.
		new NetRequestHandler().requestAsync(NetRequestHandler.RequestType.ACT, 7001, UrlCodec.encode(url), ProtocolData.Response_7001.class, null,
				null, new ProtocolPullListener(this), true);
	}
	

	class DownloadHandler extends Handler {
		
		private Context context;
		
		public DownloadHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg == null)
				return;
			switch (msg.what) {
			case SHOW_MESSAGE:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				downloadProgress.delete(msg.arg1);
				break;
			case DOWNLOAD_PROGRESS:
				int progress = downloadProgress.get(msg.arg1);
				remoteViews.setTextViewText(R.id.title, msg.getData().getString("name") + ApplicationInit.appContext.getResources().getString(R.string.download_in_progress));
				remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
				// The maximum is 100, so progress is treated as a percentage from 0 to 100.
				remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
				remoteViews.setTextViewText(R.id.precent, progress + "%");
				notification.contentView = remoteViews;
				notification.contentIntent = createContentIntent(msg.arg1);
				notificationManager.notify(msg.arg1, notification);
				break;
			case DOWNLOAD_FAILED:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				downloadProgress.delete(msg.arg1);
				notificationManager.cancel(msg.arg1);
				break;
			case DOWNLOAD_COMPLETE:
				// The report is sent only when a link came with the request.
				String href = msg.getData().getString("href");
				if (!TextUtils.isEmpty(href)) {
					reportDownload(href);
				}
				remoteViews.setTextViewText(R.id.title, msg.getData().getString("name") + ApplicationInit.appContext.getResources().getString(R.string.download_end));
				remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
				remoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
				remoteViews.setTextViewText(R.id.precent, 100 + "%");
				notification.contentView = remoteViews;
				notification.contentIntent = createContentIntent(msg.arg1);
				notificationManager.notify(msg.arg1, notification);
				downloadProgress.delete(msg.arg1);
				notificationManager.cancel(msg.arg1);
				String packageName = (String) msg.obj;
				File oldFile = new File(packageName + ".temp");
				File newFile = new File(packageName + ".apk");
				// Install happens only if the .temp download exists; it is renamed to .apk first
				// so the installer receives the expected extension.
				if (oldFile != null && oldFile.exists()) {
					oldFile.renameTo(newFile);
					installApk(packageName + ".apk", tempDir);
					notificationManager.cancel(msg.arg1);
				}
				break;
			}
		}
	}
	
	public class PackageReceiver extends BroadcastReceiver{  
		 
	    @Override  
	    public void onReceive(Context context, Intent intent) {  
	         
	        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){  
	             
	            String packageName = intent.getDataString();  
	             
	            String splitString = "package";  
	             
	            // getDataString returns e.g. "package:com.example.app"; "package".length() + 1 = 8
	            // strips "package:" and leaves "com.example.app".
	            int startIndex = splitString.length() + 1;  
	             
	            packageName = packageName.substring(startIndex, packageName.length());  
	             
	            // Installs of any other package are ignored.
	            if(!packageName.equals(installPackageName)){  
	                return;  
	            }  
	             
	            Intent launchInt = context.getPackageManager().getLaunchIntentForPackage(installPackageName);  
	            // A package without a launcher activity yields null and is not opened.
	            if(launchInt!=null){  
	                startActivity(launchInt);  
	            }  
	             
	        }  
	         
	    }  
	}
	
	
	public static void cancelDownload(int id) {
		// Unknown ids return quietly, so cancelling twice or cancelling a finished download does
		// nothing.
		if (downloadTasks == null || downloadTasks.indexOfKey(id) < 0) {
			return;
		}
		AsyncTask<Void,Void,Integer> task = downloadTasks.get(id);
		// true allows the running task's thread to be interrupted.
		task.cancel(true);
		downloadTasks.remove(id);
		
		if (taskIds != null && taskIds.indexOfKey(id) >= 0 ) {
			com.download.engine.task.DownloadTaskManager.getInstance().cancel(taskIds.get(id), null);
			taskIds.delete(id);
		}
		
		if (downloadProgress != null) {
			downloadProgress.delete(id);
		}
		notificationManager.cancel(id);
	}

	/**
	 * 显示提示信息
	 */
	private static final int SHOW_MESSAGE = 0;

	/**
	 * 更新下载进度
	 */
	private static final int DOWNLOAD_PROGRESS = 3;

	/**
	 * 下载失败
	 */
	static final int DOWNLOAD_FAILED = 4;

	/**
	 * 下载完成
	 */
	private static final int DOWNLOAD_COMPLETE = 2;
}
