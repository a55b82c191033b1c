/*
 * Receives the asynchronous font-list response for the font panel and rebuilds the panel's grid
 * adapter. A successful response is merged with locally stored fonts, while an error builds a list
 * from local fonts alone. In both cases, when the system font entry exists it leads the list and
 * the send-over-wifi entry closes it. The panel's grid is then refreshed.
 */
package com.tormelin.setting;

import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

class FontInfoCallback
	implements com.tormelin.common.data.LoadCallback<ProtocolData.GetFontInfoResponse>
{
	final FontSettingPanel panel;

	FontInfoCallback(FontSettingPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onPulled(int nNetActionId, ProtocolData.GetFontInfoResponse
		response, com.tormelin.common.data.NetRequestHandler.RequestOptions
		requestOptions)
	{
		this.onFontInfoLoaded(nNetActionId, response, requestOptions);
	}

	public void onFontInfoLoaded(int nNetActionId, ProtocolData.GetFontInfoResponse
		response, com.tormelin.common.data.NetRequestHandler.RequestOptions
		requestOptions)
	{
		// A null response or null font list leaves the current adapter and grid untouched.
		if (response != null && response.fonts != null)
		{
			response.fonts = this.panel.mergeFontList(response.fonts);
			if (this.panel.systemFont != null)
			{
				response.fonts.add(0, this.panel.systemFont);
				response.fonts.add(response.fonts.size(), this.panel.sendFont);
			}

			this.panel.fontAdapter = new FontAdapter(this.panel.activity,
				response.fonts);
			this.panel.updateFontList();
		}
	}

	@Override
	public void onError(int nNetActionId, int errorCode,
		com.tormelin.common.data.NetRequestHandler.RequestOptions requestOptions)
	{
		ToastUtil.show(R.string.sign_details_fail, Gravity.CENTER, Toast.LENGTH_SHORT);
		// Local fonts here get the same marking mergeFontList gives unmatched local fonts: bought,
		// price -1 and image "local". Nothing is rebuilt when systemFont is null.
		if (this.panel.systemFont != null)
		{
			ArrayList<ProtocolData.FontInfo> myfonts = this.panel.getLocalFonts();
			ArrayList<ProtocolData.FontInfo> newFonts = new
				ArrayList<ProtocolData.FontInfo>();
			newFonts.add(this.panel.systemFont);
			if (myfonts.size() > 0)
			{
				for (int count = 0; count < myfonts.size(); ++count)
				{
					myfonts.get(count).hasBuy = true;
					myfonts.get(count).fontImg = "local";
					myfonts.get(count).price = -1;
					newFonts.add(myfonts.get(count));
				}
			}

			newFonts.add(this.panel.sendFont);
			this.panel.fontAdapter = new FontAdapter(this.panel.activity,
				newFonts);
			this.panel.updateFontList();
		}
	}
}
