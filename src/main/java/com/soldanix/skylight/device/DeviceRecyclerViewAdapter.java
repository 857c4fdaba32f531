/*
 * Shows the user's devices for one group and lets the user add or remove a device by tapping its
 * row or check icon. setData stores the group and its device list, works out whether it is the
 * "all" group, and calls refresh. refresh re-reads the device list from UserInfoManager and
 * filters it. Each toggle updates the device, the selection list and the stored device and group
 * lists, saves them, and redraws. It then reports the group to the listener and posts the group
 * list on EventBus. A header view from the base adapter shifts every row position by one.
 */
package com.soldanix.skylight.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.recyclerviewlibrary.BaseAutoRecyclerViewAdapter;
import com.soldanix.skylight.R;
import com.soldanix.skylight.base.Constant;
import com.soldanix.skylight.model.Device;
import com.soldanix.skylight.model.Group;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceRecyclerViewAdapter extends BaseAutoRecyclerViewAdapter{

    /**
     * Group being shown; setType and the toggle path read its id without a null check, so setData
     * needs a non-null group.
     */
    private Group mGroup;
    /**
     * True when mGroup has the id of the first group; it hides the status icons and turns off
     * toggling.
     */
    private boolean isAll;
    /**
     * Rows on screen, indexed by data position, which is the adapter position minus one when a
     * header exists.
     */
    private List<Device> mData;
    /**
     * Devices of mGroup, taken from the group itself and changed in place; it may stay null until
     * the first add creates it.
     */
    private List<Device> mSelectDeviceList;

    /**
     * Called after each saved toggle with the updated group.
     */
    public interface OnDeviceListener{
        void onChange(Group g);
    }

    private OnDeviceListener mOnDeviceListener;

    /**
     * The order matters: the selection list and isAll must be set before refresh, because the
     * filter and the row binding read both.
     */
    public void setData(Group g){
        this.mGroup= g;
        if(null!=mGroup){
            this.mSelectDeviceList =g.getDevices();
        }
        setType();
        refresh();
    }

    /**
     * The first group in the user's group list is treated as the "all" group; isAll is worked out
     * afresh for each group given.
     */
    private void setType(){
        UserInfo info=UserInfoManager.getInstance(mContext).getUserInfo();
        List<Group> list=info.getDeviceGroup();
        // Throws if the user has no groups, since element 0 is read without a size check.
        Group g=list.get(0);
        isAll=g.getId().equals(mGroup.getId());
    }

    /**
     * Reloads from UserInfoManager so the rows reflect what was last saved, then replaces that
     * list with a filtered copy.
     */
    private void refresh(){
        mData=getAllDeviceList();
        mData=getCusDeviceList(mData);
        notifyDataSetChanged();
    }

    private List<Device> getAllDeviceList(){
        UserInfo info=UserInfoManager.getInstance(mContext).getUserInfo();
        return info.getDeviceList();
    }

    /**
     * Returns null for null input. For a group G that is not the "all" group, a device with no
     * group or with G is kept, and a device in another group H is dropped.
     */
    private List<Device> getCusDeviceList(List<Device> list){
        if(null==list)return null;

        List<Device> result=new ArrayList<>();
        for(Device d:list){
            if(isAll){
                result.add(d);
            }else{
                if(null==d.getInGroup()){
                    result.add(d);
                }else{
                    if(d.getInGroup().getId().equals(mGroup.getId())){
                        result.add(d);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public BaseAutoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A null result from the base class is handled by inflating a device row.
        BaseAutoViewHolder holder= super.onCreateViewHolder(parent,viewType);

        if(holder==null){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_device_list,parent,false);
            return new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseAutoViewHolder holder, int position) {

        if(getItemViewType(position)==TYPE_DATA){
            ViewHolder viewHolder= (ViewHolder) holder;
            // Turns the adapter position into a data index, for example position 1 with a header
            // becomes mData index 0.
            if(null!=mHeaderView)position--;
            Device d=mData.get(position);
            String name=d.getName();
            if(name==null)name="";
            viewHolder.name.setText(name);
            // INVISIBLE rather than GONE keeps the icon's space, so rows line up the same in every
            // group.
            if(isAll){
                viewHolder.status.setVisibility(View.INVISIBLE);
            }else{
                if(isExistGroup(d)){
                    viewHolder.status.setBackground(mContext.getResources().getDrawable(R.mipmap.check_box_select));
                }else{
                    viewHolder.status.setBackground(mContext.getResources().getDrawable(R.mipmap.check_box_un_select));
                }
            }
        }

        super.onBindViewHolder(holder, position);
    }

    /**
     * Data rows plus one for each of a header and a footer, for example 5 devices with both gives
     * 7.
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
        private ImageView status;

        public ViewHolder(View view){
            super(view);
            name= (TextView) view.findViewById(R.id.recycler_device_name);
            status= (ImageView)view.findViewById(R.id.recycler_device_status);
            // The row and its status icon both route taps to onClick, so either one toggles the
            // device.
            view.setOnClickListener(this);
            status.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int postion=getLayoutPosition();
            // Converts to a data index the same way onBindViewHolder does.
            if(null!=mHeaderView)postion--;

            // Membership of the "all" group is implicit, so its rows do not toggle.
            if(!isAll && (v.getId()==status.getId() || v.getId()==itemView.getId())){
                setSelect(postion);
            }
        }
    }

    /**
     * Matches by getId(); returns false for a null device or a null or empty selection.
     */
    private boolean isExistGroup(Device d){

        if(null!=d && null!= mSelectDeviceList && mSelectDeviceList.size()>0){
            for(Device dl: mSelectDeviceList){
                if(dl.getId()==d.getId()){
                    return true;
                }
            }
        }
        return false;
    }

    private void setSelect(int p){
        Device d=mData.get(p);
        // flag true means add. A remove always goes through, and an add only goes through when the
        // selection is null or under Constant.GROUP_DEVICE_MAX.
        boolean flag=!isExistGroup(d);

        // a group holds at most 8 devices; adding beyond that is ignored
        if(flag && null!= mSelectDeviceList && mSelectDeviceList.size()>=Constant.GROUP_DEVICE_MAX){


        }else{
            updateSelectDevice(d,flag);
        }
    }

    private void updateSelectDevice(Device d,boolean bool){
        UserInfo info=UserInfoManager.getInstance(mContext).getUserInfo();
        // mData briefly holds the unfiltered list until refresh below filters it again.
        mData=info.getDeviceList();

        if(null== mSelectDeviceList){
            mSelectDeviceList =new ArrayList<>();
        }
        if(bool){
            // Setting inGroup keeps the device listed under this group, and clearing it lets other
            // groups list it again.
            d.setInGroup(mGroup);
            mSelectDeviceList.add(d);
        }else{
            d.setInGroup(null);
            // Breaking right after the remove stops the for-each from going on over a changed
            // list, which would throw ConcurrentModificationException.
            for(Device dl: mSelectDeviceList){
                if(dl.getId()==d.getId()){
                    mSelectDeviceList.remove(dl);
                    break;
                }
            }
        }

        // Writes d back over the stored entry with the same id, so the saved device list carries
        // the new inGroup.
        List<Device> devicelist=getAllDeviceList();

        if(null!=devicelist){
            for(int i=0;i<devicelist.size();i++){
                if(devicelist.get(i).getId()==d.getId()){
                    devicelist.set(i,d);
                    break;
                }
            }
        }

        info.setDeviceList(devicelist);
        mGroup.setDevices(mSelectDeviceList);
        List<Group> list=info.getDeviceGroup();

        // Replaces the stored group with the same id by mGroup, which now holds the new device
        // list.
        for(int i=0;i<list.size();i++){
            Group g=list.get(i);
            if(g.getId().equals(mGroup.getId())){
                list.set(i,mGroup);
                info.setDeviceGroup(list);
                break;
            }
        }

        // The save comes before refresh, because refresh re-reads the device list through
        // UserInfoManager.
        UserInfoManager.getInstance(mContext).saveUserInfo(info);
        refresh();

        if(null!=mOnDeviceListener){
            mOnDeviceListener.onChange(mGroup);
        }

        // Posts the whole group list so other screens can redraw it.
        EventBus.getDefault().post(info.getDeviceGroup());
    }

    public void setOnDeviceListener(OnDeviceListener onDeviceListener){
        this.mOnDeviceListener=onDeviceListener;
    }
}
