package com.tormelin.zone.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.style.BitmapDrawableCache;
import com.tormelin.zone.style.ZoneConfigManager;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.form.StyleWinMixFormView;
import com.fenlevel.pandreader.R;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Book search: while the keyword is typed, the list shows the matching history and the keywords
 * the server suggests (5002); a search saves the keyword in the history and shows the server's
 * result page, whose filter link opens SearchFilterActivity.
 */
public class SearchActivity extends BaseActivity {

	EditText inputView;
	private ListView searchList;
	SearchAdapter searchAdapter;
	/**
	 * The history list is padded to this many rows.
	 */
	int visibleItemCount = 10;

	StyleLayout contentLayout;
	StyleWinMixFormView filterFormView;
	ResultListHelper resultListHelper;

	Handler messageHandler = new SearchMessageHandler(this);
	boolean isPendingSearch = false;

	private NetRequestHandler dataPullover;
	private String resultUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);

		dataPullover = new NetRequestHandler();

		TextView back = (TextView) findViewById(R.id.common_back);
		back.setOnClickListener(new FinishListener());

		inputView = (EditText) findViewById(R.id.search_input);
		inputView.setOnEditorActionListener(new SearchEditorActionListener(this));
		inputView.setOnFocusChangeListener(new SearchFocusListener(this));
		inputView.addTextChangedListener(new KeywordWatcher());
		findViewById(R.id.search_clear).setOnClickListener(new ClearKeywordListener(this));
		findViewById(R.id.search_button).setOnClickListener(new SearchButtonListener(this));

		searchAdapter = new SearchAdapter(this);
		searchList = (ListView) findViewById(R.id.search_list);
		searchList.setAdapter(searchAdapter);
		searchList.setOnItemClickListener(new SearchItemClickListener(this));

		contentLayout = (StyleLayout) findViewById(R.id.style_content);
		contentLayout.setDataPullover(dataPullover);
		// the result page's forms and covers are built as the store's are
		contentLayout.setStyleViewBuilder(new ZoneConfigManager());
		contentLayout.setDrawablePullover(new DrawableLoader());
		contentLayout.setStyleDrawableObserver(BitmapDrawableCache.getInstance());
		contentLayout.setCallback(new EmptyStyleLayoutListener(this));
		contentLayout.setOnStyleClickListener(new StyleActionListener(this));

		filterFormView = new StyleWinMixFormView(this);
		resultListHelper = new ResultListHelper();

		// Starts in list mode, showing the whole history (empty keyword).
		setSearchMode(false);
		showHistory("");

		String keyword = getIntent().getStringExtra(SearchKeys.KEYWORD);
		if (!TextUtils.isEmpty(keyword)) {
			// setText runs KeywordWatcher first, which switches to list mode and queues a
			// suggestion request; the search comes after it.
			setInputText(keyword);
			clickAction();
		}
	}

	String getInputText() {
		// Leading and trailing spaces are never part of the keyword.
		return inputView.getText().toString().trim();
	}

	void setInputText(String text) {
		inputView.setText(text);
		// Puts the cursor at the end of the new text.
		inputView.setSelection(inputView.getText().length());
	}

	/**
	 * Searches for the text in the input field.
	 */
	void clickAction() {
		// Goes through the same path as the search button, with the input field as the clicked
		// view.
		new SearchButtonListener(this).onClick(inputView);
	}

	/**
	 * Search mode shows the result page; otherwise the history and suggestion list.
	 */
	void setSearchMode(boolean searching) {
		contentLayout.setVisibility(searching ? View.VISIBLE : View.GONE);
		searchList.setVisibility(searching ? View.GONE : View.VISIBLE);
	}

	void doSearch(String keyword) {
		// The keyword is saved in the history even when no search url exists and nothing loads.
		SearchHelper.saveHistory(keyword);
		String searchUrl = ZoneConfigManager.getSignedSearchUrl();
		// No signed search url: nothing is loaded and the pending flag is cleared.
		if (TextUtils.isEmpty(searchUrl)) {
			isPendingSearch = false;
			return;
		}
		// The signed url already has a query, so the keyword is added with '&'. The one-argument
		// encode uses the platform's default charset; "a b" becomes "a+b".
		resultUrl = searchUrl + "&" + SearchKeys.KEYWORD + "=" + URLEncoder.encode(keyword);
		contentLayout.loadPage(resultUrl, true);
		isPendingSearch = false;
	}

	/**
	 * True while a search waits for its result page.
	 */
	boolean isRefreshPending() {
		return isPendingSearch;
	}

	private void showHistory(String keyword) {
		searchAdapter.setKeyword(keyword);
		searchAdapter.setItems(SearchHelper.padItems(
				SearchHelper.createHistoryItems(1, SearchHelper.loadHistory(keyword)), visibleItemCount));
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks the server for keywords that go with what is typed (5002).
	 */
	void requestSearchHelp(String keyword) {
		NetWriter writer = new NetWriter();
		writer.append(SearchKeys.KEYWORD, keyword);
		SearchRequest request = new SearchRequest();
		// The keyword is kept in the request options as well as in the url, so the reply's
		// callback can read which keyword it answers.
		request.extras.put(SearchKeys.KEYWORD, keyword);
		dataPullover.requestAsync(NetRequestHandler.RequestType.ACT, 5002, writer.url(5002),
				ProtocolData.Response_8001.class, request, null, new SearchResultCallback(this), true);
	}

	/**
	 * The filters chosen in SearchFilterActivity reload the results through their links, as one
	 * request: the parameters of every chosen link together.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, a cancel, or no data leaves the results as they are.
		if (requestCode != SearchFilterActivity.FILTER_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
			return;
		}
		Object filters = data.getSerializableExtra("args_filter");
		if (!(filters instanceof NdSearchFilterData) || ((NdSearchFilterData) filters).searchFilters == null) {
			return;
		}
		String url = null;
		for (NdSearchFilterData.SearchFilter filter : ((NdSearchFilterData) filters).searchFilters) {
			for (NdSearchFilterData.SearchFilterInfo info : filter.searchFilterInfos) {
				if (info.isSelected && !TextUtils.isEmpty(info.href)) {
					// The first chosen link is taken as it is; each later one is merged into it.
					url = url == null ? info.href : joinLinks(url, info.href);
				}
			}
		}
		// With no filter chosen, the result page is not reloaded.
		if (url != null) {
			setSearchMode(true);
			contentLayout.loadPage(url, true);
		}
	}

	/**
	 * The link with the other link's parameters added; where both give a parameter different
	 * values (several options of one filter), the values are joined with commas. The request
	 * signs the link again.
	 */
	private static String joinLinks(String url, String other) {
		// The path is taken from the first link only. For example "h?a=1&b=2" with "h?a=3&b=2"
		// gives "h?a=1,3&b=2", with equal values not doubled.
		HashMap<String, String> params = NetWriter.splitParameters(url);
		for (java.util.Map.Entry<String, String> param : NetWriter.splitParameters(other).entrySet()) {
			String value = params.get(param.getKey());
			params.put(param.getKey(), value == null || value.equals(param.getValue()) ? param.getValue()
					: value + "," + param.getValue());
		}
		StringBuilder joined = new StringBuilder(url.split("\\?")[0]).append('?');
		// The parameters come out in HashMap order, not in the order the links gave them.
		for (java.util.Map.Entry<String, String> param : params.entrySet()) {
			joined.append(param.getKey()).append('=').append(param.getValue()).append('&');
		}
		// Drops the trailing '&', or the '?' when there are no parameters.
		return joined.substring(0, joined.length() - 1);
	}

	/**
	 * The options of a suggestion request: the keyword it was made for.
	 */
	static class SearchRequest extends NetRequestHandler.RequestOptions {
		final HashMap<String, String> extras = new HashMap<String, String>();

		SearchRequest() {
			super(5002);
		}

		String getExtra(String key) {
			return extras.get(key);
		}
	}

	static class KeywordMessage {
		final String keyword;

		KeywordMessage(String keyword) {
			this.keyword = keyword;
		}
	}

	/**
	 * Puts the filter form that a suggestion reply carries at the head of the result list, once.
	 */
	class ResultListHelper {
		void attachTo(FormView formView) {
			// A form with a parent is already in the list, so it is added only once. Nothing is
			// added before the list view exists.
			if (formView.getParent() == null && contentLayout.getListView() != null) {
				contentLayout.getListView().addHeaderView(formView);
			}
		}
	}

	private class FinishListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Each change of the keyword shows its history and, a moment later, asks for suggestions.
	 */
	private class KeywordWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String keyword = s.toString().trim();
			// Any edit leaves the result page and returns to the list.
			setSearchMode(false);
			showHistory(keyword);
			// Removing the queued request means only the text left 300 ms after the last change is
			// asked for; typing "abc" quickly sends one request, for "abc".
			messageHandler.removeMessages(10000);
			// An empty keyword shows the whole history and asks for nothing.
			if (!TextUtils.isEmpty(keyword)) {
				messageHandler.sendMessageDelayed(Message.obtain(messageHandler, 10000, new KeywordMessage(keyword)), 300);
			}
		}
	}
}
