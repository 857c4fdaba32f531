/*
 * Vertical list that draws recycler_decoration_line dividers between location rows. Every
 * constructor leads to the three-argument one, which adds the decoration.
 */
package com.soldanix.skylight.location;

import android.content.Context;
import android.util.AttributeSet;

import com.soldanix.recyclerviewlibrary.DividerItemDecoration;
import com.soldanix.recyclerviewlibrary.VerticalRecyclerView;
import com.soldanix.skylight.R;

public class LocationRecyclerView extends VerticalRecyclerView {

    /**
     * Field initializers run after the super constructor returns, so this decoration exists by the
     * time the constructor body adds it.
     */
    private DividerItemDecoration mDividerItemDecoration=new DividerItemDecoration(mContext, 1,R.drawable.recycler_decoration_line);

    public LocationRecyclerView(Context context) {
        this(context,null);
    }

    public LocationRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LocationRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addItemDecoration(mDividerItemDecoration);
    }
}
