/*
 * Handles a content-info reply by reading the cached JSON, parsing a ContentInfo for result code
 * 0, and posting the bundle to the handler with what 76.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.model.ContentInfo;
import com.obletec.sdk.parser2.ContentInfoParser;

import org.json.JSONException;

public class ContentInfoPresenter extends BasePresenter {

	public ContentInfoPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void handleResult(String resultCode, Bundle result) {
		Message msg = Message.obtain();
		int code = -1;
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
			// Non-zero or non-numeric codes and empty cache bodies skip parsing but still send the
			// message.
			switch (code) {
			case 0:
				// info starts as null and is stored even when parsing throws, so after a failure
				// the contentInfo key is present but holds null.
				ContentInfo info = null;
				try {
					info = new ContentInfoParser(responseText).parseContentInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				data.putSerializable("contentInfo", info);
				break;
			default:
				break;
			}
		}

		msg.setData(data);
		msg.what = 76;
		handler.sendMessage(msg);
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.getContentInfo;
	}

}
