/*
 * Routes taps on the browser's toolbar, filter and bulk-action buttons to FileBrowser and its
 * adapter, choosing the action by view id. A tap is acted on only when AppHelper.checkState
 * accepts the view id with 1000; otherwise the switch is skipped. Several buttons only pass a
 * numeric id to showDialog.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.File;

class FileBrowserClickListener implements View.OnClickListener {

	final FileBrowser browser;

	FileBrowserClickListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(View v) {
		if (AppHelper.checkState(v.getId(), 1000))
			switch (v.getId()) {
			case R.id.common_back:
				browser.onBackAction(true);
				break;
			case R.id.right_text:
				browser.goBack();
				break;
			case R.id.right_view:
				// While searchPending is set, a dialog is shown instead; otherwise the button
				// hides itself before the search panel opens.
				if (browser.searchPending) {
					browser.showDialog(6070);
				} else {
					v.setVisibility(View.GONE);
					browser.showSearchPanel();
				}
				break;
			case R.id.file_size_tv:
				browser.showDialog(6060);
				break;
			case R.id.file_type_tv:
				browser.showDialog(6050);
				break;
			case R.id.btn_select_all:
				// Toggles the selection: mode 2 when everything is already selected, mode 1
				// otherwise; nothing happens before an adapter exists.
				if (browser.adapter != null) {
					if (!browser.adapter.isAllSelected()) {
						browser.adapter.setMode(1);
					} else {
						browser.adapter.setMode(2);
					}
				}
				break;
			case R.id.btn_import_all:

				if (browser.adapter != null) {
					browser.adapter.importSelected();
				}
				break;
			case R.id.btn_delete:
				browser.showDialog(6040);
				break;
			case R.id.smart_search_btn:
				// searchMode is set and the searching UI shown before openPath starts from the
				// primary storage root.
				browser.searchMode = true;
				browser.showSearching();
				browser.openPath(new File(FileUtil.FileStorage.primaryStorage));
				break;
			case R.id.cancel_btn:
				browser.fileHelper.clearSorterCache();
				break;
			}
	}
}
