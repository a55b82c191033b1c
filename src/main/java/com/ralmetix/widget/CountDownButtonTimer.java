/*
 * Disables a bound Button for a countdown and shows its original label with the remaining whole
 * seconds. When the countdown ends, it restores the label, text color and enabled state. Call bind
 * before start, because both callbacks do nothing while context or button is null. The no-argument
 * constructor counts 60 seconds in one-second ticks.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时：倒计时期间禁用按钮并显示剩余秒数，结束后恢复原状。
 */
public class CountDownButtonTimer extends CountDownTimer{
	public static final int DEFAULT_MILLIS_IN_FUTURE = 60 * 1000;
	public static final int DEFAULT_COUNT_DOWN_INTERVAL = 1000;

	private Context context;
	private Button button;
	private String originalText;
	private Drawable originalBackground;
	private Drawable altBackground;
	private int originalTextColor;
	private int savedTextSize;
	
	public CountDownButtonTimer(){
		super(DEFAULT_MILLIS_IN_FUTURE, DEFAULT_COUNT_DOWN_INTERVAL);
	}
	
	/**
	 * @param millisInFuture   多少毫秒倒数计时
	 * @param countDownInterval   显示倒计时的时间间隔
	 */
	public CountDownButtonTimer(long millisInFuture, long countDownInterval){
		super(millisInFuture, countDownInterval);
	}
	
	/**
	 * @param b 绑定button
	 */
	public void bind(Context context, Button b){
		this.context = context;
		this.button = b;
		// onFinish restores the label and text color captured here, so the button returns to
		// whatever it showed when bind was called.
		this.originalText = button.getText().toString();
		this.originalBackground = button.getBackground();
		this.altBackground = originalBackground;
		this.originalTextColor = button.getCurrentTextColor();
	}
	
	public void setAltBackground(Drawable bg){
		this.altBackground = bg;
	}
	
	@Override
	public void onFinish() {
		if(context !=null && button!=null){
			button.setText(originalText);
			button.setTextColor(originalTextColor);
			button.setClickable(true);
			button.setEnabled(true);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(context !=null && button!=null){
			button.setClickable(false);
			button.setEnabled(false);
			button.setTextColor(context.getResources().getColor(android.R.color.black));
			// Integer division floors the remaining time: with 59,400 ms left, 59 appears in
			// full-width brackets after the original label.
			button.setText(originalText+"（" +  millisUntilFinished / 1000 + "'" + "）");
		}
	}
}
