package com.tormelin.home.newmenu;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.helper.AppHelper;

class GridItemClickListener implements AdapterView.OnItemClickListener{

		final HeadGridLinearLayout owner;
		
		GridItemClickListener(HeadGridLinearLayout layout) {
			
			this.owner = layout;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int hashCode = view.hashCode();
			// A click goes through only when AppHelper.checkState accepts the view's hash code,
			// not within 1000 ms of the last; otherwise it is dropped.
			if (!AppHelper.checkState(hashCode, 1000))
				return;
			HeadMenuItem item = (HeadMenuItem) owner.adapter.getItem(position);
			if (item == null)
				return;
			
			// The position is passed on as the type, which holds because items are added in ITEM_
			// order.
			switch(position){
				case HeadGridLinearLayout.ITEM_ACCOUNT:
				case HeadGridLinearLayout.ITEM_HISTORY:
				case HeadGridLinearLayout.ITEM_FAVOUR:
				case HeadGridLinearLayout.ITEM_MESSAGE:
				case HeadGridLinearLayout.ITEM_COMMENT:
				case HeadGridLinearLayout.ITEM_SETTING:
					if(owner.clickListener != null)
						owner.clickListener.onMenuItemClick(position);
				
				break;
			}
			
		}

	}
