/*
 * Applies one ScrollTask step to the ScrollDoubleLayout on the handler's thread. It takes the name
 * at currentIndex, advances the index, and then, according to msg.what, writes the name into a
 * pane and swaps which pane is visible. A value of 0 shows the first pane without animation, 1
 * slides to the second pane, and 2 slides back to the first.
 */
package com.ralmetix.widget;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ralmetix.g.ApiResponses;

class ScrollHandler extends Handler {
	final ScrollDoubleLayout layout;

	ScrollHandler(ScrollDoubleLayout scrollDoubleLayout) {
		this.layout = scrollDoubleLayout;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String itemStr = "";
		if(layout.currentIndex!=-1){
			// Catches an index past the list when items has shrunk since ScrollTask checked it,
			// for example when stop clears the list while a message is queued; the message is
			// logged and dropped.
			if(layout.items.size()<=layout.currentIndex){
				Log.e("ScrollDoubleLayout", "handler:"+layout.items.size()+"-"+layout.currentIndex);
				return;
			}
			itemStr = layout.items.get(layout.currentIndex).name;
			// The index may now equal the size; ScrollTask resets it to 0 on its next run. With 3
			// items, the shown indices go 0, 1, 2, and then 3 wraps to 0.
			layout.currentIndex++;
		}
		switch (msg.what) {
		case 0:
			if(layout.currentIndex!=-1){
				layout.firstText.setText(itemStr);
				layout.currentSlot = 1;
			}
			layout.firstLayout.setVisibility(View.VISIBLE);
			layout.secondLayout.setVisibility(View.GONE);
			break;
		case 1:
			if(layout.currentIndex!=-1){
				layout.secondText.setText(itemStr);
				layout.currentSlot = 2;
			}
			layout.firstLayout.setVisibility(View.GONE);
			layout.secondLayout.setVisibility(View.VISIBLE);
			// Both panes animate together: the first slides out to the left while the second
			// slides in from the right.
			layout.firstLayout.startAnimation(layout.slideOutAnimation);
			layout.secondLayout.startAnimation(layout.slideInAnimation);
			break;
		case 2:
			if(layout.currentIndex!=-1){
				layout.firstText.setText(itemStr);
				layout.currentSlot = 1;
			}
			layout.firstLayout.setVisibility(View.VISIBLE);
			layout.secondLayout.setVisibility(View.GONE);
			layout.firstLayout.startAnimation(layout.slideInAnimation);
			layout.secondLayout.startAnimation(layout.slideOutAnimation);
			break;
		}

	}
}
