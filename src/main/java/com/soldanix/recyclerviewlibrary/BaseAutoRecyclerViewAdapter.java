/*
 * Splits adapter positions into an optional header at 0, an optional footer at the last position,
 * and data rows in between. getItemViewType relies on getItemCount, which the subclass supplies
 * and must count header and footer in. For data rows onCreateViewHolder returns null, so a
 * subclass calls super first and builds its own holder when null comes back.
 */
package com.soldanix.recyclerviewlibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's list adapters: an optional header and footer around the data rows. A data row
 * has view type 2; for it onCreateViewHolder returns null and the subclass builds its own holder.
 */
public abstract class BaseAutoRecyclerViewAdapter extends RecyclerView.Adapter<BaseAutoRecyclerViewAdapter.BaseAutoViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    protected static final int TYPE_DATA = 2;

    /**
     * Set only in onAttachedToRecyclerView, so it is null until the adapter is attached.
     */
    protected Context mContext;
    protected View mHeaderView;
    protected View mFooterView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        // Example: header, footer and 3 rows give a count of 5: position 0 is the header, 4 the
        // footer, and 1 to 3 are data.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_DATA;
    }

    @Override
    public BaseAutoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new BaseAutoViewHolder(mHeaderView);
        }
        if (viewType == TYPE_FOOTER) {
            return new BaseAutoViewHolder(mFooterView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseAutoViewHolder holder, int position) {
    }

    public static class BaseAutoViewHolder extends RecyclerView.ViewHolder {
        public BaseAutoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
