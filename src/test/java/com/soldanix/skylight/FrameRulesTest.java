/*
 * Checks TaskManager's frame building and parsing directly, with no screen. Private methods are
 * reached by reflection, and user info is stored through UserInfoManager first so that the frames
 * read it. The static Constant settings that AppTestBase resets feed the power, mode and count
 * bytes. One test builds frames and checks their bytes, one feeds status frames to accept and
 * reads back the stored user info, and one walks the send counter past its wrap.
 */
package com.soldanix.skylight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soldanix.skylight.base.Constant;
import com.soldanix.skylight.model.Device;
import com.soldanix.skylight.model.DeviceParams;
import com.soldanix.skylight.model.Group;
import com.soldanix.skylight.task.SendData;
import com.soldanix.skylight.task.StatusType;
import com.soldanix.skylight.task.TaskManager;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The rules of the frames to and from the light (TaskManager) and of the frame count (Constant). */
public class FrameRulesTest extends AppTestBase {

    /**
     * Calls a private one-argument TaskManager method on the singleton, so the frames see the same
     * user info the app would.
     */
    private Object call(String name, Class<?> type, Object argument) throws Exception {
        Method method = TaskManager.class.getDeclaredMethod(name, type);
        method.setAccessible(true);
        return method.invoke(TaskManager.getInstance(app), argument);
    }

    private byte[] frame(StatusType type) throws Exception {
        // parseData turns a status type into a SendData, and write turns that into a byte array;
        // the two steps are chained here as one call.
        return (byte[]) call("write", SendData.class, call("parseData", StatusType.class, type));
    }

    /**
     * Stores two groups, with device ids 1 up to the given count in the second group only, and
     * makes groupIndex the current group; the userInfo call at the end reads it back through the
     * manager.
     */
    private void store(int groupIndex, int devices, Double latitude, DeviceParams params) {
        UserInfo info = new UserInfo();
        List<Group> groups = new ArrayList<>();
        for (int g = 0; g < 2; g++) {
            Group group = new Group();
            group.setId(UUID.randomUUID());
            groups.add(group);
        }
        List<Device> members = new ArrayList<>();
        for (int id = 1; id <= devices; id++) {
            Device device = new Device();
            device.setId(id);
            members.add(device);
        }
        groups.get(1).setDevices(members);
        info.setDeviceGroup(groups);
        info.setGroup(groups.get(groupIndex));
        info.setLatitude(latitude);
        info.setTime("21:07:45");
        info.setDeviceParams(params);
        UserInfoManager.getInstance(app).saveUserInfo(info);
        userInfo();
    }

    @Test
    public void frameLayoutStatusPowerGroupLatitudeAndLevels() throws Exception {
        DeviceParams params = new DeviceParams();
        params.setLuminosity(50);
        params.setStraightLight(100);
        params.setBackLight(0);
        params.setColorTemperature(50);
        store(1, 10, -30.5, params);
        Constant.close = 0;
        Constant.mode = 1;

        // With close 0, mode 1 and group 1 holding ids 1 to 10, indexes 5 and 6 are 0, indexes 7
        // to 14 carry only the first eight ids, and index 15 is 1.
        byte[] normal = frame(StatusType.normal);
        assertEquals(31, normal.length);
        assertArrayEquals(new byte[]{0x55, (byte) 0xAA, 0x5A, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 1}, Arrays.copyOf(normal, 16));
        // From index 23 the stored time's 21 and 7 follow. Levels 50 and 100 give 2.52 × level + 3
        // = 129 and 255, and level 0 gives 3. The frame ends with AA 55.
        assertArrayEquals(new byte[]{(byte) 130, 21, 7, (byte) 129, (byte) 255, 3, 127, (byte) 0xAA, 0x55}, Arrays.copyOfRange(normal, 22, 31));
        assertEquals(1, frame(StatusType.request)[4]);
        assertEquals(2, frame(StatusType.close)[4]);
        // Index 3 is the send count: after AppTestBase reset it to 0, the four frames so far took
        // 0, 1, 2 and 3.
        assertEquals(3, frame(StatusType.normal)[3]);

        store(0, 10, 45.9, params);
        byte[] all = frame(StatusType.normal);
        // The first group, which holds no devices, gives 1 at index 6 and zeroed id slots.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 0}, Arrays.copyOfRange(all, 6, 15));
        // A latitude of 45.9 is sent as 45.
        assertEquals(45, all[22]);
    }

    @Test
    public void statusFrameIsReadOnlyBehindItsHead() throws Exception {
        store(0, 0, null, null);
        // Bytes 5, 6, 9, 10 and 11 give 4 devices, sunrise hour 6, sunset minute 45 and the time
        // 07:05. Bytes 129, 255 and 3 map back to 50, 100 and 0 through (b − 3) / 2.52.
        byte[] status = {0x55, (byte) 0xAA, 0x5A, 9, 0, 4, 6, 30, 18, 45, 7, 5, (byte) 131, (byte) 129, (byte) 255, 3, 51};

        byte[] wrongHead = status.clone();
        wrongHead[2] = 0x5B;
        // A changed third head byte must leave the user info untouched, so no device params exist
        // yet.
        call("accept", byte[].class, wrongHead);
        assertNull(userInfo().getDeviceParams());

        call("accept", byte[].class, status);
        UserInfo info = userInfo();
        assertEquals(4, info.getDeviceCount());
        assertEquals(6, info.getSunriseHour());
        assertEquals(45, info.getSunsetMinute());
        assertEquals("07:05:00", info.getTime());
        assertEquals(50, info.getDeviceParams().getLuminosity());
        assertEquals(100, info.getDeviceParams().getStraightLight());
        assertEquals(0, info.getDeviceParams().getBackLight());
        assertEquals(20, info.getDeviceParams().getColorTemperature());
    }

    @Test
    public void sendCountWrapsAfter255() {
        // getSendCount returns the current count and then advances it, going from 255 back to 0.
        Constant.sendCount = 254;
        assertEquals(254, Constant.getSendCount());
        assertEquals(255, Constant.getSendCount());
        assertEquals(0, Constant.getSendCount());
        assertEquals(1, Constant.getSendCount());
    }
}
