/*
 * Builds a vertical list of vote-share rows under a caption header. bindData passes the data to
 * createView. For a whole PortalForm it builds a fresh container holding the caption and one row
 * per child of each PortalItem_Style11. For a single PortalItem_Style11 it appends that item's
 * rows to the container left by the last form build. Each row is an inflated layout with a length
 * label, a progress bar scaled to the item's ticket total and a ticket label, and all rows of one
 * item share the same label widths so their columns line up.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.style.view.FormView;
import com.fenlevel.pandreader.R;

public class StyleDetailHastenFormView extends FormView {

	/** 操作回调 */
	ReaduserdoNdAction.ReadUserDoCallback actionListener = new HastenRefreshCallback(this);

	/**
	 * 根布局
	 */
	private LinearLayout container;

	public StyleDetailHastenFormView(Context context) {
		this(context, null);
	}

	public StyleDetailHastenFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.DETAIL_HASTEN;
	}

	@Override
	public <E> void bindData(E data, Bundle param) {
		super.bindData(data, param);

		View view = createView(data, param);
		addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}


	@Override
	public <E> void updateData(E data, Bundle param) {
		if (data != null && !(data instanceof ProtocolData.PortalForm)) {
			boolean isBaseStyle = data instanceof ProtocolData.PortalItem_BaseStyle;
		}
	}

	/**
	 * 创建View
	 * 
	 * @param data 数据
	 * @param param 参数
	 * @return 创建的View
	 */
	private <E> View createView(E data, Bundle param) {
		View view = null;
		// A null or unrecognised data type yields a null view, which bindData still passes to
		// addContentView.
		if (data != null) {
			if (data instanceof ProtocolData.PortalForm) {
				view = createFormView((ProtocolData.PortalForm) data, param);
			} else if (data instanceof ProtocolData.PortalItem_Style11) {
				view = createItemView((ProtocolData.PortalItem_Style11) data,
						param);
			}
		}
		return view;
	}

	/**
	 * 根据form数据创建View
	 * 
	 * @param form form数据
	 * @param param 参数
	 * @return 根布局
	 */
	private View createFormView(ProtocolData.PortalForm form, Bundle param) {
		container = null;
		if (container == null) {
			container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.VERTICAL);

		}
		// The caption is added before the style check and reads form fields, so form must be
		// non-null on this path.
		addCaption(container, form);
		if (form != null && form.style == NdDataConst.FormStyle.DETAIL_HASTEN.value) {
			if (form.dataItemList != null && !form.dataItemList.isEmpty()) {
				int size = form.dataItemList.size();
				for (int i = 0; i < size; i++) {
					// Every data item on this path is cast to PortalItem_Style11; any other item
					// type throws ClassCastException.
					ProtocolData.PortalItem_Style11 item = (ProtocolData.PortalItem_Style11) form.dataItemList.get(i);
					addChildViews(item);
				}
			}
		}
		return container;
	}

	/**
	 * 根据item数据添加子View
	 * 
	 * @param item item数据
	 * @param param 参数
	 * @return null
	 */
	private View createItemView(ProtocolData.PortalItem_Style11 item, Bundle param) {
		// Rows go into the container kept from the last createFormView; if none was built yet,
		// addChildView drops them silently.
		addChildViews(item);
		return null;
	}

	private void addChildViews(ProtocolData.PortalItem_Style11 item) {
		if (item == null || item.childList == null || item.childList.isEmpty()) {
			return;
		}
		// The first pass gathers values shared by all rows: the sum of all tickets, the longest
		// lengthInfo and the longest ticket string, with the earlier child winning on equal
		// length. For tickets "5", "120" and "30" this gives maxTicket 155 and maxTicketStr "120".
		// Each ticketInfo must be a base-10 integer string, or parseInt throws
		// NumberFormatException.
		int maxTicket = 0;
		String maxLength = "";
		String maxTicketStr = "";
		int size = item.childList.size();
		for (int i = 0; i < size; i++) {
			ProtocolData.PortalItem_Style11_Child child = item.childList.get(i);
			maxTicket += Integer.parseInt(child.ticketInfo);
			if (!TextUtils.isEmpty(child.lengthInfo) && maxLength.length() < child.lengthInfo.length()) {
				maxLength = child.lengthInfo;
			}
			maxTicketStr = maxTicketStr.length() < String.valueOf(
					child.ticketInfo).length() ? child.ticketInfo : maxTicketStr;
		}
		// Rows are built only after the totals are known, since each row's bar maximum and column
		// widths depend on them.
		for (int i = 0; i < size; i++) {
			ProtocolData.PortalItem_Style11_Child child = item.childList.get(i);
			addChildView(container, createChildView(child, maxTicket,
					maxLength, maxTicketStr));
		}
	}

	private void addChildView(LinearLayout view, View child) {
		if (view == null || child == null) {
			return;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		view.addView(child, lp);
	}

	/**
	 * 创建child view
	 */
	private View createChildView(ProtocolData.PortalItem_Style11_Child child, int maxTicket,
			String maxLength, String maxTicketStr) {
		if (child != null) {
			return buildChildView(child, maxTicket, maxLength, maxTicketStr);
		}
		return null;
	}

	private View buildChildView(ProtocolData.PortalItem_Style11_Child child, int maxTicket,
			String maxLength, String maxTicketStr) {
		Paint mPaint = new Paint();
		// The size 14 paint only measures text, and it measures the longest strings rather than
		// this child's own, so every row of the item gets the same label widths.
		mPaint.setTextSize(14);
		float lengthSize = mPaint.measureText(maxLength);
		float ticketSize = mPaint.measureText(getContext().getString(
				R.string.hasten_ticket, maxTicketStr));

		View view = View.inflate(getContext(), R.layout.layout_hasten_item,
				null);
		TextView length = (TextView) view.findViewById(R.id.hasten_length);
		length.setText(child.lengthInfo);

		android.widget.LinearLayout.LayoutParams lengthLp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The measured width plus a fixed margin of 30 (25 for the ticket label below) goes
		// through AppHelper.dipToPxInt; a measured 42 gives dipToPxInt(72).
		lengthLp.width = AppHelper.dipToPxInt(lengthSize + 30);
		length.setLayoutParams(lengthLp);

		ProgressBar bar = (ProgressBar) view.findViewById(R.id.hasten_bar);
		// With the maximum set to the item's total, each bar shows the child's share: 120 of 155
		// fills about 77 percent.
		bar.setMax(maxTicket);
		bar.setProgress(Integer.parseInt(child.ticketInfo));

		TextView message = (TextView) view.findViewById(R.id.hasten_message);
		message.setText(child.messageInfo);

		TextView ticket = (TextView) view.findViewById(R.id.hasten_ticket);
		ticket.setText(getContext().getString(R.string.hasten_ticket,
				child.ticketInfo));

		android.widget.LinearLayout.LayoutParams ticketLp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ticketLp.width = AppHelper.dipToPxInt(ticketSize + 25);
		ticket.setLayoutParams(ticketLp);
		return view;
	}

	private void addCaption(LinearLayout rootView, ProtocolData.PortalForm form) {
		View captionView = View.inflate(getContext(),
				R.layout.layout_comment_caption, null);
		TextView caption = (TextView) captionView.findViewById(R.id.caption);
		caption.setText(form.caption);
		TextView tabBtnCaption = (TextView) captionView
				.findViewById(R.id.tabBtnCaption);
		if (!TextUtils.isEmpty(form.tabButtonCaption)) {
			tabBtnCaption.setText(form.tabButtonCaption);
			Drawable topDrawable = getResources().getDrawable(
					R.drawable.caption_cuigeng);
			if (topDrawable != null) {
				// setCompoundDrawables uses the drawable's current bounds, so they are set to the
				// intrinsic size first or the icon would not show.
				topDrawable.setBounds(0, 0,
						topDrawable.getIntrinsicWidth(),
						topDrawable.getIntrinsicHeight());
				tabBtnCaption.setCompoundDrawables(topDrawable, null, null,
						null);
				tabBtnCaption.setCompoundDrawablePadding(AppHelper
						.dipToPxInt(1));
			}
			tabBtnCaption
					.setOnClickListener(new HastenTabClickListener(this, form));
		} else {
			// Without a tab caption the button is hidden entirely and gets no click listener.
			tabBtnCaption.setVisibility(View.GONE);
		}
		addChildView(rootView, captionView);
	}

}
