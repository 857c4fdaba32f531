/*
 * Fixes a RecyclerView to a top-to-bottom vertical LinearLayoutManager when it is built, so
 * callers only set an adapter. Both shorter constructors chain to the three-argument one, so
 * mContext and the layout manager are set however the view is created.
 */
package com.soldanix.recyclerviewlibrary;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView laid out as a vertical list.
 */
public class VerticalRecyclerView extends RecyclerView {

    protected Context mContext;

    public VerticalRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }
}
