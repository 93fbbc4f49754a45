/*
 * Collects rows through addRaw and, on commit, adds divider views to this vertical layout
 * according to the number of rows. One row gives two full dividers. n rows give a full divider,
 * then n-1 margin dividers, then a final full divider.
 */
package com.pelsalio.tq.doctor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelsalio.tq.doctor.R;

import java.util.ArrayList;
import java.util.List;

public class TableView extends LinearLayout {

	private Context mContext;

	private LayoutInflater inflater;

	private LinearLayout listContainer;

	private List<ITableRaw> raws = new ArrayList<ITableRaw>();

	public TableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TableView(Context context) {
		this(context, null);
	}

	public TableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor reaches this through the three-argument constructor.
	 */
	private void init(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		listContainer = new LinearLayout(mContext);
		listContainer.setOrientation(LinearLayout.VERTICAL);
		setOrientation(LinearLayout.VERTICAL);
	}

	public void addRaw(ITableRaw child) {
		raws.add(child);
	}

	/**
	 * For 3 rows this adds full, margin, margin, full; with no rows it adds nothing, and each
	 * further call appends another set.
	 */
	public void commit() {
		int count = raws.size();
		if (count > 0) {
			if (count == 1) {
				addDivider();
				addDivider();
			} else {
				addDivider();
				for (int i = 0; i < count; i++) {
					if (i == count - 1) {
						addDivider();
					} else {
						addMiddleDivider();
					}
				}
			}
		}
	}

	private void addDivider() {
		View divider = inflater.inflate(R.layout.tableview_devider, null);
		addView(divider);
	}

	private void addMiddleDivider() {
		View divider = inflater.inflate(R.layout.tableview_devider_margin, null);
		addView(divider);
	}
}
