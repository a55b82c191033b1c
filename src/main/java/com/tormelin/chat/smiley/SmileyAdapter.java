/*
 * Shows one type of smiley from Smileyhelper as a grid, one page at a time. The list comes from
 * Smileyhelper.getSmileys(type) at construction. getCount, getItem, getItemId and getView all
 * shift the grid position by currentPage * pageSize, so the grid only ever sees the slice for the
 * current page. Callers must call setCurrentPage and then refresh the grid to turn the page.
 */
package com.tormelin.chat.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlevel.pandreader.R;

import java.util.List;

/**
 * 
 * 表情适配器<br>
 * 
 */
public class SmileyAdapter extends BaseAdapter {

	private Context context;
	private List<SmileyInfo> data = null;

	/**
	 * Smileys per page; initDefaults sets it again to 21.
	 */
	private int pageSize = 21;
	private int currentPage = 0;
	/**
	 * Set only in loadData, so setData changes the list but not the page counts.
	 */
	private int totalCount = 0;

	private Smileyhelper helper;
	private int type;
	private int layoutRes;

	public SmileyAdapter(Context context, int type) {
		this.context = context;
		this.helper = Smileyhelper.getInstance();
		this.type=type;
		initDefaults();
		loadData();
	}

	/**
	 * 实例化
	 */
	private void initDefaults() {
		pageSize = 21;
		layoutRes = R.layout.smiley_item;
	}

	/**
	 * 加载信息
	 */
	public void setData(List<SmileyInfo> mData) {
		this.data=mData;
	}

	/**
	 * 加载信息
	 */
	private void loadData() {
		// A null list (unknown type) leaves totalCount at 0, and getCount then returns 0.
		data = helper.getSmileys(type);
		if (data != null) {
			totalCount = data.size();
		}
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		// With totalCount 50 and pageSize 21: page 0 gives 63 > 50? no, offset 21, so 21 items;
		// page 2 gives offset 63 > 50, so 50 - 42 = 8 items.
		int offset = pageSize * (currentPage + 1);
		return offset > totalCount ? (totalCount - currentPage * pageSize)
				: pageSize;
	}

	/**
	 * 取得总的页
	 * 
	 * @return
	 */
	public int getPageCount() {
		// Rounds up: 50 items gives 2 + 1 = 3 pages, 42 gives exactly 2, and 0 gives 0.
		return totalCount / pageSize
				+ (totalCount % pageSize == 0 ? 0 : 1);
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position + currentPage * pageSize);
	}

	@Override
	public long getItemId(int position) {
		return position + currentPage * pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 当前的页面
	 * 
	 * @return
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 设置当前的页面
	 * 
	 * @param page
	 */
	public void setCurrentPage(int page) {
		currentPage = page;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		// Inflates a cell only when the grid has no recycled view, and caches its ImageView in the
		// tag so recycled views skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder2();
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.smiley_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		SmileyInfo smiley = data.get(position + currentPage * pageSize);
		helper.showSmiley(context, holder.icon,
				smiley.imageName, smiley.filePath);
		return convertView;
	}

	class ViewHolder2 {
		ImageView icon;
	}
}
