/*
 * Shows a screen where the user writes a reply to an existing comment and posts it. The target URL
 * and the replied-to name come from the launching intent, and the name is turned into a reply
 * prefix. That prefix serves as the edit box hint and is prepended to the text that is sent.
 * Sending checks the text, wraps it in a form body and posts it asynchronously to the target URL.
 * Leaving by back key or fling asks for confirmation while the edit box still holds text.
 */
package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.helper.AppHelper;
import com.tormelin.http.FormBodyEncoder;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/** 评论对评论---回复 */
public class ReplyCommentActivity extends BaseActivity {
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	public static final String EXTRA_ACTION_USERNAME = "ndAction_username";
	public static final String REPLY_CALLBACK_EXTRA = "replay_comment_callback";// 回复评论页面的callback地址

	/**
	 * Upper bound on the sent text length in chars, counted after the reply prefix has been
	 * prepended.
	 */
	private static final int MAX_COMMENT_LENGTH = 100;

	private static final int DIALOG_BACK_CONFIRM = 0;
	private static final int DIALOG_UNUSED = DIALOG_BACK_CONFIRM + 1;

	private static final int MSG_CLOSE = 2;

	/**
	 * Target URL from the intent: its query supplies commentid, and the same URL is the request
	 * address and part of the reply item's href.
	 */
	private String replyUrl;
	/**
	 * Holds the bare name from the intent until initViews rewrites it in place into the reply
	 * prefix, so after setup it holds the prefix.
	 */
	private String userName;
	View mainView;
	View smileyContainer;
	SmileyView smileyView;
	ImageView emojiToggleView;

	ProtocolData.PortalForm portalForm = ProtocolData.getInstance().new PortalForm();

	/**
	 * portalForm and replyItem are reused across submits: each submit refills replyItem and
	 * replaces portalForm's item list with a new list holding only replyItem.
	 */
	private ProtocolData.PortalItem_Style9_Child replyItem = ProtocolData
			.getInstance().new PortalItem_Style9_Child();

	Handler submitHandler = new ReplyCommentShowHandler(this);

	Handler waitHandler = new ReplyCommentResultHandler(this);

	Handler closeHandler = new ReplyCommentFinishHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_reply_comment);
		// Extras must be read before initViews, because initViews turns userName into the hint and
		// prefix.
		readIntentExtras();
		initViews();
	}

	@Override
	public boolean isNeedExcuteFlingExit() {
		EditText editText = (EditText) findViewById(R.id.editText_content);
		// Any typed text blocks the fling exit and opens the back-confirm dialog instead.
		if (!StringUtil.isEmpty(editText.getText().toString())) {
			showDialog(DIALOG_BACK_CONFIRM);
			return false;
		}
		return true;
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		replyUrl = intent.getStringExtra(EXTRA_ACTION_URL);
		userName = intent.getStringExtra(EXTRA_ACTION_USERNAME);
	}
	
	/**
	 * 评论对评论---回复
	 */
	private void initViews() {
		disableFlingExit();
		mainView = findViewById(R.id.reply_comment_main);
		findViewById(R.id.tv_back).setOnClickListener(new ReplyCommentClickListener(this)); 
		findViewById(R.id.tv_send).setEnabled(false);
		findViewById(R.id.tv_send).setOnClickListener(new ReplyCommentNetworkClickListener(this)); 
		EditText editText = (EditText) findViewById(R.id.editText_content);
		// 表情
		smileyView = (SmileyView) findViewById(R.id.smileyView);
		smileyContainer = findViewById(R.id.smiley_container); 
		emojiToggleView = (ImageView)findViewById(R.id.chat_img_type_selected);
		
		smileyView.setParam(editText);
		smileyView.selectTab(1);
		smileyView.setShow(false);
		emojiToggleView.setOnClickListener(new ReplyCommentSmileyToggleListener(this, editText)); 
		editText.setOnClickListener(new ReplyCommentSmileyHideListener(this)); 
		
		if (!TextUtils.isEmpty(userName)) {
			// Example: for a name X the prefix is the reply label string, then X, then a colon and
			// a space; it is shown as the hint and prepended again in submitComment.
			userName = getResources().getString(R.string.user_do_reply) + userName + ": ";
			editText.setHint(userName);
		}
		
		editText.setOnFocusChangeListener(new ReplyCommentFocusListener(this)); 
		editText.addTextChangedListener(new ReplyCommentTextWatcher(this));
		// Focus moves from the edit box to the send button, so the edit box does not start
		// focused.
		editText.clearFocus();
		findViewById(R.id.tv_send).requestFocus();
	}

	/**
	 * 提交对评论内容
	 */
	final void submitComment() {
		// The edit box stays locked while the request is prepared, and each path out unlocks it
		// again, including both validation failures.
		findViewById(R.id.editText_content).setEnabled(false);
		if (!isWaiting()) {
			showWaiting(false, 1, true);
		}
		EditText editText = (EditText) mainView.findViewById(R.id.editText_content);
		String comment = editText.getText().toString();
		// The prefix counts toward the limit: with a 10-char prefix, only 90 typed chars fit under
		// MAX_COMMENT_LENGTH.
		if (!TextUtils.isEmpty(userName)) {
			comment = userName + comment;
		}
		if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
			ToastUtil.show(R.string.reply_comment_content_empty, Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			findViewById(R.id.editText_content).setEnabled(true);
			return;
		} else if (comment.length() > MAX_COMMENT_LENGTH) {
			ToastUtil.show(R.string.comment_content_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			findViewById(R.id.editText_content).setEnabled(true);
			return;
		}
		// Besides supplying commentid, the whole parameter map is handed to the response callback.
		HashMap<String, String> parameters = NetWriter.splitParameters(replyUrl);
		String commentID = parameters.get("commentid");
		replyItem.commentID = commentID;
		String userId = "";
		// With no signed-in user the id stays empty, and replyItem.userName receives that id, not
		// a display name.
		if (UserSession.getCurrentUser() != null) {
			userId = UserSession.getCurrentUser().getUserId();
		}
		replyItem.userName = userId;
		replyItem.content = comment;
		replyItem.replyHref = "ndaction:readuserdo(" + replyUrl + ",12)";
		
		portalForm.dataItemList = new ArrayList<>();
		portalForm.dataItemList.add(replyItem);

		// If building the body throws, the stack trace is printed and postBody stays null, and
		// that null is still passed to the request.
		byte[] postBody = null;
		try {
			// The one-argument URLEncoder.encode uses the platform default charset.
			postBody = FormBodyEncoder.buildFormBody(new FormBodyEncoder.FormField("content", URLEncoder.encode(comment)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String url = UrlCodec.encode(replyUrl);
		// Request type ACT with code 7001, parsed as Response_7001; the outcome is delivered to
		// ReplyCommentPullCallback.
		NetRequestHandler handler = new NetRequestHandler();
		handler.requestBytesAsync(NetRequestHandler.RequestType.ACT, 7001,
				url, ProtocolData.Response_7001.class, null, null, new ReplyCommentPullCallback(this, parameters), postBody);
		// Runs as soon as the request is queued, not when the response arrives.
		findViewById(R.id.editText_content).setEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, and handleBack chooses between the confirm dialog and
		// closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 点击返回键
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final void handleBack() {
		EditText editText = (EditText) findViewById(R.id.editText_content);
		if (!StringUtil.isEmpty(editText.getText().toString())) {
			showDialog(DIALOG_BACK_CONFIRM);
			return;
		} 
		
		// With an empty box the keyboard is hidden and MSG_CLOSE is posted to closeHandler 200 ms
		// later.
		AppHelper.hideSoftInput(mainView);
		closeHandler.sendEmptyMessageDelayed(MSG_CLOSE, 200);
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is not checked, so any dialog id gets this same back-confirm dialog.
		DialogBuilder.Builder builder = new DialogBuilder.Builder(this)
				.setTitle(R.string.hite_humoral);
		builder.setMessage(R.string.reply_content_back);
		builder.setPositiveButton(R.string.common_btn_confirm, new ReplyCommentDismissListener(this)).setNegativeButton(
						R.string.cancel, new ReplyCommentNoopListener(this)); 
		return builder.create();
	}
}
