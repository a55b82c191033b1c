/*
 * Shows message entries with an avatar, nickname, time, text and an unread badge. setList rewrites
 * each entry's msg in place, wrapping bare web addresses in anchor tags. getView can convert the
 * name and message through configHolder, then parses the message as HTML and passes its text to
 * the smiley helper. Avatars come from the inherited drawable loader, scaled to the default
 * avatar's size.
 */
package com.tormelin.zone.personal.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.ScreenSize;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.personal.MessageMetaData.Entry;
import com.tormelin.zone.style.view.StyleAvatarView;
import com.fenlevel.pandreader.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageAdapter extends SuperAdapter {
	private List<MessageMetaData.Entry> list;
	private int avatarHeight;
	private int avatarWidth;
	private Activity activity;

	public MessageAdapter(Activity activity) {
		this.activity = activity;

		// default_avatar must be a BitmapDrawable; its size fixes the avatar scaling and the
		// holder's imageShape.
		Bitmap tmp = ((BitmapDrawable)(activity.getResources().getDrawable(R.drawable.default_avatar))).getBitmap();
		avatarWidth = tmp.getWidth();
		avatarHeight = tmp.getHeight();
	}

	/**
	 * The list must be non-null here because it is iterated at once. Its entries are changed in
	 * place, so the caller's objects see the rewritten msg.
	 */
	public void setList(List<MessageMetaData.Entry> list) {
		this.list = list;

		// 将消息中未加链接的网址转换为链接
		String regex = "(http://|https://|www.)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
		Pattern p = Pattern.compile(regex);
		Matcher m;
		for (Entry entry : list) {
			// A null msg becomes an empty string, so later binding sees an empty string rather
			// than null.
			if (entry.msg == null) {
				entry.msg = "";
				continue;
			}

			// A message that already holds an anchor of these forms, or an ndaction: reference, is
			// left untouched. A second setList on the same entries therefore skips messages it
			// already wrapped, since the anchors it writes start with these prefixes.
			if (entry.msg.contains("<a href='http://") || entry.msg.contains("<a href=\"http://") || entry.msg.contains("<a href='https:") ||
					entry.msg.contains("<a href=\"https://") || entry.msg.contains("<a href='www.") || entry.msg.contains("<a href=\"www.") ||
					entry.msg.contains("ndaction:")) {
				continue;
			}

			m = p.matcher(entry.msg);
			StringBuffer sb = new StringBuffer();
			// Each match is replaced by an anchor whose href and text are both the matched
			// address; a message with two addresses gets two anchors and keeps the text between
			// them as is. quoteReplacement stops a $ or \ in a match from being read as a group
			// reference.
			while (m.find()) {
				String newhref = m.group();
				m.appendReplacement(sb, Matcher.quoteReplacement(String.format("<a href='%s'>%s</a>", newhref, newhref)));
			}
			m.appendTail(sb);
			entry.msg = sb.toString();
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public MessageMetaData.Entry getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder ? (MessageViewHolder) convertView.getTag() : null;
		if (holder == null) {
			convertView = View.inflate(activity, R.layout.meta_message_item, null);
			convertView.setBackgroundResource(R.drawable.list_selector);
			holder = new MessageViewHolder();
			convertView.setTag(holder);
			StyleAvatarView avatar = (StyleAvatarView) convertView.findViewById(R.id.avatar);
			avatar.setAvatarDrawable(null);
			avatar.setAvatarSelector(null);
			holder.imageView = avatar.getImageView();
			holder.imageType = 1001;
			holder.imageShape = new ScreenSize(avatarWidth, avatarHeight);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.more = convertView.findViewById(R.id.more);
		}

		holder.position = position;
		holder.absListView = (AbsListView) parent;

		if (list.size() > 0) {
			Entry entry = list.get(position);
			holder.entry = entry;
			String nickName = entry.nickName;
			holder.imageUrl = entry.headUrl;
			if (mDrawablePullover != null) {
				Drawable d = mDrawablePullover.getCachedDrawable(holder.imageUrl);
				if (d != null) {
					// The cached drawable is cast to BitmapDrawable and its bitmap scaled to the
					// default avatar size. bindDrawable is still called afterwards whatever the
					// scroll state, unlike the non-cached cases.
					Bitmap bm = ((BitmapDrawable) d).getBitmap();
					if (bm != null) {
						Bitmap tmp = AppHelper.scaleBitmap(bm, avatarWidth, avatarHeight);
						holder.imageView.setImageBitmap(tmp);
						holder.isDrawableShowed = true;
						mDrawablePullover.bindDrawable(null, holder);
					} else {
						holder.imageView.setImageResource(R.drawable.default_avatar);
						holder.isDrawableShowed = false;
						if (scrollState != OnScrollListener.SCROLL_STATE_FLING) {
							mDrawablePullover.bindDrawable(null, holder);
						}
					}
				} else {
					holder.imageView.setImageResource(R.drawable.default_avatar);
					holder.isDrawableShowed = false;
					// Without a cached avatar the default one shows, and a load is requested only
					// when the list is not flinging.
					if (scrollState != OnScrollListener.SCROLL_STATE_FLING) {
						mDrawablePullover.bindDrawable(null, holder);
					}
				}
			}

			// When payEnabledFlag is set, both the nickname and the message pass through
			// configHolder.convert before display.
			holder.name.setText(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(nickName) : nickName);
			holder.time.setText(AppHelper.formatDateText(entry.ts));
			Spanned span = Html.fromHtml(AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(entry.msg) : entry.msg);
			holder.content.setText(Smileyhelper.getInstance().toSmileySpannable(span.toString()));
			// A zero or negative unread count hides the badge with GONE; a positive count is shown
			// as its decimal text.
			if (entry.noRead <= 0) {
				holder.num.setVisibility(View.GONE);
			} else {
				holder.num.setVisibility(View.VISIBLE);
				holder.num.setText(Integer.toString(entry.noRead));
			}
			holder.more.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public static class MessageViewHolder extends ViewHolder {
		public TextView name;
		public TextView time;
		public TextView content;
		public TextView num;
		public View more;
		public MessageMetaData.Entry entry;
	}
}
