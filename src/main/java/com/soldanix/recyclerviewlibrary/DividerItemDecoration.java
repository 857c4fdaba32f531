package com.soldanix.recyclerviewlibrary;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Draws the given drawable between rows; orientation 1 is a vertical list.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        // Replaces the default divider with drawableRes, which must name a drawable resource.
        setDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
