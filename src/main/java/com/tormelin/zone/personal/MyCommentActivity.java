/*
 * Shows a logged-in user's comments and the replies to them in two tabs, each with its own list,
 * pull-to-refresh group and network request. onCreate sends users without a session to the login
 * screen. Otherwise it builds the views, sends both requests at once and selects the first tab.
 * Each request callback stores its response in a field. resetTabPanel then redraws whichever tab
 * is selected from the stored responses, while showEmptyView, showErrorView and
 * refreshViewComplete work on the callback's own tab. Each list's adapter is created on its first
 * non-empty response and updated in place after that.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.adapter.MyCommentFirstAdapter;
import com.tormelin.zone.personal.adapter.MyCommentSecondAdapter;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

public class MyCommentActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Tab indices; they equal the checkedId values handled in tabChangeListener and the values
	 * stored in tab.
	 */
	public static final int TAG_TAB_FRIST  = 0;
	public static final int TAG_TAB_SECOND = 1;
	private ListView lv_first;
	MyCommentFirstAdapter mAdapter;
	private LinearLayout footer_first;
	private FrameLayout panelDetailShell;
	protected ViewGroup panelMetaDetail;
	private RefreshGroup rg_first, rg_forth;
	private TabGroup tabGroup;
	private ListView lv_forth;
	MyCommentSecondAdapter simpleAdapter;
	private LinearLayout footer_forth;
	/**
	 * A result with this request code reloads only the first tab's data (request 30008).
	 */
	public static final int INTENT_CODE_REWARD = 555;
	
	private NetRequestHandler mDataPullover;
	/**
	 * Latest successful responses for requests 30008 (first tab) and 30009 (second tab). Each is
	 * null until its first success, and an error callback does not clear it, so earlier data stays
	 * on screen after a failed refresh.
	 */
	ProtocolData.MyCommentResponse myCommentResponse_30008;
	ProtocolData.MyCommentResponse myCommentResponse_30009;
	
	 private BaseNdData.Pagination pageInfo_first;
	 private BaseNdData.Pagination pageInfo_forth;

	private TextView commonBack;
	
	 /**
	  * Each flag is true until its tab's adapter has been created; after that, resetTabPanel
	  * reuses the adapter through setList and notifyDataSetChanged.
	  */
	 private boolean isFrist = true;
	 private boolean isForth =  true;	 
	
	private View panel_first;
	private View panel_forth;
	
	private LoadCallback<ProtocolData.MyCommentResponse> pullMyCommentDataListener = new LoadCallback<ProtocolData.MyCommentResponse>() {

		@Override
		public void onPulled(int protocol, ProtocolData.MyCommentResponse rsp, NetRequestHandler.RequestOptions options) {
			// Acts on the tab this response belongs to, whichever tab is selected when it arrives.
			myCommentResponse_30008 = rsp;
			// resetTabPanel draws only the selected tab. If the second tab is showing, this
			// response is drawn when the user switches back to the first tab, while the next three
			// calls still target the first tab.
			resetTabPanel();
			showEmptyView(TAG_TAB_FRIST);
			refreshViewComplete(TAG_TAB_FRIST);
			hideWaitting();
		}

		@Override
		public void onError(int protocol, int errorCode, NetRequestHandler.RequestOptions options) {
			// showErrorView blanks the list only when no stored items exist, so a failed
			// pull-to-refresh keeps the old list and just shows a toast.
			showErrorView(TAG_TAB_FRIST);
           refreshViewComplete(TAG_TAB_FRIST);
           hideWaitting();
		}
	};
	
    private LoadCallback<ProtocolData.MyCommentResponse> pullMyCommentReplyDataListener = new LoadCallback<ProtocolData.MyCommentResponse>() {

		@Override
		public void onPulled(int protocol, ProtocolData.MyCommentResponse rsp, NetRequestHandler.RequestOptions options) {
			myCommentResponse_30009 = rsp;
			resetTabPanel();
			showEmptyView(TAG_TAB_SECOND);
			refreshViewComplete(TAG_TAB_SECOND);
			hideWaitting();
		}

		@Override
		public void onError(int protocol, int errorCode, NetRequestHandler.RequestOptions options) {
          showErrorView(TAG_TAB_SECOND);
		  refreshViewComplete(TAG_TAB_SECOND);
		  hideWaitting();
		}
	};
	
	/**
	 * Selected tab index; it starts at 0 (TAG_TAB_FRIST), so responses that arrive before any tab
	 * change are drawn into the first tab.
	 */
	int tab;
	



	/*
	 * tab触发的方法
	 */
	private TabGroup.OnTabChangeListener tabChangeListener = new TabGroup.OnTabChangeListener() {

		@Override
		public void onTabChanged(TabGroup group, int checkedId) {
			// Any other checkedId leaves tab and both panels unchanged.
			switch (checkedId) {
			case 0:
				tab = TAG_TAB_FRIST;
				resetTabPanel();
				break;
			case 1:
				tab = TAG_TAB_SECOND;
				resetTabPanel();
				break;
			default:
				break;
			}
		}
	};
	
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Object tag = view.getTag();
			if (tag != null && tag instanceof MyCommentSecondAdapter.MyCommentViewHolder) {
				MyCommentSecondAdapter.MyCommentViewHolder holder = (MyCommentSecondAdapter.MyCommentViewHolder) tag;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_my_comment);
		// Without a session, the activity opens the login screen and finishes. mDataPullover stays
		// null, so initData and initDataReply would send nothing.
		if(!UserSession.isLoggedIn()){
			
			Intent intent = new Intent(MyCommentActivity.this,UserLoginActivity.class);
			startActivity(intent);
			finish();
		}else{
			mDataPullover = new NetRequestHandler();

			initView();
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			panelDetailShell = (FrameLayout) this
					.findViewById(R.id.panel_meta_detail);

			// initView must run first, because it inflates panelMetaDetail; the inflated tree
			// fills the shell frame.
			panelDetailShell.addView(panelMetaDetail, layoutParams);	
			
			// 加载个人信息的第一个界面显示的第一个tab下的数据
			initData();
			
			// Both requests are in flight together and may complete in either order; each callback
			// writes only its own response field.
			initDataReply();
			if(tabGroup!=null){
				tabGroup.setSelectedTabIndex(0);
			}
		}
			

	}
	
	@Override
	protected void onDestroy() {
		// mAdapter is still null if the first tab never received a non-empty list.
		if (mAdapter != null) {
			mAdapter.recyle();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back:
			finish();
			break;
		default:
			break;
		}

	}

	final void initData() {
		if (mDataPullover != null) {
			// 30008 is both the protocol id passed to requestAsync and the key used to build the
			// URL; the result reaches pullMyCommentDataListener. initDataReply does the same with
			// 30009 and the reply listener.
			String url = MetaDetailHelper.getUrl(30008, null);
			mDataPullover.requestAsync(NetRequestHandler.RequestType.ACT, 30008, url,ProtocolData.MyCommentResponse.class,null,null, pullMyCommentDataListener, true);
		}
	}
	
	final void initDataReply() {
		if (mDataPullover != null) {
			String url = MetaDetailHelper.getUrl(30009, null);
			mDataPullover.requestAsync(NetRequestHandler.RequestType.ACT, 30009, url,ProtocolData.MyCommentResponse.class,null,null, pullMyCommentReplyDataListener, true);
		}
	}


	
	private void initView() {
		View topPannel=findViewById(R.id.layout_top);
		final TextView tv_title_name=((TextView)topPannel.findViewById(R.id.name_label));
		tv_title_name.setText(com.fenlevel.pandreader.R.string.label_my_comment);
		
		commonBack = ((TextView)topPannel.findViewById(R.id.common_back));
		commonBack.setVisibility(View.VISIBLE);
		// The back button shows only its selector drawable, with no text.
		commonBack.setText("");
		commonBack.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		commonBack.setOnClickListener(this);
		
		panelMetaDetail = (ViewGroup) View.inflate(this, R.layout.usergrade_type_mycomment, null);
		tabGroup = (TabGroup) panelMetaDetail.findViewById(R.id.tabGroup);
		tabGroup.setTabs(
				new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.label_my_comment)),
				new TabGroup.TabItem(ApplicationInit.appContext.getString(R.string.reply_to_me))
				);
		tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
		tabGroup.setTabTitleColorStateListResource(R.color.title_text_selector);
		tabGroup.setTabBackgroundResource(R.drawable.title_selector);
		
		tabGroup.setOnTabChangeListener(tabChangeListener);
		
		
		panel_first = panelMetaDetail.findViewById(R.id.panel_first);
		// Both panels start hidden; resetTabPanel makes only the selected one visible.
		panel_first.setVisibility(View.INVISIBLE);
		
		
		lv_first = (ListView) panelMetaDetail.findViewById(R.id.lv_first);
		lv_first.setSelector(getResources().getDrawable(R.color.transparent));
		lv_first.setDivider(getResources().getDrawable(R.color.transparent));
		lv_first.setDividerHeight(0);
		lv_first.setFadingEdgeLength(0);
		lv_first.setCacheColorHint(0);
		lv_first.setFastScrollEnabled(true);
		lv_first.setFooterDividersEnabled(true);
		footer_first = (LinearLayout) LinearLayout.inflate(this, R.layout.meta_footer, null);
		
		
		rg_first = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_first);
		rg_first.setMode(3);
		rg_first.hideErrorView();
		// Pull-down refresh sends request 30008 again. The callback's refreshViewComplete ends the
		// header refresh on success or error.
		rg_first.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshCallback() {

			@Override
			public void onRefresh() {
				initData();
			}
			@Override
			public void onScrollChanged(int top) {
			}
		});

		
		panel_forth = panelMetaDetail.findViewById(R.id.panel_forth);
		panel_forth.setVisibility(View.INVISIBLE);
		
		lv_forth = (ListView) panelMetaDetail.findViewById(R.id.lv_forth);
		lv_forth.setSelector(getResources().getDrawable(R.color.transparent));
		lv_forth.setDivider(getResources().getDrawable(R.color.transparent));
		lv_forth.setDividerHeight(0);
		lv_forth.setFadingEdgeLength(0);
		lv_forth.setCacheColorHint(0);
		lv_forth.setFastScrollEnabled(true);
		lv_forth.setOnItemClickListener(onItemClickListener);
		lv_forth.setFooterDividersEnabled(true);
		footer_forth = (LinearLayout) LinearLayout.inflate(this, R.layout.meta_footer, null);
		rg_forth = (RefreshGroup) panelMetaDetail.findViewById(R.id.rg_forth);
		rg_forth.setMode(3);
		rg_forth.hideErrorView();
		rg_forth.setOnHeaderViewRefreshListener(new RefreshGroup.RefreshCallback() {

			@Override
			public void onRefresh() {
				initDataReply();
			}

			@Override
			public void onScrollChanged(int top) {
			}
		});
	}


	/**
	 * Hides both panels, then shows the one for tab and fills its list from the stored response.
	 * When that response is null, the panel is shown with whatever the list already holds.
	 */
	final void resetTabPanel() {
		hideWaitting();

		if (panel_first != null && panel_forth != null) {		
			panel_first.setVisibility(View.INVISIBLE);
			panel_forth.setVisibility(View.INVISIBLE);
			
			// Example: tab is 1 and myCommentResponse_30009 holds 3 items. panel_forth becomes
			// visible, simpleAdapter is created on the first call (isForth becomes false), and
			// later calls swap the list in place.
			switch (tab) {
			case TAG_TAB_FRIST:
				panel_first.setVisibility(View.VISIBLE);

				if (myCommentResponse_30008 != null) {
					if((myCommentResponse_30008.myComments != null) && (myCommentResponse_30008.myComments.size() > 0)){
						if (isFrist) {
							lv_first.setVisibility(View.VISIBLE);
							mAdapter = new MyCommentFirstAdapter(this,myCommentResponse_30008.myComments);
							lv_first.setAdapter(mAdapter);
							isFrist = false;
						} else {
							lv_first.setVisibility(View.VISIBLE);
							mAdapter.setList(myCommentResponse_30008.myComments);
							mAdapter.notifyDataSetChanged();
						}
						rg_first.hideErrorView();
					}else{
						// Reached for an empty or null list. For an empty list, showEmptyView
						// hides the list and shows the message. For a null list, showEmptyView
						// returns at its first check and changes nothing.
						showEmptyView(tab);
					}
				}
				
				break;
			case TAG_TAB_SECOND:
				panel_forth.setVisibility(View.VISIBLE);
				if (myCommentResponse_30009 != null) {
					if((myCommentResponse_30009.myComments != null) && (myCommentResponse_30009.myComments.size() > 0)){
						// Same create-once rule as the first tab, kept by isForth; this branch
						// sets lv_forth back to VISIBLE after showEmptyView or showErrorView
						// has set it to GONE.
						lv_forth.setVisibility(View.VISIBLE);
						if (isForth) {
							simpleAdapter = new MyCommentSecondAdapter(this,myCommentResponse_30009.myComments);
							lv_forth.setAdapter(simpleAdapter);
							isForth = false;
						} else {
							simpleAdapter.setList(myCommentResponse_30009.myComments);
							simpleAdapter.notifyDataSetChanged();
						}
						rg_forth.hideErrorView();
					}else{
						showEmptyView(tab);
					}
				}
				break;
			default:
				break;
			}
		} else {
			// Logs instead of drawing if initView has not yet looked up the panels.
			Log.e("MyCommentActivity", "resetTabPanel null");
		}
		
	}
	
	protected void showWaitting() {
		 // getParent is non-null only when this activity is embedded in another activity.
		 // Standalone, showWaitting and hideWaitting do nothing.
		 Activity activity = getParent();
		 if (activity != null && activity instanceof BaseActivity) {
			 ((BaseActivity) activity).showWaiting(false, 1);
		 }
	 }
	 
	protected void hideWaitting() {
		 Activity activity = getParent();
		 if (activity != null && activity instanceof BaseActivity) {
			 ((BaseActivity) activity).hideWaiting();
		 }
	}
	/** 强制全部停止刷新（除了当前这个） */
	private void forceRefreshComplete(){
		// Ends the header refresh of each group that is refreshing, except the selected tab's
		// group.
		if (rg_first != null&&rg_first.isHeaderRefreshing()&&tab!=TAG_TAB_FRIST) {
			rg_first.completeHeaderRefresh();
		}
		if (rg_forth != null&&rg_forth.isHeaderRefreshing()&&tab!=TAG_TAB_SECOND) {
			rg_forth.completeHeaderRefresh();
		}
	}
	/** 刷新完成 */
	final void refreshViewComplete(int tagTab){
		// Ends the header refresh only if it is running, so calling this after a request that was
		// not started by a pull is harmless.
		switch (tagTab) {
		case TAG_TAB_FRIST:
			if (rg_first != null&&rg_first.isHeaderRefreshing()) {
				rg_first.completeHeaderRefresh();
			}
			break;
		case TAG_TAB_SECOND:
			if (rg_forth != null&&rg_forth.isHeaderRefreshing()) {
				rg_forth.completeHeaderRefresh();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示空view
	 */
	final void  showEmptyView(int tag){
		switch (tag) {
		case TAG_TAB_FRIST:
			// Continues only when the response is null, or its list is non-null and empty.
			// Example: a response with 0 items hides lv_first and shows the empty message. A
			// response with 2 items, or with a null list, returns here unchanged.
			if((myCommentResponse_30008!=null)&&(myCommentResponse_30008.myComments == null || myCommentResponse_30008.myComments.size() > 0)){
				return;
			}
			if (lv_first != null) {
				lv_first.setVisibility(View.GONE);
			}
			if (rg_first != null) {
				rg_first.setErrorMessage(getString(R.string.meta_my_comment));
				rg_first.showErrorView();
			}
			break;
		case TAG_TAB_SECOND:

			if((myCommentResponse_30009!=null)&&(myCommentResponse_30009.myComments == null || myCommentResponse_30009.myComments.size() > 0)){
				return;
			}
			if (lv_forth != null) {
				lv_forth.setVisibility(View.GONE);
			}
			if (rg_forth != null) {
				rg_forth.setErrorMessage(getString(R.string.meta_my_comment_reply));
				rg_forth.showErrorView();
			}
			break;
		default:
			break;
		}
	}
	
	final void showErrorView(int tag){
		switch (tag) {
		case TAG_TAB_FRIST:
			// Blanks the list only when nothing can be shown: null response, null list, or size 0.
			// The error view is shown with its default message restored by resetErrorMessage.
			if((myCommentResponse_30008==null)||(myCommentResponse_30008.myComments == null)||(myCommentResponse_30008.myComments.size() <= 0)){
				if (lv_first != null) {
					lv_first.setVisibility(View.GONE);
				}
				if (rg_first != null) {
					rg_first.resetErrorMessage();
					rg_first.showErrorView();
				}
			}
			// The network-error toast is shown on every failure, even when old data stays visible.
			ToastUtil.show(R.string.meta_network_error);
			break;
			
		case TAG_TAB_SECOND:
			if((myCommentResponse_30009==null)||(myCommentResponse_30009.myComments == null)||(myCommentResponse_30009.myComments.size() <= 0)){
				if (lv_forth != null) {
					lv_forth.setVisibility(View.GONE);
				}
				if (rg_forth != null) {
					rg_forth.resetErrorMessage();
					rg_forth.showErrorView();
				}
			}
			ToastUtil.show(R.string.meta_network_error);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only INTENT_CODE_REWARD triggers a reload; other request codes are ignored here.
		switch (requestCode) {
		case INTENT_CODE_REWARD:
			this.initData();
			break;
		default:
			break;
		}
	}
	
}
