/*
 * Works the side menu's group list and GroupActivity through HomeActivity's views. Groups are
 * added through the name dialog and made current by a tap, then renamed and deleted from the
 * long-press dialog, and devices are ticked into a group. Dialog input goes through type, which
 * fills the DialogCustomize fragment tagged HomeActivity and presses its right button; a long
 * press returns the latest dialog shown. Device rows come from a device count handed to
 * TaskManager. GroupActivity is built from the Intent that HomeActivity started, so it shows the
 * group the long-press dialog handed on.
 */
package com.soldanix.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.soldanix.skylight.device.GroupActivity;
import com.soldanix.skylight.model.Group;
import com.soldanix.skylight.task.SendData;
import com.soldanix.skylight.task.TaskManager;
import com.soldanix.widgetlibrary.dialog.DialogCustomize;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2, 3 and 4: groups in the side menu, the long-press dialog, devices ticked into a group. */
public class GroupTest extends AppTestBase {

    /**
     * Idles first so the dialog fragment opened by the last click is attached and can be found,
     * then idles again so the click's result reaches the list and the toasts.
     */
    private static void type(HomeActivity home, String name) {
        idle();
        DialogCustomize dialog = (DialogCustomize) home.getFragmentManager().findFragmentByTag("HomeActivity");
        ((EditText) dialog.getDialog().findViewById(R.id.dialog_left_right_edit)).setText(name);
        dialog.getDialog().findViewById(R.id.dialog_left_right_right).performClick();
        idle();
    }

    /**
     * Each group row is itself a TextView, so the row view is cast directly.
     */
    private static String groupRow(HomeActivity home, int position) {
        return ((android.widget.TextView) row(home, R.id.sliding_menu_recycler, position)).getText().toString();
    }

    /**
     * The dialog raised by a long press is taken from ShadowDialog as the latest one shown.
     */
    private static Dialog longPress(HomeActivity home, int position) {
        row(home, R.id.sliding_menu_recycler, position).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addGroupRefusesEmptyAndExistingNamesAndTapMakesItCurrent() {
        HomeActivity home = Start.launchHome();

        home.findViewById(R.id.sliding_menu_add).performClick();
        type(home, "");
        // An empty name is refused with a toast and adds no row. The name of the group present at
        // start is refused as well, so only one row remains.
        assertEquals(home.getString(R.string.input_group_name), toast());
        type(home, "All");
        assertEquals(home.getString(R.string.name_already_exists), toast());
        assertEquals(1, rows(home, R.id.sliding_menu_recycler));
        type(home, "Kitchen");
        assertEquals(2, rows(home, R.id.sliding_menu_recycler));
        // A new group is listed below the first one, at position 1.
        assertEquals("Kitchen", groupRow(home, 1));

        home.findViewById(R.id.view_title_left_img).performClick();
        // settle lets the drawer's opening animation finish before any row is touched.
        settle(home);
        row(home, R.id.sliding_menu_recycler, 1).performClick();
        settle(home);
        assertEquals("Kitchen", text(home, R.id.title_view_title_tv));
        assertEquals("Kitchen", userInfo().getGroup().getName());
        // Picking a group closes the drawer, and also sets the title and the stored current group.
        assertFalse(((DrawerLayout) home.findViewById(R.id.activity_home_drawerlayout)).isDrawerOpen(GravityCompat.START));
        home.findViewById(R.id.view_title_left_img).performClick();
        settle(home);
        // When the drawer is reopened, the current group's row shows in the group_select colour.
        assertEquals(home.getResources().getColor(R.color.group_select),
                ((android.widget.TextView) row(home, R.id.sliding_menu_recycler, 1)).getCurrentTextColor());
    }

    @Test
    public void longPressRenamesDeletesAndKeepsTheFirstGroup() {
        HomeActivity home = Start.launchHome();
        home.findViewById(R.id.sliding_menu_add).performClick();
        type(home, "Kitchen");
        row(home, R.id.sliding_menu_recycler, 1).performClick();

        // On the long-press dialog the first button deletes the group, and the third button,
        // visible for this group, renames it.
        Dialog bottom = longPress(home, 1);
        assertEquals(home.getString(R.string.delete), ((Button) bottom.findViewById(R.id.dialog_bottom_1)).getText().toString());
        assertEquals(View.VISIBLE, bottom.findViewById(R.id.dialog_bottom_3).getVisibility());
        bottom.findViewById(R.id.dialog_bottom_3).performClick();
        type(home, "");
        assertEquals(home.getString(R.string.input_group_name), toast());
        type(home, "Bedroom");
        assertEquals("Bedroom", groupRow(home, 1));

        // Deleting the first group is ignored, so two rows stay.
        longPress(home, 0).findViewById(R.id.dialog_bottom_1).performClick();
        assertEquals(2, rows(home, R.id.sliding_menu_recycler));

        // deleting the current group makes the first one current
        longPress(home, 1).findViewById(R.id.dialog_bottom_1).performClick();
        assertEquals(1, rows(home, R.id.sliding_menu_recycler));
        assertEquals("All", userInfo().getGroup().getName());
        assertEquals("All", text(home, R.id.title_view_title_tv));
    }

    @Test
    public void selectDeviceTicksAtMostEightDevicesIntoTheGroup() {
        HomeActivity home = Start.launchHome();
        home.findViewById(R.id.sliding_menu_add).performClick();
        type(home, "Kitchen");
        SendData status = new SendData();
        // A status reporting ten devices gives the device list ten rows, with ids 1 to 10.
        status.setDeviceCount(10);
        TaskManager.getInstance(home).updateData(status);
        idle();

        // The second button starts GroupActivity. Robolectric only records the Intent, so it is
        // built into a real activity here.
        longPress(home, 1).findViewById(R.id.dialog_bottom_2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        // The title shows the group's name and the ticked count out of eight.
        assertEquals("Kitchen (0/8)", text(group, R.id.title_view_title_tv));
        assertEquals(10, rows(group, R.id.group_recycler));
        assertEquals("ID:10", text(row(group, R.id.group_recycler, 9), R.id.recycler_device_name));

        row(group, R.id.group_recycler, 0).performClick();
        assertEquals("Kitchen (1/8)", text(group, R.id.title_view_title_tv));
        assertEquals(R.mipmap.check_box_select, shadowOf(row(group, R.id.group_recycler, 0)
                .findViewById(R.id.recycler_device_status).getBackground()).getCreatedFromResId());
        row(group, R.id.group_recycler, 0).performClick();
        assertEquals("Kitchen (0/8)", text(group, R.id.title_view_title_tv));
        // Nine taps on rows 0 to 8 tick only eight devices; row 8, the ninth, is left unticked.
        for (int i = 0; i < 9; i++) {
            row(group, R.id.group_recycler, i).performClick();
        }
        assertEquals("Kitchen (8/8)", text(group, R.id.title_view_title_tv));
        assertEquals(R.mipmap.check_box_un_select, shadowOf(row(group, R.id.group_recycler, 8)
                .findViewById(R.id.recycler_device_status).getBackground()).getCreatedFromResId());
        idle();

        // the side menu's list followed: the group it hands on holds the eight devices
        longPress(home, 1).findViewById(R.id.dialog_bottom_2).performClick();
        // The side menu's copy of the group now carries the eight ticked devices in the Intent
        // extra.
        assertEquals(8, ((Group) shadowOf(home).getNextStartedActivity().getSerializableExtra(GroupActivity.KEY_GROUP)).getDevices().size());

        // the first group shows its name alone and no ticks
        longPress(home, 0).findViewById(R.id.dialog_bottom_2).performClick();
        GroupActivity all = Robolectric.buildActivity(GroupActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("All", text(all, R.id.title_view_title_tv));
        // The first group's rows hide their tick box but keep its space, since it is INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, row(all, R.id.group_recycler, 0).findViewById(R.id.recycler_device_status).getVisibility());
        assertTrue(rows(all, R.id.group_recycler) == 10);
        // a tap there ticks nothing, so the device stays free for the other groups
        row(all, R.id.group_recycler, 9).performClick();
        // Device 10 has no group, because the tap in the first group's screen set none.
        assertEquals(null, userInfo().getDeviceList().get(9).getInGroup());
    }

    /**
     * A row-scoped overload of AppTestBase.text that looks the id up inside one row view.
     */
    private static String text(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }
}
