/*
 * Hides the waiting indicator, then hands the purchased-id set to the current list adapter and
 * redraws it; a null set or adapter leaves the list as is.
 */
package com.tormelin.zone.novelzone;

import java.util.Set;

class UpdateAdapterTask implements Runnable
{
	final ChapterRefreshThread owner;
	private final Set<String> items;

	UpdateAdapterTask(ChapterRefreshThread owner, Set<String> purchased)
	{
		this.owner = owner;
		this.items = purchased;
	}

	@Override
	public void run()
	{
		owner.activity.hideWaiting();
		if (this.items != null && this.owner.activity.listAdapter != null) 
		{
			this.owner.activity.listAdapter.setPurchased(items);
			this.owner.activity.listAdapter.notifyDataSetChanged();
		}
	}
}
