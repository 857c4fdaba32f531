/*
 * Adds no behaviour to VerticalRecyclerView: all constructors chain to the three-argument one and
 * on to the parent, so it is the same vertical list under its own type.
 */
package com.soldanix.skylight.sliding;

import android.content.Context;
import android.util.AttributeSet;

import com.soldanix.recyclerviewlibrary.VerticalRecyclerView;

/**
 * The side menu's list of groups.
 */
public class GroupRecyclerView extends VerticalRecyclerView {

    public GroupRecyclerView(Context context) {
        this(context, null);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
