/*
 * Builds a grouped table of rows inside a vertical LinearLayout. Items wait in mItemList until
 * commit inflates one row per item. commit picks each row's background by its place in the list
 * and fills the row through setupRow according to the item's type. Clicks go to the single
 * ClickListener, which is read at click time, so it can be set before or after commit. Items added
 * after commit appear only when commit is called again.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.model.BasicItem;
import com.pelsalio.tq.doctor.ui.model.IListItem;
import com.pelsalio.tq.doctor.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical table of rows. Rows are collected with addBasicItem/addViewItem and built by
 * commit(): the first, middle and last rows (or a lone row) get their own backgrounds, with a
 * divider between rows. A BasicItem row shows its icon, title, subtitle and right-hand icon (the
 * arrow unless the item sets another, none on a row that is not clickable); a ViewItem row shows the item's view. Tapping a clickable
 * row tells the ClickListener its index and its right-hand ImageView.
 */
public class UITableView extends LinearLayout {

	private final LayoutInflater mInflater;
	/**
	 * commit does not empty this list, so each commit draws every item added so far.
	 */
	private final List<IListItem> mItemList = new ArrayList<IListItem>();
	private ClickListener mClickListener;

	public UITableView(Context context) {
		this(context, null);
	}

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mInflater = LayoutInflater.from(context);
	}

	public void addBasicItem(BasicItem item) {
		mItemList.add(item);
	}

	public void addViewItem(ViewItem item) {
		mItemList.add(item);
	}

	public void setClickListener(ClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Builds the rows added so far.
	 */
	public void commit() {
		// Clearing first lets commit run again without doubling the rows.
		removeAllViews();
		int count = mItemList.size();
		for (int i = 0; i < count; i++) {
			// The parent is passed only for layout params; false leaves the adding to the code
			// below.
			View row = mInflater.inflate(R.layout.list_item_middle, this, false);
			// One row takes the fully rounded background, so the top and bottom cases apply only
			// with two or more rows.
			if (count == 1) {
				row.setBackgroundResource(R.drawable.background_view_rounded_single);
			} else if (i == 0) {
				row.setBackgroundResource(R.drawable.background_view_rounded_top);
			} else if (i == count - 1) {
				row.setBackgroundResource(R.drawable.background_view_rounded_bottom);
			} else {
				row.setBackgroundResource(R.drawable.background_view_rounded_middle);
			}
			setupRow(row, mItemList.get(i), i);
			// A divider goes before every row except the first, so n rows get n-1 dividers.
			if (i > 0) {
				addView(mInflater.inflate(R.layout.tableview_devider_margin, this, false));
			}
			addView(row);
		}
	}

	private void setupRow(View row, IListItem item, final int index) {
		// Looked up once, because both the icon setup and the click callback use it.
		final ImageView right = (ImageView) row.findViewById(R.id.chevron);
		if (item instanceof BasicItem) {
			BasicItem basic = (BasicItem) item;
			((TextView) row.findViewById(R.id.title)).setText(basic.getTitle());
			// Each optional part is touched only when the item has one, so otherwise the row keeps
			// the layout's own state.
			if (basic.getSubtitle() != null) {
				TextView subtitle = (TextView) row.findViewById(R.id.subtitle);
				subtitle.setText(basic.getSubtitle());
				subtitle.setVisibility(View.VISIBLE);
			}
			// 0 or less means no left icon.
			if (basic.getDrawable() > 0) {
				ImageView image = (ImageView) row.findViewById(R.id.image);
				image.setImageResource(basic.getDrawable());
				image.setVisibility(View.VISIBLE);
			}
			// A right-hand resource replaces the arrow. Without one, the arrow stays on clickable
			// rows and is removed from the others.
			if (basic.getmDrawRightable() > 0) {
				right.setImageResource(basic.getmDrawRightable());
			} else if (!basic.isClickable()) {
				right.setVisibility(View.GONE);
			}
		} else if (item instanceof ViewItem) {
			// The item's view fills the row and brings its own content.
			LinearLayout container = (LinearLayout) row.findViewById(R.id.itemContainer);
			container.removeAllViews();
			container.addView(((ViewItem) item).getView());
			// Padding is cleared so the item's view reaches the row's edges.
			row.setPadding(0, 0, 0, 0);
			right.setVisibility(View.GONE);
		}

		if (item.isClickable()) {
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						// index is the item's place in mItemList, fixed when the row was built.
						mClickListener.onClick(index, right);
					}
				}
			});
		} else {
			// A row that is not clickable does not react to taps.
			row.setClickable(false);
		}
	}

	/**
	 * Hears taps on clickable rows: index counts rows from 0 in the order they were added, and
	 * iv is the row's right-hand icon.
	 */
	public interface ClickListener {

		void onClick(int index, ImageView iv);
	}
}
