/*
 * Base for classes that handle messages on their own named background thread. A subclass calls
 * startThread once, which starts a HandlerThread, takes its Looper and binds a Handler with the
 * given callback, so messages sent to handler run on that thread one at a time.
 */
package com.obletec.sdk.httpservice.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class HandlerThreadBase implements Handler.Callback {
	/**
	 * 消息队列线程
	 */
	protected HandlerThread handlerThread;

	/**
	 * 消息循环
	 */
	protected Looper looper;
	/**
	 * 消息处理器
	 */
	protected Handler handler;

	/**
	 * 构造函数
	 */
	protected HandlerThreadBase() {

	}

	/**
	 * 开启线程
	 * @param name 线程命名
	 * @param callback 处理回调
	 */
	protected void startThread(String name, Handler.Callback callback) {
		handlerThread = new HandlerThread(name);
		handlerThread.start();
		looper = handlerThread.getLooper();
		handler = new Handler(looper, callback);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
