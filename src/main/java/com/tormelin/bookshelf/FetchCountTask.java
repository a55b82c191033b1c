/*
 * AsyncTask that downloads an XML document off the main thread and turns it into a CountResult.
 * fetchCount runs in doInBackground, reads the result code and the data/Count value, and builds a
 * result only for a positive count. onPostExecute hands the result to deliverResult, which
 * forwards non-null results to the listener on the main thread.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlHelper;
import com.tormelin.changdulib.parser.ndb.Callback;
import com.tormelin.common.UrlCodec;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.AppHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FetchCountTask extends
										AsyncTask<String, Integer, CountResult> {
	private Callback<CountResult> listener = null;

	@Override
	protected CountResult doInBackground(String... params) {
		return fetchCount(params);
	}

	@Override
	protected void onPostExecute(CountResult result) {
		deliverResult(result);
	}

	public FetchCountTask(Callback<CountResult> listener) {
		this.listener = listener;
	}

	protected CountResult fetchCount(String... params) {
		CountResult result = null;
		String url = UrlCodec.encode("");

		Document doc = DownloadHelper.create(DownloadUtils.DownloadType.get)
				.getDocument(url, -1);
		if (null != doc) {
			Element root = doc.getDocumentElement();

			String code = XmlHelper.getChildText(root, "resultState/code");
			// Any code other than "0" yields a null result, which the listener never receives.
			if (code.equals("0")) {
				String processName = XmlHelper.getChildText(root,
						"data/Count");

				// Empty or unparsable counts stay 0, e.g. "abc" is logged and then treated like no
				// count.
				int processCount = 0;
				if (!TextUtils.isEmpty(processName)) {
					try {
						processCount = Integer.parseInt(processName);
					} catch (NumberFormatException ne) {
						Logger.trace(ne);
					}
				}
				if (processCount > 0) {
					result = new CountResult(AppHelper.getCurrentSessionId(), processCount);
				}
			}
		}

		return result;
	}

	protected void deliverResult(CountResult result) {
		super.onPostExecute(result);
		if (null != listener && null != result) {
			listener.onResult(result);
		}
	}
}
