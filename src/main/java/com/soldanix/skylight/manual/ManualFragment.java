/*
 * Drives the manual lighting screen: three SeekBarView sliders for straight light, back light and
 * color temperature, plus a grid of four preset scenes. Slider moves and scene taps write the
 * three slider values into the stored UserInfo through setDeviceParams and then call
 * TaskManager.sendTask. EventBus subscriptions, registered in onCreate and removed in onDestroy,
 * refresh the sliders when an Integer is posted and the status line when a connection message
 * arrives. Values are kept as 0..100 progress, and getProgress and getV convert between that and a
 * raw 0..255 range.
 */
package com.soldanix.skylight.manual;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldanix.seekbarlibrary.SeekBarView;
import com.soldanix.skylight.R;
import com.soldanix.skylight.eventmsg.EventMsgConn;
import com.soldanix.skylight.fragment.BaseFragment;
import com.soldanix.skylight.model.DeviceParams;
import com.soldanix.skylight.model.Scenes;
import com.soldanix.skylight.task.TaskManager;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ManualFragment extends BaseFragment {

    private static final String TAG = "ManualFragment";

    private ScenesRecyclerView mRecyclerView;
    private ScenesRecyclerViewAdapter mAdapter;
    private List<Scenes> mScenesList;

    private SeekBarView mSeekBarBackLight;
    private SeekBarView mSeekBarStraight;

    private SeekBarView mSeekBarColorTemperature;

    private TextView mTvStatus;
    private String status;

    private Context mContext;

    private UserInfo mUserInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here, before any view exists, so the sticky connStatus event can
        // arrive while mTvStatus is still null; that is why the text is also kept in the status
        // field.
        EventBus.getDefault().register(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // mContext must be set before init runs, because init reads the stored UserInfo through
        // getUserInfo, which needs it.
        mContext = container.getContext();
        View view = inflater.inflate(R.layout.fragment_manual, null);
        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate so the bus stops delivering events to this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any posted Integer, whatever its value, reloads the stored device params into the sliders;
     * this only updates the display and saves nothing. The early returns leave the sliders
     * unchanged, and the bar null checks cover events that arrive before onCreateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(Integer integer) {
        mUserInfo = getUserInfo();
        if (mUserInfo == null) return;
        DeviceParams deviceParams = mUserInfo.getDeviceParams();
        if (deviceParams == null) return;
        if (mSeekBarStraight != null) {
            mSeekBarStraight.setProgress(deviceParams.getStraightLight());
        }
        if (mSeekBarBackLight != null) {
            mSeekBarBackLight.setProgress(deviceParams.getBackLight());
        }
        setSeekBarColorTemperature(deviceParams.getColorTemperature());
    }

    @Override
    public void update() {
    }

    /**
     * Being sticky, the latest EventMsgConn is delivered at registration in onCreate, when
     * mTvStatus is still null; init applies the cached status once the view exists. A null name
     * shows the none string after the connect prefix.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void connStatus(EventMsgConn eventMsgConn) {
        String ssid = eventMsgConn.getName();
        if (ssid == null)
            ssid = getResources().getString(R.string.none);

        status = getResources().getString(R.string.connect_to_device) + ssid;
        if (mTvStatus != null)
            mTvStatus.setText(status);
    }

    /**
     * Wires the scene grid and the three sliders, then fills the sliders from the saved params.
     * The color temperature call must come after all three bars are found, because
     * setSeekBarColorTemperature writes Kelvin labels onto the other two bars.
     */
    private void init(View view) {
        mRecyclerView = (ScenesRecyclerView) view.findViewById(R.id.fragment_manual_recycler);
        mAdapter = new ScenesRecyclerViewAdapter();
        mAdapter.setOnScenesClickListener(onScenesClickListener);
        mRecyclerView.setAdapter(mAdapter);

        initScenes();
        mAdapter.setData(mScenesList);

        mSeekBarColorTemperature = (SeekBarView) view.findViewById(R.id.fragment_manual_color_temperature);
        mSeekBarColorTemperature.setOnSeekBarViewListener(colorTemperatureSeekBarListener);
        mSeekBarBackLight = (SeekBarView) view.findViewById(R.id.fragment_manual_back_light);
        mSeekBarBackLight.setOnSeekBarViewListener(backLightSeekBarListener);
        mSeekBarStraight = (SeekBarView) view.findViewById(R.id.fragment_manual_straight_light);
        mSeekBarStraight.setOnSeekBarViewListener(straightSeekBarListener);
        mTvStatus = (TextView) view.findViewById(R.id.fragment_manual_status);
        if (status != null)
            mTvStatus.setText(status);

        // With false this only reads the stored params, or fresh defaults when none are stored,
        // without copying slider values back; it also refreshes mUserInfo.
        DeviceParams deviceParams = getDeviceParams(false);

        mSeekBarStraight.setProgress(deviceParams.getStraightLight());
        mSeekBarBackLight.setProgress(deviceParams.getBackLight());
        setSeekBarColorTemperature(deviceParams.getColorTemperature());
    }

    // Maps a raw 0..255 value above the given minimum to a 0..100 progress
    private int getProgress(int value, int min) {
        // Integer division truncates: getProgress(154, 3) = 151 * 100 / 252 = 59, and
        // getProgress(54, 0) = 5400 / 255 = 21. A value equal to min gives 0, and 255 gives 100.
        return (value - min) * 100 / (255 - min);
    }

    /**
     * Builds the preset scenes in display order; a scene's list index is the position the adapter
     * reports on click. Each raw value is stored as progress, so dusk gets straight 24, back 49
     * and color temperature 0, and cloudy gets 0, 100 and 73.
     */
    private void initScenes() {

        Scenes morning = new Scenes(getResources().getString(R.string.morning), R.mipmap.morning);
        DeviceParams deviceParamsM = new DeviceParams();
        deviceParamsM.setStraightLight(getProgress(154, 3));
        deviceParamsM.setBackLight(getProgress(154, 3));
        deviceParamsM.setColorTemperature(getProgress(54, 0));
        morning.setDeviceParams(deviceParamsM);

        Scenes midday = new Scenes(getResources().getString(R.string.midday), R.mipmap.midday);
        DeviceParams deviceParams = new DeviceParams();
        deviceParams.setStraightLight(getProgress(255, 3));
        deviceParams.setBackLight(getProgress(255, 3));
        deviceParams.setColorTemperature(getProgress(255, 0));
        midday.setDeviceParams(deviceParams);

        Scenes dusk = new Scenes(getResources().getString(R.string.dusk), R.mipmap.dusk);
        DeviceParams deviceParamsD = new DeviceParams();
        deviceParamsD.setStraightLight(getProgress(64, 3));
        deviceParamsD.setBackLight(getProgress(128, 3));
        deviceParamsD.setColorTemperature(getProgress(0, 0));
        dusk.setDeviceParams(deviceParamsD);

        Scenes cloudy = new Scenes(getResources().getString(R.string.cloudy), R.mipmap.cloudy);
        DeviceParams deviceParamsC = new DeviceParams();
        deviceParamsC.setStraightLight(getProgress(3, 3));
        deviceParamsC.setBackLight(getProgress(255, 3));
        deviceParamsC.setColorTemperature(getProgress(188, 0));
        cloudy.setDeviceParams(deviceParamsC);

        mScenesList = new ArrayList<>();
        mScenesList.add(morning);
        mScenesList.add(midday);
        mScenesList.add(dusk);
        mScenesList.add(cloudy);
    }

    /**
     * Each of the three setters calls setDeviceParams, which reads all three bars. The params are
     * therefore saved three times, and only the last save holds every scene value.
     */
    private void setSeekBar(Scenes scenes) {
        DeviceParams deviceParams = scenes.getDeviceParams();
        setColorTemperature(deviceParams.getColorTemperature());
        setBackLight(deviceParams.getBackLight());
        setStraightLight(deviceParams.getStraightLight());
    }

    private void setStraightLight(int progress) {
        if (mSeekBarStraight != null)
            mSeekBarStraight.setProgress(progress);

        setDeviceParams();
    }

    /**
     * Returns the stored params, or a new default object when none are stored. With modify true it
     * overwrites them with the three sliders' current progress, so all three bars must already be
     * found. It also reassigns mUserInfo, which setDeviceParams relies on.
     */
    private DeviceParams getDeviceParams(boolean modify) {
        mUserInfo = getUserInfo();
        DeviceParams deviceParams = mUserInfo.getDeviceParams();
        if (deviceParams == null)
            deviceParams = new DeviceParams();

        if (modify) {
            deviceParams.setColorTemperature(mSeekBarColorTemperature.getProgress());
            deviceParams.setBackLight(mSeekBarBackLight.getProgress());
            deviceParams.setStraightLight(mSeekBarStraight.getProgress());
        }

        return deviceParams;
    }

    /**
     * Synchronized on this fragment. The params go into the mUserInfo that getDeviceParams has
     * just reloaded, and then the whole UserInfo is saved.
     */
    private synchronized void setDeviceParams() {
        DeviceParams deviceParams = getDeviceParams(true);
        mUserInfo.setDeviceParams(deviceParams);
        saveUserInfo(mUserInfo);
    }

    private UserInfo getUserInfo() {
        return UserInfoManager.getInstance(mContext).getUserInfo();
    }

    private void saveUserInfo(UserInfo userInfo) {
        UserInfoManager.getInstance(mContext).saveUserInfo(userInfo);
    }

    private void setBackLight(int progress) {
        if (mSeekBarStraight != null)
            mSeekBarBackLight.setProgress(progress);

        setDeviceParams();
    }

    private void setColorTemperature(int progress) {

        setSeekBarColorTemperature(progress);
        setDeviceParams();
    }

    // Shows the estimated Kelvin values of both lights for the given color temperature progress
    private void setSeekBarColorTemperature(int progress) {
        // The null check holds until init has run; by then the straight and back bars are found as
        // well.
        if (mSeekBarColorTemperature != null) {
            mSeekBarColorTemperature.setText("");

            // Labels are linear in the raw 0..255 value, and adding 0.5 before the int cast rounds
            // them. At progress 50, getV gives 127, so straight shows 2621 + 12.607 * 127 = 4222K
            // and back shows 3386 + 23.643 * 127 = 6389K. Progress 0 gives 2621K and 3386K, and
            // progress 100 gives 5836K and 9415K.
            mSeekBarStraight.setText((int) (2621 + 12.607 * getV(progress, 0) + 0.5) + "K");
            mSeekBarBackLight.setText((int) (3386 + 23.643 * getV(progress, 0) + 0.5) + "K");
            mSeekBarColorTemperature.setProgress(progress);
        }
    }

    private ScenesRecyclerViewAdapter.OnScenesClickListener onScenesClickListener = new ScenesRecyclerViewAdapter.OnScenesClickListener() {
        @Override
        public void onClick(int position) {
            // The position arrives already header-adjusted from the adapter and indexes this list,
            // which the adapter shares. The adapter marks the scene chosen before calling here.
            Scenes scenes = mScenesList.get(position);
            setSeekBar(scenes);

            TaskManager manager = TaskManager.getInstance(mContext);
            manager.sendTask();
            manager.sendTask();
            manager.sendTask();

        }
    };

    private SeekBarView.OnSeekBarViewListener colorTemperatureSeekBarListener = new SeekBarView.OnSeekBarViewListener() {
        @Override
        public void progressChange(int progress) {
            // The scene highlight is cleared because the sliders were moved by hand. The new
            // values are saved before sendTask is called.
            setColorTemperature(progress);
            resetScenesSelect();
            setSeekBarColorTemperature(progress);

            TaskManager.getInstance(mContext).sendTask();
        }
    };

    private SeekBarView.OnSeekBarViewListener backLightSeekBarListener = new SeekBarView.OnSeekBarViewListener() {
        @Override
        public void progressChange(int progress) {
            setBackLight(progress);
            resetScenesSelect();

            TaskManager.getInstance(mContext).sendTask();
        }
    };

    private SeekBarView.OnSeekBarViewListener straightSeekBarListener = new SeekBarView.OnSeekBarViewListener() {
        @Override
        public void progressChange(int progress) {
            setStraightLight(progress);
            resetScenesSelect();

            TaskManager.getInstance(mContext).sendTask();
        }
    };

    /**
     * Clears every scene's chosen flag. The adapter holds this same list, so setData only redraws
     * the rows without the highlight.
     */
    private void resetScenesSelect() {
        for (Scenes scenes : mScenesList)
            scenes.setChoose(false);

        mAdapter.setData(mScenesList);
    }

    // Maps a 0..100 progress back to a raw value between min and 255
    private int getV(int progress, int min) {
        // The float result is truncated: getV(50, 0) = 2.55 * 50 = 127.5, cast to 127, and
        // getV(100, 0) = 255.
        return (int) (min + (255.0f - min) / 100.0f * progress);
    }
}
