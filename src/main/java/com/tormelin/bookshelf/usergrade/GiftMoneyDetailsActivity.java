/*
 * Shows the signed-in user's gift money as a total plus a grid with one header row and one row per
 * gift entry (source, amount, time). onCreate closes the screen at once when no user is logged in.
 * Otherwise a worker thread runs loadGiftDetail, which stores the server response in the
 * giftDetail field, and then posts populateViews to the UI thread, which reads that field. With at
 * least one entry, populateViews fills the total and builds the grid; otherwise it hides both and
 * shows the empty panel.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

public class GiftMoneyDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Written on the worker thread by loadGiftDetail and read on the UI thread by populateViews.
	 * It stays null when the request gives nothing, which selects the empty panel.
	 */
	private ProtocolData.GiftCoinDetailResponse giftDetail;
	
	/**
	 * Holds the TextView that shows giftDetail.total. It is assigned only when there are entries
	 * to show.
	 */
	private TextView populateViews;
	private TextView backButton;
	
	private LinearLayout giftPanel;
	private RelativeLayout noGiftPanel;
	
	/**
	 * Column titles for the grid's first row, in the same order as the data cells: source, amount,
	 * time.
	 */
	private String[] headers ;
	/**
	 * Cells per grid row. Cell text in populateViews is picked with a literal 3, and headers holds
	 * three titles, so the grid assumes three columns.
	 */
	private int columns = 3;
	
	private View mainView;
	private LinearLayout listPanel;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gift_money_details);
		
		headers = new String[]{getResources().getString(R.string.item_gift_money_source),
				getResources().getString(R.string.item_gift_money_num),
				getResources().getString(R.string.item_gift_money_time)};

		if(UserSession.isLoggedIn()){
			// The details come over the network, which the UI thread may not wait for; the views
			// are filled on it once they are in.
			new Thread() {
				@Override
				public void run() {
					loadGiftDetail();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							populateViews();
						}
					});
				}
			}.start();
		}else{ //若未登录，直接退出
			// When no user is logged in, the screen closes without sending a request or filling
			// any views.
			finish();
		}
	}
	
	/**
	 * 获取后台礼金详情
	 */
	private void loadGiftDetail(){
		NetWriter netWriter = new NetWriter();
		// 10005: 礼金详情接口
		String url = netWriter.url(10005);
		NetRequestHandler requestHandler = new NetRequestHandler(Looper.getMainLooper());
		// Runs on a worker thread; populateViews uses the response after it, so loading must stay
		// before populating; a null result leads to the empty panel.
		giftDetail = requestHandler.request(NetRequestHandler.RequestType.ACT, 10005, url.toString(), ProtocolData.GiftCoinDetailResponse.class);
		if(giftDetail != null ){
			// The toast appears only when the list arrived and is empty. A null list shows no
			// toast but still ends in the empty panel.
			if(giftDetail.gifts != null && giftDetail.gifts.size() == 0)
				ToastUtil.show(R.string.no_gift_money_details, Gravity.CENTER, 0);
		}
	}
	
	/**
	 * 显示礼金详情
	 */
	private void populateViews(){
		// Sets up the title and back button before choosing a branch, so both the filled and the
		// empty layout get a working top bar.
		mainView = findViewById(R.id.giftMain);
		View top = findViewById(R.id.layout_top);
		TextView nameLabel = (TextView)top.findViewById(R.id.name_label);
		nameLabel.setText(R.string.usergrade_edit_gift_money);
		backButton = (TextView)top.findViewById(R.id.common_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText("");
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setOnClickListener(this);
		// The grid is built only when the response and its list are non-null and the list holds at
		// least one entry.
		if(giftDetail != null && giftDetail.gifts != null && giftDetail.gifts.size() > 0){
			giftPanel = (LinearLayout)findViewById(R.id.has_gift_money);
			giftPanel.setVisibility(View.VISIBLE);
			populateViews = (TextView)findViewById(R.id.gift_money_num);
			if(giftDetail != null ){
				populateViews.setText(String.valueOf(giftDetail.total));
			}
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			// True for screens denser than 240 dpi, the high-density bucket; such screens get
			// reduced cell padding below.
			boolean hasDpi = displayMetrics.densityDpi > 240;

			// One header row plus one row per gift, times the column count. With 2 gifts this
			// gives (2+1)*3 = 9 cells, maxRow = 9/3-1 = 2 and maxColumns = 2.
			int childCount = (giftDetail.gifts.size() + 1 ) * columns;
			int maxRow = childCount / columns - 1;
			int maxColumns = columns - 1;
			LinearLayout child_layout=(LinearLayout)mainView.findViewById(R.id.layout_gift_coin_item);
			child_layout.setVisibility(View.VISIBLE);
			LinearLayout hChild = null;
			// Cells are filled row by row: cell i sits in column i%3 and row i/3, so i=4 lands in
			// row 1, column 1.
			for (int i = 0; i < childCount ;i ++){
				int column = i % columns;
				int row = i / columns;
		    	// Each row starts a new horizontal LinearLayout. Because i starts at 0, hChild is
		    	// always created before the first cell is added to it.
		    	if(column == 0){
			    	hChild = new LinearLayout(this);
			    	child_layout.addView(hChild,new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
		    	}
		    	
				LinearLayout view = (LinearLayout)View.inflate(this,R.layout.gift_money_item, null);
				View lineView =  view.findViewById(R.id.line_right);
				// Because column never exceeds maxColumns and row never exceeds maxRow, the right
				// and bottom lines always show, while left and top lines appear only on the first
				// column and first row, so borders are drawn once.
				lineView.setVisibility(column <= maxColumns ? View.VISIBLE : View.GONE);
				lineView =  view.findViewById(R.id.line_bottom);
				lineView.setVisibility(row <= maxRow ? View.VISIBLE : View.GONE);
				lineView =  view.findViewById(R.id.line_left);
				lineView.setVisibility(column == 0 ? View.VISIBLE :View.GONE);
				lineView =  view.findViewById(R.id.line_top);
				lineView.setVisibility(row == 0 ? View.VISIBLE : View.GONE);
				
				// On dense screens, only the right padding of the selector is set to 0; the other
				// three paddings are kept.
				if(hasDpi){
					View panelSelector =  view.findViewById(R.id.panel_selector);
					panelSelector.setPadding(panelSelector.getPaddingLeft(), panelSelector.getPaddingTop(), 0 , panelSelector.getPaddingBottom());
				}
				TextView scaleView =  (TextView)view.findViewById(R.id.scale);
				// Row 0 holds the titles, so data cells use gift index i/3-1. For example, i=7
				// gives 7%3 = 1, which shows the amount of gift 7/3-1 = 1.
				if (i < 3){
					scaleView.setText(headers[i]);
				} else if(i % 3 == 0){										
					scaleView.setText(giftDetail.gifts.get(i/3 - 1).source);
				} else if(i % 3 == 1){
					scaleView.setText(String.valueOf(giftDetail.gifts.get(i/3 - 1).num));
				}else{
					scaleView.setText(giftDetail.gifts.get(i/3 - 1).endTime);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				// Every cell gets the same weight, so the three cells share the row width evenly.
				params.weight = 1;
				hChild.addView(view, params);
			}
		}else{
			// Hides the total panel and the grid, and shows the no-gift panel.
			giftPanel = (LinearLayout)findViewById(R.id.has_gift_money);
			giftPanel.setVisibility(View.GONE);
			LinearLayout dchild_layout=(LinearLayout)mainView.findViewById(R.id.layout_gift_coin_item);
			dchild_layout.setVisibility(View.GONE);
			noGiftPanel = (RelativeLayout)findViewById(R.id.no_gift_money);
			noGiftPanel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener.
		switch (v.getId()) {
		// 返回
		case R.id.common_back:
			finish();
			break;
		default:
			break;
		}
	}
}
