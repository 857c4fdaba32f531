/*
 * Adapter that shows scanned Bluetooth devices, keeps the connected device on the first row and
 * highlights the device being connected. setData stores the list and the two marked devices and
 * then redraws. onBindViewHolder shifts positions past an optional header and colors the rows, and
 * getItemCount adds rows for a header and a footer. The row holder passes taps to OnDeviceListener
 * using the same header shift. The header, footer and mContext come from
 * BaseAutoRecyclerViewAdapter.
 */
package com.soldanix.skylight.device;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldanix.recyclerviewlibrary.BaseAutoRecyclerViewAdapter;
import com.soldanix.skylight.R;
import com.soldanix.skylight.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class BluetoothRecyclerViewAdapter extends BaseAutoRecyclerViewAdapter {

    private List<BluetoothDevice> mData;

    private BluetoothDevice mDevice; // 已经连接的设备(显示在列表第一行)
    private BluetoothDevice mDeviceIng; // 正在连接的设备

    public void setData(List<BluetoothDevice> data) {
        // A device being connected keeps its highlight when more scan results arrive.
        setData(data, false, mDeviceIng);
    }

    /**
     * Reads the connected device from TaskManager on every call. With isFromClick false, the
     * connected device is moved to index 0 of the given list, and that list is changed in place.
     * With isFromClick true, mDevice is cleared so that no row is marked connected. A null list is
     * replaced by an empty one only when a connected device exists.
     */
    public void setData(List<BluetoothDevice> data, boolean isFromClick, BluetoothDevice device) {
        mDevice = TaskManager.getInstance(mContext).getBluetoothDevice();
        mDeviceIng = device;

        if (null != mDevice) {
            if (null == data) {
                data = new ArrayList<>();
            }
            if (!isFromClick) {
                // Moves the connected device to row 0, once, without losing a scanned device.
                data.remove(mDevice);
                data.add(0, mDevice);
            } else {
                mDevice = null;
            }
        }
        mData = data;

        notifyDataSetChanged();
    }

	@Override
	public BaseAutoRecyclerViewAdapter.BaseAutoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The base class returns a holder for its own view types, such as header and footer; null
		// means a data row that needs this adapter's layout.
		BaseAutoRecyclerViewAdapter.BaseAutoViewHolder holder = super.onCreateViewHolder(parent, viewType);

		if (null == holder) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_bluetooth_device_list, parent, false);
			return new BluetoothRecyclerViewAdapter.ViewHolder(view);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseAutoViewHolder holder, int position) {

		if (getItemViewType(position) == TYPE_DATA) {
			BluetoothRecyclerViewAdapter.ViewHolder itemHolder = (ViewHolder)holder;
			if (null != mHeaderView) {
				// With a header at adapter position 0, the data index is the position minus 1; for
				// example, adapter row 3 shows mData.get(2).
				position = position - 1;
			}
            BluetoothDevice device = mData.get(position);
			String name = device.getName();
            name = null != name ? name.trim() : "";

            // Holders are reused, so the background is reset first; otherwise a recycled row could
            // keep an earlier highlight.
            itemHolder.item.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

			// Row 0 is treated as connected only while mDevice is set, and setData places that
			// device at index 0 in that case.
			if (null != mDevice && 0 == position) {
				// 已连接
				name = name + mContext.getResources().getString(R.string.connected);
				itemHolder.item.setBackgroundColor(mContext.getResources().getColor(R.color.blue_connected));
			} else if (null != mDeviceIng && mDeviceIng.getAddress().equals(device.getAddress())) {
                // 连接中
                name = name + mContext.getResources().getString(R.string.connecting);
                itemHolder.item.setBackgroundColor(mContext.getResources().getColor(R.color.connecting));
            }
            itemHolder.name.setText(name);

		}

		// Runs for every view type, after a data row has been filled.
		super.onBindViewHolder(holder, position);
	}

	@Override
	public int getItemCount() {
		int count = 0;

        // For example, 4 devices with a header and no footer give 5 rows; with both a header and a
        // footer they give 6.
        if (null != mData && 0 < mData.size()) {
            count += mData.size();
        }

        // 只加一个
        if ((null == mHeaderView && null != mFooterView) || (null != mHeaderView && null == mFooterView)) {
            count ++;
        }
        // 都存在，加两个
        else if (null != mHeaderView && null != mFooterView) {
            count += 2;
        }

		return count;
	}

	/**
	 * 正常数据的ViewHolder
	 */
	public class ViewHolder extends BaseAutoViewHolder implements View.OnClickListener {

		private View item; // 单击的item(用来修改背景的)
        private TextView name;

		public ViewHolder(View itemView) {
			super(itemView);

            item = (View) itemView.findViewById(R.id.recycler_bluetooth_device_item);
            name = (TextView) itemView.findViewById(R.id.recycler_bluetooth_device_name);
			
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
            int pos = getLayoutPosition();
            if (null != mHeaderView) {
                pos = pos - 1;
            }

			if (v.getId() == this.itemView.getId()) {
				if (null != mOnDeviceListener) {

                    // Tapping the connected device on row 0 does nothing.
                    if (null != mDevice && 0 == pos) {
                        return;
                    }

					mOnDeviceListener.onClick(pos);
				}
			}
		}
	}

    private OnDeviceListener mOnDeviceListener;

    public void setOnDeviceListener(OnDeviceListener onDeviceListener) {
        mOnDeviceListener = onDeviceListener;
    }

    public interface OnDeviceListener {
        public void onClick(int position);
    }

}
