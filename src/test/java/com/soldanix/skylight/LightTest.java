package com.soldanix.skylight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.loadinglibrary.LoadingDialog;
import com.soldanix.seekbarlibrary.SeekBarView;
import com.soldanix.skylight.device.BluetoothActivity;
import com.soldanix.skylight.task.TaskManager;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;
import com.soldanix.widgetlibrary.dialog.DialogCustomize;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;

/** Jobs 6, 10, 11 and 12: search and connect, frames to and from the light, renaming it. */
public class LightTest extends AppTestBase {

    /**
     * The first light uses this address in most tests; the second test gives it to the nameless
     * light that is stored as the last connected device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Returns the name label of one search row, after that row is scrolled into view and laid out.
     */
    private static String rowText(BluetoothActivity screen, int position) {
        return ((TextView) row(screen, R.id.bluetooth_recycler, position).findViewById(R.id.recycler_bluetooth_device_name)).getText().toString();
    }

    @Test
    public void searchListsNamedLightsOnceConnectsAndReconnectsAtNextStart() throws Exception {
        HomeActivity home = Start.launchHome();
        StandInLight light = new StandInLight(ADDRESS, "Light 1");
        StandInLight nameless = new StandInLight("00:11:22:33:44:66", null);

        BluetoothActivity screen = Start.openBluetooth(home).get();
        // Opening the search screen shows the loading dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        light.advertise(app);
        nameless.advertise(app);
        light.advertise(app);
        idle();
        // Two reports of the same light plus one light with no name give a single row.
        assertEquals(1, rows(screen, R.id.bluetooth_recycler));
        row(screen, R.id.bluetooth_recycler, 0).performClick();
        // Tapping the row appends the connecting text to the light's name.
        assertEquals("Light 1" + screen.getString(R.string.connecting), rowText(screen, 0));
        // On success the search screen finishes itself, and that is the signal waited for.
        Start.waitFor(() -> screen.isFinishing() ? true : null);
        assertEquals(screen.getString(R.string.connect_success), toast());
        assertEquals(ADDRESS, userInfo().getHistoryDeviceAddress());
        // The Auto tab's status line then shows the connect text followed by the light's name.
        assertEquals(screen.getString(R.string.connect_to_device) + "Light 1", text(home, R.id.fragment_auto_status));

        BluetoothActivity again = Start.openBluetooth(home).get();
        // When the search screen is reopened, the connected light's row shows the connected text
        // on the blue_connected background.
        assertEquals("Light 1" + again.getString(R.string.connected), rowText(again, 0));
        assertEquals(again.getResources().getColor(R.color.blue_connected),
                ((ColorDrawable) row(again, R.id.bluetooth_recycler, 0).getBackground()).getColor());

        // a later start: discovery finds the stored address and connects by itself
        setStatic(TaskManager.class, "mInstance", null);
        // With TaskManager's singleton cleared, a fresh start must begin discovery at once, and an
        // advertisement from the stored address must connect without a tap.
        Start.launchHome();
        assertTrue(android.bluetooth.BluetoothAdapter.getDefaultAdapter().isDiscovering());
        light.advertise(app);
        Start.waitFor(() -> TaskManager.getInstance(app).isConn() ? true : null);
    }

    @Test
    public void theListKeepsEveryLightAndLinksEndCleanly() throws Exception {
        StandInLight nameless = new StandInLight(ADDRESS, null);
        StandInLight light = new StandInLight("00:11:22:33:44:66", "Light 2");
        UserInfo stored = userInfo();
        stored.setHistoryDeviceAddress(ADDRESS);
        UserInfoManager.getInstance(app).saveUserInfo(stored);
        HomeActivity home = Start.launchHome();

        // the stored light has no name: once the app has searched, it connects by itself, and one
        // report of another light lists that light below it
        Start.openBluetooth(home).pause().stop().destroy();
        // Once the search screen has been opened and closed, an advertisement from the stored
        // nameless light is enough to bring up the link.
        nameless.advertise(app);
        Start.waitFor(() -> TaskManager.getInstance(app).isConn() ? true : null);
        BluetoothActivity screen = Start.openBluetooth(home).get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A scan result for the second light is handed straight to the adapter's registered LE
        // scan callback, with signal −50 and an empty scan record.
        shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(adapter.getRemoteDevice(light.address), -50, new byte[0]);
        idle();
        assertEquals(2, rows(screen, R.id.bluetooth_recycler));
        // The connected nameless row shows only the connected text, and the newly found light is
        // listed below it.
        assertEquals(screen.getString(R.string.connected), rowText(screen, 0));
        assertEquals("Light 2", rowText(screen, 1));

        // switching lights closes the old link and the new one is stored
        row(screen, R.id.bluetooth_recycler, 1).performClick();
        // Tapping the other light closes the first light's GATT link; the new address replaces the
        // stored one once the new link is up.
        assertTrue(shadowOf(nameless.gatt).isClosed());
        Start.waitFor(() -> light.address.equals(userInfo().getHistoryDeviceAddress()) ? true : null);
        assertEquals(screen.getString(R.string.connect_to_device) + "Light 2", text(home, R.id.fragment_auto_status));

        // the light ends the link
        light.hangUp();
        // After the light hangs up, TaskManager reports no link and the status line drops the
        // name.
        idle();
        assertFalse(TaskManager.getInstance(app).isConn());
        assertEquals(screen.getString(R.string.connect_to_device), text(home, R.id.fragment_auto_status));
    }

    @Test
    public void framesCarryTheSettingsAndStatusFramesFillTheScreens() throws Exception {
        HomeActivity home = Start.launchHome();
        StandInLight light = new StandInLight(ADDRESS, "Light 1");
        light.deviceCount = 3;
        light.luminosity = 129;
        light.straightLight = 154;
        light.backLight = 66;
        light.colorTemperature = 54;
        light.sunriseHour = 6;
        light.sunriseMinute = 15;
        light.sunsetHour = 19;
        light.sunsetMinute = 45;
        light.hour = 12;
        light.minute = 30;
        Start.connect(home, light);

        // the status frames were read and stored, and the screens show them
        assertEquals(50, userInfo().getDeviceParams().getLuminosity());
        // The light's 129 is stored as 50, by (129 − 3) / 2.52, and three reported devices give
        // three list entries.
        assertEquals(3, userInfo().getDeviceCount());
        assertEquals(3, userInfo().getDeviceList().size());
        assertEquals(15, userInfo().getSunriseMinute());
        assertEquals(19, userInfo().getSunsetHour());
        assertEquals("12:30:00", text(home, R.id.time_disc_time));
        assertEquals(50, ((SeekBarView) home.findViewById(R.id.fragment_auto_seekbarview)).getProgress());
        tab(home, 1);
        // Manual levels come back the same way with the fraction cut: 154 gives 59.9, shown as 59,
        // and 66 gives 25.
        assertEquals(59, ((SeekBarView) home.findViewById(R.id.fragment_manual_straight_light)).getProgress());
        assertEquals(25, ((SeekBarView) home.findViewById(R.id.fragment_manual_back_light)).getProgress());
        assertEquals(21, ((SeekBarView) home.findViewById(R.id.fragment_manual_color_temperature)).getProgress());

        // the Manual tab sends normal frames in mode 1 with the stored levels
        byte[] frame = Start.waitFor(() -> {
            // Normal frames are picked out as 31 bytes long, with 0 at index 4 and mode 1 at index
            // 15.
            for (byte[] f : light.frames) {
                if (f.length == 31 && f[4] == 0 && f[15] == 1) return f;
            }
            return null;
        });
        Calendar now = Calendar.getInstance();
        assertArrayEquals(new byte[]{0x55, (byte) 0xAA, 0x5A}, Arrays.copyOf(frame, 3));
        // With no power change and the first group current, indexes 5 and 6 are both 1.
        assertArrayEquals(new byte[]{1, 1}, Arrays.copyOfRange(frame, 5, 7));
        // Indexes 16 and 17 carry the two-digit year and the month counted from 1.
        assertEquals(now.get(Calendar.YEAR) % 100, frame[16]);
        assertEquals(now.get(Calendar.MONTH) + 1, frame[17]);
        // The light's 12:30 comes back at indexes 23 and 24. The stored levels go out as 2.52 ×
        // level + 3, cut to an int: 50 gives 129, 59 gives 151 and 25 gives 66.
        assertArrayEquals(new byte[]{12, 30, (byte) 129, (byte) 151, 66, 53, (byte) 0xAA, 0x55}, Arrays.copyOfRange(frame, 23, 31));
        for (byte[] f : light.frames) {
            // Every frame the light got in this test is 30 to 44 bytes long, the range the 31-byte
            // frames fall in.
            assertEquals(2, f.length / 15);
        }
    }

    @Test
    public void changeNameNeedsALinkRefusesEmptyAndRenamesTheLight() throws Exception {
        HomeActivity home = Start.launchHome();
        home.findViewById(R.id.sliding_menu_change_name).performClick();
        // Without a link, the rename menu entry only shows the disconnected toast.
        assertEquals(home.getString(R.string.disconnected), toast());

        StandInLight light = new StandInLight(ADDRESS, "Light 1");
        Start.connect(home, light);
        home.findViewById(R.id.sliding_menu_change_name).performClick();
        idle();
        Dialog dialog = ((DialogCustomize) home.getFragmentManager().findFragmentByTag("HomeActivity")).getDialog();
        EditText edit = (EditText) dialog.findViewById(R.id.dialog_left_right_edit);
        // The dialog opens filled with the connected light's name.
        assertEquals("Light 1", edit.getText().toString());
        edit.setText("");
        dialog.findViewById(R.id.dialog_left_right_right).performClick();
        assertEquals(home.getString(R.string.name_is_null), toast());

        edit.setText("Küchenlicht über dem Tisch");
        dialog.findViewById(R.id.dialog_left_right_right).performClick();
        String cut = "Küchenlicht über";
        // The cut name is 18 bytes in UTF-8, since each ü takes two bytes; the longer input is cut
        // before the light receives it.
        assertEquals(18, cut.getBytes(StandardCharsets.UTF_8).length);
        Start.waitFor(() -> cut.equals(light.getName()) ? true : null);
        byte[] at = Start.waitFor(() -> {
            for (byte[] f : light.frames) {
                if (f.length == 28) return f;
            }
            return null;
        });
        // The AT frame is AT+NAME= followed by the cut name, 8 + 18 = 26 bytes, made up to 28 with
        // CR and LF in the last two places.
        byte[] expected = Arrays.copyOf(("AT+NAME=" + cut).getBytes(), 28);
        expected[26] = '\r';
        expected[27] = '\n';
        assertArrayEquals(expected, at);
    }
}
