/*
 * Activity that shows the display name of the download_data extra, sends clicks on both buttons to
 * one DownloadPanelClickListener, and binds DownloadManagerService through a
 * DownloadPanelConnector. downloadData and downloadService are package-visible so that the
 * listener and connector classes built with this activity can reach them. The binding made in
 * onCreate is released in onDestroy with the same connection object.
 */
package com.tormelin.download;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ServiceController;
import com.fenlevel.pandreader.R;

/**
 * 下载提示: puts download_data into DownloadManagerService's list; "download" leaves it running
 * there, "exit" cancels it.
 */
public class DownloadPanel extends BaseActivity {

	DownloadData downloadData;
	IDownloadService downloadService;
	private ServiceCallback connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download);
		// The intent must carry a download_data extra, because the next line reads it without a
		// null check.
		downloadData = getIntent().getParcelableExtra("download_data");
		((TextView) findViewById(R.id.download_name)).setText(downloadData.getDisplayName());
		DownloadPanelClickListener listener = new DownloadPanelClickListener(this);
		findViewById(R.id.download_button).setOnClickListener(listener);
		findViewById(R.id.exit_button).setOnClickListener(listener);
		connection = new DownloadPanelConnector(this);
		// BIND_AUTO_CREATE creates the service if it is not running yet.
		ServiceController.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null,
				connection, Context.BIND_AUTO_CREATE, true);
	}

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.download_panel;
	}

	@Override
	protected void onDestroy() {
		// Unbinding needs the same connection object that was passed to bindService, which is why
		// it is kept in a field.
		ServiceController.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class,
				connection, false);
		super.onDestroy();
	}
}
