/*
 * Shows a list of Group objects as data rows of the base adapter, tinting the row whose group id
 * equals the user's current group. setData replaces the list and redraws every row. Binding and
 * click reporting both subtract one from the adapter position when a header exists, so a listener
 * gets an index into the list given to setData. The current group is read from UserInfoManager
 * each time a row binds, so a row changes colour only when it is rebound.
 */
package com.soldanix.skylight.sliding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldanix.recyclerviewlibrary.BaseAutoRecyclerViewAdapter;
import com.soldanix.skylight.R;
import com.soldanix.skylight.model.Group;
import com.soldanix.skylight.userinfo.UserInfoManager;

import java.util.List;

/**
 * Lists the groups by name, the current one highlighted; a tap or a long press reports the index
 * into the list given to setData.
 */
public class GroupRecyclerViewAdapter extends BaseAutoRecyclerViewAdapter {

    public interface OnGroupClickListener {
        void onClick(int position);

        void onLongClick(int position);
    }

    private OnGroupClickListener mOnGroupClickListener;

    private List<Group> mData;

    public void setData(List<Group> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public BaseAutoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null from the base class means a data row; header and footer holders are returned
        // unchanged.
        BaseAutoViewHolder holder = super.onCreateViewHolder(parent, viewType);
        if (holder == null) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_group_list, parent, false);
            return new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseAutoViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_DATA) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Example: with a header, adapter position 3 binds mData index 2.
            if (null != mHeaderView) position--;

            Group group = mData.get(position);
            viewHolder.name.setText(group.getName());

            Group current = UserInfoManager.getInstance(mContext).getUserInfo().getGroup();
            // Matched by id, so the stored group need not be the same object as the list entry;
            // with no current group every row is white.
            if (current != null && current.getId().equals(group.getId())) {
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.group_select));
            } else {
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Example: 4 groups with a header only count 5, and with header and footer 6; null or
        // empty data with neither gives 0.
        int count = 0;

        if (null != mData && mData.size() > 0) {
            count = count + mData.size();
        }
        if ((null != mHeaderView && null == mFooterView) || (null == mHeaderView && null != mFooterView)) {
            count = count + 1;
        } else if (null != mHeaderView && null != mFooterView) {
            count = count + 2;
        }
        return count;
    }

    public class ViewHolder extends BaseAutoViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView name;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.recycler_group_name);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        private int getDataPosition() {
            int position = getLayoutPosition();
            if (null != mHeaderView) position--;
            return position;
        }

        @Override
        public void onClick(View v) {
            if (null != mOnGroupClickListener) {
                mOnGroupClickListener.onClick(getDataPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (null != mOnGroupClickListener) {
                mOnGroupClickListener.onLongClick(getDataPosition());
            }
            // Returning true consumes the long press, so no click is reported after it.
            return true;
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.mOnGroupClickListener = listener;
    }
}
