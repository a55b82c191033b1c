/*
 * Handles a volume-list reply. Its request type is getChapterList, so BasePresenter sends a
 * ChapterListRequest. For result code 0, the cached JSON is parsed into a list of VolumeInfo and a
 * total record count, and the bundle is posted with what 67.
 */
package com.obletec.sdk.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obletec.sdk.model.VolumeInfo;
import com.obletec.sdk.parser2.VolumeListParser;

import java.util.ArrayList;

import org.json.JSONException;

public class VolumeListPresenter extends BasePresenter {

	public VolumeListPresenter(Context context, Handler handler) {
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
        // An empty cache body or a non-zero code still sends the message, carrying only resultCode
        // and the copied result keys.
        if (!TextUtils.isEmpty(responseText)) {
			switch (code) {
			case 0:
				try {
					VolumeListParser parser2 = new VolumeListParser(responseText);
					ArrayList<VolumeInfo> volumeList = parser2.parseVolumes();
				    // The count is read from the same parser after parseVolumes; both puts come
				    // after both reads, so if either read throws, neither key is stored.
				    int totalRecordCount = parser2.getInt("totalRecordCount");
					
					data.putSerializable("volumeList", volumeList);
					data.putInt("totalRecordCount", totalRecordCount);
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
		msg.what = 67;
		handler.sendMessage(msg);

	}

	@Override
	protected RequestType getRequestType() {
		return RequestType.getChapterList;
	}

}
