/*
 * Vertical list for devices that draws a divider between rows. The three constructors chain to the
 * last one, which adds one DividerItemDecoration built from the recycler_decoration_line drawable.
 */
package com.soldanix.skylight.device;

import android.content.Context;
import android.util.AttributeSet;

import com.soldanix.recyclerviewlibrary.DividerItemDecoration;
import com.soldanix.recyclerviewlibrary.VerticalRecyclerView;
import com.soldanix.skylight.R;

public class DeviceRecyclerView extends VerticalRecyclerView {

	private DividerItemDecoration mDividerItemDecoration;

	public DeviceRecyclerView(Context context) {
		this(context, null);
	}

	public DeviceRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DeviceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// mContext is not declared here and comes from the VerticalRecyclerView superclass.
		mDividerItemDecoration = new DividerItemDecoration(mContext, 1, R.drawable.recycler_decoration_line);

		addItemDecoration(mDividerItemDecoration);
	}
	
}
