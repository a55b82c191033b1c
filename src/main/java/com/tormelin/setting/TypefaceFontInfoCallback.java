/*
 * Handles the reply to the font-list request and fills the font grid. On success, the server's
 * fonts are merged by the activity, with the system font put in front. On failure, a toast is
 * shown and the grid is built from the system font plus the local fonts, marked as bought.
 */
package com.tormelin.setting;

import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * Builds the adapter from the server font list, or from local fonts when the request fails.
 */
class TypefaceFontInfoCallback implements LoadCallback {
	final TypefaceActivity activity;

	TypefaceFontInfoCallback(TypefaceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int requestType, Object response, NetRequestHandler.RequestOptions options) {
		// The response object is cast to the font-info reply type, so this callback only fits a
		// font-info request.
		onFontInfoLoaded(requestType, (ProtocolData.GetFontInfoResponse) response, options);
	}

	public void onFontInfoLoaded(int requestType, ProtocolData.GetFontInfoResponse response,
			NetRequestHandler.RequestOptions options) {
		// A reply without a font list leaves the grid and adapter untouched.
		if (response == null || response.fonts == null)
			return;
		// mergeFonts's result replaces the reply's list, and the system font is then inserted into
		// that merged list.
		response.fonts = activity.mergeFonts(response.fonts);
		if (activity.systemFont != null) {
			// The system font goes first, so it sits at position 0, which the adapter's click
			// handler treats as restoring the default.
			response.fonts.add(0, activity.systemFont);
		}

		// A new adapter is made on every reply, and refreshGrid is needed to show it.
		activity.fontAdapter = new FontAdapter(activity, response.fonts);
		activity.refreshGrid();
	}

	@Override
	public void onError(int requestType, int errorCode, NetRequestHandler.RequestOptions options) {
		// Without a system font the grid is left as it was after the failure toast.
		ToastUtil.show(R.string.sign_details_fail, Gravity.CENTER, Toast.LENGTH_SHORT);
		if (activity.systemFont != null) {
			ArrayList<ProtocolData.FontInfo> localFonts = activity.getLocalFonts();
			ArrayList<ProtocolData.FontInfo> fontInfos = new ArrayList<ProtocolData.FontInfo>();
			fontInfos.add(activity.systemFont);
			if (localFonts.size() > 0) {
				for (int i = 0; i < localFonts.size(); i++) {
					// Local fonts are shown as bought with a sample text and price -1, so no pay
					// or download icons appear.
					localFonts.get(i).hasBuy = true;
					localFonts.get(i).fontImg = "local";
					localFonts.get(i).price = -1;
					fontInfos.add(localFonts.get(i));
				}
			}
			activity.fontAdapter = new FontAdapter(activity, fontInfos);
			activity.refreshGrid();
		}
	}
}
