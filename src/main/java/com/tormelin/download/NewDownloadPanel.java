/*
 * Activity that shows the download_data task's name, routes both buttons to a
 * NewDownloadPanelClickListener, and binds DownloadManagerService through a ServiceConnector. The
 * progress callback, progress bar and percent text are package-visible fields, so the classes
 * built with this activity can update them. Binding happens in onCreate and is released in
 * onDestroy with the same connection.
 */
package com.tormelin.download;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ServiceController;
import com.fenlevel.pandreader.R;

/**
 * 下载进度面板: starts the download of download_data in DownloadManagerService and shows its
 * progress until it ends; the left button cancels it, the right one leaves it running.
 */
public class NewDownloadPanel extends BaseActivity {

	DownloadData downloadData;
	IDownloadService downloadService;
	/**
	 * Built with the activity itself during construction, so it already exists before onCreate
	 * binds the service.
	 */
	IDownloadClient downloadCallback = new DownloadProgressListener(this);
	ProgressBar progressBar;
	TextView progressText;
	private ServiceCallback connection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_download);
		// A download_data extra is required, because getDisplayName is called on it without a null
		// check.
		downloadData = getIntent().getParcelableExtra("download_data");
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		progressText = (TextView) findViewById(R.id.download_percent);
		((TextView) findViewById(R.id.download_name)).setText(downloadData.getDisplayName());
		NewDownloadPanelClickListener listener = new NewDownloadPanelClickListener(this);
		findViewById(R.id.btn_left).setOnClickListener(listener);
		findViewById(R.id.btn_right).setOnClickListener(listener);
		connection = new ServiceConnector(this);
		// BIND_AUTO_CREATE starts the service if no one else has.
		ServiceController.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null,
				connection, Context.BIND_AUTO_CREATE, true);
	}

	@Override
	public BaseActivity.ActivityType getActivityType() {
		return BaseActivity.ActivityType.new_download_panel;
	}

	@Override
	protected void onDestroy() {
		// The connection stored in onCreate is passed back here; a different object would not
		// match the binding.
		ServiceController.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class,
				connection, false);
		super.onDestroy();
	}
}
