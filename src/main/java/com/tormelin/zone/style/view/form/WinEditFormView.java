/*
 * Full-height text editing form. Binding a form builds a scrolling, transparent EditText whose
 * hint is the content of the form's first item. It is added sized to fit below the status bar and
 * a 44 dp bar. The editor and the item are kept in fields so callers can read the typed text and
 * the item after binding. Later data updates leave the editor unchanged.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.tormelin.common.StatusBarHelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;
import com.fenlevel.pandreader.R;

public class WinEditFormView extends FormView {

	/**
	 * Holds the first item of a bound WIN_EDIT form when that item is a PortalItem_Style14. Its
	 * content becomes the editor's hint.
	 */
	private ProtocolData.PortalItem_Style14 styleItem = null;

	private EditText editText;
	private ScrollView scrollView;

	public WinEditFormView(Context context) {
		this(context, null);
		
	}

	public WinEditFormView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public final Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.WIN_EDIT;
	}

	@Override
	public <E> void bindData(final E form, Bundle extras) {
		super.bindData(form, extras);

		// screen height minus the status bar and a 44dp bar
		int statusBarH = getResources().getDisplayMetrics().heightPixels
				- StatusBarHelper.getHeight(getActivity());
		// createFormView returns null for anything but a suitable PortalForm, and that result is
		// passed on to addContentView as it is.
		View v = createFormView(form, extras);
		// Example: a 1920 px screen with a 60 px status bar, and 44 dp at 3x density (132 px),
		// gives a view 1920 - 60 - 132 = 1728 px tall.
		addContentView(v, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarH
						- AppHelper.dipToPxInt(44)));
	}

	@Override
	public <E> void updateData(final E form, Bundle extras) {

		// Null and PortalForm updates return at once, and the item-style branch is empty, so
		// updates never change the editor.
		if (form == null || form instanceof ProtocolData.PortalForm) {
			return;
		}
		if (form instanceof ProtocolData.PortalItem_BaseStyle) {

		}

	}

	private <E> View createFormView(E form, Bundle extras) {
		
		// Only a PortalForm is handed on to createEditView; any other input yields no view.
		if (form != null && form instanceof ProtocolData.PortalForm) {
			return createEditView((ProtocolData.PortalForm) form, extras);
		}

	 	return null;
	}

	@Override
	public View findTargetView(int x, int y) {
		return super.findTargetView(x, y);
	}
	
    public View createEditView(ProtocolData.PortalForm form, Bundle extras)
    {
    	// Requires a WIN_EDIT form with at least one data item; otherwise no view is built and the
    	// fields are left as they were.
    	if (!(form != null && form.style == NdDataConst.FormStyle.WIN_EDIT.value && form.dataItemList != null && !form.dataItemList.isEmpty()))
    	{
			return null;
		}
    	ProtocolData.PortalItem_BaseStyle item_Base = form.dataItemList.get(0);
    	
    	if (item_Base != null && item_Base instanceof ProtocolData.PortalItem_Style14) {
    		styleItem = (ProtocolData.PortalItem_Style14)item_Base;
		}
    	
    	// setDriverVisibility(GONE) runs before the item type is checked. It therefore applies
    	// even when no editor is built.
    	final StyleView styleView = getStyleView();
    	if(styleView != null)
    	{
    		styleView.setDriverVisibility(View.GONE);
    	}
    	 	
    	if (styleItem == null) {
			return null;
		}
    	scrollView = new ScrollView(getContext());
    	editText = new EditText(getContext());
    	// Text starts at the top left. Padding is 15 dp at the sides and 19 dp at top and bottom,
    	// with 5 dp of extra line spacing.
    	editText.setGravity(Gravity.TOP|Gravity.LEFT);
    	editText.setBackgroundColor(getResources().getColor(R.color.transparent));
    	editText.setTextSize(16);
    	editText.setTextColor(getResources().getColor(R.color.uniform_black));
    	int padding = AppHelper.dipToPxInt(15);
    	int PaddingTB = AppHelper.dipToPxInt(19);
    	editText.setPadding(padding, PaddingTB, padding, PaddingTB);
    	editText.setLineSpacing(AppHelper.dipToPxInt(5f), 1);
    	editText.setHint(styleItem.content);
    	editText.setFocusable(true);
    	// The watcher receives this form, and focus is requested as soon as the editor exists.
    	editText.addTextChangedListener(new EditTextWatcher(this));
    	editText.requestFocus();
    	
    	// The ScrollView wraps the editor so that long text scrolls within the fixed height set in
    	// bindData.
    	scrollView.addView(editText);
    	return scrollView; 
    }

	/**
	 * Null until createEditView has built an editor.
	 */
	public EditText getEditText() {
		return editText;
	}
	public ProtocolData.PortalItem_Style14 getStyleItem() {
		return styleItem;
	}
    
	
}
