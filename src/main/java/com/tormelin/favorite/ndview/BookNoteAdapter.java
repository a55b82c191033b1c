/*
 * Lists reading notes from a FavoriteItem list, one inflated item_booknote row each, showing a
 * display name, the note text, the creation time and the read percent. Each row has a check panel
 * that flips the item's selected flag, shown only while checkable is set. Each row also has an
 * edit icon that opens a dialog holding the note text. Confirming that dialog goes through
 * SaveNoteClickListener, which writes the text to the database and then calls
 * OnNoteChangedListener. setNotes only swaps the list reference; the list is redrawn when
 * notifyDataSetChanged runs.
 */
package com.tormelin.favorite.ndview;

import android.content.Context;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.common.ThemeResources;
import com.tormelin.common.content.ContentActivity;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.favorite.data.FavoriteItem;
import com.tormelin.helper.AppHelper;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.util.ArrayList;

/**
 * 阅读笔记适配器
 */
public class BookNoteAdapter extends BaseAdapter {

	/**
	 * SaveNoteClickListener reads this list to find the note id at the edited row's position. A
	 * null list gives zero rows.
	 */
	ArrayList<FavoriteItem> notes = null;

	private Context context = null;
	private boolean checkable = false;

	public BookNoteAdapter(Context context) {
		this.context = context;
	}

	public void setNotes(ArrayList<FavoriteItem> notes) {
		this.notes = notes;
	}

	public void setCheckable(boolean flag) {
		checkable = flag;
	}

	/**
	 * Package-private so SaveNoteClickListener can call it after a save attempt; it may stay null.
	 */
	OnNoteChangedListener listener;

	public void setListener(OnNoteChangedListener listener) {
		this.listener = listener;
	}

	public interface OnNoteChangedListener {
		public abstract void onChanged();
	}

	@Override
	public int getCount() {
		return notes != null ? notes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the FavoriteItem; the row view's tag
		// holds the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_booknote, null);
		}

		FavoriteItem item = notes.get(position);
		String name = "";
		// The chapter name is used only for .txt or .gif paths that have one, and type 0 items
		// pass it through trimLeadingTag5. Other items fall back to the last path segment, e.g.
		// /sdcard/books/abc.epub gives abc.epub, and either result then goes through removeSuffix.
		if (item.getChapterName() != null
				&& (item.getPath().endsWith(".txt") || item.getPath().endsWith(".gif"))) {
			if (item.getType() == 0) {
				name = AppHelper.trimLeadingTag5(item.getChapterName());
			} else {
				name = item.getChapterName();
			}
		} else {
			String tmpPath = item.getPath();
			name = tmpPath.substring(tmpPath.lastIndexOf("/") + 1);
		}
		name = BookFileUtil.removeSuffix(name);

		final ImageView editView = (ImageView) convertView.findViewById(R.id.image);
		// A new listener is made on each bind and captures the current position, so a recycled row
		// never edits the item it showed earlier.
		editView.setOnClickListener(new EditNoteListener(position));

		TextView tvName = (TextView) convertView.findViewById(R.id.name);
		tvName.setText(name);

		TextView tvContent = (TextView) convertView.findViewById(R.id.content);
		tvContent.setText(item.getNote());

		TextView tvTime = (TextView) convertView.findViewById(R.id.time);
		tvTime.setText(AppHelper.formatTime(item.getCreatedAt()));

		TextView tvPercent = (TextView) convertView
				.findViewById(R.id.percent);
		tvPercent.setText("[" + item.getPercent() + "%]");//$NON-NLS-1$ //$NON-NLS-2$

		View checkPanel = convertView.findViewById(R.id.layout_check);

		CheckClickListener listener = new CheckClickListener(position);
		checkPanel.setOnClickListener(listener);

		// The check state is read back from the item on every bind, so a recycled row shows its
		// own item's selection.
		checkPanel.findViewById(R.id.check).setSelected(item.isSelected());

		if (checkable) {
			convertView.findViewById(R.id.layout_check).setVisibility(
					View.VISIBLE);
		} else {
			convertView.findViewById(R.id.layout_check).setVisibility(
					View.GONE);
		}

		// Theme colours and the edit icon are set only inside ContentActivity, when it was not
		// opened from the bookstore and night mode is off; no other case sets them here.
		if (context instanceof ContentActivity) {
			// 是否是夜间模式
			boolean isNight = ReadSettings.getInstance().isNightMode();
			if (!((ContentActivity) context).fromBookstore) {
				if (!isNight) {
					// 背景
					convertView.setBackgroundResource(ThemeResources.getResourceId(
							"drawable", "list_selector",
							R.drawable.list_selector, isNight));
					// 标题
					tvName.setTextColor(context.getResources().getColor(
							R.color.dn_night_content_title_color_unsel));
					// 副标题
					tvContent.setTextColor(context.getResources().getColor(
							R.color.dn_night_content_list_item_color_second));
					tvTime.setTextColor(context.getResources().getColor(
							R.color.dn_night_content_list_item_color_second));
					tvPercent
							.setTextColor(context
									.getResources()
									.getColor(
											R.color.dn_night_content_list_item_color_second));
					// 编辑按钮
					((ImageView) convertView.findViewById(R.id.image))
							.setImageResource(ThemeResources
									.getResourceId("drawable",
											"booknote_detail",
											R.drawable.booknote_detail,
											isNight));

				}
			}
		}
		// The FavoriteItem is kept as the tag, since getItem returns only the position.
		convertView.setTag(item);
		return convertView;
	}

	/**
	 * Toggles the check view's selected state and the same flag on the FavoriteItem at the
	 * captured position, so the view and the data stay in step.
	 */
	private class CheckClickListener implements View.OnClickListener {

		private int position;

		public CheckClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// v is the check panel, and findViewById also searches its descendants. A missing
			// check view makes the click do nothing.
			View view = v.findViewById(R.id.check);
			if (view != null) {
				boolean check = !view.isSelected();
				view.setSelected(check);
				notes.get(position).setSelected(check);
			}

		}
	}

	/**
	 * Opens a dialog for editing one note's text. SaveNoteClickListener reads the position and
	 * adapter fields to find the note to update.
	 */
	class EditNoteListener implements View.OnClickListener {

		int position;

		/**
		 * Gives the listener classes in this package a way to reach the outer adapter, its notes
		 * list and its change listener.
		 */
		final BookNoteAdapter adapter = BookNoteAdapter.this;

		public EditNoteListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LinearLayout valueV = new LinearLayout(context);
			valueV.setOrientation(LinearLayout.VERTICAL);
			valueV.setGravity(Gravity.CENTER);
			valueV.setPadding(AppHelper.dipToPxInt(5.0f), AppHelper.dipToPxInt(10.0f),
					AppHelper.dipToPxInt(5.0f), AppHelper.dipToPxInt(10.0f));

			final EditText input = new EditText(context);
			// 定义EditText的背景为就是自定义的背景样式
			input.setBackgroundResource(R.drawable.search_word);
			// 设置文本输入区的行数
			input.setLines(3);
			// 设置文本输入框文字的对齐方式
			input.setGravity(Gravity.TOP);
			// The text goes through the Traditional Chinese converter where that is on and is
			// trimmed before editing, so saving can store text that differs from the original even
			// when nothing was typed.
			input.setText((AppConfig.payEnabledFlag ? ApplicationInit.configHolder.convert(notes.get(position).getNote())
					: notes.get(position).getNote()).trim());
			input.setTextColor(context.getResources().getColor(R.color.common_red));
			input.setTextSize(18);
			valueV.addView(input);
			// The confirm button saves through SaveNoteClickListener. The cancel button and a
			// cancel of the dialog both only dismiss it.
			new DialogBuilder.Builder(context).setTitle(
					R.string.label_booknote)
					.setView(valueV)
					.setPositiveButton(context.getResources().getString(R.string.common_btn_confirm),
							new SaveNoteClickListener(this, input))
					.setNegativeButton(context
									.getResources()
									.getString(R.string.cancel),
							new DismissClickListener(this))
					.setOnCancelListener(new DismissCancelListener(this)).create().show();

			// Runs after show(), so the cursor sits at the end of the loaded text.
			Selection.setSelection(input.getText(), input.getText().length());

		}
	}
}
