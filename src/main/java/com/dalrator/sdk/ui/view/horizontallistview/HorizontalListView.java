/*
 * setAdapter moves the observer to the new adapter and fills the row at once. After that, every
 * change or invalidation refills the row.
 */
package com.dalrator.sdk.ui.view.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** The adapter's rows side by side in a sideways scroll; rebuilt when the data changes. */
public class HorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public void setAdapter(ListAdapter a) {
		// Without this, a replaced adapter would still refill the row with its own data.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = a;
		if (a != null) {
			a.registerDataSetObserver(observer);
		}
		fill();
	}

	/**
	 * Each fill drops every child and builds one view per item, passing no convertView, so no view
	 * is recycled. A null adapter leaves the row empty.
	 */
	private void fill() {
		row.removeAllViews();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
