/*
 * Lists purchase records from a BuyItem list set through setEntryList, showing book name,
 * sub-name, price, pay time and a 'more' indicator. getView reuses a row whose tag is a
 * PaymentViewHolder and otherwise inflates meta_payment_item, then records position, parent list
 * and entry on the holder. A null list yields no rows and null items.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

public class PaymentAdapter extends SuperAdapter{
	
	private Activity activity;
	private ArrayList<ProtocolData.BuyItem> entryList;
	
	public PaymentAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged.
	 */
	public void setEntryList(ArrayList<ProtocolData.BuyItem> entryList) {
		this.entryList = entryList;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (entryList != null)
			count = entryList.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (entryList != null)
			obj = entryList.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PaymentViewHolder viewHolder = null;
		Object object = null;
		if (view != null) {
			object = view.getTag();
			if (object != null && object instanceof PaymentViewHolder) {
				viewHolder = (PaymentViewHolder) object;
			}
		}

		// Reached for a null view or one tagged with another type; the holder is stored as the
		// row's tag so later calls can reuse it.
		if (viewHolder == null) {
			view = View.inflate(activity, R.layout.meta_payment_item, null);
			view.setBackgroundResource(R.drawable.list_selector);
			viewHolder = new PaymentViewHolder();
			view.setTag(viewHolder);

			//获取子view
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.direction = (TextView) view.findViewById(R.id.direction);
			viewHolder.cost = (TextView)view.findViewById(R.id.cost);
			viewHolder.time = (TextView) view.findViewById(R.id.time);
			// more is shown only when the entry's actionUrl is non-empty, and is hidden as
			// INVISIBLE so it keeps its space in the row.
			viewHolder.more = view.findViewById(R.id.more);
		}
		viewHolder.position = position;
		// The parent must be an AbsListView or this cast throws.
		viewHolder.absListView = (AbsListView) parent;
		
		// The list must be non-null here; a null entry skips all binding.
		final ProtocolData.BuyItem entry = entryList.get(position);
		if (entry != null) {
			viewHolder.entry = entry;
			viewHolder.name.setText(entry.bookName);
			viewHolder.direction.setText(entry.subName);
			// An integer orderPrice is normalised, so "007" is shown as "7".
			// Any other value (null, empty or "12.5") is shown as it is.
			String prise = entry.orderPrice;
			try {
				prise = Integer.toString(Integer.parseInt(entry.orderPrice));
			} catch (NumberFormatException e) {
				// keep the raw text
			}
			viewHolder.cost.setText(prise);
			viewHolder.time.setText(entry.payTime);

			// 判断右上角按钮是否打开
			viewHolder.more.setVisibility(!TextUtils.isEmpty(entry.actionUrl) ? View.VISIBLE : View.INVISIBLE); 

		}

		return view;
	}
	
	public static class PaymentViewHolder extends ViewHolder {
		public TextView name;
		public TextView direction;
		public TextView cost;
		public TextView time;
		public View more;
		public ProtocolData.BuyItem entry;
	}
}
