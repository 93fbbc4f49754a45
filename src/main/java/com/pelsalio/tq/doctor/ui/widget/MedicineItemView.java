/*
 * Builds a vertical list of medicine rows inside a container inflated from lv_item_container.
 * Callers queue items with addBasicItem or addViewItem, then call commit. For each item, commit
 * inflates a top, middle, bottom or single row layout, fills it from the item and puts one-pixel
 * dividers between rows. clear empties both the queue and the built rows, and backgroundAlpha dims
 * or restores the host Activity's window.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.model.IListItem;
import com.pelsalio.tq.doctor.ui.model.ViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MedicineItemView extends LinearLayout {

	private LinearLayout mMainContainer;
	/**
	 * Queued items in display order; nothing is shown until commit.
	 */
	private List<IListItem> mItemList;
	private LinearLayout mListContainer;
	private LayoutInflater mInflater;
	/**
	 * Position of the row being built during commit; setupItem passes this field as the row index.
	 */
	private int mIndexController = 0;
	private HashMap<Integer, String> mediNameList = new HashMap<Integer, String>();
	/**
	 * After commit, holds the title TextView of the last basic row that was set up.
	 */
	private TextView tvLeftName;
	private Activity activity;

	public MedicineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be an Activity, or this cast throws ClassCastException; the Activity is
		// kept so its window alpha can be changed.
		this.activity = (Activity) context;
		mItemList = new ArrayList<IListItem>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMainContainer = (LinearLayout) mInflater.inflate(R.layout.lv_item_container, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mMainContainer, params);
		// Rows and dividers go into the buttonsContainer child, not directly into this view.
		mListContainer = (LinearLayout) mMainContainer.findViewById(R.id.buttonsContainer);
	}

	/**
	 * 添加一行
	 * 
	 * @param title
	 */
	public void addBasicItem(String title) {
		mItemList.add(new ListItem(title));
	}

	/**
	 * 添加一行
	 * 
	 * @param title
	 * @param summary
	 */
	public void addBasicItem(String title, String summary) {
		mItemList.add(new ListItem(title, summary));
	}

	/**
	 * 添加一行
	 * 
	 * @param title
	 * @param summary
	 * @param color
	 */
	public void addBasicItem(String title, String summary, int color) {
		mItemList.add(new ListItem(title, summary, color));
	}

	public void addBasicItem(int drawable, String title, String summary) {
		mItemList.add(new ListItem(drawable, title, summary));
	}

	/**
	 * 添加图片Item
	 * 
	 * @param drawable
	 * @param title
	 * @param summary
	 * @param drawableRight
	 * @param remider
	 */
	public void addBasicItem(int drawable, String title, String summary, int drawableRight, String remider) {
		mItemList.add(new ListItem(drawable, title, summary, drawableRight, remider));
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
	 * The divider is 1 pixel high, takes its width from the margin_0 dimension and uses the
	 * base_start_color_default background.
	 */
	private void addDivider() {
		View divider = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getContext().getResources().getDimension(
				R.dimen.margin_0), 1);
		divider.setLayoutParams(lp);

		divider.setBackgroundResource(R.color.base_start_color_default);
		mListContainer.addView(divider);
	}

	/**
	 * Adds views for every queued item without removing earlier ones, so a second call shows each
	 * item twice unless clear runs first.
	 */
	public void commit() {
		View tempItemView;
		IListItem obj;
		mIndexController = 0;
		// With several items, the first gets the top layout, the last gets the bottom layout and
		// the rest get the middle layout; 3 items give top, divider, middle, divider, bottom.
		if (mItemList.size() > 1) {
			for (Iterator<IListItem> itr = mItemList.iterator(); itr.hasNext();) {
				obj = itr.next();
				if (mIndexController == 0) {
					tempItemView = mInflater.inflate(R.layout.item_view_medicine_top, null);
				} else if (mIndexController == (mItemList.size() - 1)) {
					tempItemView = mInflater.inflate(R.layout.item_view_medicine_bottom, null);
				} else {
					tempItemView = mInflater.inflate(R.layout.item_view_medicine_middle, null);
				}

				setupItem(tempItemView, obj, mIndexController);
				tempItemView.setClickable(obj.isClickable());
				mListContainer.addView(tempItemView);
				// A divider follows every row except the last.
				if (mIndexController < mItemList.size() - 1) {
					addDivider();
				}

				mIndexController++;
			}
		} else {
			// An empty list adds nothing; exactly one item gets the single layout and no divider.
			if (mItemList.size() == 1) {
				tempItemView = mInflater.inflate(R.layout.item_view_medicine_single, null);
				obj = mItemList.get(0);
				setupItem(tempItemView, obj, mIndexController);
				tempItemView.setClickable(obj.isClickable());
				mListContainer.addView(tempItemView);
			}
		}
	}

	/**
	 * Picks the setup by concrete type; an item that is neither a ListItem nor a ViewItem keeps
	 * the inflated layout unchanged.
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
		TextView tv;

		tvLeftName = (TextView) view.findViewById(R.id.item_left_name);
		// Only non-negative resource ids are applied, so the -1 default keeps the left image as
		// laid out.
		if (item.getDrawable() > -1) {
			iv = (ImageView) view.findViewById(R.id.item_left_img);
			iv.setBackgroundResource(item.getDrawable());
		}

		// A null subtitle hides the value view instead of showing empty text.
		if (item.getSubtitle() != null) {
			tv = (TextView) view.findViewById(R.id.item_value);
			tv.setText(item.getSubtitle());
		} else
			((TextView) view.findViewById(R.id.item_value)).setVisibility(View.GONE);

		tv = (TextView) view.findViewById(R.id.item_left_name);
		tv.setText(item.getTitle());

		// A null medicine type shows as empty text.
		tv = (TextView) view.findViewById(R.id.item_left_type);
		tv.setText(item.getMedicineType());

		// Any color but the default -1 is applied, so an opaque ARGB int such as 0xFF333333 (a
		// negative int) is applied too.
		if (item.getColor() != -1)
			((TextView) view.findViewById(R.id.item_left_name)).setTextColor(item.getColor());

		// The right drawable's default of 0 also passes this check.
		if (item.getDrawableRight() > -1) {
			iv = (ImageView) view.findViewById(R.id.item_result_iv);
			iv.setBackgroundResource(item.getDrawableRight());
		}

		if (item.getRemider() != null) {
			tv = (TextView) view.findViewById(R.id.item_result_tv);
			tv.setText(item.getRemider());
		}

		// The tag is the row's position in the list, starting at 0.
		view.setTag(index);

		if (item.isClickable()) {
			tvLeftName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else {
			// Non-clickable rows lose the chevron arrow.
			iv = (ImageView) view.findViewById(R.id.chevron);
			iv.setVisibility(View.GONE);
		}

	}

	/**
	 * Restores full window opacity when a popup closes.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	/**
	 * 1f is fully opaque; smaller values dim the whole Activity window, down to 0 for fully
	 * transparent.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Replaces the container's children with the item's own view. A null view keeps the layout as
	 * is, and only clickable items get the position tag.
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
	 * Removes both the queued items and the built rows, so the next commit starts from an empty
	 * list.
	 */
	public void clear() {
		mItemList.clear();
		mListContainer.removeAllViews();
	}

	public void removeClickListener() {

	}

	/**
	 * The type comes before the title, matching the ListItem constructor for medicines.
	 */
	public void addBasicItem(int drawableLeft, String type, String title, String value, int drawableRight, String remider) {
		mItemList.add(new ListItem(drawableLeft, type, title, value, drawableRight, remider));
	}

	public void detailName(int pid, String remark) {
		mediNameList.put(pid, remark);
	}
}
