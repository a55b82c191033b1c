/*
 * Handles a chapter-info reply by reading the cached JSON for the request, parsing a ChapterInfo
 * when the result code is 0, and posting the bundle to the handler with what 2.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.model.ChapterInfo;
import com.obletec.sdk.parser2.ChapterInfoParser;

import org.json.JSONException;

public class ChapterInfoPresenter extends BasePresenter {

	public ChapterInfoPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void handleResult(String resultCode, Bundle result) {
		Message msg = Message.obtain();
		int code = -1;
		// Missing or non-numeric codes become -1, which skips parsing.
		if (!TextUtils.isEmpty(resultCode)) {
			try {
				code = Integer.parseInt(resultCode);
			} catch (NumberFormatException e) {
			}
		}
		Bundle data = (result == null ? new Bundle() : (Bundle) result.clone());
		data.putInt("resultCode", code);

		responseText = this.readCachedResponse();
		
		if (!TextUtils.isEmpty(responseText)) {
			// Only code 0 is parsed; other codes and empty bodies still send a message carrying
			// just resultCode and the copied result keys.
			switch (code) {
			case 0:
				try {
					ChapterInfoParser parser = new ChapterInfoParser(responseText);
					ChapterInfo info = parser.parseChapterInfo();
					data.putSerializable("chapterInfo", info);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		msg.setData(data);
		msg.what = 2;
		handler.sendMessage(msg);
	}

	@Override
	public RequestType getRequestType() {
		return RequestType.getChapterInfo;
	}
}
