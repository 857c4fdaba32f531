/*
 * Binds LocationInfo entries to rows that show a name and a latitude written as a hemisphere
 * letter plus degrees. The first data row is drawn in the highlight colour. setData keeps the
 * caller's list object. Header and footer views from the base adapter shift positions, and row
 * taps reach OnLocationClickListener as data indexes.
 */
package com.soldanix.skylight.location;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldanix.recyclerviewlibrary.BaseAutoRecyclerViewAdapter;
import com.soldanix.skylight.R;
import com.soldanix.skylight.model.LocationInfo;

import java.util.List;

public class LocationRecyclerViewAdapter extends BaseAutoRecyclerViewAdapter{

    /**
     * p is an index into the data list, with any header already subtracted.
     */
    public interface OnLocationClickListener{
        void onClick(int p);
    }

    private OnLocationClickListener mOnLocationClickListener;

    private List<LocationInfo> mData;

    /**
     * Stores the caller's list object, not a copy, so later edits by the owner show once an item
     * or data-set change is notified.
     */
    public void setData(List<LocationInfo> l){
        this.mData=l;
        notifyDataSetChanged();
    }

    @Override
    public BaseAutoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        BaseAutoViewHolder holder= super.onCreateViewHolder(parent,viewType);

        if(holder==null){
            View inflate= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_location_list,parent,false);
            return new ViewHolder(inflate);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseAutoViewHolder holder, int position) {

        if(getItemViewType(position)== TYPE_DATA){
            ViewHolder viewHolder= (ViewHolder) holder;
            if(null!=mHeaderView)position--;

            LocationInfo info=mData.get(position);

            String name=info.getName();
            if(name==null)name="";

            // Truncates to whole degrees before formatting.
            int num= (int) info.getLatitude();

            String gage="";
            // Zero counts as north; for example -23 shows "S 23º" and 0 shows "N 0º".
            if(num>=0){
                gage="N ";
            }else{
                gage="S ";
            }

            gage=gage+Math.abs(num)+"\u00ba";

            viewHolder.name.setText(name);
            viewHolder.num.setText(String.valueOf(gage));

            // position is the data index here, so the first entry is highlighted whether or not a
            // header exists. The else branch resets recycled holders to white.
            if(position==0){
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.group_select));
                viewHolder.num.setTextColor(mContext.getResources().getColor(R.color.group_select));
            }else {
                viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.num.setTextColor(mContext.getResources().getColor(R.color.white));
            }

        }

        super.onBindViewHolder(holder, position);
    }

    /**
     * Data rows plus one for each of a header and a footer, the same count the device adapter
     * uses.
     */
    @Override
    public int getItemCount() {
        int count=0;

        if(null!=mData && mData.size()>0){
            count=count+mData.size();
        }
        if((null!=mHeaderView && null==mFooterView)||(null== mHeaderView && null!= mFooterView)){
            count=count+1;
        }else if(null!=mHeaderView && null!=mFooterView){
            count=count+2;
        }
        return count;
    }

    public class ViewHolder extends BaseAutoRecyclerViewAdapter.BaseAutoViewHolder implements View.OnClickListener {

        private TextView name;
        private TextView num;

        public ViewHolder(View view){
            super(view);
            name= (TextView) view.findViewById(R.id.location_recycler_name);
            num= (TextView)view.findViewById(R.id.location_recycler_num);
            // Only the whole row takes taps; the text views have no listener of their own.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int postion=getLayoutPosition();
            if(null!=mHeaderView)postion--;

            // The id check limits callbacks to taps on the row itself.
            if(v.getId()==itemView.getId()){
                if(null!=mOnLocationClickListener){
                    mOnLocationClickListener.onClick(postion);
                }
            }
        }
    }

    public void setOnLocationClickListener(OnLocationClickListener listener){
        this.mOnLocationClickListener=listener;
    }
}
