/*
 * Base for paged list adapters. getCount, getItem and getView cover both the rows in data and one
 * optional footer at index data.size(). The footer is a single view, created on first use and
 * re-labelled from state each time it is bound. Whether it appears is decided only by showFooter,
 * so callers change state or needFooter and then notify to update the list.
 */
package com.pelsalio.tq.doctor.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类
 * <p>
 * Holds the rows in {@link #data}; subclasses bind a row in getViewNew. When the list pages, a
 * footer row after the data shows the paging state set with setState: more to load (1), no more
 * (2) or a failed page (5). State 0 means there is nothing to show and no footer is added, and
 * so does setNeedFooter(false).
 */
public abstract class CWAdapter<T> extends BaseAdapter {

	/** 没有数据,不显示底部栏 */
	public static final int STATE_EMPTY_ITEM = 0;
	/** 还有下一页 */
	public static final int STATE_LOAD_MORE = 1;
	/** 没有更多 */
	public static final int STATE_NO_MORE = 2;
	/** 下一页加载失败,滑到底部重试 */
	public static final int STATE_NETWORK_ERROR = 5;

	protected Context mContext;
	protected List<T> data = new ArrayList<T>();

	private int state = STATE_EMPTY_ITEM;
	private boolean needFooter = true;
	private View footerView;

	public CWAdapter(Context context) {
		this.mContext = context;
	}

	/** 绑定一行数据 */
	public abstract View getViewNew(int position, View convertView, ViewGroup parent);

	/** 加载一行的布局,不挂到父布局上 */
	protected View inflaterContertView(int layoutId) {
		// With a null parent, the root's layout_width and layout_height are not applied.
		return LayoutInflater.from(mContext).inflate(layoutId, null);
	}

	private boolean showFooter() {
		// All three conditions must hold. For example, 10 rows with state 1 give a footer, while 0
		// rows give none whatever the state.
		return needFooter && state != STATE_EMPTY_ITEM && data.size() > 0;
	}

	private boolean isFooter(int position) {
		return showFooter() && position == data.size();
	}

	@Override
	public int getCount() {
		// Example: 10 rows with STATE_NO_MORE give a count of 11, and position 10 is the footer.
		return data.size() + (showFooter() ? 1 : 0);
	}

	/**
	 * Returns null for the footer row and for any position outside the data, e.g. a header
	 * position minus one.
	 */
	@Override
	public T getItem(int position) {
		if (position >= 0 && position < data.size()) {
			return data.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The footer is never recycled into a data row. Subclasses that override this with their own
	 * types must accept a convertView without a holder tag.
	 */
	@Override
	public int getItemViewType(int position) {
		if (isFooter(position)) {
			// ITEM_VIEW_TYPE_IGNORE keeps the single footer view out of the recycler, so
			// getViewNew never receives it as convertView.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isFooter(position)) {
			View footer = getFooterView();
			ProgressBar progress = (ProgressBar) footer.findViewById(R.id.progressbar);
			TextView text = (TextView) footer.findViewById(R.id.text);
			switch (state) {
			case STATE_LOAD_MORE:
				progress.setVisibility(View.VISIBLE);
				text.setText(R.string.loading);
				break;
			case STATE_NETWORK_ERROR:
				progress.setVisibility(View.GONE);
				text.setText(R.string.failed_to_load_data);
				break;
			// Covers STATE_NO_MORE and any other non-zero state.
			default:
				progress.setVisibility(View.GONE);
				text.setText(R.string.loading_no_more);
				break;
			}
			return footer;
		}
		return getViewNew(position, convertView, parent);
	}

	/** 底部栏,首次调用时创建 */
	public View getFooterView() {
		if (footerView == null) {
			footerView = inflaterContertView(R.layout.list_cell_footer);
		}
		return footerView;
	}

	/** 底部栏显示加载中 */
	public void setFooterViewLoading() {
		View footer = getFooterView();
		// Changes the shared footer view directly, without a notify. The next getView for the
		// footer resets it from state.
		footer.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		((TextView) footer.findViewById(R.id.text)).setText(R.string.loading);
	}

	public void setNeedFooter(boolean needFooter) {
		// Read by showFooter, so like setState it takes effect at the next notify.
		this.needFooter = needFooter;
	}

	/** Takes effect at the next notifyDataSetChanged, which addData and clear also do. */
	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	/** 数据本身(非副本) */
	public List<T> getData() {
		// Changes made through this list do not trigger notifyDataSetChanged; callers must notify
		// themselves.
		return data;
	}

	public int getDataSize() {
		return data.size();
	}

	/** 追加数据;复制进来,之后调用方再改动自己的列表不影响这里 */
	public void addData(List<T> list) {
		if (list != null) {
			data.addAll(list);
		}
		// Notifies even when the list is null, so a setState made just before is still shown.
		notifyDataSetChanged();
	}

	public void setData(int position, T item) {
		// position must be inside data, or ArrayList throws IndexOutOfBoundsException. The footer
		// index counts as outside data here.
		data.set(position, item);
		notifyDataSetChanged();
	}

	public void removeData(int position) {
		data.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
}
