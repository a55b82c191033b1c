/*
 * A ticker that shows one item name at a time in two panes, sliding between them horizontally.
 * start schedules a ScrollTask on a java.util.Timer every period milliseconds. The task runs on
 * the timer thread, advances phase and posts a message to ScrollHandler. On the handler's thread,
 * ScrollHandler takes the next item, writes it into a pane and runs the slide animations.
 * LinkClickListener reads currentSlot and items to open the link of the item that was tapped. Call
 * setData before start; stop cancels the timer and empties the list.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.g.ApiResponses;
import com.ralmetix.resource.generated.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScrollDoubleLayout extends LinearLayout {
	private int period = 4000;// 每次滚动的间隔时间
	private int outDuration = 1000;//滑出动画时长

	//滑入动画时长
	private int inDuration = 1000;

	//存放滚动项目
	List<ApiResponses.Item> items = new ArrayList<ApiResponses.Item>();
	/**
	 * These package-private fields are read and written directly by ScrollHandler, ScrollTask and
	 * LinkClickListener.
	 */
	LinearLayout firstLayout,secondLayout;
	TextView firstText,secondText;
	/**
	 * Holds the next item to show, or -1 when start found no items.
	 */
	int currentIndex = -1;//当前索引
	/**
	 * Phase 0 occurs only on the first tick, which shows the first pane without animation; after
	 * that ScrollTask alternates between 1 and 2.
	 */
	int phase = 0;//当前滚动状态

	private Timer timer = null;
	
	Context context;
	
	AnimationSet slideOutAnimation;
	AnimationSet slideInAnimation;

	//当前显示的第几个view
	int currentSlot = 1;
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * text views are given it.
	 */
	private View.OnClickListener clickListener = new LinkClickListener(this);
	
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, normally the UI
	 * thread, so view changes happen there.
	 */
	Handler handler = new ScrollHandler(this);

	private TimerTask scrollTask;
		
	public ScrollDoubleLayout(Context context) {
		this(context,null);
	}

	public ScrollDoubleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater infService = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		infService.inflate(R.layout.ipay_layout_scroll, this);
		firstLayout = (LinearLayout) findViewById(R.id.ipay_double_scroll_layout1);
		firstText = (TextView) findViewById(R.id.ipay_double_text_first);
		firstText.setOnClickListener(clickListener);

		secondLayout = (LinearLayout) findViewById(R.id.ipay_double_scroll_layout2);
		secondText = (TextView) findViewById(R.id.ipay_double_text_second);
		secondText.setOnClickListener(clickListener);

		initAnimations();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Takes effect only at the next start that creates a timer, since the period is passed to
	 * schedule there.
	 */
	public void setPeriod(int period) {
		this.period = period;
	}

	private void initAnimations() {
		this.slideOutAnimation = new AnimationSet(true);
		this.slideInAnimation = new AnimationSet(true);

		// The slide-out moves a pane one full width to the left; the slide-in starts one width to
		// the right and ends in place. setFillAfter keeps each pane at its end position.
		TranslateAnimation trans = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1.0F,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		// outDuration and inDuration are read only here, during construction, so changing them
		// later has no effect.
		trans.setDuration(outDuration);
		this.slideOutAnimation.addAnimation(trans);
		this.slideOutAnimation.setFillAfter(true);

		trans = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0F,
				Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		trans.setDuration(inDuration);
		this.slideInAnimation.addAnimation(trans);
		this.slideInAnimation.setFillAfter(true);
	}

	public void setData(List<ApiResponses.Item> all) {
		// A null or empty list is ignored, and the previous items stay.
		if (all == null || all.size() == 0) {
			return;
		}
		items.clear();
		items.addAll(all);
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (scrollTask != null) {
			scrollTask.cancel();
			scrollTask = null;
		}
		// Because the list is cleared, a later start shows nothing until setData is called again.
		items.clear();
	}

	public void start() {
		if (items == null) {
			return;
		}
		if (items != null && items.size() >0) {
			currentIndex = 0;
		} else {
			currentIndex = -1;
		}
		// A second start while a timer is running resets currentIndex but schedules nothing new.
		if (timer == null) {
			// A new task is created because a cancelled TimerTask cannot be scheduled again.
			scrollTask = new ScrollTask(this);
			if (items != null && items.size() > 0) {
				// With one item nothing scrolls: its name goes straight into the first pane and no
				// timer starts. With two or more, the first run happens at once (delay 0).
				if(items.size() > 1){
					timer = new Timer();
					timer.schedule(scrollTask, 0, period);
				} else{
					firstText.setText(items.get(currentIndex).name);
					firstLayout.setVisibility(VISIBLE);
					currentSlot = 1;
					secondLayout.setVisibility(GONE);
				}
			}
		}
	}

}
