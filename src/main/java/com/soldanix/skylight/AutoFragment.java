/*
 * Shows a time disc and a luminosity slider bound to the stored UserInfo, keeps the disc's clock
 * ticking, and sends tasks through TaskManager when settings change. A single-thread executor runs
 * timeRunnable once. Later ticks are posted through timeHandler, both from onChange and from the
 * runnable's own retry branch. Each tick that runs while the disc is not held adds one second to
 * the disc's time and hands it to the handler, which sets it on the disc. Slider drags store the
 * luminosity in DeviceParams and send a task. Event bus messages reload the view from storage or
 * update the connection text.
 */
package com.soldanix.skylight;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldanix.seekbarlibrary.SeekBarView;
import com.soldanix.skylight.base.ApplicationUtil;
import com.soldanix.skylight.base.Constant;
import com.soldanix.skylight.eventmsg.EventMsgConn;
import com.soldanix.skylight.fragment.BaseFragment;
import com.soldanix.skylight.model.DeviceParams;
import com.soldanix.skylight.task.TaskManager;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;
import com.soldanix.timedisclibrary.TimeDiscView;
import com.soldanix.timedisclibrary.UtilDate;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoFragment extends BaseFragment{
    private static final String TAG = "AutoFragment";
    private Context mContext;
    private SeekBarView mSeekBarView;
    private TimeDiscView mTimeDiscView;
    private UserInfo mUserInfo;
    /**
     * Created once per fragment instance in initView and shut down in onDestroy.
     */
    private ExecutorService singleThreadExecutor;
    private TextView mTvStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so a recreated view still gets the
        // events.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = container.getContext();
        // Inflated without a parent, so the match-parent layout params are set by hand.
        View inflate = inflater.inflate(R.layout.fragment_auto, null);
        inflate.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView(inflate);
        TextView textView = inflate.findViewById(R.id.fragment_auto_by);
        String applicationName = ApplicationUtil.getApplicationName();
        // The credit line shows only when the app name matches none of the three app name strings.
        if(!getResources().getString(R.string.app_name).equals(applicationName)
                && !getResources().getString(R.string.app_name3).equals(applicationName)
                && !getResources().getString(R.string.app_name4).equals(applicationName)) {
            String s = applicationName + getResources().getString(R.string.by_ewinlight);
            textView.setText(s);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The clock ends with the fragment: its tick and its thread.
        timeHandler.removeCallbacks(timeRunnable);
        singleThreadExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Any Integer posted on the default bus reloads the view on the main thread; its value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(Integer msg) {
        updateUI();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connStatus(EventMsgConn msgConn) {
        if(mTvStatus != null) {
            String name = msgConn.getName();
            // A connection event without a name shows the none string after the prefix.
            if(name == null) {
                name = getResources().getString(R.string.none);
            }
            mTvStatus.setText(getResources().getString(R.string.connect_to_device) + name);
        }

    }

    private void initView(View inflate) {
        mTimeDiscView = inflate.findViewById(R.id.fragment_auto_timediscview);

        String currentTime = UtilDate.getCurrentTime();
        mUserInfo = getUserInfo();
        // A stored time wins over the current clock; saving it back stores the current time on
        // first use.
        if(mUserInfo.getTime() != null) {
            currentTime = mUserInfo.getTime();
        }
        mUserInfo.setTime(currentTime);
        saveUserInfo(mUserInfo);

        mTimeDiscView.setTime(currentTime);

        int sunriseHour = mUserInfo.getSunriseHour();
        int sunriseMinute = mUserInfo.getSunriseMinute();
        int sunsetHour = mUserInfo.getSunsetHour();
        int sunsetMinute = mUserInfo.getSunsetMinute();
        mTimeDiscView.setSunTime(sunriseHour, sunriseMinute, sunsetHour, sunsetMinute);
        mTimeDiscView.setOnTimeDiscViewListener(onTimeDiscViewListener);

        mSeekBarView = inflate.findViewById(R.id.fragment_auto_seekbarview);
        mSeekBarView.setOnSeekBarViewListener(seekBarViewListener);

        mTvStatus = inflate.findViewById(R.id.fragment_auto_status);
        // false reads the stored luminosity without overwriting it from the slider.
        DeviceParams deviceParams = getDeviceParams(false);
        mSeekBarView.setProgress(deviceParams.getLuminosity());

        // Guarded so a recreated view does not start a second executor.
        if(singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
            singleThreadExecutor.execute(timeRunnable);
        }
    }

    private void updateUI() {
        // Re-reads DeviceParams and UserInfo from storage each time, so the view shows what was
        // last saved.
        DeviceParams deviceParams = this.getDeviceParams(false);
        if(mSeekBarView != null) {
            mSeekBarView.setProgress(deviceParams.getLuminosity());
        }
        mUserInfo = getUserInfo();
        String currentTime = mUserInfo.getTime();
        if(mTimeDiscView != null) {
            mTimeDiscView.setTime(currentTime);
            mTimeDiscView.setSunTime(mUserInfo.getSunriseHour(), mUserInfo.getSunriseMinute(), mUserInfo.getSunsetHour(), mUserInfo.getSunsetMinute());
        }
    }

    private TimeDiscView.OnTimeDiscViewListener onTimeDiscViewListener = new TimeDiscView.OnTimeDiscViewListener() {
        @Override
        public void onChange(View view, String time, boolean isDownUp, boolean isDown) {
            // Held while the user drags the disc so timeRunnable stops advancing the time.
            mIsDown = isDown;
            timeHandler.removeCallbacks(timeRunnable);
            if(isDownUp) {
                mUserInfo = getUserInfo();
                mUserInfo.setTime(time);
                saveUserInfo(mUserInfo);
            }
            mUserInfo = getUserInfo();
            String oldTime = mUserInfo.getTime();
            if(oldTime != null) {
                // Times are sliced as HH:mm:ss: "08:30:15" gives hour "08" and minute "30".
                String oldMinute = oldTime.substring(3, 5);
                String newMinute = time.substring(3, 5);
                String oldHour = oldTime.substring(0, 2);
                String newHour = time.substring(0, 2);
                if(!oldMinute.equals(newMinute) || !oldHour.equals(newHour)) {
                    mUserInfo = getUserInfo();
                    mUserInfo.setTime(time);
                    saveUserInfo(mUserInfo);
                }
            }
            // Constant.isAccepting, when set, skips one round of sending and is cleared; otherwise
            // a change of hour or minute is saved and sends a task.
            if(!Constant.isAccepting) {
                String oldHourMinute = oldTime.substring(0, 5);
                String newHourMinute = time.substring(0, 5);
                if (!oldHourMinute.equals(newHourMinute)) {
                    mUserInfo = getUserInfo();
                    mUserInfo.setTime(time);
                    saveUserInfo(mUserInfo);

                    TaskManager.getInstance(mContext).sendTask();
                }
            } else {
                Constant.isAccepting = false;
            }
            // In mode 0 a task also goes out whenever the seconds read "00", once per minute of
            // ticking.
            if(Constant.mode == 0 && time != null) {
                String second = time.substring(time.length() - 2, time.length());
                if("00".equals(second)) {
                    TaskManager.getInstance(mContext).sendTask();
                }
            }
            // Removing before posting keeps at most one pending tick, one second out.
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler.postDelayed(timeRunnable, 1000);
        }

        @Override
        public void onColorChange(String color) {
            if(color != null) {
                // The disc reports a colour string that Color.parseColor reads and the slider fill
                // takes.
                mSeekBarView.setProgressColor(Color.parseColor(color));
            }
        }
    };

    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 carries the new time string built by timeRunnable.
            if(msg.what == 0) {
                mTimeDiscView.setIsUser();
                mTimeDiscView.setTime((String) msg.obj);
            }
        }
    };

    private boolean mIsDown;
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if(mTimeDiscView != null && !mIsDown) {
                // Joins date and time, parses, adds one second and formats again, so Calendar
                // handles any minute, hour or day rollover.
                String str = mTimeDiscView.getDate() + " " + mTimeDiscView.getTime();
                Date date = UtilDate.stringToDateY(str);
                Calendar instance = Calendar.getInstance();
                instance.setTime(date);
                instance.add(Calendar.SECOND, 1);
                Date time = instance.getTime();
                String newTime = UtilDate.dateToString(time);
                // Keeps the text from index 11 on, the time part that is sliced as HH:mm:ss below.
                newTime = newTime.substring(11, newTime.length());
                // The tick updates UserInfo in memory and saves it only when the seconds read
                // "00", once a minute.
                mUserInfo.setTime(newTime);
                Message message = Message.obtain();
                message.obj = newTime;
                message.what = 0;
                timeHandler.sendMessage(message);
                String second = newTime.substring(6, 8);
                if("00".equals(second)) {
                    saveUserInfo(mUserInfo);
                }
            } else {
                // While the disc is held or absent, the tick is retried one second later instead.
                timeHandler.removeCallbacks(this);
                timeHandler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    private SeekBarView.OnSeekBarViewListener seekBarViewListener = new SeekBarView.OnSeekBarViewListener() {
        @Override
        public void progressChange(int progress) {
            // Called only for values reported during a drag; stores the luminosity and then sends
            // a task.
            setLuminosity(progress);
            TaskManager.getInstance(mContext).sendTask();
        }
    };

    /**
     * Copies the slider value into the stored DeviceParams and saves the whole UserInfo.
     */
    private synchronized void setDeviceParams() {
        DeviceParams deviceParams = getDeviceParams(true);
        mUserInfo.setDeviceParams(deviceParams);
        saveUserInfo(mUserInfo);
    }

    private DeviceParams getDeviceParams(boolean isLuminosity) {
        // Also refreshes mUserInfo from storage as a side effect; missing params start from a new
        // DeviceParams.
        mUserInfo = getUserInfo();
        DeviceParams deviceParams = mUserInfo.getDeviceParams();
        if(deviceParams == null) {
            deviceParams = new DeviceParams();
        }
        if (isLuminosity) {
            deviceParams.setLuminosity(mSeekBarView.getProgress());
        }
        return deviceParams;
    }

    /**
     * Each call goes through the UserInfoManager instance for this context.
     */
    private UserInfo getUserInfo() {
        return UserInfoManager.getInstance(mContext).getUserInfo();
    }

    private void saveUserInfo(UserInfo userInfo) {
        UserInfoManager.getInstance(mContext).saveUserInfo(userInfo);
    }

    private void setLuminosity(int progress) {
        if(mSeekBarView != null) {
            // The slider is set first because setDeviceParams reads the value back from it.
            mSeekBarView.setProgress(progress);
        }
        setDeviceParams();
    }

    @Override
    public void update() {

    }
}
