/*
 * Binds chat messages to reused row views of an AbsListView. The owner sets the self entry, the
 * message list and the listeners before the list shows. getView fills one SendResultHolder per
 * row, picks the left or right avatar by isReply, and leaves avatar loading to the inherited
 * mDrawablePullover unless the list is flinging. Resend taps reach the MessageAdapterListener
 * through a ResendClickListener made on every bind.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.personal.MessageMetaData.Entry;
import com.tormelin.zone.personal.adapter.SuperAdapter;
import com.tormelin.zone.personal.adapter.ViewHolder;
import com.fenlevel.pandreader.R;

import java.util.List;

/**
 * The messages of one chat: the peer's on the left with the peer's avatar, one's own (isReply) on
 * the right with one's own avatar, the avatars loaded through the loader that the list's owner
 * pushes in; a message that failed to send has a resend button; the time shows over the messages
 * marked showTime. A long press on a message goes to the long-click listener with the entry as
 * the view's tag.
 */
class SmsMessageAdapter extends SuperAdapter {

	/** Told when the resend button of an unsent message is pressed. */
	interface MessageAdapterListener {
		void onSendResult(SendResultHolder holder, MessageMetaData.Entry entry);
	}

	/** The views of one message row; the avatar is loaded through the request manager. */
	static class SendResultHolder extends ViewHolder {
		TextView time;
		TextView content;
		ImageView peerAvatar;
		ImageView selfAvatar;
		View resend;
	}

	private final Activity activity;
	/**
	 * Gives the avatar url for one's own messages; it must be set before a reply row is bound,
	 * since getView reads selfEntry.headUrl.
	 */
	private Entry selfEntry;
	/**
	 * The list is held by reference as given; while it is null the count is 0.
	 */
	private List<Entry> messages;
	/**
	 * Package-visible so that ResendClickListener can read it on a tap; it may be null.
	 */
	MessageAdapterListener adapterListener;
	private View.OnLongClickListener longClickListener;

	SmsMessageAdapter(Activity activity) {
		this.activity = activity;
	}

	void setSelfEntry(Entry selfEntry) {
		this.selfEntry = selfEntry;
	}

	void setMessages(List<Entry> messages) {
		this.messages = messages;
	}

	void setAdapterListener(MessageAdapterListener adapterListener) {
		this.adapterListener = adapterListener;
	}

	/**
	 * Must be set before rows are first inflated: it is attached only when a row is created, so
	 * reused rows keep the listener they got then.
	 */
	void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	@Override
	public int getCount() {
		return messages != null ? messages.size() : 0;
	}

	@Override
	public Entry getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SendResultHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.usergrade_sms_item, null);
			holder = new SendResultHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.peerAvatar = (ImageView) convertView.findViewById(R.id.avatar_left);
			holder.selfAvatar = (ImageView) convertView.findViewById(R.id.avatar_right);
			holder.resend = convertView.findViewById(R.id.resend);
			holder.content.setOnLongClickListener(longClickListener);
			// The holder is kept under the R.id.time key, so the view's plain tag stays free.
			convertView.setTag(R.id.time, holder);
		} else {
			holder = (SendResultHolder) convertView.getTag(R.id.time);
		}

		Entry entry = messages.get(position);
		// Refreshed on every bind so that a reused holder describes the row it now shows.
		holder.position = position;
		holder.absListView = (AbsListView) parent;

		holder.time.setVisibility(entry.showTime ? View.VISIBLE : View.GONE);
		holder.time.setText(AppHelper.formatDateText(entry.ts));
		// With payEnabledFlag on, the text first passes through the config holder's convert.
		String msg = AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(entry.msg) : entry.msg;
		// The html is flattened to plain text before smileys are applied, so markup never shows; a
		// null message shows as empty.
		holder.content.setText(Smileyhelper.getInstance().toSmileySpannable(Html.fromHtml(msg == null ? "" : msg).toString()));
		// The entry goes on the content view's tag so that the long-click listener can read the
		// message it was pressed on.
		holder.content.setTag(entry);

		// INVISIBLE rather than GONE keeps the hidden avatar's space in the layout.
		holder.peerAvatar.setVisibility(entry.isReply ? View.INVISIBLE : View.VISIBLE);
		holder.selfAvatar.setVisibility(entry.isReply ? View.VISIBLE : View.INVISIBLE);
		holder.imageView = entry.isReply ? holder.selfAvatar : holder.peerAvatar;
		// The default avatar is set first, so a reused row never shows the previous message's
		// picture while its own loads.
		holder.imageView.setImageResource(R.drawable.default_avatar);
		holder.imageUrl = entry.isReply ? selfEntry.headUrl : entry.headUrl;
		holder.isDrawableShowed = false;
		// While flinging only the default avatar shows and no load is asked for.
		if (mDrawablePullover != null && scrollState != OnScrollListener.SCROLL_STATE_FLING) {
			mDrawablePullover.bindDrawable(null, holder);
		}

		// Only one's own messages that failed show resend; a peer message with sendSuccess false
		// still hides it.
		holder.resend.setVisibility(entry.isReply && !entry.sendSuccess ? View.VISIBLE : View.GONE);
		// A new listener is made on each bind, so a reused row always reports its current entry.
		holder.resend.setOnClickListener(new ResendClickListener(this, holder, entry));
		return convertView;
	}
}
