/*
 * Bridges the app's saved user settings and a Bluetooth device driven through BluetoothService.
 * Outgoing commands are built by parseData from UserInfoManager state, the phone clock and
 * Constant values, then packed by write into a fixed 31-byte frame and sent. A renaming command is
 * built separately as an AT+NAME frame. Incoming events reach bluetoothHandler on the creating
 * thread's looper: frames starting 55 AA 5A are decoded by accept and saved by updateData, and
 * connection, scan and scan-end events are republished on EventBus. A successful connection saves
 * the device address and, through the second handler, triggers a burst of open requests.
 */
package com.soldanix.skylight.task;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soldanix.bluetoothlibrary.BluetoothService;
import com.soldanix.skylight.base.Constant;
import com.soldanix.skylight.eventmsg.EventMsgConn;
import com.soldanix.skylight.model.Device;
import com.soldanix.skylight.model.DeviceParams;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Usually reached through getInstance so that one BluetoothService and one pair of handlers exist;
 * the public constructor builds a separate instance with its own service.
 */
public class TaskManager {
    private static final String TAG = "TaskManager";
    /**
     * The time fields are separated by dashes as well, so every field sits at a fixed offset that
     * parseData reads with substring; parseData keeps only the last two of the four year digits.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());

    /**
     * Passed to BluetoothService together with TASK_MAX, and also used as the delay in
     * milliseconds between a successful connection and the sync requests.
     */
    private final int TIME_OUT = 50;
    private final int TASK_MAX = 5;
    private static TaskManager mInstance;
    private Context mContext;

    public TaskManager(Context context) {
        mContext = context;
        // Field initializers run before this body, so bluetoothHandler already exists when it is
        // handed to BluetoothService here, even though it is declared further down.
        mBluetoothService = new BluetoothService(mContext, bluetoothHandler, TIME_OUT, TASK_MAX);
        // The address is read only once; later connections save a new address to UserInfo but do
        // not change this field, so auto-connect keeps targeting the address loaded here.
        mHistoryDeviceAddress = UserInfoManager.getInstance(mContext).getUserInfo().getHistoryDeviceAddress();
        // Discovery starts at construction only when there is a saved address, so a found device
        // can be auto-connected in the MSG_SCAN branch.
        if (mHistoryDeviceAddress != null){
            startDiscovery();
        } else {
            Log.e(TAG, "设备历史地址为空");
        }
    }

    /**
     * Only the first call's context is stored; later calls return the same instance and do not use
     * their context.
     */
    public static TaskManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TaskManager(context);
        }
        return mInstance;
    }

    public void unregisterReceiver() {
        if (mBluetoothService != null){
            mBluetoothService.unregisterReceiver();
        }
    }

    private BluetoothService mBluetoothService;

    /**
     * Builds the command fields from current settings: status from the type, group selection, the
     * phone clock, latitude, the saved device time and the four light levels scaled by getV.
     */
    private SendData parseData(StatusType type) {
        SendData sendData = new SendData();
        sendData.setCount(Constant.getSendCount());

        // normal and any other type stay 0; request gives 1 and close gives 2.
        int status = 0;
        switch (type) {
            case request:
                status = 1;
                break;
            case close:
                status = 2;
        }

        sendData.setStatus(status);

        sendData.setPowerSwitch(Constant.close);

        boolean isGroupAll = UserInfoManager.getInstance(mContext).isGroupAll();

        UserInfo userInfo = UserInfoManager.getInstance(mContext).getUserInfo();

        // With the all-devices flag the group byte is 1 and no id slot is set; otherwise it is 0
        // and the custom group's device ids fill the slots in list order.
        if (isGroupAll) {
            sendData.setGroup(1);
        } else {
            sendData.setGroup(0);
            List<Device> deviceList = UserInfoManager.getInstance(mContext).getCusGroup().getDevices();
            int size = deviceList == null ? 0 : deviceList.size();
            // Only the first eight devices fit the frame: for index 8 and above the switch matches
            // no case, so they are dropped, and a null list leaves every slot unset.
            for (int index = 0; index < size; index++) {
                int id = deviceList.get(index).getId();
                switch (index) {
                    case 0:
                        sendData.setGroupId0(id);
                        break;
                    case 1:
                        sendData.setGroupId1(id);
                        break;
                    case 2:
                        sendData.setGroupId2(id);
                        break;
                    case 3:
                        sendData.setGroupId3(id);
                        break;
                    case 4:
                        sendData.setGroupId4(id);
                        break;
                    case 5:
                        sendData.setGroupId5(id);
                        break;
                    case 6:
                        sendData.setGroupId6(id);
                        break;
                    case 7:
                        sendData.setGroupId7(id);
                        break;
                }
            }
        }

        sendData.setMode(Constant.mode);
        // Offsets in the formatted string are 2-3 for the year's last two digits, 5-6 month, 8-9
        // day, 11-12 hour, 14-15 minute and 17-18 second; the setters run only after all six
        // parses, so any failure leaves every date field unset.
        String now = sdf.format(new Date());
        try {
            int year = Integer.parseInt(now.substring(2, 4));
            int month = Integer.parseInt(now.substring(5, 7));
            int day = Integer.parseInt(now.substring(8, 10));
            int hour = Integer.parseInt(now.substring(11, 13));
            int min = Integer.parseInt(now.substring(14, 16));
            int sec = Integer.parseInt(now.substring(17, 19));
            sendData.setYear(year);
            sendData.setMonth(month);
            sendData.setDay(day);
            sendData.setHour(hour);
            sendData.setMinute(min);
            sendData.setSecond(sec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 纬度
        double latitude = userInfo == null || userInfo.getLatitude() == null ? 0 : userInfo.getLatitude();
        // Negative latitudes are sent as 100 plus their size, then truncated: -33.8 becomes 133
        // and 40.7 becomes 40; accept subtracts 100 from values above 100.
        latitude = (int) (latitude < 0 ? (100 + Math.abs(latitude)) : latitude);


        sendData.setLatitude((int) latitude);

        // The saved time is read by position as HH:mm:ss, the form updateData stores, and only its
        // hour and minute are sent.
        String time = userInfo.getTime();
        if (time != null) {
            String hour = time.substring(0, 2);
            String min = time.substring(3, 5);
            String sec = time.substring(6, 8);
            try {
                sendData.setDeviceHour(Integer.parseInt(hour));
                sendData.setDeviceMinute(Integer.parseInt(min));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Saved levels are percentages; getV scales colour temperature to 0..255 and the other
        // three to 3..255.
        DeviceParams deviceParams = userInfo.getDeviceParams();
        if (deviceParams != null) {
            sendData.setColorTemperature(getV(deviceParams.getColorTemperature(), 0));
            sendData.setBackLight(getV(deviceParams.getBackLight(), 3));
            sendData.setStraightLight(getV(deviceParams.getStraightLight(), 3));
            sendData.setLuminosity(getV(deviceParams.getLuminosity(), 3));
        }

        return sendData;
    }

    /**
     * The three public senders differ only in the status byte: normal 0, request 1, close 2.
     */
    public void sendTask() {
        CrateTask(StatusType.normal);
    }

    public void sendCloseTask() {
        CrateTask(StatusType.close);
    }

    public void sendOpenTask() {
        CrateTask(StatusType.request);
    }

    public void changeName(String name) {
        if (name == null) {
            return;
        }
        // parseData runs here only so that writeName gets a non-null SendData; the name bytes use
        // the platform default charset.
        byte[] bytes = writeName(parseData(StatusType.normal), name.getBytes());
        Log.d("修改名称:", bytes.toString());
        send(bytes);
    }

    /**
     * 创建发送任务
     */
    public void CrateTask(StatusType type) {
        // write does not return null here, because parseData always returns a new object.
        byte[] bytes = write(parseData(type));
        Log.d("发送数据:", bytes.toString());
        send(bytes);
    }

    /**
     * 从SendData转换成byte[]
     */
    private byte[] write(SendData sendData) {
        if (sendData == null)
            return null;
        // The order is three head bytes, count, status, power switch, group flag, eight group ids,
        // mode, six date-time bytes, latitude, device hour and minute, luminosity, straight light,
        // back light, colour temperature and two tail bytes; each int keeps its low 8 bits, so
        // values up to 255 fit in one byte.
        return new byte[]{
                sendData.getHead0(),
                sendData.getHead1(),
                sendData.getHead2(),
                (byte) sendData.getCount(),
                (byte) sendData.getStatus(),
                (byte) sendData.getPowerSwitch(),
                (byte) sendData.getGroup(),
                (byte) sendData.getGroupId0(),
                (byte) sendData.getGroupId1(),
                (byte) sendData.getGroupId2(),
                (byte) sendData.getGroupId3(),
                (byte) sendData.getGroupId4(),
                (byte) sendData.getGroupId5(),
                (byte) sendData.getGroupId6(),
                (byte) sendData.getGroupId7(),
                (byte) sendData.getMode(),
                (byte) sendData.getYear(),
                (byte) sendData.getMonth(),
                (byte) sendData.getDay(),
                (byte) sendData.getHour(),
                (byte) sendData.getMinute(),
                (byte) sendData.getSecond(),
                (byte) sendData.getLatitude(),
                (byte) sendData.getDeviceHour(),
                (byte) sendData.getDeviceMinute(),
                (byte) sendData.getLuminosity(),
                (byte) sendData.getStraightLight(),
                (byte) sendData.getBackLight(),
                (byte) sendData.getColorTemperature(),
                sendData.getTail0(),
                sendData.getTail1(),
        };
    }

    /**
     * 修改名称--AT+NAME=xxxx.
     */
    private byte[] writeName(SendData sendData, byte[] name) {
        // Only this null check uses sendData; none of its fields go into the command.
        if (sendData == null)
            return null;

        // Fixed 28-byte command: "AT+NAME=" in bytes 0..7, at most 18 bytes of name from byte 8, CR
        // LF in 26..27, and unused bytes left as zero.
        byte[] bytes = new byte[28];
        bytes[0] = (byte) 'A';
        bytes[1] = (byte) 'T';
        bytes[2] = (byte) '+';
        bytes[3] = (byte) 'N';
        bytes[4] = (byte) 'A';
        bytes[5] = (byte) 'M';
        bytes[6] = (byte) 'E';
        bytes[7] = (byte) '=';
        // Names longer than 18 bytes are cut, so the CR LF at 26 and 27 is never overwritten.
        System.arraycopy(name, 0, bytes, 8, Math.min(name.length, 18));
        bytes[26] = (byte) '\r';
        bytes[27] = (byte) '\n';

        return bytes;
    }

    private void accept(byte[] bytes) {
        Log.d("接收到数据", "accept");
        // An array shorter than 17 bytes throws while being indexed below; the MSG_RECEIVE branch
        // catches that.
        if (bytes == null) {
            return;
        }
        // 0xAA is cast because byte is signed: the int 170 can never equal a byte, while (byte)
        // 0xAA is -86. Frames with any other head are ignored.
        if (bytes[0] == 0x55 && bytes[1] == (byte) 0xAA && bytes[2] == 0x5A) {

            SendData sendData = new SendData();
            sendData.setHead0(bytes[0]);
            sendData.setHead1(bytes[1]);
            sendData.setHead2(bytes[2]);

            sendData.setCount(bytes[3]);
            sendData.setStatus(bytes[4]);

            sendData.setDeviceCount(bytes[5]);

            // Masking with 0xff reads each byte as 0..255, so values above 127 do not turn
            // negative.
            sendData.setSunriseHour(bytes[6] & 0xff);
            sendData.setSunriseMinute(bytes[7] & 0xff);

            sendData.setSunsetHour(bytes[8] & 0xff);
            sendData.setSunsetMinute(bytes[9] & 0xff);

            sendData.setDeviceHour(bytes[10] & 0xff);
            sendData.setDeviceMinute(bytes[11] & 0xff);

            int lat = bytes[12] & 0xff;
            // Values above 100 are taken as the negative encoding from parseData, so 133 reads as
            // 33; the sign is not kept.
            sendData.setLatitude(lat > 100 ? lat - 100 : lat);

            // Reply bytes 13 to 16 carry the levels in the same order as the last four level bytes
            // of the sent frame.
            sendData.setLuminosity(getProgress(bytes[13] & 0xff, 3));
            sendData.setStraightLight(getProgress(bytes[14] & 0xff, 3));
            sendData.setBackLight(getProgress(bytes[15] & 0xff, 3));
            sendData.setColorTemperature(getProgress(bytes[16] & 0xff, 0));

            updateData(sendData);
        }
    }

    private int getProgress(int v, int type) {
        // The inverse of getV, using integer division: with type 3, 129 gives 126*100/252 = 50 and
        // 255 gives 100; a raw value below type gives a small negative, e.g. 0 with type 3 gives
        // -1.
        return (v - type) * 100 / (255 - type);
    }

    /**
     * 保存接收的数据到app
     */
    public void updateData(SendData sendData) {
        // Creates DeviceParams when none is saved, then copies the levels, device count, sunrise
        // and sunset. The device clock is stored as HH:MM:00, e.g. hour 7 and minute 5 become
        // 07:05:00, which is the form parseData reads back by position.
        UserInfo userInfo = UserInfoManager.getInstance(mContext).getUserInfo();

        DeviceParams deviceParams = userInfo.getDeviceParams();
        if (deviceParams == null) {
            deviceParams = new DeviceParams();
        }
        deviceParams.setLuminosity(sendData.getLuminosity());
        deviceParams.setStraightLight(sendData.getStraightLight());
        deviceParams.setBackLight(sendData.getBackLight());
        deviceParams.setColorTemperature(sendData.getColorTemperature());
        userInfo.setDeviceParams(deviceParams);

        userInfo.setDeviceCount(sendData.getDeviceCount());

        userInfo.setSunriseHour(sendData.getSunriseHour());
        userInfo.setSunriseMinute(sendData.getSunriseMinute());

        userInfo.setSunsetHour(sendData.getSunsetHour());
        userInfo.setSunsetMinute(sendData.getSunsetMinute());

        String hour = String.format(Locale.getDefault(), "%02d", sendData.getDeviceHour());
        String min = String.format(Locale.getDefault(), "%02d", sendData.getDeviceMinute());

        String time = hour + ":" + min + ":00";
        userInfo.setTime(time);

        // Set before the save and the event post, so the flag is already true when subscribers
        // receive the 0 event.
        Constant.isAccepting = true;
        UserInfoManager.getInstance(mContext).saveUserInfo(userInfo);

        // Integer 0 is the event for updated device data; 0.0F in the MSG_SCAN_END branch means a
        // search ended, so the boxed type tells them apart.
        EventBus.getDefault().post(0);
    }

    public void startDiscovery() {
        mBluetoothService.startDiscovery();
    }

    public void cancelDiscovery() {
        mBluetoothService.cancelDiscovery();
    }

    public void startLeScan() {
        mBluetoothService.startLeScan();
    }

    public void stopLeScan() {
        mBluetoothService.stopLeScan();
    }

    public boolean isConn() {
        return mBluetoothService.isConn();
    }

    /**
     * Blocks the calling thread; an interrupt is printed and ends the wait early.
     */
    private void sleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private String mHistoryDeviceAddress;
    /**
     * Runs on the thread that created the manager; the message codes come from BluetoothService.
     */
    private Handler bluetoothHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 接收到数据
                case BluetoothService.MSG_RECEIVE:

                    try {
                        // A wrong object type or a short frame throws inside accept; catching it
                        // here keeps the handler processing later messages.
                        accept((byte[]) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // 连接成功
                case BluetoothService.MSG_CONNECTED_SUCCESS:
                    // A connection event without a device is dropped; return also skips the rest
                    // of the switch.
                    if (msg.obj == null) {
                        return;
                    }

                    EventMsgConn eventMsgConn = new EventMsgConn();
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) msg.obj;
                    eventMsgConn.setName(bluetoothDevice.getName());
                    // Posted sticky, so screens that register after the connection still receive
                    // the device name; the disconnect branch posts a non-sticky event with an
                    // empty name.
                    EventBus.getDefault().postSticky(eventMsgConn);

                    UserInfo userInfo = UserInfoManager.getInstance(mContext).getUserInfo();
                    // Saving the address makes it the history device for the next TaskManager that
                    // gets constructed.
                    userInfo.setHistoryDeviceAddress(bluetoothDevice.getAddress());
                    UserInfoManager.getInstance(mContext).saveUserInfo(userInfo);

                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = bluetoothDevice.getAddress();
                    // The sync runs TIME_OUT ms after the connection.
                    handler.sendMessageDelayed(message, TIME_OUT);
                    break;
                // 连接断开或失败
                case BluetoothService.MSG_DISCONNECTED:
                    eventMsgConn = new EventMsgConn();
                    eventMsgConn.setName("");
                    EventBus.getDefault().post(eventMsgConn);
                    break;
                // 发现新设备
                case BluetoothService.MSG_SCAN:
                    if (msg.obj == null) {
                        return;
                    }
                    BluetoothDevice bluetoothDev = (BluetoothDevice) msg.obj;
                    // Auto-connect happens only while no link exists and only for the address
                    // loaded at construction; every found device is still posted so that lists can
                    // show it.
                    if (!isConn() && mHistoryDeviceAddress != null && mHistoryDeviceAddress.equals(bluetoothDev.getAddress())) {
                        Log.d(TAG, "连接历史设备");

                        connectDevice(bluetoothDev);
                    }
                    EventBus.getDefault().post(bluetoothDev);
                    break;

                // 搜索结束
                case BluetoothService.MSG_SCAN_END:
                    EventBus.getDefault().post(0.0F);
                    break;
            }
        }
    };

    /**
     * 连接设备之后要发送的数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the same looper as bluetoothHandler, because both were created on the same
            // thread.
            Log.e(TAG, "连接成功发送同步命令");

            // 更新状态同步数据
            sendOpenTask();
            sleep(100);
            sendOpenTask();
            sleep(100);
            sendOpenTask();
            sleep(500);

            Log.e(TAG, "同步命令发送完");
        }
    };

    public void connectDevice(BluetoothDevice device) {
        mBluetoothService.connectDevice(device);
    }

    public void disconnectDevice(BluetoothDevice device) {
        mBluetoothService.disconnectDevice();
    }

    /**
     * The bytes go to the service exactly as given; no framing is added here.
     */
    public void send(byte[] bytes) {
        mBluetoothService.send(bytes);
    }

    /**
     * 设置蓝牙名称AT+NAME=xxxx.
     */
    public void setBluetoothName(String name) {
        // setNameEnd is called once, then setBluetoothName four times 500 ms apart, so the
        // caller's thread is blocked for about two seconds before changeName sends the AT+NAME
        // frame.
        mBluetoothService.setNameEnd();
        for (int i = 0; i < 4; i++) {
            mBluetoothService.setBluetoothName(name);
            Log.e("bluetooth::", name + " " + i);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        changeName(name);
    }

    /**
     * 获取已保存的设备
     */
    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothService.getBluetoothDevice();
    }

    /**
     * 根据进度计算对应的设备值
     *
     * @param base 最小值
     */
    private int getV(int v, int base) {
        // Maps a 0..100 percentage to base..255 with float math, then truncates: v 50 with base 3
        // gives 252/100*50 + 3 = 129, v 100 with base 0 gives 255, and v 0 gives base.
        return (int) ((255 - base) / 100F * v + base);
    }

}
