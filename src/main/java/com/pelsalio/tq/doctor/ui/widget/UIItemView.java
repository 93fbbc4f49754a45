/*
 * Builds a grouped list of rows from queued items. Callers add ListItem or ViewItem entries, then
 * commit inflates the top, middle, bottom or single item_view layouts, fills each from its item
 * and separates rows with one-pixel dividers inside the buttonsContainer of lv_item_container. It
 * also shows a value unit, and it keeps the value TextView of the last basic row, which
 * getItemValue returns. Calling commit again without clear duplicates the rows.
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
import com.pelsalio.tq.doctor.ui.model.IListItem;
import com.pelsalio.tq.doctor.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UIItemView extends LinearLayout {

	private LinearLayout mMainContainer;
	/**
	 * Items in display order; they only become views on commit.
	 */
	private List<IListItem> mItemList;
	private LinearLayout mListContainer;
	private LayoutInflater mInflater;
	/**
	 * Each basic row overwrites this during commit, so afterwards it holds the value view of the
	 * last ListItem row, or stays null if there was none.
	 */
	private TextView itemValue;

	/**
	 * Current row position during commit; setupItem uses it as the row tag.
	 */
	private int mIndexController = 0;

	public UIItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemList = new ArrayList<IListItem>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainContainer = (LinearLayout) mInflater.inflate(R.layout.lv_item_container, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mMainContainer, params);

		// Rows are added to this inner container rather than to this view.
		mListContainer = (LinearLayout) mMainContainer.findViewById(R.id.buttonsContainer);
	}

	public void addBasicItem(String title) {
		mItemList.add(new ListItem(title));
	}

	public void addBasicItem(String title, String summary) {
		mItemList.add(new ListItem(title, summary));
	}

	public void addBasicItem(String title, String summary, int color) {
		mItemList.add(new ListItem(title, summary, color));
	}

	public void addBasicItem(int drawable, String title, String summary) {
		mItemList.add(new ListItem(drawable, title, summary));
	}

	public void addBasicItem(int drawable, String title, String summary, int drawableRight, String remider) {
		mItemList.add(new ListItem(drawable, title, summary, drawableRight, remider));
	}

	/**
	 * The only overload here that sets a value unit.
	 */
	public void addBasicItem(int drawable, String title, String summary, int drawableRight, String remider, String valueUnit) {
		mItemList.add(new ListItem(drawable, title, summary, drawableRight, remider, valueUnit));
	}

	public void addBasicItem(int drawable, String title, String summary, int color) {
		mItemList.add(new ListItem(drawable, title, summary, color));
	}

	public void addBasicItem(ListItem item) {
		mItemList.add(item);
	}

	public void addViewItem(ViewItem itemView) {
		mItemList.add(itemView);
	}

	/**
	 * The divider is 1 pixel high and takes its width from the margin_0 dimension.
	 */
	private void addDivider() {
		View divider = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getContext()
				.getResources().getDimension(R.dimen.margin_0), 1);
		divider.setLayoutParams(lp);

		divider.setBackgroundResource(R.color.base_start_color_default);
		mListContainer.addView(divider);
	}

	public void commit() {
		View tempItemView;
		IListItem obj;
		mIndexController = 0;
		// Two items give top row, divider, bottom row; middle layouts appear only from three items
		// on.
		if (mItemList.size() > 1) {
			for (Iterator<IListItem> itr = mItemList.iterator(); itr.hasNext();) {
				obj = itr.next();
				if (mIndexController == 0) {
					tempItemView = mInflater.inflate(R.layout.item_view_top, null);
				} else if (mIndexController == (mItemList.size() - 1)) {
					tempItemView = mInflater.inflate(R.layout.item_view_bottom, null);
				} else {
					tempItemView = mInflater.inflate(R.layout.item_view_middle, null);
				}

				setupItem(tempItemView, obj, mIndexController);
				tempItemView.setClickable(obj.isClickable());
				mListContainer.addView(tempItemView);
				// No divider after the last row.
				if (mIndexController < mItemList.size() - 1) {
					addDivider();
				}

				mIndexController++;
			}
		} else {
			// A single item gets the single layout and no divider; an empty list adds nothing.
			if (mItemList.size() == 1) {
				tempItemView = mInflater.inflate(R.layout.item_view_single, null);
				obj = mItemList.get(0);
				setupItem(tempItemView, obj, mIndexController);
				tempItemView.setClickable(obj.isClickable());
				mListContainer.addView(tempItemView);
			}
		}
	}

	/**
	 * Items other than ListItem and ViewItem keep the inflated layout as it is.
	 */
	private void setupItem(View view, IListItem item, int index) {
		ListItem tempItem;
		ViewItem tempItemView;
		if (item instanceof ListItem) {
			tempItem = (ListItem) item;
			setupBasicItem(view, tempItem, mIndexController);
		} else if (item instanceof ViewItem) {
			tempItemView = (ViewItem) item;
			setupViewItem(view, tempItemView, mIndexController);
		}
	}

	private void setupBasicItem(View view, ListItem item, int index) {
		ImageView iv;

		// The -1 default means no left image is applied.
		if (item.getDrawable() > -1) {
			iv = (ImageView) view.findViewById(R.id.item_left_img);
			iv.setBackgroundResource(item.getDrawable());
		}

		itemValue = (TextView) view.findViewById(R.id.item_value);
		// A null subtitle hides the value view, but itemValue still points to it.
		if (item.getSubtitle() != null) {
			itemValue.setText(item.getSubtitle());
		} else
			((TextView) view.findViewById(R.id.item_value)).setVisibility(View.GONE);

		((TextView) view.findViewById(R.id.item_left_name)).setText(item.getTitle());

		// An empty unit keeps the layout's own text, and the unit must not be null here because
		// equals is called on it.
		if (!item.getValueUnit().equals(""))
			((TextView) view.findViewById(R.id.item_value_unit)).setText(item.getValueUnit());

		// Any color but the default -1 applies, opaque ARGB ints (negative) included.
		if (item.getColor() != -1)
			((TextView) view.findViewById(R.id.item_left_name)).setTextColor(item.getColor());

		// The right drawable's default of 0 passes this check too.
		if (item.getDrawableRight() > -1) {
			iv = (ImageView) view.findViewById(R.id.item_result_iv);
			iv.setBackgroundResource(item.getDrawableRight());
		}

		if (item.getRemider() != null) {
			((TextView) view.findViewById(R.id.item_result_tv)).setText(item.getRemider());
		}

		// The tag is the row's position, starting at 0.
		view.setTag(index);

		// Only non-clickable rows hide the chevron; clickable rows keep it.
		if (!item.isClickable()) {
			((ImageView) view.findViewById(R.id.chevron)).setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the container's children with the item's view. A null view keeps the layout as is,
	 * and only clickable items get the position tag.
	 */
	private void setupViewItem(View view, ViewItem itemView, int index) {
		if (itemView.getView() != null) {
			LinearLayout itemContainer = (LinearLayout) view.findViewById(R.id.itemContainer);
			itemContainer.removeAllViews();
			itemContainer.addView(itemView.getView());
			if (itemView.isClickable()) {
				itemContainer.setTag(index);
			}
		}
	}

	public int getCount() {
		return mItemList.size();
	}

	/**
	 * Empties both the queue and the built rows, so the next commit starts fresh.
	 */
	public void clear() {
		mItemList.clear();
		mListContainer.removeAllViews();
	}

	public void setClickListener(ClickListener listener) {

	}

	public void removeClickListener() {}

	public static interface ClickListener {

		void onClick(int position);
	}

	/**
	 * Returns the value TextView of the last basic row built by commit, unless setItemValue has
	 * replaced it since then.
	 */
	public TextView getItemValue() {
		return itemValue;
	}

	public void setItemValue(TextView itemValue) {
		this.itemValue = itemValue;
	}

}
