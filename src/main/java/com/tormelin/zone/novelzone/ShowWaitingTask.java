/*
 * Shows the owning thread's activity waiting indicator, with argument 1, when run.
 */
package com.tormelin.zone.novelzone;

class ShowWaitingTask implements Runnable
{
	final ChapterRefreshThread owner;

	ShowWaitingTask(ChapterRefreshThread owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.activity.showWaiting(1);
	}
}
