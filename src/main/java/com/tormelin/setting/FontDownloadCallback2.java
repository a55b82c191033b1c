package com.tormelin.setting;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tormelin.download.IDownloadClient;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

/**
 * Download listener that only updates progress for font downloads. Every other callback does
 * nothing.
 */
class FontDownloadCallback2 implements IDownloadClient {
	final SettingAll settingAll;

	FontDownloadCallback2(SettingAll settingAll) {
		this.settingAll = settingAll;
	}

	@Override
	public IBinder asBinder() {
		// Returns no binder, so this object is only usable in-process.
		return null;
	}

	@Override
	public void onResumed(int paramInt, String paramString) throws RemoteException {
	}

	@Override
	public void onPaused(int paramInt, String paramString) throws RemoteException {
	}

	@Override
	public void onStarted(int paramInt1, String paramString, int paramInt2) throws RemoteException {
		// Only download type 12 is handled. Others are ignored, and so is the case with no font
		// list showing.
		if (paramInt1 != 12 || this.settingAll.fontSettingHelper == null ||
				this.settingAll.fontSettingHelper.getAdapter() == null)
			return;
		paramInt2 = paramInt2 / 10; // the service reports per mille; the bar and the check count in per cent
		int fontSize = this.settingAll.fontSettingHelper.getAdapter().getFonts().size();
		FontAdapter adapter = this.settingAll.fontSettingHelper.getAdapter();
		for (int i = 0; i < fontSize; i++) {
			// A download matches a row when its name is the font label, "_", and the font name.
			String fileStr = this.settingAll.getString(R.string.font) + "_" + ((ProtocolData.FontInfo) adapter.getFonts().get(i)).fontName;
			if (fileStr.equals(paramString)) {
				// Row views are found by the adapter's item id, so that id must be the row's view
				// id.
				View localView = this.settingAll.findViewById((int) adapter.getItemId(i));
				if (localView != null) {
					((ProgressBar) localView.findViewById(R.id.download_bar)).setVisibility(0);
					((ProgressBar) localView.findViewById(R.id.download_bar)).setProgress(paramInt2);
					((ImageView) localView.findViewById(R.id.font_need_load)).setVisibility(8);
					// When progress reaches 100 the font is marked -5. FontPriceResetTask2 later
					// turns that into -1.
					if (paramInt2 >= 100) {
						((ImageView) localView.findViewById(R.id.font_need_load)).setVisibility(8);
						((ProtocolData.FontInfo) adapter.getFonts().get(i)).price = -5;
						// The list is shared with the activity so the reset task can find the
						// mark.
						this.settingAll.fontList = adapter.getFonts();
					}
					this.settingAll.fontSettingHelper.refreshView();
				}
			}
		}
	}

	@Override
	public void onProgressDetail(int paramInt, String paramString, long paramLong1, long paramLong2) throws RemoteException {
	}

	@Override
	public void onProgress(int paramInt, String paramString, long paramLong) throws RemoteException {
	}

	@Override
	public void onFailed(int paramInt, String paramString) throws RemoteException {
	}

	@Override
	public void onError(int paramInt, String paramString) throws RemoteException {
		// Errors are handled the same way as failures.
		onFailed(paramInt, paramString);
	}

	@Override
	public void onCancelled() throws RemoteException {
	}

	@Override
	public void onFinished(int paramInt, String paramString) throws RemoteException {
	}
}
