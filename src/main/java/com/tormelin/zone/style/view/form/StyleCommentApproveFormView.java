/*
 * Shows the "liked by" row of a comment form: the names of users who approved, a colour-marked
 * prompt when there are none, and a hint suffix. bindData registers this view for type-1 form
 * events, then createForm adds one row per PortalItem_Style16 item to a shared vertical
 * contentLayout. When an approve or un-approve event arrives, onFormEvent reads back the displayed
 * text, edits the name list for the current user and rewrites the row. userApproved is shared
 * between onFormEvent and createApproveRow, so rows built later reflect the last event. unregister
 * must be called to drop the registration made in bindData.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style16;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style16_Child;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;
import java.util.Arrays;

public class StyleCommentApproveFormView extends FormView implements FormListenerRegistry.FormListener {
	/**
	 * Fixed id for the name text, so onFormEvent can find it again through
	 * contentLayout.findViewById, which returns the first matching row.
	 */
	private final int approveViewId = 101;
	/**
	 * Kept across createForm calls so that, unless loadMode is NONE, new rows are appended to the
	 * same layout.
	 */
	private LinearLayout contentLayout;
	/**
	 * Set by onFormEvent; when a row has no child users it decides between showing the current
	 * user's name and the give-like prompt.
	 */
	private boolean userApproved = false;
	
    public StyleCommentApproveFormView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public StyleCommentApproveFormView(Context context)
    {
        this(context, null);
    }

    /**
     * 获取FormView的样式
     * @return Form的样式
     */
    @Override
    public Enum<?> getFormStyle(){
    	return FormStyle.COMMENT_APPROVE;
    }
    
	@Override
	public <E> void bindData(E object, Bundle data) {
		// The registration with key 1 matches the type onFormEvent reacts to and is removed again
		// by unregister.
		super.bindData(object, data);
		
		//注册表单操作事件
		FormListenerRegistry.addListener(1, this);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		View view = createFormView(object, data);
		addContentView(view, lp);
	}
	
	@Override
	public <E> void updateData(E object, Bundle data) {
		// 无需校验数据
	}
	
	private <E> View createFormView(E object, Bundle data) {
		View view = null;
		
		if(object == null) return null;
		
		if(object instanceof PortalForm){
			view = createForm((PortalForm)object, data);
		}
		
		return view;
	}
    
	@Override
	public void unregister() {
		FormListenerRegistry.removeListener(1, this);
	}
	
	public View createForm(PortalForm form, Bundle data){
		// LoadMode NONE starts a fresh layout; any other mode keeps adding rows to the existing
		// one.
		if(FormView.LoadMode.NONE == loadMode){
			contentLayout = null;
		}
		
		if(contentLayout == null){
			contentLayout = new LinearLayout(getContext());
			contentLayout.setOrientation(LinearLayout.VERTICAL);
		}

		// A null form or one of another style still returns the (possibly empty) layout rather
		// than null.
		if(form == null || form.style != FormStyle.COMMENT_APPROVE.value) {
			return contentLayout;	
		}
		
		if(form.dataItemList != null && !form.dataItemList.isEmpty()){
			int rows = form.dataItemList.size();
			for (int i = 0; i < rows; i++) {
				final PortalItem_BaseStyle style = form.dataItemList.get(i);
				// Only Style16 items become rows; null entries and other styles are skipped.
				if(style != null && style instanceof PortalItem_Style16){
					addChildView(contentLayout, createApproveRow((PortalItem_Style16)style, form));
				}
			}
		}

		return contentLayout;
	}

	private View createApproveRow(final PortalItem_Style16 style, final PortalForm form) {
		View rowView = null;
		
		if(style == null) return null;
		
		final int padding = AppHelper.dipToPxInt(10.0F);
		
		LinearLayout linearLayout = new LinearLayout(getContext());
		rowView = linearLayout;
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setPadding(padding, padding, padding, padding);
		
		TextView textApprove = new TextView(getContext());
		textApprove.setId(approveViewId);
		// The icon is set with its intrinsic bounds, so the text view needs no explicit size for
		// it.
		textApprove.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_good_sel), null, null, null);				//增加赞默认图标
		textApprove.setCompoundDrawablePadding(AppHelper.dipToPxInt(3.0F));				//文字与图标水平距离
		ArrayList<PortalItem_Style16_Child> childList = style.childList;
        boolean showApproveAdded = false;
		StringBuffer sbInfo = new StringBuffer();
		//处理显示内容
		int userCount = 0;
		// Names are joined with "、": children A and B give "A、B". With no children, the row shows
		// the current user's name if userApproved is set, or the give-like prompt otherwise.
		if(childList != null){
			if(childList.size() > 0){
				//添加用户名
				userCount = childList.size();
				if(userCount > 0){
					sbInfo.append(childList.get(0).title);
				}
				for (int i = 1; i < userCount; i++) {
					final PortalItem_Style16_Child child = childList.get(i);
					sbInfo.append("、").append(child.title);
				}
			}else if(childList.size() == 0){
				if(userApproved){
					String curUserName = UserSession.getCurrentUser() != null ? UserSession.getUserName() : "";
					sbInfo.append(curUserName);
				}else{
					sbInfo.append(getResources().getString(R.string.give_zan));
					showApproveAdded = true;
				}
			}
		}
		//点赞提示显示黑色，用户名显示蓝色
		if(sbInfo.length() > 0){
			// The prompt and the names are wrapped in different font colours, which Html.fromHtml
			// below turns into spans.
			if(showApproveAdded){
				sbInfo.insert(0, "<font color = #000 >");
				sbInfo.append("</font>");
			}else{
				sbInfo.insert(0, "<font color = #00247CBC >");
				sbInfo.append("</font>");
			}

		}
		//是否显示已赞数目
		if(style.recordCount > userCount){
			sbInfo.append(getResources().getString(R.string.approve_more_hint));
		} else if(userCount == 0 && !userApproved){
			//无用户点赞
		} else {
			sbInfo.append(getResources().getString(R.string.approve_hint));
		}
		
		// Suffix rule: recordCount greater than the number of listed names adds the "more" hint
		// (two names with recordCount 5 gives "A、B" plus that hint); no names and not approved
		// adds nothing; otherwise the plain hint is added.
		textApprove.setText(Html.fromHtml(sbInfo.toString()));
		textApprove.setTextSize(16);
		textApprove.setTextColor(getResources().getColor(R.color.uniform_dark_gray));
		textApprove.setClickable(false);
		
		linearLayout.addView(textApprove);
		linearLayout.setClickable(false);
		
		// Both paths return the same row.
		if(getStyleView() == null || style.childList == null || style.childList.isEmpty()) {
			return rowView;
		}

		return rowView;
	}

	private void addChildView(LinearLayout layout, View childView) {
		if(layout == null || childView == null) return;
		
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(childView, ll);
	}

	/**
	 * 点赞或取消点赞后更新用户名列表
	 */
	@Override
	public void onFormEvent(int type, PortalForm form, String actionId) {
		int i = 1;
		if(type == 1){
			// getText returns the rendered Spanned, so the font tags are already gone and only the
			// names plus the hint remain to parse.
			TextView textApprove = (TextView) contentLayout.findViewById(approveViewId);
			String text = textApprove.getText().toString();
			//去掉末尾的提示文字
			if(text.length() > 0 && text.contains(getResources().getString(R.string.approve_more_hint))){
				// The "more" hint is checked first and cut at its last occurrence, leaving only
				// the joined names.
				text = text.substring(0, text.lastIndexOf(getResources().getString(R.string.approve_more_hint)));
			}else if(text.length() > 0 && text.contains(getResources().getString(R.string.approve_hint))){
				text = text.substring(0, text.lastIndexOf(getResources().getString(R.string.approve_hint)));
			}
			// Splitting an empty string gives a single empty entry, which is dropped next, so an
			// emptied list stays empty.
			ArrayList<String> names = new ArrayList<>(Arrays.asList(text.split("、")));
			if(TextUtils.isEmpty(names.get(0))){
				names.remove(0);
			}
			String curUserName;
			if(UserSession.getCurrentUser() != null){
				curUserName = UserSession.getUserName();
			}else{
				curUserName = "";
			}
			// The give-like prompt is not a user name, so it is removed before the current user is
			// added back.
			if(!names.isEmpty() && names.get(0).contains(getResources().getString(R.string.give_zan))){
				names.remove(0);
			}
			// The current user is removed first so that re-adding never creates a duplicate;
			// ArrayList.remove drops only the first match.
			if(names.contains(curUserName)){
				names.remove(curUserName);
			}
			// 30002 puts the current user at the front; 30003 only leaves them out. Example:
			// "A、B", user C, 30002 gives "C、A、B".
			if(actionId.equalsIgnoreCase("30002")){
				names.add(0, curUserName);
				userApproved = true;
			}else if(actionId.equalsIgnoreCase("30003")){
				userApproved = false;
			}
			StyleView styleView = getStyleView();
			StringBuffer sbInfo = new StringBuffer();
			boolean showApproveAdded;
			if(names != null){
				if(names.size() > 0){
					int size = names.size();
					if(size > 0){
						sbInfo.append(names.get(0));
					}
					for(; i < size; i++){
						String name = names.get(i);
						sbInfo.append("、").append(name);
					}
					showApproveAdded = false;
				}else{
					sbInfo.append(getResources().getString(R.string.give_zan));
					showApproveAdded = true;
				}
			}else{
				showApproveAdded = false;
			}
			if(sbInfo.length() > 0){
				if(showApproveAdded){
					sbInfo.insert(0, "<font color = #000 >");
					sbInfo.append("</font>");
				}else{
					sbInfo.insert(0, "<font color = #00247CBC >");
					sbInfo.append("</font>");
				}
			}
			// One to four names get the plain hint, five or more get the "more" hint, and an empty
			// list shows only the black prompt with no suffix.
			if(sbInfo.length() > 0 && names.size() < 5){
				if(names.size() != 0){
					sbInfo.append(getResources().getString(R.string.approve_hint));
				}
			}else if(sbInfo.length() > 0){
				sbInfo.append(getResources().getString(R.string.approve_more_hint));
			}
			textApprove.setText(Html.fromHtml(sbInfo.toString()));
			// After an update, the divider and every row in contentLayout are made visible again.
			if(styleView != null && (names != null || !names.isEmpty())){
				styleView.setDriverVisibility(View.VISIBLE);
				int childCount = contentLayout.getChildCount();
				for(int j = 0; j < childCount; j++){
					contentLayout.getChildAt(j).setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
