/*
 * Updates the font panel's list rows while a font download runs, as one IDownloadClient. Only
 * onStarted does any work. It reads the activity's fontSettingHelper adapter, finds the rows whose
 * font matches the download id, and moves each row's progress bar. At 100 per cent it marks the
 * font in the adapter's list and shares that list through settingAll.fontList. Every other
 * callback is empty, and onError only forwards to the empty onFailed.
 */
package com.tormelin.setting;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tormelin.download.DownloadData;
import com.tormelin.download.IDownloadClient;
import com.fenlevel.pandreader.R;

/**
 * SettingAll's download listener: it only updates progress in the font panel's rows for font
 * downloads. Every other callback does nothing.
 */
class FontPanelDownloadCallback implements IDownloadClient {
	final SettingAll settingAll;

	FontPanelDownloadCallback(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public IBinder asBinder() {
		// Returns no binder, so this object is only usable in-process.
		return null;
	}

	@Override
	public void onResumed(int type, String id) throws RemoteException {
	}

	@Override
	public void onPaused(int type, String id) throws RemoteException {
	}

	@Override
	public void onStarted(int type, String id, int progress) throws RemoteException {
		// Only font downloads are handled. Others are ignored, and so is the case with no font
		// list showing.
		if (type != DownloadData.TYPE_FONT || this.settingAll.fontSettingHelper == null ||
				this.settingAll.fontSettingHelper.getAdapter() == null)
			return;
		progress = progress / 10; // the service reports per mille; the bar and the check count in per cent
		// The size is read once before the loop, and the loop does not stop at the first match, so
		// every row with the same font name is updated.
		int fontSize = this.settingAll.fontSettingHelper.getAdapter().getFonts().size();
		FontAdapter adapter = this.settingAll.fontSettingHelper.getAdapter();
		for (int i = 0; i < fontSize; i++) {
			// A download matches a row when its name is the font label, "_", and the font name.
			String fileStr = this.settingAll.getString(R.string.font) + "_" + adapter.getFonts().get(i).fontName;
			if (fileStr.equals(id)) {
				// Row views are found by the adapter's item id, so that id must be the row's view
				// id.
				View rowView = this.settingAll.findViewById((int) adapter.getItemId(i));
				// findViewById returns null when no view with that id is in the activity's
				// hierarchy, and then this download update is dropped for that row.
				if (rowView != null) {
					((ProgressBar) rowView.findViewById(R.id.download_bar)).setVisibility(View.VISIBLE);
					((ProgressBar) rowView.findViewById(R.id.download_bar)).setProgress(progress);
					((ImageView) rowView.findViewById(R.id.font_need_load)).setVisibility(View.GONE);
					// When progress reaches 100 the font is marked -5. FontPriceResetTask later
					// turns that into -1.
					if (progress >= 100) {
						((ImageView) rowView.findViewById(R.id.font_need_load)).setVisibility(View.GONE);
						adapter.getFonts().get(i).price = -5;
						// The list is shared with the activity so the reset task can find the
						// mark.
						this.settingAll.fontList = adapter.getFonts();
					}
					// The panel is refreshed on every matching update, not only when a download
					// completes.
					this.settingAll.fontSettingHelper.refreshView();
				}
			}
		}
	}

	@Override
	public void onProgressDetail(int type, String id, long current, long total) throws RemoteException {
	}

	@Override
	public void onProgress(int type, String id, long progress) throws RemoteException {
	}

	@Override
	public void onFailed(int type, String id) throws RemoteException {
	}

	@Override
	public void onError(int type, String id) throws RemoteException {
		// Errors are handled the same way as failures.
		onFailed(type, id);
	}

	@Override
	public void onCancelled() throws RemoteException {
	}

	@Override
	public void onFinished(int type, String id) throws RemoteException {
	}
}
