/*
 * Confirm action of the page-jump dialog. It hides the keyboard and dismisses the dialog, then
 * compares the typed page with the total after the slash in textJump before calling onPageJumped.
 */
package com.tormelin.common.content;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

class JumpConfirmListener implements DialogInterface.OnClickListener {
	final JumpClickListener activity;
	private final EditText jumpText;
	JumpConfirmListener(JumpClickListener activity, EditText jumpText) {
		this.activity = activity;
		this.jumpText = jumpText;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if(jumpText != null)
			AppHelper.hideSoftInput(jumpText);
		
		dialog.dismiss();
		
		if(jumpText != null) {
			
			String total = activity.activity.textJump.getText().toString();
			
			total = total.substring(total.indexOf("/") + 1);
			
			String page = jumpText.getText().toString().trim();
			
			if(page.length()>10){
				page = page.substring(0, 10);
			}
			//防止超过int型最大值的越界错误
			long targetPage = 0, totalPage = 0;
			try {
				targetPage = Long.valueOf(page);
				totalPage = Long.valueOf(total);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			
			// Example: textJump shows 3/12. Typing 20 calls onPageJumped with "12"; typing 5
			// passes the field text as typed. If the typed text does not parse, both values stay 0
			// and the field text is passed on.
			if(targetPage <= totalPage) {
				activity.activity.onPageJumped(jumpText.getText().toString());
			} else {
				activity.activity.onPageJumped(total);
			}
		}
	}
}
