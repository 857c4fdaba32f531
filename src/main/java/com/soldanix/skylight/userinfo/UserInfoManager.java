/*
 * Keeps one UserInfo record loaded from SharedPreferences under a login name, "admin" by default,
 * and answers questions about the selected device group and its devices. getInstance lazily builds
 * one shared instance, and its constructor loads the record so the group methods can use it at
 * once. Each getUserInfo call reads storage again and replaces the cached record, creating and
 * saving an empty one when nothing is stored. Groups are matched by id against the record's device
 * group list, and getCusGroupDevices resolves a group's members to entries of the full device
 * list.
 */
package com.soldanix.skylight.userinfo;

import android.content.Context;

import com.soldanix.skylight.model.Device;
import com.soldanix.skylight.model.Group;
import com.soldanix.skylight.util.UtilObjectToSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户下面的设备相关信息类
 *
 */
public class UserInfoManager {
    /**
     * Built once from the context of the first getInstance call; later calls return it and ignore
     * their context.
     */
    private static UserInfoManager mInstance;
    private static final String USER_NAME = "admin";
    private Context mContext;
    private UserInfo userInfo;

    public UserInfoManager(Context mContext) {
        super();
        this.mContext = mContext;
        // Fills userInfo before any group method runs, since those methods dereference it without
        // a null check.
        getUserInfo();
    }

    public static UserInfoManager getInstance(Context mContext) {
        if (mInstance == null)
            mInstance = new UserInfoManager(mContext);
        return mInstance;
    }


    /**
     *比较是不是"所有设备（默认的"组分类）
     * @param group 设备组
     * @return true 是 or false 不是
     */
    public boolean isGroupAll(Group group){

        if (group== null) return false;
        // The first entry of the device group list counts as the "all devices" group. Example:
        // with groups [all (id 1), kitchen (id 2)], a group with id 1 gives true and id 2 gives
        // false.
        if (userInfo.getDeviceGroup().get(0).getId().equals(group.getId())){
            return true;
        }else{
            return false;
        }

    }

    /**
     *
     * 根据当前选中设备组的id从设备组列表中得到当前设备组
     */
    public Group getCusGroup(){
        // The selected group is only used for its id; the returned object is the list entry with
        // that id, and the first match wins.
        Group group = userInfo.getGroup();

        List<Group> deviceGroup = userInfo.getDeviceGroup();

        if (deviceGroup != null && group != null){
            for (int i = 0; i < deviceGroup.size(); i++) {
                if (deviceGroup.get(i).getId().equals(group.getId())){
                    return deviceGroup.get(i);
                }
            }
        }
        // Returned when no group is selected, the list is null or no id matches.
        return null;
    }

    /**
     *获取设备组里面全部设备
     * @param group 设备组
     * @return 设备组里面的全部设备
     */
    public List<Device> getCusGroupDevices(Group group){

        if (group == null){
            // A null argument falls back to the selected group; with no match there, the result is
            // an empty list, not null.
            group = getCusGroup();
        }

        List<Device> cusGroupDevices = group == null ? null : group.getDevices();

        List<Device> devices = new ArrayList<>();

        if (cusGroupDevices != null){
            if (cusGroupDevices.size() >0){
                List<Device> deviceList = userInfo.getDeviceList();
                if (deviceList != null){
                    if (deviceList.size()>0){
                        for (Device cusGroupDevice : cusGroupDevices) {
                            for (Device device : deviceList) {
                                // Group members supply only ids, compared with ==; the added
                                // objects come from the full device list, in the group's member
                                // order. Example: members with ids 5 and 3 against a device list
                                // of 3, 5, 7 give devices 5 then 3, and a member with no match is
                                // skipped.
                                if (device.getId() == cusGroupDevice.getId()){
                                    devices.add(device);
                                }
                            }
                        }
                    }
                }
            }
        }

        return devices;
    }

    /**
     *查询当前选择的是不是"所有"选项
     * @return true 是  false 不是
     */
    public boolean isGroupAll(){
        // Checks the currently selected group, so it gives false when none is selected.
        return isGroupAll(userInfo.getGroup());
    }

    /**
     *默认 admin 获取用户对象
     * @return UserInfo对象
     */
    public UserInfo getUserInfo() {

        return getUserInfo(USER_NAME);
    }

    /**
     * 指定用户名称 获取UserInfo对象
     * @param loginName 用户名称
     * @return UserInfo对象
     */
    public synchronized UserInfo getUserInfo(String loginName){

        // Replaces the cached record on every call, so later group queries see whatever was read
        // last, including for a non-default login name.
        userInfo= (UserInfo) UtilObjectToSharedPreferences.readObject(mContext, loginName);
        if (null == userInfo) {
            userInfo = new UserInfo();
            // Persists the fresh record under the name it was asked for.
            saveUserInfo(userInfo, loginName);
        }

        return userInfo;
    }


    /**
     * 保存UserInfo对象到sp,默认admin
     * @param info UserInfo对象
     */
    public synchronized void saveUserInfo(UserInfo info){
        // A null record is ignored and nothing is written.
        if (info != null)
            saveUserInfo(info, USER_NAME);
    }


    /**
     * 保存UserInfo对象到sp，可指定用户名称
     * @param info UserInfo对象
     * @param loginName 用户名称
     */
    public void saveUserInfo(UserInfo info,String loginName){
        if (info != null) {
            // A null or empty login name skips the save without any error.
            if (loginName != null && loginName.length() >0)
                UtilObjectToSharedPreferences.saveObject(mContext, loginName, info);
        }
    }
}
