/*
 * Reports the result code of a download acknowledgement to the handler with what 21, without
 * reading any cached reply body.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class DownloadAckPresenter extends BasePresenter
{
	public DownloadAckPresenter(Context context, Handler handler)
	{
		super(context, handler);
	}
	
	@Override
	public void handleResult(String resultCode, Bundle result)
	{
		Message msg = Message.obtain();
        // The code is parsed to an int, or -1 when missing or non-numeric, and added to a copy of
        // the result bundle so the caller's bundle is left unchanged.
        int code = -1;
        if (!TextUtils.isEmpty(resultCode)) {
            try {
                code = Integer.parseInt(resultCode);
            } catch (NumberFormatException e) {}
        }
        Bundle data = (result == null ? new Bundle() : (Bundle) result
                .clone());
        data.putInt("resultCode", code);
        
		msg.setData(data);
		msg.what = 21;
		handler.sendMessage(msg);
		
	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.downloadContentAck;
	}

}
