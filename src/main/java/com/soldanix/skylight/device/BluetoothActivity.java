/*
 * Screen that lists nearby Bluetooth devices and connects to the one tapped. onStart shows the
 * currently connected device and starts a scan 100 ms later. Scan results, a successful connection
 * and the end of a scan arrive as EventBus events on the main thread; they update the list, hide
 * the loading dialog or close the screen. A tap marks the device as connecting in the adapter and
 * asks TaskManager to connect to it. onDestroy unregisters from EventBus, stops discovery and
 * scanning, and drops any delayed scan still waiting.
 */
package com.soldanix.skylight.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.soldanix.loadinglibrary.LoadingDialog;
import com.soldanix.skylight.R;
import com.soldanix.skylight.StatusBarCompat;
import com.soldanix.skylight.eventmsg.EventMsgConn;
import com.soldanix.skylight.task.TaskManager;
import com.soldanix.titleviewlibrary.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BluetoothActivity extends AppCompatActivity {

	private static final String TAG = "BluetoothActivity";

	private Context mContext;

	private TitleView mTitleView;

	private BluetoothRecyclerView mRecyclerView;
	private BluetoothRecyclerViewAdapter mAdapter;

	private LoadingDialog mLoadingDialog;

    /**
     * Created when the first device is added and shared with the adapter, which may reorder it in
     * place.
     */
    private List<BluetoothDevice> mDeviceList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bluetooth);
		mContext = this;
		StatusBarCompat.compat(this, getResources().getColor(R.color.black));

		// Paired with the unregister in onDestroy; the subscriber methods below receive events
		// only while the activity is registered.
		EventBus.getDefault().register(this);

		mTitleView = (TitleView) findViewById(R.id.bluetooth_titleview);

		mTitleView.setOnLeftImageClickListener(backOnClickListener);

		mRecyclerView = (BluetoothRecyclerView) findViewById(R.id.bluetooth_recycler);
		mAdapter = new BluetoothRecyclerViewAdapter();
		mAdapter.setOnDeviceListener(onDeviceListener);
		mRecyclerView.setAdapter(mAdapter);

		mLoadingDialog = new LoadingDialog(mContext, true);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);

		if (null != mLoadingDialog) {
			mLoadingDialog.hide();
		}

		TaskManager.getInstance(mContext).cancelDiscovery();
		TaskManager.getInstance(mContext).stopLeScan();
		// A search still waiting to start is dropped too.
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

    @Override
    protected void onStart() {
        super.onStart();

        // The connected device, if there is one, is added before scanning so it is in the list
        // from the start.
        addBluetoothDevice(TaskManager.getInstance(mContext).getBluetoothDevice());

        startDiscovery(); // 每次进入都会重新搜索一次
	}

    private void startDiscovery() {
        if (null != mLoadingDialog) {
            mLoadingDialog.show();
        }

        // 延迟100毫秒后开始搜索
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskManager.getInstance(mContext).startLeScan();
            }
        }, 100);
    }

	/**
	 * Called for each BluetoothDevice posted to EventBus; addBluetoothDevice filters out repeats.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void bluetooth(BluetoothDevice device) {
		addBluetoothDevice(device);
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void connSuccess(EventMsgConn eventMsgConn) {
		if (null != mLoadingDialog) {
			mLoadingDialog.hide();
			Toast.makeText(mContext, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * A posted Float marks the end of a scan; its value is not read.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void scanEnd(Float stop) {
        mLoadingDialog.hide();
	}

	/**
	 * 添加搜索到的蓝牙设备
	 */
	private void addBluetoothDevice(BluetoothDevice device) {
        // Devices with no name or an empty name are never listed.
        if (null == device || null == device.getName() || 0 >= device.getName().length()) {
            return;
        }

        if (null == mDeviceList) {
            mDeviceList = new ArrayList<>();
        }

        // 去重
        boolean isExist = false;
        for (int i = 0; i < mDeviceList.size(); i++) {
            // Devices are compared by address, so a device reported again by a later scan adds no
            // new row.
            if (device.getAddress().equals(mDeviceList.get(i).getAddress())) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            mDeviceList.add(device);
            // The adapter may move the connected device to row 0 of this same list.
            mAdapter.setData(mDeviceList);
        }
	}

	/*
	 * 返回按钮回调
	 */
	private TitleView.OnLeftImageClickListener backOnClickListener = new TitleView.OnLeftImageClickListener() {
		@Override
		public void onLeftImageClick(View v) {
			finish();
		}
	};

	private BluetoothRecyclerViewAdapter.OnDeviceListener onDeviceListener = new BluetoothRecyclerViewAdapter.OnDeviceListener() {
		@Override
		public void onClick(int position) {
			if (null != mLoadingDialog && !mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
            // position is the data index the adapter computed after removing the header offset.
            BluetoothDevice device = mDeviceList.get(position);
            // Passing true stops row 0 from being shown as connected while the tapped device is
            // shown as connecting.
            mAdapter.setData(mDeviceList, true, device);
			// 连接
			TaskManager.getInstance(mContext).connectDevice(device);
		}
	};

	/**
	 * Used only to post and cancel the delayed scan; handleMessage adds nothing to the default
	 * handling.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

}
