/*
 * Builds a dialog with no title whose whole content is the given View. Its style is
 * "ipay_CustomDialog", looked up by name at run time through the application of the context held
 * by ContextUtil.
 */
package com.ralmetix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.ralmetix.util.ContextUtil;
import com.ralmetix.util.ResourceLookup;

public class CustomDialog extends Dialog {
    
    /**
     * 设置布局文件为dialog的显示View
     */
    public CustomDialog(Context context,View view){
        // The cast needs ContextUtil.getAppContext() to return an Activity; any other Context
        // makes construction throw ClassCastException.
        super(context,ResourceLookup.getIdentifier(((Activity) ContextUtil
						.getAppContext()).getApplication(),"style","ipay_CustomDialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
    }
    
    
}
