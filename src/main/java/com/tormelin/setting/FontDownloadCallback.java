/*
 * Receives download service events for the font screen, and only onStarted acts: for font
 * downloads it finds the cell whose key is the font string, an underscore and the font name, then
 * updates that cell's progress bar and need-load icon. Cells are found through the activity by
 * view ids equal to list positions. A finished download marks the entry price -5 and stores the
 * list on the activity; on newer SDKs each update also refreshes the adapter.
 */
package com.tormelin.setting;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tormelin.download.DownloadData;
import com.tormelin.download.IDownloadClient;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

class FontDownloadCallback implements IDownloadClient { // 下载模块线程回调
	final TypefaceActivity activity;

	FontDownloadCallback(TypefaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public IBinder asBinder() {
		// Returns no binder, so this listener has no IPC identity of its own.
		return null;
	}

	@Override
	public void onResumed(int type, String id) throws RemoteException {
	}

	@Override
	public void onPaused(int type, String id) throws RemoteException {
	}

	@Override
	public void onStarted(int type, String id, int itemSize)
			throws RemoteException {// 下载进度回调
		// Only font downloads are handled; other types are ignored.
		if (type == DownloadData.TYPE_FONT) {
			itemSize = itemSize / 10; // the service reports per mille; the bar and the check count in per cent
			// No adapter means no cells to update, so the event is dropped.
			if(activity.getFontAdapter() == null)
				return;
			
			int size = activity.getFontAdapter().getFonts().size();
			FontAdapter adap = activity.getFontAdapter();

			for (int i = 0; i < size; i++) {
				// The font's cell is found by rebuilding the key that FontPaymentHandler gives
				// each download task.
				String fontname = activity.getString(R.string.font) + "_"
						+ adap.getFonts().get(i).fontName;
				if (fontname.equals(id)) {
					
					// 根据position得到图片区域的view
					View view = activity.findViewById((int) adap.getItemId(i));
					// A null view means no cell currently carries that position id, so the update
					// is skipped.
					if (view != null) {// 防止由于切断网络导致效率过慢线程运行出错
						if (!activity.isOldSdk()) {
							((ProgressBar) view.findViewById(R.id.download_bar))
									.setVisibility(View.VISIBLE);
							((ProgressBar) view.findViewById(R.id.download_bar))
									.setProgress(itemSize);
							((ImageView) view.findViewById(R.id.font_need_load))
									.setVisibility(View.GONE);
						} else {
							((ProgressBar) view.findViewById(R.id.download_bar))
									.setVisibility(View.GONE);
							((ProgressBar) view.findViewById(R.id.download_bar))
									.setProgress(itemSize);
							((ImageView) view.findViewById(R.id.font_need_load))
									.setVisibility(View.GONE);
						}
						
						// Because of the integer division, a report of 999 gives 99 and is not
						// complete, while 1000 gives 100 and counts as done.
						if (itemSize >= 100) {// 下载完成
							((ImageView) view.findViewById(R.id.font_need_load))
									.setVisibility(View.GONE);
							adap.getFonts().get(i).price = -5;
							activity.fontList = adap.getFonts();
						}
						// Old SDKs skip the refresh, so their cells change only through the direct
						// view updates above.
						if (!activity.isOldSdk())
							activity.notifyAdapter();
					}
				}
			}
		}
		
		
	}

	@Override
	public void onProgressDetail(int type, String nid, long byteDown,
			long byteTotal) throws RemoteException {
		}

	@Override
	public void onProgress(int type, String ids, long ajbk)
			throws RemoteException {
	}

	@Override
	public void onFailed(int type, String id) throws RemoteException {
	}

	@Override
	public void onError(int type, String error) throws RemoteException {
		// Forwards to onFailed, which does nothing, so errors have no visible effect here.
		onFailed(type, error);
	}

	@Override
	public void onCancelled() throws RemoteException {
	}

	@Override
	public void onFinished(int type, String id) throws RemoteException {
	}
}
