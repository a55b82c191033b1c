/*
 * Declares the two methods each task subclass implements: execute and release.
 */
package com.tormelin.home.task;

public abstract class BaseTask {
	public abstract void execute();

	public abstract void release();
}
