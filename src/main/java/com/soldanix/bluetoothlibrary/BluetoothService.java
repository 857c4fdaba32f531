/*
 * Wraps the Android Bluetooth adapter for one client: it runs classic and low-energy scans,
 * connects to one GATT device at a time, queues outgoing byte packets and reports results to the
 * caller's Handler under the MSG_ codes. A connection counts as made only after service discovery
 * finds a write characteristic by UUID substring, and until then send drops its data. send passes
 * packets to a data thread that buffers them in mData. A second thread drains that list and writes
 * each packet in two halves spaced by mTimeOut. setBluetoothName uses two other characteristics
 * from discovery for a separate two-step write.
 */
package com.soldanix.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * 蓝牙服务
 */
public class BluetoothService {
    private static final String TAG = "BluetoothService";
    /**
     * Message codes sent to mHandlerBluetooth: MSG_SCAN carries a BluetoothDevice, MSG_SCAN_END
     * carries nothing, MSG_CONNECTED_SUCCESS carries mDevice, MSG_DISCONNECTED carries an empty
     * string and MSG_RECEIVE carries the received byte array.
     */
    public static final int MSG_SCAN = 101;//扫描到蓝牙结果

    public static final int MSG_SCAN_END = 102;//扫描结束

    public static final int MSG_CONNECTED_SUCCESS = 103;//连接成功回调

    public static final int MSG_DISCONNECTED = 104;//断开蓝牙连接

    public static final int MSG_RECEIVE = 105;//接收数据

    private static BluetoothService mInstance;

    private BluetoothAdapter mBluetoothAdapter; //蓝牙适配器

    private BluetoothGatt mBluetoothGatt; //连接的蓝牙

    /**
     * Set true only by connected(), after service discovery, and false by disconnected(); it gates
     * send and getBluetoothDevice.
     */
    private boolean isConn; //是否已连接

    private Context mContext;//上下文

    /**
     * The write target chosen in onServicesDiscovered (UUID containing "ffe1" or "1001"). The
     * public write and the send loop both use it. It stays null until discovery and is cleared
     * again by disconnected().
     */
    private BluetoothGattCharacteristic mBluetoothGattCharacteristic;

    private BluetoothDevice mDevice; //连接的设备
    /**
     * 1 means startDiscovery cancelled a running scan, so the next discovery-finished broadcast
     * must start a new one; 0 means that broadcast really ends scanning.
     */
    private int startDiscoveryCount = 0;
    private Handler mHandlerBluetooth;
    /**
     * The object returned by connectGatt, used to connect and disconnect; mBluetoothGatt is the
     * instance handed to the callback on a successful connection, used for writes and cleared on
     * disconnect.
     */
    private BluetoothGatt mGattClient; //蓝牙GATT连接
    /**
     * Filled during discovery and read only by setBluetoothName; disconnected() does not clear
     * them.
     */
    BluetoothGattCharacteristic c3 = null;
    BluetoothGattCharacteristic c5 = null;


    /*------------------数据发送控制------------------*/
    private int mTimeOut = 50;//串口发送时间间隔
    /**
     * With the default 5, the buffer holds at most five pending packets after each add.
     */
    private int mTaskMax = 5;//缓存数据个数

    private ConnectThread mConnectThread; //连接线程


    /**
     * Must be called on a thread that has a Looper, because the field initializers create Handlers
     * with the no-argument constructor, which binds to the current thread's looper. Both worker
     * threads start here, after initBluetooth.
     */
    public BluetoothService(Context context, Handler handler) {
        mContext = context;
        mHandlerBluetooth = handler;
        initBluetooth(); //初始化蓝牙
        if (dataThread != null) {
            dataThread.interrupt();//打断线程
        }
        dataThread = new Thread(dataRunnable);
        dataThread.start();


        if (sendThread != null) {
            sendThread.interrupt();
        }
        sendThread = new Thread(sendRunnable);
        sendThread.start();
    }

    /**
     * 蓝牙构造
     *
     * @param context
     * @param handler
     * @param timeout 发送数据间隔（ms）
     * @param taskMax 缓存包个数
     */
    public BluetoothService(Context context, Handler handler, int timeout, int taskMax) {
        // Both worker threads are already running when these values are stored; the send loop
        // reads mTimeOut and the data handler reads mTaskMax on each use, so later packets see the
        // new values.
        this(context, handler);
        mTimeOut = timeout;
        mTaskMax = taskMax;
    }

    /**
     * 蓝牙设置
     */
    private void initBluetooth() {
        // With no adapter the method returns early, and the scan methods, which each check
        // mBluetoothAdapter, then do nothing.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "设备不支持蓝牙功能");
            Toast.makeText(mContext, "Bluetooth Error", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            // enable() does not wait for the adapter; when it reports STATE_ON, the receiver
            // registered below starts a discovery.
            mBluetoothAdapter.enable();
        }

        //监听蓝牙广播
        IntentFilter filter = new IntentFilter();
        // One receiver serves all three actions; onReceive dispatches on the action string.
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mReceiver, filter); //注册广播

        IntentFilter finishFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mReceiver, finishFilter); //注册扫描结束广播
    }


    /**
     * Unregistering removes every filter registered for this receiver, so both registrations from
     * initBluetooth go in one call.
     */
    public void unregisterReceiver() {
        if (mContext != null && mReceiver != null) {
            mContext.unregisterReceiver(mReceiver); //注销广播
        }
    }

    /*
    判断当前是否已连接
     */
    public boolean isConn() {
        return isConn;
    }

    /**
     * 获取连接的设备
     */
    public BluetoothDevice getBluetoothDevice() {
        // mDevice is already set while a connection is still pending, so this returns null until
        // discovery has completed.
        if (!isConn) {
            return null;
        }
        return mDevice;
    }

    /*
     打开扫描蓝牙
     */
    public void startDiscovery() {
        if (mBluetoothAdapter != null) {
            Log.e(TAG, "准备扫描");
            // Calling this during a scan restarts it: the count becomes 1 and the scan is
            // cancelled. The finish broadcast then calls back here, and since nothing is scanning,
            // the count resets to 0 and a new scan begins.
            if (mBluetoothAdapter.isDiscovering()) {
                Log.e(TAG, "正在扫描， 准备结束扫描");
                startDiscoveryCount = 1;
                mBluetoothAdapter.cancelDiscovery();
            } else {
                Log.e(TAG, "开始扫描");
                startDiscoveryCount = 0;
                mBluetoothAdapter.startDiscovery(); //开始扫描
            }
        }
    }

    /**
     * 断开蓝牙扫描
     */
    public void cancelDiscovery() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * 低功耗扫描回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // rssi and scanRecord are only logged; every result, repeats of the same device
            // included, goes to the caller as MSG_SCAN.
            Log.e(TAG, "KKK_name:" + device.getName() + "  地址：" + device.getAddress() + "  强度：" + rssi);
            sendBluetoothDevice(device);
        }
    };

    /**
     * 打开低功耗扫描
     */
    public void startLeScan() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            Log.e(TAG, "开开始扫描");
        }
    }


    /**
     * 关闭低功耗扫描
     */
    public void stopLeScan() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            Log.e(TAG, "关关闭始扫描");
        }
    }

    //蓝牙广播接收
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The device is forwarded only when a caller Handler exists; the RSSI read from the
            // extras is only logged.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) { //成功发现蓝牙设备
                if (mHandlerBluetooth != null) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Bundle bundle = intent.getExtras();
                    short rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
                    Log.e(TAG, "name:" + device.getName() + "  地址：" + device.getAddress() + "  强度：" + rssi);
                    sendBluetoothDevice(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//扫描结束
                //重新扫描
                if (startDiscoveryCount == 1) {
                    startDiscovery();
                } else {
                    Log.e(TAG, "onReceive: 扫描设备结束");
                    if (mHandlerBluetooth != null)
                        mHandlerBluetooth.sendEmptyMessage(MSG_SCAN_END);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_OFF:
                        // The adapter turning off clears all connection state and sends
                        // MSG_DISCONNECTED, since the GATT link cannot survive it.
                        disconnected();
                        Log.e(TAG, "STATE_OFF 手机蓝牙关闭");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.e(TAG, "STATE_ON 手机蓝牙开启");
                        // The adapter coming on, including after the enable() call in
                        // initBluetooth, starts a classic scan.
                        startDiscovery();
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.e(TAG, "STATE_TURNING_OFF 手机蓝牙正在关闭");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.e(TAG, "STATE_TURNING_ON 手机蓝牙正在开启");
                        break;
                    default:
                        break;
                }
            }
        }
    };

    //通过handler将结果回传
    private void sendBluetoothDevice(BluetoothDevice device) {
        // Expects a non-null mHandlerBluetooth; the receiver checks it before calling.
        Message msg = Message.obtain();
        msg.what = MSG_SCAN;
        msg.obj = device;
        mHandlerBluetooth.sendMessage(msg);
    }

    /**
     * 连接设备
     */
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            Log.e(TAG, "设备不存在");
            return;
        }

        // Each call builds a new thread whose constructor already drops the old link and creates
        // the new GATT client before start() returns.
        mConnectThread = new ConnectThread(bluetoothDevice);
        mConnectThread.start();
        Log.e(TAG, "连接ing");
    }

    /*
     * 断开设备
     */
    public void disconnectDevice() {
        // This method does not change isConn or mDevice; those are cleared in disconnected(),
        // reached from the GATT callback or the adapter's STATE_OFF broadcast.
        if (mGattClient != null) {
            mGattClient.disconnect();
            // Closed as well, so a reconnect does not leave the old client registered with the stack.
            mGattClient.close();
            Log.e(TAG, "断开连接");
        }
    }


    /**
     * 发送数据
     */
    public void send(byte[] bytes) {
        // Data sent while not connected is logged and dropped, not buffered for later.
        if (!isConn) {
            Log.d(TAG, "未连接");
            if (bytes != null) {
                Log.d(TAG, Arrays.toString(bytes));
            }
            return;
        }
        // The data thread's handler reads only obj, so the message code stays at its default.
        Message msg = new Message();
        msg.obj = bytes;
        handlerData.sendMessage(msg);
    }

    /*
     * 写入数据
     */
    public boolean write(byte[] data) {

        // Writes straight to the GATT, bypassing mData, the splitting into halves and the mTimeOut
        // spacing; the result is whether the GATT accepted the write.
        return write(mBluetoothGattCharacteristic, data);
    }

    private boolean write(BluetoothGattCharacteristic characteristic, byte[] data) {
        boolean written = false;
        // Read once: disconnected() may clear the field on another thread meanwhile.
        BluetoothGatt gatt = mBluetoothGatt;
        if (characteristic != null && gatt != null) {
            characteristic.setValue(data);
            written = gatt.writeCharacteristic(characteristic);
            if (data != null)
                Log.e(TAG, "已发送" + Arrays.toString(data));
        } else {
            Log.e(TAG, "设备未连接");
            Log.e(TAG, "设备未连接：" + isConn);
            Log.e(TAG, "设备未连接：" + mBluetoothGattCharacteristic);
        }
        // True only when the GATT took the write.
        return written;
    }

    /*
     * 客户端蓝牙连接线程，请求连接为了与服务器通信
     */
    private class ConnectThread extends Thread {
        public ConnectThread(BluetoothDevice device) {
            // All of this runs on the caller's thread in the constructor. Only the cancel, the
            // wait and connect() run in the new thread. The old link goes first, as its
            // disconnect clears mDevice.
            disconnectDevice(); //断开连接
            mDevice = device;
            // autoConnect is true, so the link is made when the device becomes available, and
            // run() also calls connect() on this client.
            mGattClient = device.connectGatt(mContext, true, bluetoothGattCallback); //建立连接
        }

        public void run() {
            // The adapter is used here without the null check the scan methods make.
            mBluetoothAdapter.cancelDiscovery(); //连接前必须停止蓝牙扫描
            stopLeScan(); //停止低功耗扫描
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mGattClient.connect();
        }

    }

    /**
     * 断联
     */
    private void disconnected() {
        // Only the link fields are cleared; c3, c5 and mGattClient keep their values.
        isConn = false;
        mBluetoothGatt = null;
        mBluetoothGattCharacteristic = null;
        mDevice = null;
        if (mHandlerBluetooth != null) {
            Message msg = Message.obtain();
            msg.what = MSG_DISCONNECTED;
            msg.obj = "";
            mHandlerBluetooth.sendMessage(msg);
        }
    }

    /**
     * 连接成功
     */
    private void connected() {
        isConn = true;
        if (mHandlerBluetooth != null) {
            Message msg = Message.obtain();
            msg.what = MSG_CONNECTED_SUCCESS;
            msg.obj = mDevice;
            mHandlerBluetooth.sendMessage(msg);
        }
    }

    //低功耗连接回调
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // A clean disconnect also reports success, so newState is checked too.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e(TAG, "连接成功");
                // Stored for later writes and for onServicesDiscovered; the connection is reported
                // to the caller only after discovery finishes.
                mBluetoothGatt = gatt;
                gatt.discoverServices();//发现服务
            } else if (newState == 143) {
                Log.e(TAG, "已连接");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.e(TAG, "断开连接");
                disconnected();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            List<BluetoothGattService> services = gatt.getServices();
            // Each characteristic's UUID string is tested for "1003", "1005", "ffe1", "1001" and
            // "1002" in that order, and the first match wins through continue. If several
            // characteristics match the same test, the last one visited is kept. For example, a
            // UUID containing both "1003" and "ffe1" becomes c3, not the write target.
            for (BluetoothGattService bluetoothGattService : services) {
                List<BluetoothGattCharacteristic> gattCharacteristics = bluetoothGattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    String uuid = gattCharacteristic.getUuid().toString();
                    if (uuid.indexOf("1003") >= 0) {
                        c3 = gattCharacteristic;
                        continue;
                    }
                    if (uuid.indexOf("1005") >= 0) {
                        c5 = gattCharacteristic;
                        continue;
                    }
                    if (uuid.indexOf("ffe1") >= 0) { //写入数据
                        mBluetoothGattCharacteristic = gattCharacteristic;
                        mBluetoothGatt.setCharacteristicNotification(mBluetoothGattCharacteristic, true);

                        continue;
                    }
                    if (uuid.indexOf("1001") >= 0) { //写入数据
                        mBluetoothGattCharacteristic = gattCharacteristic;
                        continue;
                    }
                    if (uuid.indexOf("1002") >= 0) { //开启通知
                        // Writes ENABLE_NOTIFICATION_VALUE to every descriptor of this
                        // characteristic and enables notification locally, so the peer's changes
                        // reach onCharacteristicChanged.
                        List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
                        for (BluetoothGattDescriptor descriptor : descriptors) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            gatt.writeDescriptor(descriptor);
                        }
                        mBluetoothGatt.setCharacteristicNotification(gattCharacteristic, true);

                        continue;
                    }

                }
            }
            // Connected is reported only when the scan succeeded and found the write characteristic.
            if (status == BluetoothGatt.GATT_SUCCESS && mBluetoothGattCharacteristic != null) {
                // connected() runs only from here, so isConn becomes true only after a successful
                // discovery.
                connected(); //服务发现后才是真正连接成功
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            //收数据
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0–255 and printed as two hex digits, so bytes {10, -1} log as
            // "0aff".
            final byte[] data = characteristic.getValue();

            int count = data.length;
            for (int i = 0; i < count; i++) {
                sb.append(String.format("%02x", data[i] & 0xff));
            }
            Log.e(TAG, characteristic.getUuid().toString() + " 接收的数据" + sb.toString());
            if (mHandlerBluetooth != null) {
                Message msg = Message.obtain();
                msg.what = MSG_RECEIVE;
                // The array from getValue is passed on as it is, without a copy here.
                msg.obj = data;
                mHandlerBluetooth.sendMessage(msg);
            }


        }


    };

    private Handler handler = new Handler();
    private Handler handlerData = new Handler();
    private Runnable dataRunnable = new Runnable() {
        @Override
        public void run() {
            // Makes this thread a looper thread and rebinds handlerData to it, so messages posted
            // by send are handled on this thread.
            Looper.prepare();
            handlerData = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    byte[] data = (byte[]) msg.obj;
                    // Packets accumulate here and are consumed by the send loop on another thread.
                    // Both threads lock the list while they use it.
                    synchronized (mData) {
                        mData.add(data);
                        // Trace with mTaskMax 5: the list [A,B,C,D,E] plus F has size 6, so index
                        // 1 goes and [A,C,D,E,F] remains; the oldest packet and the newest are
                        // kept.
                        if (mData.size() > mTaskMax) {
                            mData.remove(1);//超出缓存个数时删除第二个缓存包
                        }
                    }
                }
            };
            Looper.loop();
        }
    };

    List<byte[]> mData = new ArrayList<byte[]>();
    private Handler handlerSend = new Handler();
    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            // handleMessage never returns; the single message posted below starts an endless loop,
            // so this looper handles nothing else afterwards.
            handlerSend = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    byte[] bytes;
                    while (true) {
                        bytes = null;
                        // Each pass sleeps once before checking the list, and a packet adds two
                        // more sleeps, so with mTimeOut 50 one packet takes at least 150 ms and an
                        // empty list is polled every 50 ms.
                        sleep(mTimeOut);
                        synchronized (mData) {
                            if (mData.size() > 0) {
                                bytes = mData.get(0);
                                // Removal is by object identity, not index; the lock keeps the
                                // data thread from changing the list in between.
                                mData.remove(bytes);
                            }
                        }
                        if (bytes != null) {
                            Log.e(TAG, Arrays.toString(bytes));

                            //分两半发送数据
                            sleep(mTimeOut);
                            // Split at length/2: a 7-byte packet goes as bytes 0–2, then 3–6; a
                            // 1-byte packet goes as an empty write, then the byte. The write
                            // results are ignored, so the packet is gone from mData either way.
                            write(Arrays.copyOfRange(bytes, 0, bytes.length / 2));
                            sleep(mTimeOut);
                            write(Arrays.copyOfRange(bytes, bytes.length / 2, bytes.length));
                        }
                    }
                }
            };
            handlerSend.sendEmptyMessage(0);
            Looper.loop();
        }
    };


    /**
     * Interrupts are printed and swallowed, so the worker loops carry on after one.
     */
    private void sleep(int timeOut) {
        try {
            Thread.sleep(timeOut);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Thread dataThread;
    private Thread sendThread;

    /**
     * True while a name write is in progress; cleared by the worker thread when it finishes, or by
     * setNameEnd.
     */
    private boolean setting = false;

    /**
     * Lets the caller clear the busy flag without waiting for the worker thread.
     */
    public void setNameEnd() {
        this.setting = false;
    }

    /**
     * synchronized makes the checks and the setting of the flag atomic among callers; the worker
     * thread clears the flag without taking this lock.
     */
    public synchronized void setBluetoothName(String name) {
        if (name == null) {
            Log.e(TAG, "name is null");
            return;
        }
        // c3 and c5 survive a disconnect, but mBluetoothGatt is null afterwards, so the next check
        // stops the call then.
        if (c5 == null || c3 == null) {
            Log.e(TAG, "c5 or c3 is null");
            return;
        }
        if (mBluetoothGatt == null) {
            Log.e(TAG, "mBluetoothGatt is null");
            return;
        }
        // The flag is set here, before the worker thread starts, so a second quick call stops at
        // this check.
        if (setting) {
            Log.e("bluetooth::", "setting");
            return;
        }
        // The GATT, both characteristics and the payload are copied to locals, so later changes to
        // the fields do not reach the worker thread.
        final byte[] arr = new byte[]{14};
        final BluetoothGattCharacteristic cc5 = c5;
        final BluetoothGattCharacteristic cc3 = c3;
        final BluetoothGatt gatt = mBluetoothGatt;
        setting = true;
        new Thread() {
            @Override
            public void run() {
                setting = true;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A one-byte write to c5 goes first; after 500 ms the name is written to c3 only
                // if the GATT accepted that first write.
                cc5.setValue(arr);
                boolean ss = gatt.writeCharacteristic(cc5);
                Log.e("bluetooth", Boolean.toString(ss));
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (ss) {
                    // getBytes uses the platform default charset to encode the name.
                    cc3.setValue(name.getBytes());
                    ss = gatt.writeCharacteristic(cc3);
                    Log.e("bluetooth::", Boolean.toString(ss));
                }
                setting = false;
            }
        }.start();


    }
}
