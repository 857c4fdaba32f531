// Stand-in for the Bluetooth LE light (a device): see the class comment and the README.
package com.soldanix.skylight;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Bluetooth LE light, a device that is not rebuilt here. It answers a search, offers
 * the service the app looks for on connection, joins the two halves of every frame written to it,
 * takes its settings from normal frames, answers each request frame with a status frame of its own
 * state, and takes a new name from the 1005/1003 writes. Its state is plain fields a run can set;
 * the levels are the raw bytes 0..255 the light holds.
 */
public class StandInLight {
    private static final String BASE = "-0000-1000-8000-00805f9b34fb";
    static final UUID SERVICE = UUID.fromString("0000ffe0" + BASE);
    static final UUID DATA = UUID.fromString("0000ffe1" + BASE);
    static final UUID NAME_COMMAND = UUID.fromString("00001005" + BASE);
    static final UUID NAME = UUID.fromString("00001003" + BASE);
    static final UUID NOTIFY = UUID.fromString("00001002" + BASE);
    static final UUID CONFIG = UUID.fromString("00002902" + BASE);

    public final String address;
    public int power = 1;
    public int luminosity, straightLight, backLight, colorTemperature;
    public int deviceCount;
    public int sunriseHour, sunriseMinute, sunsetHour, sunsetMinute;
    public int hour, minute, latitude;
    /** Every frame received, both halves joined, in order. */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();

    /** The app's link to the light, once it connected. */
    public BluetoothGatt gatt;
    private final BluetoothDevice device;
    private BluetoothGattCallback app;
    private byte[] half;
    private boolean nameCommand;

    public StandInLight(String address, String name) {
        this.address = address;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connect);
    }

    public String getName() {
        return device.getName();
    }

    /** Answers a search: the app's LE scan callbacks, then a found broadcast. */
    public void advertise(Context context) {
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, new byte[0]);
        }
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
        context.sendBroadcast(found);
    }

    /** The frames with the given status byte (0 normal, 1 request, 2 close). */
    public int count(int status) {
        int n = 0;
        for (byte[] frame : frames) {
            if (isStateFrame(frame) && frame[4] == status) n++;
        }
        return n;
    }

    /** The light ends the link cleanly, as when it is switched off. */
    public void hangUp() {
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    private void connect(BluetoothGatt gatt) {
        this.gatt = gatt;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        int permission = BluetoothGattCharacteristic.PERMISSION_WRITE;
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA, write | BluetoothGattCharacteristic.PROPERTY_NOTIFY, permission);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, permission);
        notify.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        service.addCharacteristic(new BluetoothGattCharacteristic(NAME_COMMAND, write, permission));
        service.addCharacteristic(new BluetoothGattCharacteristic(NAME, write, permission));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(data);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        final BluetoothGattCallback app = this.app = shadowOf(gatt).getGattCallback();
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                byte[] answer = received(c.getUuid(), c.getValue());
                if (answer != null) {
                    c.setValue(answer);
                    app.onCharacteristicChanged(g, c);
                }
            }
        });
    }

    /** Takes one write; returns the status frame to notify, or null. */
    private synchronized byte[] received(UUID uuid, byte[] value) {
        if (NAME_COMMAND.equals(uuid)) {
            nameCommand = value.length == 1 && value[0] == 14;
        } else if (NAME.equals(uuid) && nameCommand) {
            nameCommand = false;
            shadowOf(device).setName(new String(value));
        } else if (DATA.equals(uuid)) {
            if (half == null) {
                half = value;
                return null;
            }
            byte[] frame = Arrays.copyOf(half, half.length + value.length);
            System.arraycopy(value, 0, frame, half.length, value.length);
            half = null;
            frames.add(frame);
            return take(frame);
        }
        return null;
    }

    private static boolean isStateFrame(byte[] f) {
        return f.length == 31 && f[0] == 0x55 && f[1] == (byte) 0xAA && f[2] == 0x5A;
    }

    private byte[] take(byte[] f) {
        if (!isStateFrame(f)) return null;
        if (f[4] == 0) {
            power = f[5];
            latitude = f[22] & 0xff;
            hour = f[23];
            minute = f[24];
            luminosity = f[25] & 0xff;
            straightLight = f[26] & 0xff;
            backLight = f[27] & 0xff;
            colorTemperature = f[28] & 0xff;
            return null;
        }
        if (f[4] != 1) return null;
        byte[] s = new byte[31];
        s[0] = 0x55;
        s[1] = (byte) 0xAA;
        s[2] = 0x5A;
        s[3] = f[3];
        int[] state = {deviceCount, sunriseHour, sunriseMinute, sunsetHour, sunsetMinute, hour, minute,
                latitude, luminosity, straightLight, backLight, colorTemperature};
        for (int i = 0; i < state.length; i++) {
            s[5 + i] = (byte) state[i];
        }
        s[29] = (byte) 0xAA;
        s[30] = 0x55;
        return s;
    }
}
