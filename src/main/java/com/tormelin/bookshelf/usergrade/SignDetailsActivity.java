/*
 * Shows a month calendar of signed days and the current run of consecutive days. onCreate creates
 * the request manager and calendar helper, finds the views, shows the loading layout and calls
 * requestSignStatus, which sends request 4003 asynchronously with SignStatusPullListener as its
 * callback. fillCalendar takes the date from the response's serverTime or, failing that, the
 * device clock, writes the year-month title and the run length, then inflates one cell per weekday
 * slot of the month, marking signed days. The loading view is hidden after the last cell is added.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData.GetSignStatusResponse;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.fenlevel.pandreader.R;

import java.util.Calendar;

/**
 * 签到日历
 * @Description: 复写了BaseActivity，对当前年、月、日进行动态获取
 */
public class SignDetailsActivity extends BaseActivity implements View.OnClickListener {
	private NetRequestHandler requestManager;
	private TextView backButton;

	private final int WEEK_DAYS = 7;
	/**
	 * Counts cells that have received a day number; numbering stops once it equals the month's day
	 * count. fillCalendar does not reset it.
	 */
	private int signedCount = 0;
	private int year;
	/**
	 * One-based month (1 to 12) in both branches of parseServerTime.
	 */
	private int month;
	private int day;
	private TextView yearMonthView;
	private TextView signCountView;
	private CalendarMonthHelper calendarHelper;
	private View giftMainView;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign_details);
		requestManager = new NetRequestHandler();
		calendarHelper = new CalendarMonthHelper();
		initViews();
		// Runs after initViews, since showLoading does nothing while loadingView is still null.
		showLoading();
		requestSignStatus();
	}

	private void initViews() {
		giftMainView = findViewById(R.id.giftMain);
		View topLayout = findViewById(R.id.layout_top);
		TextView tvTitle = (TextView) topLayout.findViewById(R.id.name_label);
		tvTitle.setText(getResources().getString(R.string.sign_details_title));
		backButton = (TextView) topLayout.findViewById(R.id.common_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("");
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(this);
		loadingView = findViewById(R.id.zone_load_layout);
		yearMonthView = (TextView) findViewById(R.id.year_month);
		signCountView = (TextView) findViewById(R.id.sign_count_days);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.common_back:
				finish();
				break;
		}
	}
	
	public void parseServerTime(GetSignStatusResponse response){
		// Needs at least 10 characters and reads positions 0–3, 5–6 and 8–9 as year, month and
		// day, so a text shaped like "YYYY-MM-DD..." works and the separators at 4 and 7 are
		// skipped. Non-digits in those positions make Integer.valueOf throw NumberFormatException.
		if(response !=  null && response.serverTime != null
				&& response.serverTime != "" && response.serverTime.length() >= 10){
			year = Integer.valueOf(response.serverTime.substring(0, 4));
			month = Integer.valueOf(response.serverTime.substring(5, 7));
			day = Integer.valueOf(response.serverTime.substring(8, 10));
		}else{
			Calendar goalDate = Calendar.getInstance();
			year = goalDate.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so one is added to match the server branch.
			month = goalDate.get(Calendar.MONTH) + 1;
			day = goalDate.get(Calendar.DATE);
		}
	}
	
	public int countContinuousDays(GetSignStatusResponse response){
		// Starts at 1 and walks back from the last entry, counting while each entry is exactly one
		// less than the one after it. For [3, 5, 6, 7] it counts 7, 6, 5 and stops at 3, returning
		// 3. A null or empty list gives 1, and the list is assumed to be in ascending order.
		int count = 1;
		if(response != null && response.signDays != null && response.signDays.size()>0){
			int signDaysSize = response.signDays.size();
			for(int i=signDaysSize-2;i>=0;i--){
				if(response.signDays.get(i) == (response.signDays.get(i+1) - 1)){
					count ++;
				}else{
					return count;
				}
			}
		}
		return count;
	}
	
	public void showLoading(){
		if(loadingView != null){
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLoading(){
		if(loadingView != null){
			loadingView.setVisibility(View.INVISIBLE);
		}
	}

	// 请求签到状态
	private void requestSignStatus() {
		// requestManager is created in onCreate before this runs.
		if (requestManager != null) {
			String url = MetaDetailHelper.getUrl(4003, null);
			requestManager.requestAsync(NetRequestHandler.RequestType.ACT, 4003, url,
					GetSignStatusResponse.class, null, null, callback, true);
		}
	}

	/**
	 * Built when the activity is constructed, so it already exists when onCreate calls
	 * requestSignStatus.
	 */
	private LoadCallback<GetSignStatusResponse> callback = new SignStatusPullListener(this);

	/**
	 * With a null response nothing is drawn and the loading view stays visible.
	 */
	protected void fillCalendar(GetSignStatusResponse response) {
		if (response != null) {
			parseServerTime(response);
			if(yearMonthView != null){
				yearMonthView.setText(String.valueOf(year)+mContext.getString(R.string.date_year)+String.valueOf(month)+mContext.getString(R.string.date_month));
			}
			
			if(signCountView != null){
				signCountView.setText(String.valueOf(countContinuousDays(response)));
			}
			
			// Twenty dp rounded to pixels is removed from the screen width and the rest is split
			// into 7 columns. For example, width 1080 at density 3.0 gives a margin of 60 and a
			// cell width of 1020 / 7 = 145. The cell width is also used as the cell height further
			// down.
			int nMargin = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
			int cellW = (getWindowManager().getDefaultDisplay().getWidth() - nMargin) / 7;
			boolean bHighResolution = getResources().getDisplayMetrics().densityDpi > 240;
			if (calendarHelper == null) {
				calendarHelper = new CalendarMonthHelper();
			}
			// Holds a count of weeks; times 7 it gives every cell slot, so 5 weeks gives 35 cells
			// with last row index 4.
			int days = calendarHelper.getWeeksInMonth(year, month); 
			int iCount = days * WEEK_DAYS;

			// 最后一行
			int iRow = iCount / WEEK_DAYS - 1;
			LinearLayout main = null;
			if (giftMainView != null) {
				LinearLayout subMain = (LinearLayout) giftMainView.findViewById(R.id.layout_sign_item);
				if (subMain != null) {
					subMain.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < iCount; i++) {
					// A new row layout is created at each column 0, so main is already set before
					// the first addView.
					int nIdx = i % 7;
					int nRow = i / 7;
					if (nIdx == 0) {
						main = new LinearLayout(SignDetailsActivity.this);
						if (subMain != null)
							subMain.addView(main, new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}
					LinearLayout signItem = (LinearLayout) View.inflate(this, R.layout.sign_date_item,
							null);
					signItem.findViewById(R.id.line_right).setVisibility(nIdx <= WEEK_DAYS - 1 ? View.VISIBLE:View.GONE);
					signItem.findViewById(R.id.line_bottom).setVisibility(nRow <= iRow ? View.VISIBLE : View.GONE);
					// The right and bottom borders are shown on every cell, since nIdx never
					// exceeds 6 and nRow never exceeds iRow. The left border appears only in the
					// first column and the top only in the first row, so shared edges are drawn
					// once.
					signItem.findViewById(R.id.line_left).setVisibility(nIdx == 0 ? View.VISIBLE : View.GONE);
					signItem.findViewById(R.id.line_top).setVisibility(nRow == 0 ? View.VISIBLE : View.GONE);

					// 高清屏幕处理
					if (bHighResolution) {
						View selectorPanel = signItem.findViewById(R.id.panel_selector);
						selectorPanel.setPadding(selectorPanel.getPaddingLeft(), selectorPanel.getPaddingTop(),
								0, selectorPanel.getPaddingBottom());
					}

					// 签到背景
					LinearLayout itemBackground = (LinearLayout) signItem.findViewById(R.id.item_sign_bg);
					LinearLayout itemImg = (LinearLayout) signItem.findViewById(R.id.item_sign);
					LinearLayout.LayoutParams signParams = (LinearLayout.LayoutParams) itemImg.getLayoutParams();
					signParams.height = cellW;
					itemImg.setLayoutParams(signParams);

					TextView tvScale = (TextView) signItem.findViewById(R.id.scale);

					// Cells before the month's first weekday stay blank. If getFirstWeekday
					// returns 3, cell 3 shows 1 and cell 4 shows 2, and numbering stops after
					// getDaysOfMonth cells.
					if (i >= calendarHelper.getFirstWeekday(year, month)
							&& signedCount < calendarHelper.getDaysOfMonth(year, month)) {
						signedCount++;
						tvScale.setText(String.valueOf(i - calendarHelper.getFirstWeekday(year, month) + 1));
						// Any exception, such as one from a null signDays list, is printed and the
						// cell keeps its default background.
						try {
							// 与data.signDays比较，如果有，就修改为已签到
							if (response.signDays
									.contains(i - calendarHelper.getFirstWeekday(year, month) + 1)) {
								// A signed day that equals today's day from parseServerTime gets
								// sign_wq; other signed days get sign_yq.
								if (i - calendarHelper.getFirstWeekday(year, month) + 1 == day) {
									itemImg.setBackgroundResource(R.drawable.sign_wq);

								} else {
									itemImg.setBackgroundResource(R.drawable.sign_yq);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// 背景色
					if (nRow % 2 == 0) {
						itemBackground.setBackgroundColor(getResources().getColor(R.color.android_white));
					} else {
						itemBackground.setBackgroundColor(getResources().getColor(R.color.head_menu_color));
					}

					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					param.weight = 1;
					main.addView(signItem, param);
					// The last slot is at index iCount - 1.
					if (i >= iCount - 1) {
						// 当最后一天添加完毕时隐藏progressbar
						hideLoading();
					}
				}
			}
		}

	}
}
