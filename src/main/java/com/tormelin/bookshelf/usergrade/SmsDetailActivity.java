/*
 * Shows a one-to-one message conversation with the peer passed under EXTRA_USER, loaded from
 * MessageMetaDBHelper, and lets the user send messages and add or remove the peer from the
 * blacklist. onCreate reads the push flag, builds data in initData before views in initViews, and
 * cancels a notification. It then registers with PushManager, marks
 * ApplicationInit.smsDetailVisible, and, when ApplicationInit.mqConnected is false, runs
 * SessionSyncTask on a timer. Clicks, scrolling, long presses, send results and incoming messages
 * go to separate listener and Handler classes constructed with this activity. onDestroy reverses
 * the registration, the timer, the visibility flag and the image loader.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.BaseNdData.Pagination;
import com.tormelin.push.NewMessageListener;
import com.tormelin.push.PushManager;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData.Entry;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.fenlevel.pandreader.R;

import java.util.List;
import java.util.Timer;

public class SmsDetailActivity extends BaseActivity implements NewMessageListener{
	
	/**
	 * Intent extra key for the serializable peer Entry.
	 */
	public static final String EXTRA_USER="message_user"; 
	
	private TextView titleView;
	private RefreshGroup refreshGroup;
	TextView blackListButton;
	ListView messageList;
	SmsMessageAdapter messageAdapter;
	protected SmileyView smileyView;
	SpanEditText inputEdit;
	Button sendButton;
	protected ImageView imageTypeView; 

	private Pagination pagination;
	List<Entry> messages;

	
	Entry selectedEntry;
	private Entry selfEntry; //自己的记录
	Entry peerEntry; //对方
	MessageMetaDBHelper dbHelper;
	
	private DrawableLoader requestManager;
	private ResizeLayout bottomPanel;
	private FrameLayout loadMoreContainer;
	
	/**
	 * View id given to the load-more button.
	 */
	private static final int LOAD_MORE_BUTTON_ID=1683;
	
	
	String draft;
	boolean inBlacklist=false;  //当前用户是否被加入了黑名单
	/**
	 * Stays -1 when the peer had no unread messages on entry; otherwise it holds peerEntry.noRead
	 * from before it was cleared.
	 */
	int unreadCount=-1;
	/**
	 * Set from the "isFromRabbitMq" extra; finish() calls AppHelper.startMainIfSingle when it is
	 * true.
	 */
	private boolean fromPush=false; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!UserSession.isLoggedIn()){
			finish();
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usergrade_smsdetail_layout); 
		
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			fromPush=extras.getBoolean("isFromRabbitMq",false);
		}
		
		initData();
		// initData has already called finish() when no peer was passed; returning here skips the
		// view setup that reads peerEntry.
		if(peerEntry==null){
			return;
		}
		initViews();
		
		// A peer uid of "0" hides the input panel so no reply can be typed.
		if("0".equals(peerEntry.uid)){
			bottomPanel.setVisibility(View.GONE);
		}
		else{
			bottomPanel.setVisibility(View.VISIBLE); 
		}
		
		NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
		notificationManager.cancel(19819811); 
		
		PushManager.getInstance(this).addListener(this);
		ApplicationInit.smsDetailVisible = true;
		
		//如果MQ没有连接需要使用定时任务去拉消息
		if(!ApplicationInit.mqConnected){
			refreshTimer = new Timer();
			SessionSyncTask timerTask = new SessionSyncTask(this);
			// Runs SessionSyncTask on the timer's own thread with no initial delay, then every
			// 20000 ms (20 s); onDestroy cancels it.
			refreshTimer.schedule(timerTask, 0, 20000);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		// Unregisters from push, stops the timer, clears the visibility flag and releases the
		// loader before the base class teardown.
		PushManager.getInstance(this).removeListener(this);
		if(refreshTimer!=null)
			refreshTimer.cancel();
		ApplicationInit.smsDetailVisible = false;
		if(requestManager!=null){
			requestManager.clearPendingHolders();
			requestManager.clearCaches();
			requestManager.cancelRequests(); 
			requestManager=null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open smiley panel and only leaves the screen when it is already
		// hidden.
		if(smileyView.isShowing()){
			smileyView.setShow(false);
		}else{
			super.onBackPressed();
		}
	}
	@Override
	public void finish(){
		super.finish();
		hideWaiting();
		if(fromPush){
			AppHelper.startMainIfSingle(this, true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		
		switch (keyCode) {
		// Back is consumed here because result stays true. The peer's messages are marked read,
		// the keyboard is hidden, and MSG_RELOAD is sent to delayHandler after 300 ms. dbHelper is
		// rebuilt first if it is null.
		case KeyEvent.KEYCODE_BACK:
			if(dbHelper==null){
				dbHelper=new MessageMetaDBHelper(getUid()+""); 
			}
			dbHelper.setReadState(peerEntry.uid); 
			
			AppHelper.hideSoftInput(inputEdit);
			delayHandler.sendEmptyMessageDelayed(MSG_RELOAD, 300); 
			break;
			
		default:
			result=super.onKeyDown(keyCode, event);
			break;
		}
		
		return result;
	}
	
	
	/**
	 * Returns 0 when nobody is logged in or the session has no user info.
	 */
	public static final Long getUid(){
		Long uid=0L;
		if(UserSession.isLoggedIn()){
		    UserSessionInfo us=UserSession.getCurrentUser();   
			if(us!=null)
		    	uid=us.getUid();
		}
		return uid; 
	}
    
	
	private void initData(){
		requestManager= new DrawableLoader();
		
		selfEntry=new Entry(); 
		UserSessionInfo userSession=UserSession.getCurrentUser();
		// An empty UserSessionInfo is used as a fallback so selfEntry can be filled without null
		// checks.
		if(userSession==null)
			userSession=new UserSessionInfo();
		
		selfEntry.uid=userSession.getUid()+"";
		selfEntry.nickName=userSession.getNickName();
		selfEntry.headUrl=userSession.getUserHeadImg();   		

		peerEntry=(Entry)getIntent().getSerializableExtra(EXTRA_USER);
		if(peerEntry==null){
			finish();
			return;
		}
		
		// The unread count is copied before noRead is zeroed.
		if(peerEntry.noRead>0){
			unreadCount=peerEntry.noRead;
			peerEntry.noRead=0; //清空未读标志
		}
		
		dbHelper= new MessageMetaDBHelper(getUid()+""); 
		// Loads with 20; reloadMessages passes its offset through the same parameter.
		messages=dbHelper.getMessage(peerEntry.uid, 20); 
		
		// Only the last loaded message is flagged to show its time.
		if(messages.size()>0)
			messages.get(messages.size()-1).showTime=true; //最后一句会显示时间
		
		pagination=new Pagination();
		pagination.pageIndex=1; 
		
		// The listeners passed below are field initializers, so they already exist when onCreate
		// reaches initData.
		messageAdapter = new SmsMessageAdapter(this);
		messageAdapter.setDrawablePullover(requestManager);
		messageAdapter.setSelfEntry(selfEntry); 
		messageAdapter.setMessages(messages); 
		messageAdapter.setAdapterListener(adapterListener);
		messageAdapter.setLongClickListener(longClickListener);

		selectedEntry = null; 
	}
	
	
	private void initViews(){
		refreshGroup=(RefreshGroup)findViewById(R.id.refreshGroup);
		refreshGroup.setMode(0);
		refreshGroup.hideErrorView(); 

		titleView=(TextView)findViewById(R.id.name_label);
		titleView.setPadding(0, 0, 0, 0);
		titleView.setMaxEms(6);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)titleView.getLayoutParams();
		params.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(params);
		String nickName=peerEntry.nickName;
		// The nickname goes through configHolder.convert only when payEnabledFlag is set.
		titleView.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(nickName) : nickName);
		
		TextView backButton=(TextView)findViewById(R.id.common_back);
		backButton.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backButton.setText("");
		backButton.setOnClickListener(buttonClickListener);
		
		blackListButton=(TextView)findViewById(R.id.right_view);
		// inBlacklist is set to match the button text chosen here.
		if(dbHelper!=null && dbHelper.checkUserIsInBlank(peerEntry.uid)){
			blackListButton.setText(R.string.delete_from_blank);
			inBlacklist=true;
		}else{
			blackListButton.setText(R.string.add_to_blank);
		}
		
		blackListButton.setBackgroundResource(R.drawable.btn_red_selector);
		blackListButton.setVisibility(View.VISIBLE); 
		blackListButton.setOnClickListener(blackListListener);
		
		messageList=(ListView)findViewById(R.id.lv_more);
		messageList.setSelector(getResources().getDrawable(R.color.transparent));
		messageList.setDivider(getResources().getDrawable(R.color.transparent));
				
		messageList.setFadingEdgeLength(0);
		messageList.setFastScrollEnabled(true);
		messageList.setCacheColorHint(0);
		// Clearing the divider here overrides the transparent divider set above.
		messageList.setDivider(null);
		messageList.setOnScrollListener(scrollListener);
		messageList.setHeaderDividersEnabled(true);
		messageList.setVisibility(View.VISIBLE);
		messageList.setAdapter(messageAdapter);
		// Scrolls to the newest message, the last list index, which is -1 when the list is empty.
		messageList.setSelection(messages.size()-1); 
		
		loadMoreContainer=new FrameLayout(this); 
		
		int paddingH=AppHelper.dipToPxInt(20.0F); 	
		int paddingTop=AppHelper.dipToPxInt(10.0F);
		loadMoreContainer.setPadding(paddingH, paddingTop, paddingH, 0);
		
		ProgressBar loadMorePb=new ProgressBar(this,null,android.R.attr.progressBarStyle); 
		loadMorePb.setIndeterminate(true); 
		
		Button loadMoreBtn=new Button(this);
		loadMoreBtn.setId(LOAD_MORE_BUTTON_ID); 
		loadMoreBtn.setBackgroundResource(R.drawable.sms_load_more_selector);
		loadMoreBtn.setText(R.string.usergrade_sms_load_more);
		loadMoreBtn.setOnClickListener(buttonClickListener); 
		
		FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppHelper.dipToPxInt(30.0F));
		// The container holds the progress bar at full width and 30 dp tall.
		loadMoreContainer.addView(loadMorePb,params2);
		
		bottomPanel=(ResizeLayout)findViewById(R.id.panel_bottom);
		
		inputEdit=(SpanEditText)findViewById(R.id.sms_edit);
		inputEdit.requestFocus();
		inputEdit.addTextChangedListener(new SendInputTextWatcher(this));
		inputEdit.setOnClickListener(buttonClickListener);
		
		sendButton=(Button)findViewById(R.id.btn_send_1);
		// Sending starts disabled until the input text changes.
		sendButton.setClickable(false); 
		sendButton.setOnClickListener(buttonClickListener);
		
		imageTypeView = (ImageView) findViewById(R.id.chat_img_type_selected); 
		imageTypeView.setOnClickListener(buttonClickListener); 
		
		smileyView =(SmileyView) findViewById(R.id.smileyView);
		smileyView.setParam(inputEdit);
		smileyView.selectTab(1);
		smileyView.setShow(false); 
	}
	
	/**
	 * Replaces the list with a fresh database query and redraws the adapter.
	 */
	final void reloadMessages(int offset){
		if(dbHelper==null)
			dbHelper=new MessageMetaDBHelper(getUid()+""); 
		messages=dbHelper.getMessage(peerEntry.uid, offset);
		messageAdapter.setMessages(messages);
		messageAdapter.notifyDataSetChanged();
	}
	
	
	void sendMessage(String message,Entry tag){
		new SendMessageTask(this, message, tag).start();
	}
	
	
	protected void addLoadMoreHeader(){
		// Added only when no header exists yet and no adapter is attached.
		if(!hasLoadMoreHeader() && messageList.getAdapter()==null){
			messageList.addHeaderView(loadMoreContainer);
		}
	}
	
	protected void removeLoadMoreHeader(){
		if(hasLoadMoreHeader()){
			messageList.removeHeaderView(loadMoreContainer);
		}
	}
	
	protected boolean hasLoadMoreHeader(){
		// Counts any header view, not only loadMoreContainer.
		return messageList!=null && messageList.getHeaderViewsCount()>0;
	}
	
	
	/** 实现点击空白处输入框自动消失 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// A finger going down outside the input panel hides the keyboard; the event is still
		// dispatched to the window first, and onTouchEvent handles it only when the window does
		// not.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(isTouchOutsideInput(bottomPanel, event)){
				AppHelper.hideSoftInput(bottomPanel);
			}
		}
		if(getWindow().superDispatchTouchEvent(event)){
			return true;
		}
		
		return onTouchEvent(event);
	} 
	
	
	public boolean isTouchOutsideInput(View view,MotionEvent ev){
		
		// The panel's window position is compared with the touch point using strict bounds, so
		// edges count as outside. With y0 = 1500 and height 200, y = 1600 is inside and y = 1700
		// is outside. A null view or any view that is not a ResizeLayout gives false.
		if(view!=null && view instanceof ResizeLayout){
			int[] location = new int[2];
		    view .getLocationInWindow(location); /**获取在当前窗口内的绝对坐标*/
		    int x0 = location[0];
		    int y0 = location[1];
		    int y1 = y0 + view .getHeight();
		    int x1 = x0 + view .getWidth();
			return !(ev.getX() > x0 && ev.getX() < x1 && ev.getY() > y0 && ev.getY() < y1);
		}else{
			return false;
		}
	}
	
	public static final String CONTENT_URI = "content://com.tormelin.zone.personal.message";
	private static final int MSG_REFRESH = 1000;
	private static final int MSG_RELOAD = 1000;
	private Timer refreshTimer;
	
	@Override
	public void onNewMessageReceive() {
		// Posts an empty message with what = -1 to newMessageHandler instead of handling it here.
		newMessageHandler.sendEmptyMessage(-1);
	}

	//================监听器===============


	Handler mainHandler=new SmsDetailHandler(this); 
	
	/**
	 * Listener and handler fields are created during construction, before onCreate runs, and each
	 * one gets this activity.
	 */
	private View.OnClickListener blackListListener = new BlacklistClickListener(this);
	
	private AbsListView.OnScrollListener scrollListener = new MessageListScrollListener(this);
	
	private View.OnLongClickListener longClickListener = new MessageLongClickListener(this);
	
	private View.OnClickListener buttonClickListener = new SendClickListener(this);
	
	/**
	 * Receives the MSG_RELOAD posted by onKeyDown when Back is pressed.
	 */
	Handler delayHandler=new FinishActivityHandler(this);
	
	private SmsMessageAdapter.MessageAdapterListener adapterListener = new MessageSendCallback(this);
	
	private  Handler newMessageHandler=new MessageLoadHandler(this);
}
