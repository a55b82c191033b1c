/*
 * Routes clicks from the paging bar. The previous and next buttons go straight to the activity's
 * hooks, while the page text and the jump button both open a dialog with a numeric field. The
 * dialog's confirm and cancel buttons get JumpConfirmListener and JumpCancelListener. Each of
 * those holds this listener and the field, so the confirm side reaches the activity's textJump
 * through it.
 */
package com.tormelin.common.content;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

/**
 * 翻页及跳转点击事件监听
 */
class JumpClickListener implements View.OnClickListener {
	final ContentActivity activity;
	
	JumpClickListener(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_page_pre:
				activity.onPrePageClick(v);
				break;
			case R.id.btn_page_next:
				activity.onNextPageClick(v);
				break;
			case R.id.text_jump:
			case R.id.btn_jump:
				DialogBuilder.Builder builder = new DialogBuilder.Builder(activity);			
				builder.setTitle(R.string.common_label_jump_title);
				
				LinearLayout editLayout = new LinearLayout(activity);
				editLayout.setOrientation(LinearLayout.VERTICAL);
				editLayout.setGravity(Gravity.CENTER);
				editLayout.setPadding(AppHelper.dipToPxInt(5.0F), 
						AppHelper.dipToPxInt(10.0F),
						AppHelper.dipToPxInt(5.0F),
						AppHelper.dipToPxInt(10.0F));
				// A new, empty field is built each time the dialog opens and accepts only number
				// input. The keyboard is requested right after show, with a delay of 0.
				final EditText jumpText = new EditText(activity);
				jumpText.setBackgroundResource(R.drawable.search_word);
				jumpText.setText("");					
				jumpText.setInputType(InputType.TYPE_CLASS_NUMBER);
				jumpText.setTextColor(activity.getResources().getColor(R.color.common_black));
				jumpText.setTextSize(18);
				jumpText.setGravity(Gravity.CENTER);
				editLayout.addView(jumpText);
				builder.setView(editLayout);
				
				builder.setPositiveButton(R.string.common_label_jump,
						new JumpConfirmListener(this, jumpText));
				builder.setNegativeButton(R.string.cancel,
						new JumpCancelListener(this, jumpText));
				builder.show();
				// 显示软键盘
				AppHelper.showKeyboardDelayed(jumpText, 0L);
				break;
			default:
				break;
		}
	}
}
