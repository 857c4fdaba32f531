/*
 * Edits one group, read as a Serializable from the KEY_GROUP intent extra, by showing its devices
 * in a DeviceRecyclerView. setTitle builds the title and also passes the group to the adapter. The
 * adapter's change callback calls setTitle again with the updated group, so the device count in
 * the title follows every toggle.
 */
package com.soldanix.skylight.device;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soldanix.skylight.R;
import com.soldanix.skylight.StatusBarCompat;
import com.soldanix.skylight.base.Constant;
import com.soldanix.skylight.model.Device;
import com.soldanix.skylight.model.Group;
import com.soldanix.skylight.userinfo.UserInfoManager;
import com.soldanix.titleviewlibrary.TitleView;

import java.util.List;

public class GroupActivity extends AppCompatActivity{

    /**
     * Intent extra key; callers must supply a Group, since setTitle reads its name without a null
     * check.
     */
    public static final String KEY_GROUP="KEY_GROUP";
    private Context mContext;
    private TitleView mTitleView;
    private DeviceRecyclerView mRecyclerView;
    private DeviceRecyclerViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        mContext=this;
        StatusBarCompat.compat(this,getResources().getColor(R.color.black));
        mTitleView= (TitleView) findViewById(R.id.group_titleview);
        mTitleView.setOnLeftImageClickListener(backOnClickListener);
        mRecyclerView= (DeviceRecyclerView) findViewById(R.id.group_recycler);
        mAdapter=new DeviceRecyclerViewAdapter();
        // The listener is attached before any data is set, so the first toggle already updates the
        // title.
        mAdapter.setOnDeviceListener(onDeviceListener);
        mRecyclerView.setAdapter(mAdapter);

        Group group=(Group)getIntent().getSerializableExtra(KEY_GROUP);
        setTitle(group);
    }

    private void setTitle(Group group){
        List<Device> list= UserInfoManager.getInstance(mContext).getCusGroupDevices(group);

        int num=0;
        if(null!=list){
            num=list.size();
        }

        String title=group.getName();

        // Only groups other than the "all" group show a count, for example 3 devices and a limit L
        // give "Kitchen (3/L)".
        if(!UserInfoManager.getInstance(mContext).isGroupAll(group)){
            title=title+" ("+num+"/"+Constant.GROUP_DEVICE_MAX+")";
        }

        mTitleView.setTitle(title);
        // Each call reloads the adapter's rows and selection from the group passed in.
        mAdapter.setData(group);
    }

    private TitleView.OnLeftImageClickListener backOnClickListener=new TitleView.OnLeftImageClickListener() {
        @Override
        public void onLeftImageClick(View v) {
            finish();
        }
    };

    private DeviceRecyclerViewAdapter.OnDeviceListener onDeviceListener=new DeviceRecyclerViewAdapter.OnDeviceListener() {
        @Override
        public void onChange(Group g) {
            setTitle(g);
        }
    };
}
