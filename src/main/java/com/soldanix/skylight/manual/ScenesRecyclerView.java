/*
 * Grid view for scenes that sets up its own layout: every constructor chains into the
 * three-argument one, which installs a vertical two-column GridLayoutManager.
 */
package com.soldanix.skylight.manual;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ScenesRecyclerView extends RecyclerView {

    public ScenesRecyclerView(Context context) {
        this(context, null);
    }

    public ScenesRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScenesRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false));
    }
}
