/*
 * Sets up an editor whose smiley panel writes into the text field, validates and posts the
 * comment, and guards leaving with a confirmation. submit checks the text, shows the waiting
 * indicator, reads commentid from the action url and sends the form-encoded content as protocol
 * 7001. close and the back key share one exit path that asks before dropping typed text.
 */
package com.tormelin.bookread.text;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.fenlevel.pandreader.R;

import java.net.URLEncoder;

/** Writes a comment on a book, opened by a readuserdo comment link. */
public class CommentActivity extends BaseActivity {
	public static final String EXTRA_ACTION_URL = "ndAction_url";

	/**
	 * Counted in chars of the raw text: 100 passes and 101 is refused.
	 */
	private static final int MAX_COMMENT_LENGTH = 100;
	private static final int DIALOG_BACK_CONFIRM = 0;

	private String commentUrl;
	String commentId;
	EditText editText;
	SmileyView smileyPanel;
	ImageView smileyButton;
	android.view.View smileyContainer;

	/** 0 success, 1 failure of a submit. */
	Handler handler = new CommentResultHandler(this);
	/** Shows the smiley panel once the keyboard has hidden. */
	Handler toggleHandler = new CommentShowHandler(this);
	/** Message 2 closes the screen. */
	Handler finishHandler = new CommentFinishHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment);
		Intent intent = getIntent();
		commentUrl = intent.getStringExtra(EXTRA_ACTION_URL);
		initViews();
	}

	private void initViews() {
		disableFlingExit();
		findViewById(R.id.tv_back).setOnClickListener(new CommentBackListener(this));
		// Send starts disabled, while its click listener is attached for when it becomes enabled.
		findViewById(R.id.tv_send).setEnabled(false);
		findViewById(R.id.tv_send).setOnClickListener(new CommentSubmitListener(this));
		editText = (EditText) findViewById(R.id.editText_content);
		smileyPanel = (SmileyView) findViewById(R.id.smileyView);
		smileyContainer = findViewById(R.id.smiley_container);
		smileyButton = (ImageView) findViewById(R.id.chat_img_type_selected);
		smileyPanel.setParam(editText);
		smileyPanel.selectTab(1);
		smileyPanel.setShow(false);
		smileyButton.setOnClickListener(new SmileyToggleListener(this));
		editText.setOnClickListener(new SmileyHideListener(this));
		editText.setOnFocusChangeListener(new CommentSmileyFocusListener(this));
		editText.addTextChangedListener(new CommentTextWatcher(this));
		editText.clearFocus();
		findViewById(R.id.tv_send).requestFocus();
	}

	/** Sends the comment to the action url; the reply goes to CommentPullCallback. */
	final void submit() {
		String comment = editText.getText().toString();
		// Text of only spaces, such as three blanks, counts as empty.
		if (TextUtils.isEmpty(comment) || TextUtils.isEmpty(comment.trim())) {
			ToastUtil.show(R.string.reply_comment_content_empty, Gravity.CENTER, Toast.LENGTH_SHORT);
			return;
		} else if (comment.length() > MAX_COMMENT_LENGTH) {
			ToastUtil.show(R.string.comment_content_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
			return;
		}
		// Only one waiting indicator is shown, even if submit runs again before a reply.
		if (!isWaiting()) {
			showWaiting(false, 1, true);
		}
		commentId = NetWriter.splitParameters(commentUrl).get("commentid");
		byte[] postBody = null;
		try {
			// The text is URL-encoded before going into the form body; if building the body
			// throws, postBody stays null and the request is still sent.
			postBody = FormBodyEncoder.buildFormBody(new FormBodyEncoder.FormField("content", URLEncoder.encode(comment)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The action url goes through UrlCodec.encode and the reply is parsed as Response_7001.
		new NetRequestHandler().requestBytesAsync(NetRequestHandler.RequestType.ACT, 7001, UrlCodec.encode(commentUrl),
				ProtocolData.Response_7001.class, null, null, new CommentPullCallback(this), postBody);
	}

	/** Typed text asks for confirmation; otherwise the keyboard hides and the screen closes. */
	final void close() {
		// Non-empty text opens the confirmation instead of closing.
		if (!StringUtil.isEmpty(editText.getText().toString())) {
			showDialog(DIALOG_BACK_CONFIRM);
			return;
		}
		AppHelper.hideSoftInput(editText);
		// Message 2 after 200 ms closes the screen, so the keyboard is hidden first.
		finishHandler.sendEmptyMessageDelayed(2, 200);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through close, so typed text is not dropped without the confirmation.
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id builds the same back-confirmation dialog, since DIALOG_BACK_CONFIRM is the only
		// one shown; confirming goes to CommentDialogClickListener.
		return new DialogBuilder.Builder(this).setTitle(R.string.hite_humoral)
				.setMessage(R.string.reply_content_back)
				.setPositiveButton(R.string.common_btn_confirm, new CommentDialogClickListener(this))
				.setNegativeButton(R.string.cancel, null).create();
	}
}
