/*
 * Downloads an audio file into a temporary .dat file beside its target, then renames it to the
 * target path when the stream ends. It reports through a DownloadCallback, which must be set
 * before run is called. A partial temp file is resumed with an HTTP Range request. Network loss
 * and exceptions are retried a limited number of times, and cancel makes the read loop return
 * without further callbacks.
 */
package com.tormelin.download;

import com.tormelin.payment.PaymentTask;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class AudioDownloadTask  extends PaymentTask {
	private String url;
	private String targetPath;
	private boolean cancelled;
	private boolean firstChunk;
	private int retryCount = 0;
	
	//i)下载完成后以原文件名保存文件
	//ii)把文件大小写回到应用程序
	
	public AudioDownloadTask(String url, String targetPath) {
		this.cancelled = false;
		this.url = url;
		this.targetPath = targetPath;		
	}
	
	public void run() {
		try {
			this.firstChunk = true;
			
			if( url == null || !DownloadHelper.isNetworkAvailable() ){
				callback.onStop();
				return;
			}		
			
			URL url = new URL(this.url);			
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(3000);
			
			String tmpFilePath = targetPath.replace(".mp3", ".dat");
			File tmpFile = new File(tmpFilePath);
			
			int downloadedSize = 0;//断点续传
			if (!tmpFile.exists()) {
				tmpFile.createNewFile();
			}else {
				// The resume point is the temp file length; for example, 307200 bytes on disk
				// sends Range bytes=307200-.
				downloadedSize =(int)tmpFile.length();
				conn.setRequestProperty("Range", "bytes=" + downloadedSize + "-");	
			}				
			
			InputStream inStream = conn.getInputStream();			
			// A server that ignores the range sends no Content-Range, so the whole file is coming
			// again and writing restarts at offset zero.
			if (downloadedSize > 0 && conn.getHeaderField("Content-Range") == null) {
				downloadedSize = 0;
				tmpFile.delete();
			}
			// The content length covers only the remaining bytes, so the earlier part is added
			// back: 307200 resumed plus 716800 remaining gives 1024000.
			int totalSize = conn.getContentLength() + downloadedSize;		
			
			byte[] bs = new byte[1024 * 10];
			int len = 0;
			RandomAccessFile accessFile = new RandomAccessFile(tmpFilePath,"rwd");
			accessFile.seek(downloadedSize);

			while ((len = inStream.read(bs)) != -1)	{				
				// Waits up to six times two seconds for the network. The counter resets after each
				// buffer is written, so the limit applies to each stall separately.
				while (!DownloadHelper.isNetworkAvailable()) {

					if (retryCount < 6) {
						retryCount ++;
						Thread.sleep(2000);
					}
					else {
						retryCount = 0;
						callback.onStop();
						accessFile.close();
						inStream.close();
						return;
					}
				}
					retryCount = 0;
					if (cancelled) {
						accessFile.close();
						inStream.close();
						return;
					}

					accessFile.write(bs, 0, len);
					downloadedSize += len;

					// No progress is reported until 204800 bytes are written. At that point
					// onFirstChunk fires once with the temp path and total size, and every later
					// buffer reports onProgress.
					if (firstChunk && downloadedSize < 200 * 1024) {
						continue;
					}

					if (firstChunk && downloadedSize >= 200 * 1024) {
						firstChunk = false;
						callback.onFirstChunk(tmpFilePath, totalSize);
					}

					callback.onProgress(downloadedSize);

					Thread.sleep(100);
			}
			
			//下载完成
			File file = new File(tmpFilePath);
			file.renameTo(new File(targetPath));
			callback.onComplete(targetPath);
			accessFile.close();
			inStream.close();
		} catch (Exception e) {
			//处理服务器无响应情况
			if (retryCount < 6) {
				try {
					retryCount ++;
					Thread.sleep(1000);
					// Retries after one second by calling run again, which resumes from the temp
					// file's current length.
					run();
				} catch (InterruptedException e1) {
					callback.onStop();
				}
			}
			else {
				retryCount = 0;
				callback.onStop();
			}
		}		
	}
	
	//to be called by other objects
	public void cancel() {
		this.cancelled = true;
	}
	
	//to be implemented by other objects
	public interface DownloadCallback {
		public void onStop();
		public void onProgress(long downloadedSize);
		public void onComplete(String filePath);
		public void onFirstChunk(String filePath, long totalSize);
	}
	
	private DownloadCallback callback;
	
	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}
	
	public boolean isCancelled() {
		return this.cancelled;
	}
}
