/*
 * Fetches the unread comment count in the background and shows it on the float_text badge. The
 * count comes from chat action 2003, queried from the stored max comment id.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.webbook.ApiRequest;
import com.tormelin.zone.WebAppInterface;
import com.fenlevel.pandreader.R;

import org.json.JSONException;
import org.json.JSONObject;

class CommentCountTask extends AsyncTask<Void, Void, Integer>
{

	final TextViewerActivity activity;

	CommentCountTask(TextViewerActivity activity)
	{
		super();
		this.activity = activity;
	}


	@Override
	protected Integer doInBackground(Void... voids) {
		return fetchCommentCount(voids);
	}

	protected Integer fetchCommentCount(Void... v) {
		String maxId = WebAppInterface.getMaxCommentId();
		// A missing max id is sent as "0".
		if (TextUtils.isEmpty(maxId)) {
			maxId = "0";
		}
		String result = ApiRequest.requestChatAction("2003", "&MaxId=" + maxId);
		int count = 0;
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				// optInt yields 0 when Count is absent, and a parse failure also leaves count at
				// 0, which hides the badge.
				count = object.optInt("Count");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		showCommentCount(result);
	}

	protected void showCommentCount(Integer count) {
		TextView unreadCountText = (TextView) activity.findViewById(R.id.float_text);
		if (unreadCountText != null) {
			if (count > 0) {
				unreadCountText.setVisibility(View.VISIBLE);
				// Counts above 99 are shown as 99.
				unreadCountText.setText(String.valueOf((count > 99 ? 99 : count)));
			} else {
				unreadCountText.setVisibility(View.GONE);
			}
		}
	}
}
