/*
 * Reads text aloud through an external TTS service app, one sentence at a time. playCurrent binds
 * the service when needed, and SndaServiceConnection, ConnectThread and SndaHandler lead back to
 * playCurrent through MSG_CONNECTED. It then cuts the sentence around position, sends it as a
 * TtsTask and schedules one progress update 500 ms later. SndaReceiver moves position to
 * segmentEnd + 2 and calls playCurrent again, so those two fields carry the reading state between
 * calls. pause, stop and halt undo the receiver registration and binding, guarded by their flags.
 */
package com.tormelin.listen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.readfile.TxtParagraph;
import com.tormelin.download.DownloadData;
import com.tormelin.helper.AppHelper;
import com.tormelin.plugin.PluginManager;
import com.fenlevel.pandreader.R;
import com.snda.tts.service.TtsTask;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SndaTtsPlayer extends SpeechPlayer {
	/**
	 * 语音广播action包名
	 */
	private static final String SWREADER_PACKAGE = "com.fenlevel.swreader";

	/**
	 * 语音广播TTS service package
	 */
	public static final String TTS_PACKAGE = "com.snda.tts.service";

	/**
	 * 语音广播TTS service class
	 */
	private static final String TTS_SERVICE_CLASS = "com.snda.tts.service.TtsService";
	/**
	 * Must differ from 1, which scheduleNextUpdate posts, because SndaHandler treats any other
	 * code as a progress update.
	 */
	static final int MSG_CONNECTED = 98;
	static final int MSG_INIT_ERROR = 99;

	com.snda.tts.service.a_2 service = null;

	private TtsTask task = null; // 语音TASK

	/**
	 * Character indexes into the settings content: playCurrent sets position to the middle of the
	 * sentence being spoken and segmentEnd to one past its last index.
	 */
	int position = 0;// 朗读进度
	int segmentEnd = 0;

	private boolean receiverRegistered = false;// 注册监听器标志，以防多次注销同一个注册药而导致crash

	private boolean serviceBound = false;// 已发起绑定服务的标志

	public SndaTtsPlayer(BaseActivity context) {
		super(context);
		position = 0;
	}

	ServiceConnection serviceConnection = new SndaServiceConnection(this);

	private BroadcastReceiver receiver = new SndaReceiver(this);

	 Handler handler = new SndaHandler(this);

	/**
	 * 更新进度
	 */
	final void updateProgress() {
		// Reports position as an integer percentage of the content length, e.g. position 37 of 200
		// characters gives 18; empty content reports 1 instead of dividing by zero.
		if (settings == null || settings.getContent() == null) {
			return;
		}
		if (settings.getContent().length() == 0) {
			if (listener != null) {
				try {
					listener.onSpeakProgress(1);// 为了界面控制,当文章是空的,主动抛消息
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		if (listener != null) {
			try {
				listener.onSpeakProgress(position * 100/ settings.getContent().length());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 播放当前内容
	 */
	@Override
	public void playCurrent() {

		if (!receiverRegistered) {// 为了防止解绑广播出现问题，这里做了一个标记为，判断只注册一次。
			IntentFilter filter = new IntentFilter(SWREADER_PACKAGE);
			filter.addAction(com.snda.tts.service.b.e);
			filter.addAction(com.snda.tts.service.b.f);
			registerReceiver(receiver, filter);
			receiverRegistered = true;
		}

		
		// Without a service this call only starts binding; playback returns here when SndaHandler
		// receives MSG_CONNECTED.
		if (service != null) {
			state = STATE_PLAYING;
			// One TtsTask is created on first use and reused; later calls only overwrite a.
			if (task == null) {
				task = new TtsTask();
				task.b = SWREADER_PACKAGE;
			}
			
			if (settings != null&&settings.hasText()) {
				String content = settings.getContent();
				int[] indexs = null;
				// At most two tries to find a non-empty sentence: an empty range moves position
				// past its start and repeats once. Running off the end of the content, or having
				// only line breaks left past the found sentence, resets progress and sends
				// onCompleted(0).
				for (int i = 0; i < 2; i++) {
					if (position >= content.length()) {
						position = 0;
						segmentEnd=0;
						try {
							listener.onCompleted(0);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						return;
					}
					//定位下句的开始与结束位置
					indexs = TxtParagraph.splitAtSentence(position,
							new StringBuffer(content), true);
					String curnt = content.substring(position);
					boolean b = TextUtils.isEmpty(curnt.replaceAll("\r|\n", ""));
					if (position > indexs[1] && b) {
						position = 0;
						segmentEnd=0;
						try {
							listener.onCompleted(0);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						return;
					}

					if (indexs[1] > indexs[0]) {
						break;
					}
					position = indexs[0] + 1;
					segmentEnd = position;
				}
				// Example: if the split returns [0, 2] for "Hi. Yo.", segmentEnd becomes 3,
				// position (0+2+1)/2 = 1, and "Hi." is spoken.
				segmentEnd = indexs[1] + 1;
				if (indexs[0] != -1 && indexs[1] != -1
						&& indexs[0] < indexs[1] + 1
						&& indexs[1] + 1 <= content.length()) {
					position = (indexs[0] + indexs[1] + 1) / 2;
					if (indexs[1] + 1 == content.length()) {
						task.a = content.substring(indexs[0]);
					} else {
						task.a = content.substring(indexs[0], indexs[1] + 1);
					}
				} else {
					int leng = content.length()-1;
					position = leng / 2;
					segmentEnd = leng;
					task.a = content;
				}
				// Each CR or LF becomes a space, so a sentence that spans lines is sent as one
				// line.
				task.a = task.a.replaceAll("\r|\n", " ");
			} else {
				task.a = " ";
				Log.e("SndaBookPlayer", "beginPlay content null");
			}
			
			dispatchTask(task);

		} else {
			// serviceBound lets stop unbind even if the connection never completed.
			Intent i = new Intent(TTS_SERVICE_CLASS);
			// a service is bound by an explicit intent: the engine app's
			i.setPackage(TTS_PACKAGE);
			bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
			serviceBound = true;

		}
	}

	/**
	 * 发送语音JOB
	 */
	private void dispatchTask(TtsTask task) {
		// A non-negative result schedules a progress update. For -1 the thread sleeps one second
		// and retries once. Any other negative result, a failed retry or a RemoteException calls
		// reportError.
		int result;
		try {
			if (service != null) {
				result = service.a(task);
				if (result >= 0) {
					scheduleNextUpdate();
				} else if (result == -1) {
					Log.e("SndaBookPlayer", "dispatchTtsTask false:" + result
							+ System.currentTimeMillis());
					// 失败时等待一秒后重试一次
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					int result2 = service.a(task);
					Log.e("SndaBookPlayer", "dispatchTtsTask respeak:"
							+ result2 + System.currentTimeMillis());
					if (result2 >= 0) {
						scheduleNextUpdate();
					} else {
						reportError();
					}
				} else {
					Log.e("SndaBookPlayer", "dispatchTtsTask:" + result
							+ System.currentTimeMillis());
					reportError();
				}
			}
		} catch (RemoteException e) {
			reportError();
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放，重置进度
	 */
	@Override
	public void halt() {
		// Resets progress and clears the settings content; pause also drops the receiver
		// registration.
		state = STATE_STOPPED;
		pause();
		position = 0;
		segmentEnd = 0;
		if (settings != null)
			settings.clear();

	}


	@Override
	public void stop() {
		// started guards a one-time teardown and is set at the end, so repeated calls do nothing.
		// With a live service it calls b before unbinding, and a RemoteException there skips the
		// unbind; with only a pending bind it just unbinds.
		if (!started) {
			if (service != null) {
				try {
					service.b(SWREADER_PACKAGE);
					unbindService(serviceConnection);
					serviceBound = false;
					Log.e("SndaBookPlayer", "unbindService:"+ System.currentTimeMillis());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else if (serviceBound) {
				unbindService(serviceConnection);
				serviceBound = false;
			}
			if (receiverRegistered) {// 关闭的时候注销掉之前的注册
				unregisterReceiver(receiver);
				Log.e("SndaBookPlayer", "unregisterReceiver:"+ System.currentTimeMillis());
				receiverRegistered = false;
			}

			started = true;
		}
	}

	@Override
	public void pause() {
		// Only a playing player calls b on the service, and a RemoteException there goes to
		// reportError. The receiver is unregistered in every state, and playCurrent registers it
		// again.
		if (state == STATE_PLAYING) {
			state = STATE_PAUSED;
			if (service != null) {
				try {
					service.b(SWREADER_PACKAGE);
				} catch (RemoteException e) {
					reportError();
					e.printStackTrace();
				}
			}
		}
		if (receiverRegistered) {// 关闭的时候注销掉之前的注册
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void resume() {
		// Restarts through playCurrent from the stored position, which also registers the receiver
		// again.
		state = STATE_PLAYING;
		playCurrent();
	}

	/**
	 * 播放进度更新
	 */
	private void scheduleNextUpdate() {

		updateProgress();
		if (handler != null)
			handler.sendEmptyMessageDelayed(1,500);
	}

	/**
	 * 回调错误
	 */
	final void reportError() {
		if (listener != null) {
			Log.e("SndaBookPlayer", "Snda Tts Unknown Error!");
			try {
				listener.onCompleted(0);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * The waiting indicator shown here is hidden in ConnectThread's finally block.
	 */
	protected void connectService(IBinder iBinder) {

		showWaiting(true, 0);
		new ConnectThread(this,iBinder).start();

	}

	/**
	 * Opens the engine app, where its voice is set.
	 */
	public void openSettings() {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, and then nothing happens.
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(TTS_PACKAGE);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	@Override
	public boolean isPlayable() {
		return canHandle(TTS_PACKAGE);
	}

	@Override
	public void prepareNext() {

		// Clears the setup flag first, so a newly installed engine goes through ConnectThread on
		// its next bind. A plugin status of 1 installs plugin 3. Otherwise a non-empty downloaded
		// APK is installed, or a download starts when the "tingting" config parameter gives a URL;
		// with neither, nothing happens.
		AppPaths.setSndaInitialized(false);
		if (PluginManager.checkPluginStatus(3,TTS_PACKAGE) == 1) {
			PluginManager.installPlugin(3,null);
		} else {

			String sndasUrl = MobclickAgent.getConfigParams(
					ApplicationInit.appContext, "tingting");
			String sndsFile = AppPaths.getSndaApkPath();
			File sndsF = new File(sndsFile);
			if (sndsF.exists() && sndsF.isFile() && sndsF.length() > 0) {// 如果下载过语音插件,则直接安装
				AppHelper.installApk(ApplicationInit.appContext, sndsFile);
				
			} else if (!TextUtils.isEmpty(sndasUrl)) {// 从友盟在线参数获取到语音插件下载地址时下载
				String content = ApplicationInit.appContext
						.getString(R.string.sndtt_ttzx);

				DownloadData data = new DownloadData();
				data.setUrl(sndasUrl);
				data.setDisplayName(content);
				data.setType(DownloadData.TYPE_THIRD_SOFTWARE);

				launchDownload(true, data);
			}
		}
	}
}
