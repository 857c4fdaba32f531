/*
 * Adapter for the scene grid, built on BaseAutoRecyclerViewAdapter, whose mHeaderView and
 * mFooterView each add a row; every data row shifts by one when a header is set. It keeps a
 * reference to the caller's scene list and draws each scene's image, name and chosen marker. On a
 * row click it marks that scene as the only chosen one, then reports its data index to the
 * OnScenesClickListener.
 */
package com.soldanix.skylight.manual;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.recyclerviewlibrary.BaseAutoRecyclerViewAdapter;
import com.soldanix.skylight.R;
import com.soldanix.skylight.model.Scenes;

import java.util.List;

public class ScenesRecyclerViewAdapter extends BaseAutoRecyclerViewAdapter {
    private List<Scenes> mData;
    private int current = -1;

    /**
     * The list is stored by reference, so chosen flags changed by the caller or by setSelect are
     * shared. notifyDataSetChanged then redraws every row.
     */
    public void setData(List<Scenes> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public BaseAutoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseAutoViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);

        // When the base class returns no holder, the row is a scene row inflated from
        // recycler_scenes_list.
        if (viewHolder == null) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.recycler_scenes_list, parent, false);
            viewHolder = new ViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseAutoViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_DATA) {
            ViewHolder mHolder = (ViewHolder) holder;
            // Turns the adapter position into an index into mData; super.onBindViewHolder receives
            // this adjusted value.
            if (mHeaderView != null)
                position--;
            Scenes scenes = mData.get(position);
            String name = scenes.getName();
            if (name == null) name = "";
            int img = scenes.getImg();
            mHolder.img.setBackground(mContext.getResources().getDrawable(img));
            mHolder.img_ll.setBackground(mContext.getResources().getDrawable(R.drawable.radius));
            mHolder.name.setText(name);
            boolean select = scenes.isChoose();
            // Only the chosen scene gets the marker drawable. The others have it cleared, because
            // a recycled holder may still show it from an earlier scene.
            if (select)
                mHolder.choose.setBackground(mContext.getResources().getDrawable(R.drawable.scenes_choose));
            else
                mHolder.choose.setBackground(null);
        }

        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // Counts the data rows plus one each for a header and a footer that are set. For example,
        // four scenes with only a header give 5, and a null or empty list with neither gives 0.
        int count = 0;
        if (mData != null && mData.size() > 0)
            count += mData.size();

        if (mHeaderView == null && mFooterView != null
                || mHeaderView != null && mFooterView == null) {
            count += 1;
        } else if (mHeaderView != null && mFooterView != null) {
            count += 2;
        }

        return count;
    }

    private OnScenesClickListener mOnScenesClickListener;

    public void setOnScenesClickListener(OnScenesClickListener onScenesClickListener) {
        this.mOnScenesClickListener = onScenesClickListener;
    }

    public interface OnScenesClickListener {
        void onClick(int position);
    }

    public class ViewHolder extends BaseAutoViewHolder implements View.OnClickListener {
        private View choose;
        private View img_ll;
        private ImageView img;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            this.choose = itemView.findViewById(R.id.recycler_scenes_list_choose);
            this.img_ll = itemView.findViewById(R.id.recycler_scenes_list_img_ll);
            this.img = (ImageView) itemView.findViewById(R.id.recycler_scenes_list_img);
            this.name = (TextView) itemView.findViewById(R.id.recycler_scenes_list_name);

            itemView.addOnLayoutChangeListener(onLayoutChangeListener);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is attached only to itemView, so the id check below passes for any row
            // click. Subtracting the header makes position match mData and the fragment's list.
            int position = getLayoutPosition();
            if (mHeaderView != null) --position;

            if (v.getId() == itemView.getId()) {
                setSelect(position);

                if (mOnScenesClickListener != null)
                    mOnScenesClickListener.onClick(position);
            }
        }

        // Once laid out, give the image a 4:3 aspect ratio
        private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself first means the height is set only after the first layout. For
                // example, a width of 400 gives a height of 300.
                itemView.removeOnLayoutChangeListener(this);
                ViewGroup.LayoutParams lp = img.getLayoutParams();
                lp.height = img.getWidth() * 3 / 4;
                img.setLayoutParams(lp);
            }
        };
    }

    /**
     * Marks only the scene at position as chosen and clears the rest; a position outside 0..size-1
     * clears them all. setData must have been called first.
     */
    public void setSelect(int position) {
        for (int i = 0; i < mData.size(); i++) {
            Scenes scenes = mData.get(i);

            if (i == position) {
                scenes.setChoose(true);
            } else
                scenes.setChoose(false);

        }

        notifyDataSetChanged();
    }
}
