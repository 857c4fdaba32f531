/*
 * Main screen that hosts two bottom-navigation tabs (automatic and manual fragments), a title bar,
 * and a sliding drawer for managing device groups, latitude and the connected Bluetooth device's
 * name. Nearly all state lives in a UserInfo object that each handler reloads through getUserInfo,
 * edits and writes back with saveUserInfo, so the mUserInfo field is only the last-read copy.
 * Drawer actions open dialogs whose listeners call addGroup, editGroup or delete, after which
 * initDeviceData and setGroup refresh the group list and the title. EventBus events delivered on
 * the main thread feed in latitude, device and group updates, and most changes that affect output
 * end in TaskManager.sendTask calls.
 */
package com.soldanix.skylight;

import android.app.DialogFragment;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldanix.bottomnavigationlibrary.BottomNavigationActivity;
import com.soldanix.skylight.base.Constant;
import com.soldanix.skylight.device.BluetoothActivity;
import com.soldanix.skylight.device.GroupActivity;
import com.soldanix.skylight.fragment.BaseFragment;
import com.soldanix.skylight.location.LocationActivity;
import com.soldanix.skylight.manual.ManualFragment;
import com.soldanix.skylight.model.Device;
import com.soldanix.skylight.model.DeviceParams;
import com.soldanix.skylight.model.Group;
import com.soldanix.skylight.model.LocationInfo;
import com.soldanix.skylight.sliding.GroupRecyclerView;
import com.soldanix.skylight.sliding.GroupRecyclerViewAdapter;
import com.soldanix.skylight.task.TaskManager;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;
import com.soldanix.skylight.util.UtilLocation;
import com.soldanix.titleviewlibrary.TitleView;
import com.soldanix.widgetlibrary.dialog.DialogBottom;
import com.soldanix.widgetlibrary.dialog.DialogCustomize;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BottomNavigationActivity {
    private static final String TAG = "HomeActivity";
    private Context mContext;
    private TitleView mTitleView;
    private DrawerLayout mDrawerLayout;

    private GroupRecyclerView mRecyclerView;
    private GroupRecyclerViewAdapter mAdapter;
    /**
     * Groups shown in the drawer; onGroupClickListener indexes it by adapter position, so it is
     * replaced together with the adapter data in initDeviceData and updateGroupList.
     */
    private List<Group> mGroupList;
    /**
     * Last copy read by getUserInfo; methods reload it before use instead of relying on what an
     * earlier call left here.
     */
    private UserInfo mUserInfo;
    // group chosen by the last long click in the sliding menu
    private Group mPreGroup;

    private TextView mTvLatitude;
    private TextView mTvLatitudeText;

    /**
     * Tab fragments in tab order, null until initData runs; onTabChanged and updateUI index into
     * it.
     */
    private BaseFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Registration lets the @Subscribe methods below receive main-thread events, and it is
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        StatusBarCompat.compat(this, getResources().getColor(R.color.black));
        // These three calls use mAdapter, mTitleView and the latitude views, so setContentView
        // must have run before them.
        initLocation();
        initDeviceData();
        setGroup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        System.exit(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_home_drawerlayout);
        // The drawer listener reloads the group list each time the drawer opens.
        mDrawerLayout.addDrawerListener(drawerListener);
        mTitleView = (TitleView) findViewById(R.id.activity_home_titleview);
        mTitleView.setOnLeftImageClickListener(menuListener);
        mTitleView.setOnRightImageClickListener(closeListener);
        mTvLatitude = (TextView) findViewById(R.id.sliding_menu_latitude);
        // The listener runs once after the first layout and places the hemisphere label relative
        // to the latitude text's height.
        mTvLatitude.addOnLayoutChangeListener(onLayoutChangeListener);
        mTvLatitudeText = (TextView) findViewById(R.id.sliding_menu_latitude_text);

        findViewById(R.id.sliding_menu_set).setOnClickListener(setOnClickListener);

        mRecyclerView = (GroupRecyclerView) findViewById(R.id.sliding_menu_recycler);
        mAdapter = new GroupRecyclerViewAdapter();
        mAdapter.setOnGroupClickListener(onGroupClickListener);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.sliding_menu_add).setOnClickListener(addOnClickListener);
        findViewById(R.id.sliding_menu_local).setOnClickListener(localOnClickListener);
        findViewById(R.id.sliding_menu_change_name).setOnClickListener(changeNameOnClickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(Integer value) {
        updateDeviceData();
        initLocation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLocationInfo(LocationInfo locationInfo) {
        setSlidingLocationInfo(locationInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLocationInfo(Location location) {
        // A fix from the location service only fills in the latitude when none is stored yet, so a
        // stored latitude is kept; the task is sent in both cases.
        mUserInfo = getUserInfo();
        if (mUserInfo.getLatitude() == null) {
            setSlidingLocationInfo(new LocationInfo("admin", location.getLatitude()));
        }
        TaskManager.getInstance(mContext).sendTask();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateGroupList(List<Group> groupList) {
        mGroupList = groupList;
        mAdapter.setData(this.mGroupList);
    }

    private void updateUI(){
        // Does nothing until initData has created the fragments.
        if(fragments != null) {
            for(int i = 0; i < fragments.length; ++i){
                fragments[i].update();
            }
        }
    }

    /**
     * Makes sure at least one group exists, then hands the stored group list to the drawer
     * adapter. With no stored data or an empty list, initGroup writes a single default group
     * first; getUserInfo never returns null, so mUserInfo can be used either way.
     */
    private void initDeviceData() {
        mUserInfo = getUserInfo();
        if (mUserInfo == null || mUserInfo.getDeviceGroup() == null || mUserInfo.getDeviceGroup().size() < 1) {
            initGroup();
        }
        saveUserInfo(mUserInfo);
        mGroupList = mUserInfo.getDeviceGroup();
        mAdapter.setData(mGroupList);
    }

    private void updateDeviceData() {
        mUserInfo = getUserInfo();
        DeviceParams deviceParams = mUserInfo.getDeviceParams();
        List<Device> deviceList = new ArrayList<>();
        // Device ids run from 1 to the stored count: a count of 3 gives ids 1, 2, 3 named "ID:1"
        // to "ID:3", and a count of 0 gives an empty list.
        for (int i = 1; i < mUserInfo.getDeviceCount() + 1; ++i) {
            Device device = new Device();
            device.setId(i);
            device.setName("ID:" + device.getId());
            // Each device is given the DeviceParams read once before the loop.
            device.setDeviceParams(deviceParams);
            deviceList.add(device);
        }
        mUserInfo.setDeviceList(deviceList);
        saveUserInfo(mUserInfo);
    }

    private void initGroup() {
        // Replaces the whole group list with one group named by R.string.all and makes it the
        // current selection, so setGroup has a title to show.
        Group group = new Group();
        group.setId(UUID.randomUUID());
        group.setName(getResources().getString(R.string.all));
        List<Group> groupList = new ArrayList<>();
        groupList.add(group);
        mUserInfo = getUserInfo();
        mUserInfo.setDeviceGroup(groupList);
        mUserInfo.setGroup(group);
        saveUserInfo(mUserInfo);
    }

    private UserInfo getUserInfo() {
        // Assigns the field as a side effect, so every caller also refreshes mUserInfo; a null
        // from the manager yields a fresh UserInfo that is not yet saved.
        mUserInfo = UserInfoManager.getInstance(mContext).getUserInfo();
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    private void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) UserInfoManager.getInstance(mContext).saveUserInfo(mUserInfo);
    }

    private void initLocation() {
        mUserInfo = getUserInfo();
        // A stored latitude is shown without a new lookup; UtilLocation starts a lookup only when
        // no latitude is stored.
        if (mUserInfo != null && mUserInfo.getLatitude() != null) {
            setSlidingLocationInfo(new LocationInfo(null, mUserInfo.getLatitude()));
        } else {
            UtilLocation location = new UtilLocation();
            location.initLocation(mContext, null);
        }
    }

    private void delete(Group preGroup) {
        mUserInfo = getUserInfo();
        List<Group> groupList = mUserInfo.getDeviceGroup();
        // Removing inside the for-each works only because the loop breaks right after the removal;
        // another iteration would make the iterator fail.
        for (Group group : groupList) {
            // preGroup is the group picked by the last long click; it must be set before this
            // runs.
            if(!group.getId().equals(preGroup.getId())) continue;
            if(groupList.get(0).getId() == group.getId()) return;
            groupList.remove(group);
            // If the removed group was the current selection, the selection falls back to the
            // first group in the list.
            if(mUserInfo.getGroup().getId().equals(group.getId())){
                mUserInfo.setGroup(groupList.get(0));
            }
            break;
        }
        // The list is saved even when no group matched; initDeviceData then reloads the adapter
        // and setGroup updates the title.
        saveUserInfo(mUserInfo);
        initDeviceData();
        setGroup();
    }

    private void setGroup() {
        mUserInfo = getUserInfo();
        if(mUserInfo != null && mUserInfo.getGroup() != null){
            mTitleView.setTitle(mUserInfo.getGroup().getName());
        }
    }

    private boolean addGroup(String name) {
        // A null or empty name shows a prompt and returns false, and a taken name returns false
        // after isNameTaken's message; only true lets the dialog close.
        if (name != null && name.length() > 0) {
            // The list comes from the field before the reload below and is then stored into the
            // freshly read UserInfo.
            List<Group> groupList = mUserInfo.getDeviceGroup();
            if (isNameTaken(groupList, name)) return false;
            Group group = new Group();
            group.setId(UUID.randomUUID());
            group.setName(name);
            groupList.add(group);
            mUserInfo = getUserInfo();
            mUserInfo.setDeviceGroup(groupList);
            saveUserInfo(mUserInfo);
            return true;
        }
        Toast.makeText(mContext, getResources().getString(R.string.input_group_name), Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Names must be unique across groups, as editGroup finds its target by name; a taken name is
     * refused with a message.
     */
    private boolean isNameTaken(List<Group> groupList, String name) {
        for (Group group : groupList) {
            if (group.getName().equals(name)) {
                Toast.makeText(mContext, getResources().getString(R.string.name_already_exists), Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    private boolean editGroup(String name) {
        if (name != null && name.length() > 0) {
            mUserInfo = getUserInfo();
            List<Group> groupList = mUserInfo.getDeviceGroup();
            // The group's current name is also in the list, so renaming a group to its own name is
            // refused as taken.
            if (isNameTaken(groupList, name)) return false;
            for (int i = 0; i < groupList.size(); ++i) {
                Group group = groupList.get(i);
                // Groups are matched by name, not id; this holds because addGroup and this method
                // refuse duplicate names, so at most one group matches.
                if (group.getName().equals(mPreGroup.getName())) {
                    group.setName(name);
                    groupList.set(i,group);
                    mUserInfo.setDeviceGroup(groupList);
                    saveUserInfo(mUserInfo);
                    return true;
                }
            }
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.input_group_name), Toast.LENGTH_SHORT).show();
        }
        // If no group carries mPreGroup's name, false comes back with no message and the dialog
        // stays open.
        return false;
    }

    /**
     * Returns the longest prefix of content whose UTF-8 encoding fits in length bytes, or null for
     * null content. It grows the prefix one char at a time and steps back once the size passes the
     * limit: for "héllo" with length 3, "hé" is 3 bytes and "hél" is 4, so "hé" is returned.
     * Content that fits is returned whole, and "" gives "".
     */
    public static String getStringBytes(String content, int length) {
        if (content != null) {
            int i = 0;
            try {
                while (true) {
                    String s = content.substring(0, i);
                    int l = s.getBytes("utf-8").length;
                    if (l > length) {
                        i--;
                        break;
                    } else if (i < content.length()) {
                        i++;
                    } else {
                        break;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            // A prefix ending inside a surrogate pair steps back before the pair.
            if (i > 0 && Character.isHighSurrogate(content.charAt(i - 1))) i--;
            return content.substring(0, i);
        } else {
            return null;
        }
    }

    /**
     * Stores the latitude, then shows its size rounded to whole degrees along with a hemisphere
     * word; a null argument changes nothing.
     */
    private void setSlidingLocationInfo(LocationInfo locationInfo) {
        if (locationInfo == null) {
            return;
        }
        mUserInfo = getUserInfo();
        mUserInfo.setLatitude(locationInfo.getLatitude());
        saveUserInfo(mUserInfo);

        // The sign is dropped here and carried by the north/south label below: -33.87 becomes
        // "34º" with the south text.
        String lat = String.format(Locale.getDefault(), "%.0f", Math.abs(locationInfo.getLatitude())) + "º";

        // A latitude of exactly zero counts as north.
        if (locationInfo.getLatitude() >= 0.0) {
            mTvLatitudeText.setText(getResources().getString(R.string.north));
        } else {
            mTvLatitudeText.setText(getResources().getString(R.string.south));
        }

        mTvLatitude.setText(lat);
        TaskManager.getInstance(mContext).sendTask();
        TaskManager.getInstance(mContext).sendTask();
        TaskManager.getInstance(mContext).sendTask();
    }

    private GroupRecyclerViewAdapter.OnGroupClickListener onGroupClickListener = new GroupRecyclerViewAdapter.OnGroupClickListener() {
        @Override
        public void onClick (int position){
            // Choosing a group makes it the current one, saves it, closes the drawer and puts its
            // name in the title.
            Group group = mGroupList.get(position);
            mUserInfo = getUserInfo();
            mUserInfo.setGroup(group);
            saveUserInfo(mUserInfo);
            closeSliding();
            setGroup();
        }

        @Override
        public void onLongClick ( int position){
            // Kept for the bottom dialog's actions, which all read it: delete, GroupActivity and
            // editGroup.
            mPreGroup = mGroupList.get(position);
            DialogBottom dialogBottom = new DialogBottom(mContext, listener);
            dialogBottom.setButtonText(getResources().getString(R.string.delete), getResources().getString(R.string.select_device), getResources().getString(R.string.rename));
            dialogBottom.show();
        }
    };

    private DialogBottom.DialogClickListener listener = new DialogBottom.DialogClickListener() {
        @Override
        public void onClick(int id) {
            // Ids 1, 2 and 3 delete mPreGroup, open GroupActivity with it, or open the rename
            // dialog whose result goes to editGroupListener.
            switch (id) {
                case 1:
                    delete(mPreGroup);
                    break;
                case 2:
                    Intent intent = new Intent(mContext, GroupActivity.class);
                    intent.putExtra(GroupActivity.KEY_GROUP, mPreGroup);
                    startActivity(intent);
                    break;
                case 3:
                    DialogCustomize dialog = new DialogCustomize();
                    dialog.show(getFragmentManager(), TAG, editGroupListener,
                            getResources().getString(R.string.edit_group),
                            getResources().getString(R.string.input_group_name),
                            "");
                    break;
            }
        }
    };

    private DialogCustomize.DialogCustomizeListener editGroupListener = new DialogCustomize.DialogCustomizeListener() {
        @Override
        public void onClickLeft(DialogFragment dialogFragment) {
            dialogFragment.dismiss();
        }

        @Override
        public void onClickRight(DialogFragment dialogFragment, String name) {
            // On failure the dialog stays open so a new name can be entered; on success the
            // adapter is reloaded.
            if(editGroup(name)) {
                dialogFragment.dismiss();
                initDeviceData();
            }
        }
    };

    private View.OnClickListener setOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            closeSliding();

            Intent intent = new Intent(mContext, BluetoothActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener addOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            DialogCustomize dialog = new DialogCustomize();
            dialog.show(getFragmentManager(), TAG, newGroupListener,
                    getResources().getString(R.string.new_group),
                    getResources().getString(R.string.input_group_name),
                    "");
        }
    };

    private DialogCustomize.DialogCustomizeListener newGroupListener = new DialogCustomize.DialogCustomizeListener() {
        @Override
        public void onClickLeft(DialogFragment dialogFragment) {
            dialogFragment.dismiss();
        }

        @Override
        public void onClickRight(DialogFragment dialogFragment, String name) {
            // Same pattern as renaming: the dialog closes and the list reloads only when addGroup
            // accepts the name.
            if(addGroup(name)) {
                dialogFragment.dismiss();
                initDeviceData();
            }
        }
    };

    private View.OnClickListener localOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mContext, LocationActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener changeNameOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Renaming needs a connected device; without one, only the disconnected message is
            // shown.
            BluetoothDevice bluetoothDevice = TaskManager.getInstance(mContext).getBluetoothDevice();
            if(bluetoothDevice == null){
                Toast.makeText(mContext, getResources().getString(R.string.disconnected), Toast.LENGTH_SHORT).show();
                return;
            }

            DialogCustomize dialog = new DialogCustomize();
            String name = bluetoothDevice.getName();
            // The dialog is prefilled with the current device name, trimmed, and a null name shows
            // as empty.
            name = name != null ? name.trim() : "";
            dialog.show(getFragmentManager(), TAG, changeNameListener,
                    getResources().getString(R.string.edit_name),
                    getResources().getString(R.string.input_name),
                    name);
        }
    };

    private DialogCustomize.DialogCustomizeListener changeNameListener = new DialogCustomize.DialogCustomizeListener() {
        @Override
        public void onClickLeft(DialogFragment dialogFragment) {
            dialogFragment.dismiss();
        }

        @Override
        public void onClickRight(DialogFragment dialogFragment, String name) {
            if (name != null && name.length() > 0) {
                // The name is cut to at most 18 UTF-8 bytes before it is sent, so a 20-letter
                // ASCII name keeps only its first 18 letters.
                name = getStringBytes(name, 18);
                TaskManager.getInstance(mContext).setBluetoothName(name);
                dialogFragment.dismiss();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.name_is_null), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Removing itself first means this runs only on the first layout pass.
            mTvLatitude.removeOnLayoutChangeListener(this);
            int h = mTvLatitude.getHeight();
            // The top margin is four fifths of the height, using integer division: 52 gives 52 -
            // 10 = 42.
            h = h - h / 5;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTvLatitudeText.getLayoutParams();
            lp.setMargins(0, h, 0, 0);
        }
    };

    private TitleView.OnLeftImageClickListener menuListener = new TitleView.OnLeftImageClickListener() {
        @Override
        public void onLeftImageClick(View v) {
            openSliding();
        }
    };

    private TitleView.OnRightImageClickListener closeListener = new TitleView.OnRightImageClickListener() {
        @Override
        public void onRightImageClick(View v) {
            // Constant.close is shared static state flipped between 0x00 and 0x01, and the right
            // icon is swapped to match before the tasks are sent.
            if (Constant.close == 0x00) {
                Constant.close = 0x01;
                mTitleView.setRightBackGround(R.mipmap.btn_close);
            } else {
                Constant.close = 0x00;
                mTitleView.setRightBackGround(R.mipmap.btn_close2);
            }

            TaskManager.getInstance(mContext).sendTask();
            TaskManager.getInstance(mContext).sendTask();
            TaskManager.getInstance(mContext).sendTask();
        }
    };

    private void openSliding() {
        if (mDrawerLayout != null) {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    private void closeSliding() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Reloads on every open so the list reflects groups stored since the drawer was last
            // shown.
            initDeviceData();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }

        @Override
        public void onDrawerStateChanged(int newState) {
        }
    };

    @Override
    public void initData() {
        int[] icons = new int[]{
                R.drawable.tab_auto_selector,
                R.drawable.tab_manual_selector};

        int[] highlightIcons = new int[]{
                R.mipmap.ic_auto_highlight,
                R.mipmap.ic_manual_highlight};

        String[] titles = new String[]{
                "Auto",
                "Manual"};

        // Array order sets the indexes that onTabChanged uses: 0 is AutoFragment and 1 is
        // ManualFragment.
        fragments = new BaseFragment[2];
        fragments[0] = new AutoFragment();
        fragments[1] = new ManualFragment();

        initData(icons, highlightIcons, titles, fragments);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Any tab id other than "Auto" maps to index 1, the manual fragment.
        int index = "Auto".equals(tabId) ? 0 : 1;
        // The shared mode is set before the fragment updates and before the tasks are sent.
        Constant.mode = index;
        fragments[index].update();
        // Skips the sends while mContext is still unset.
        if (mContext != null) {
            TaskManager.getInstance(mContext).sendTask();
            TaskManager.getInstance(mContext).sendTask();
            TaskManager.getInstance(mContext).sendTask();
        }
        super.onTabChanged(tabId);
    }
}
