/*
 * Font picker screen. onCreate builds two fixed entries, systemFont and wifiFont, and asks for the
 * server font list asynchronously through TypefaceFontInfoCallback. Server fonts are merged with
 * FontRepository's local fonts: a name match marks the server entry as owned and drops the local
 * copy, and the remaining local fonts are listed first. The download service is bound in onResume
 * and unbound in onPause. A chosen font path is saved to the "font" preferences for both day and
 * night keys.
 */
package com.tormelin.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.common.ServiceController;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadClient;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceCallback;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.color.FontRepository;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;

public class TypefaceActivity extends BaseActivity {

	private View backButton;
	private TextView titleLabel;
	private NetRequestHandler requestHelper;

	private GridView fontGrid = null;
	FontAdapter fontAdapter = null;
	ArrayList<ProtocolData.FontInfo> fontList;
	IDownloadService downloadService = null;
	/**
	 * True only if the last bindService call succeeded; onPause unbinds only in that case.
	 */
	private boolean isDownloadBound;
	private ServiceCallback downloadCallback;
	/**
	 * Negative prices in this screen: -3 for systemFont, -2 for wifiFont, and -1 for owned or
	 * local fonts after mergeFonts.
	 */
	ProtocolData.FontInfo systemFont;
	ProtocolData.FontInfo wifiFont;
	private View.OnClickListener backClickListener = new BackClickListener(this);

	private LoadCallback<ProtocolData.GetFontInfoResponse> fontInfoCallback = new TypefaceFontInfoCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_font_type);

		// requestFontList does nothing while this is null, so it must be set before the request
		// below.
		this.requestHelper = new NetRequestHandler();

		initViews();
		initDefaultFonts();

		requestFontList();
	}

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.typeface;
	}

	private void initViews() {
		this.titleLabel = (TextView) findViewById(R.id.name_label);
		this.titleLabel.setText(R.string.font);

		this.backButton = this.findViewById(R.id.common_back);
		this.backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		this.backButton.setOnClickListener(this.backClickListener);

		this.fontGrid = (GridView) findViewById(R.id.scheme_font);

	}

	private void initDefaultFonts() {
		// FontInfo is an inner class, so creating one needs a ProtocolData instance.
		systemFont = (new ProtocolData()).new FontInfo();

		systemFont.fontId = 0;
		systemFont.fontImg = "first";
		systemFont.fontName = this.getResources().getString(R.string.font_system_select);
		systemFont.hasBuy = true;
		systemFont.price = -3;
		systemFont.downloadUrl = "";

		wifiFont = (new ProtocolData()).new FontInfo();

		wifiFont.price = -2;
		wifiFont.fontName = this.getResources().getString(R.string.font_wifi_send);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. Every key, back included, returns false, and super.onKeyDown
		// is not called.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloaded before binding, so later merges see the current local fonts.
		FontRepository.reload();

		startDownloadService();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The last argument is true when the download store has no tasks.
		if (isDownloadBound)
			ServiceController.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, downloadCallback, !BookDatabase.getDownloadStore().hasTasks());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (this.requestHelper != null) {
			// With requestHelper nulled, later requestFontList calls do nothing.
			this.requestHelper.cancelAll();
			this.requestHelper = null;
		}

		if (this.fontAdapter != null) {
			try {
				// A failed release is printed and otherwise ignored, so the rest of onDestroy
				// still runs.
				fontAdapter.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1110 reloads the list whether the result is OK or not, in the background as
		// onCreate loads it.
		case 1110:
			requestFontList();
			break;
		default:
			break;
		}
	}

	private void requestFontList() {
		if (this.requestHelper != null) {
			String url = MetaDetailHelper.getUrl(20008, null);
			requestHelper.requestAsync(NetRequestHandler.RequestType.ACT, 20008, url, ProtocolData.GetFontInfoResponse.class, null, null, fontInfoCallback, true);
		}
	}

	final void refreshGrid() {
		if (null != fontGrid) {
			fontGrid.setAdapter(fontAdapter);
			if (null != fontAdapter) {
				fontAdapter.notifyDataSetChanged();
			}
			// For a theme-label font name, the grid scrolls to its last item.
			if (AppHelper.isThemeLabel(ReadSettings.getInstance().getFontName())) {
				fontGrid.setSelection(fontAdapter.getCount()-1);
			}
		}
	}

	final ArrayList<ProtocolData.FontInfo> mergeFonts(ArrayList<ProtocolData.FontInfo> server) {

		ArrayList<ProtocolData.FontInfo> local = getLocalFonts();
		ArrayList<ProtocolData.FontInfo> commonFonts = new ArrayList<ProtocolData.FontInfo>();
		ArrayList<ProtocolData.FontInfo> resultList = new ArrayList<ProtocolData.FontInfo>();
		// A null server list yields an empty result, so local fonts are dropped too.
		if (null == server)
			return resultList;

		// Compares every server font with every local font, by exact name or by
		// configHolder.convert of both names. Each match marks the server entry bought with price
		// -1 and queues the local entry for removal.
		for (int j = 0; j < server.size(); j++) {
			for (int i = 0; i < local.size(); i++) {
				// 名称相同或规范化后的名称相同时视为同一字体
				if (local.get(i).fontName.equals(server.get(j).fontName)
						|| ApplicationInit.configHolder.convert(local.get(i).fontName).equals(ApplicationInit.configHolder.convert(server.get(j).fontName))) {
					commonFonts.add(local.get(i));
					server.get(j).hasBuy = true;
					server.get(j).price = -1;
				}
			}
		}

		// removeAll drops every local entry equal to a queued one, leaving fonts found only
		// locally.
		local.removeAll(commonFonts);

		if (local.size() > 0) {
			for (int i = 0; i < local.size(); i++) {
				local.get(i).hasBuy = true;
				local.get(i).fontImg = "local";
				local.get(i).price = -1;
			}
		}

		// Local-only fonts come first, then all server fonts: local [A, B] and server [B, C] give
		// [A, B (owned), C].
		resultList.addAll(local);
		resultList.addAll(server);

		return resultList;
	}

	final ArrayList<ProtocolData.FontInfo> getLocalFonts() {
		return FontRepository.getFonts();
	}

	public void loadFontsFromServer() {
		// Runs only once an adapter exists. The list becomes systemFont, then the merged fonts,
		// then wifiFont.
		if (null != fontAdapter) {
			String url = new NetWriter().url(20008);
			ProtocolData.GetFontInfoResponse ret = requestHelper.request(NetRequestHandler.RequestType.ACT, 20008, url, ProtocolData.GetFontInfoResponse.class);
			if (ret != null) {
				ret.fonts = mergeFonts(ret.fonts);
				// systemFont is null only before initDefaultFonts; in that case neither fixed
				// entry is added.
				if (null != systemFont) {
					ret.fonts.add(0, systemFont);
					ret.fonts.add(ret.fonts.size(), wifiFont);
				}
				
				fontAdapter.setFonts(ret.fonts);
				fontAdapter.notifyDataSetChanged();
				fontGrid.invalidate();
			}
		}
	}
	
	public void notifyAdapter() {
		if (null != fontAdapter) {
			fontAdapter.notifyDataSetChanged();
			fontGrid.invalidate();
		}
	}
	
	public void updateFonts(ArrayList<ProtocolData.FontInfo> fonts) {
		if (null != fontAdapter) {
			fontAdapter.setFonts(fonts);
			fontAdapter.notifyDataSetChanged();
			fontGrid.invalidate();
		}
	}
	
	public FontAdapter getFontAdapter() {
		return fontAdapter;
	}

	boolean hasFont(String path) {
		// An exact match against local fontName values, without the convert step mergeFonts uses.
		ArrayList<ProtocolData.FontInfo> localFonts = getLocalFonts();
		if (localFonts.size() > 0) {
			for (int i = 0; i < localFonts.size(); i++) {
				if (path.equals(localFonts.get(i).fontName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 重新加载字体列表
	 */
	public void reloadFonts() {
		loadFontsFromServer();
	}

	public void saveFontStyle(String font_path, boolean isChange) {
		SharedPreferences sp = getSharedPreferences("font", MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();

		// The same value is written under both keys and committed synchronously.
		editor.putString("fontStyleDayMode", font_path);
		editor.putString("fontStyleNightMode", font_path);
		editor.commit();
		
		ReadSettings.getInstance().setChanged(isChange);
	}
	
	private void startDownloadService() {
		// A new callback is made on each resume; isDownloadBound records whether the bind
		// succeeded.
		downloadCallback = new FontDownloadTask(this);
		isDownloadBound = ServiceController.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null, downloadCallback, Context.BIND_AUTO_CREATE, true);	
	}

	public void downloadFont(DownloadData downloadData) {
		String resourceUrl = getString(R.string.font) + File.separator;
		// Each call starts its own TypefaceDownloadThread.
		new TypefaceDownloadThread(this, downloadData).start();
	}

	IDownloadClient downloadListener = new FontDownloadCallback(this);

	public boolean isOldSdk() {
		// True for API level 10 and below.
		return Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
	}

}
