package com.tormelin.zone.novelzone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tormelin.zone.chapterbuy.ChapterBuyHelper;

import java.util.Set;

/**
 * 章节列表(一页)的适配器: 每行一个ROChapterItem, 显示章名、价格(免费/已购/币数)和下载进度
 */
public class ChapterListAdapter extends BaseAdapter {

	private final Context context;
	private Chapter[] items;
	private int selected = -1;
	private Set<String> purchased;
	private ROChapterItem.OnChapterItemClickListener waitingListener;

	public ChapterListAdapter(Context context) {
		// No items gives a count of 0, and a selection of -1 lights no row.
		this(context, null, -1, null);
	}

	public ChapterListAdapter(Context context, Chapter[] items, int selected, ROChapterItem.OnChapterItemClickListener waitingListener) {
		this.context = context;
		this.items = items;
		this.selected = selected;
		this.waitingListener = waitingListener;
	}

	public void setData(Chapter[] items, int selected) {
		this.items = items;
		this.selected = selected;
	}

	public void setSelected(int position) {
		this.selected = position;
	}

	/**
	 * 已购章节(章节Id或支付Id)
	 */
	public void setPurchased(Set<String> purchased) {
		this.purchased = purchased;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Chapter getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	final boolean isPurchased(Chapter chapter) {
		// A null set means nothing is bought. A match on either the chapter id or the payment id
		// is enough.
		return purchased != null && (purchased.contains(chapter.getChapterId()) || purchased.contains(chapter.getResourceId()));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only an ROChapterItem is reused; any other recycled view is replaced by a new row.
		ROChapterItem row = convertView instanceof ROChapterItem ? (ROChapterItem) convertView : new ROChapterItem(context);
		Chapter chapter = items[position];
		row.setChapterName(chapter.getChapterName());
		row.setItemId(chapter.getChapterId());
		row.setLightCurrentIndexView(position == selected);

		// Free is tested before bought, so a free chapter shows "0" even if its id is in the
		// bought set. "-1" marks a bought chapter.
		if (!chapter.isCharged()) {
			row.setChapterPrice("0");
			row.setCoinOriginal(null);
			row.setCoinVisibility(View.GONE);
		} else if (isPurchased(chapter)) {
			row.setChapterPrice("-1");
			row.setCoinOriginal(null);
			row.setCoinVisibility(View.GONE);
		} else {
			row.setChapterPrice(String.valueOf(chapter.getPrice()));
			row.setCoinOriginal(chapter.getOriginalCoin());
			row.setCoinVisibility(View.VISIBLE);
		}

		// 下载中显示进度(网络小说的在章节上, 批量下载的在ChapterBuyHelper里), 已下载的不再提示下载
		int percent = chapter.getState() != 0 ? chapter.getProgress()
				: ChapterBuyHelper.getChapterProgress(ChapterBuyHelper.buildKey(chapter.getBookId(), chapter.getChapterId()));
		// A percent below 0 or at 100 and above counts as not downloading.
		boolean downloading = percent >= 0 && percent < 100;
		row.setWaittingDownloadVisibility(downloading ? View.VISIBLE : View.GONE);
		if (downloading) {
			row.setWaittingPercent(percent);
		}
		// The download hint shows only when nothing is downloading and the chapter has no local
		// file path.
		row.setHintDownloadVisibility(!downloading && TextUtils.isEmpty(chapter.getFilePath()) ? View.VISIBLE : View.GONE);
		row.setWaittingClickListener(waitingListener);
		return row;
	}
}
