/*
 * Checks the Manual tab: tapping each of the four scenes sets the straight, back and colour
 * temperature bars, saves them as the device params, marks only that scene and sends raw bytes to
 * the connected light. Dragging a bar then saves and sends its value and clears the mark, and
 * moving colour temperature relabels the other two bars in kelvin.
 */
package com.soldanix.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.soldanix.seekbarlibrary.SeekBarView;
import com.soldanix.skylight.model.DeviceParams;

import org.junit.Test;

/** Job 9: the Manual tab's scenes and its three bars. */
public class ManualTabTest extends AppTestBase {

    private static SeekBarView bar(HomeActivity home, int id) {
        return (SeekBarView) home.findViewById(id);
    }

    private static String label(HomeActivity home, int id) {
        return ((TextView) bar(home, id).findViewById(R.id.seek_bar_value)).getText().toString();
    }

    @Test
    public void scenesSetSaveAndSendTheBarsAndABarClearsTheHighlight() throws Exception {
        HomeActivity home = Start.launchHome();
        StandInLight light = new StandInLight("00:11:22:33:44:55", "Light 1");
        Start.connect(home, light);
        tab(home, 1);
        // Each row is straight, back and colour temperature in percent, in list order, beside the
        // string resource named in names.
        int[][] scenes = {{59, 59, 21}, {100, 100, 100}, {24, 49, 0}, {0, 100, 73}};
        String[] names = {"morning", "midday", "dusk", "cloudy"};
        for (int i = 0; i < scenes.length; i++) {
            View row = row(home, R.id.fragment_manual_recycler, i);
            assertEquals(home.getString(home.getResources().getIdentifier(names[i], "string", home.getPackageName())),
                    ((TextView) row.findViewById(R.id.recycler_scenes_list_name)).getText().toString());
            row.performClick();
            assertEquals(scenes[i][0], bar(home, R.id.fragment_manual_straight_light).getProgress());
            assertEquals(scenes[i][1], bar(home, R.id.fragment_manual_back_light).getProgress());
            assertEquals(scenes[i][2], bar(home, R.id.fragment_manual_color_temperature).getProgress());
            DeviceParams saved = userInfo().getDeviceParams();
            assertEquals(scenes[i][0], saved.getStraightLight());
            assertEquals(scenes[i][1], saved.getBackLight());
            assertEquals(scenes[i][2], saved.getColorTemperature());
        }
        // Only the last scene tapped, cloudy at index 3, keeps the chosen background.
        assertEquals(R.drawable.scenes_choose, shadowOf(row(home, R.id.fragment_manual_recycler, 3)
                .findViewById(R.id.recycler_scenes_list_choose).getBackground()).getCreatedFromResId());
        assertNull(row(home, R.id.fragment_manual_recycler, 0).findViewById(R.id.recycler_scenes_list_choose).getBackground());
        // Straight light goes out as 2.52 * p + 3, as checked further down, and colour temperature
        // as 2.55 * p, so cloudy's 0 and 73 arrive as 3 and 186; back light 100 arrives as 255.
        Start.waitFor(() -> light.straightLight == 3 && light.backLight == 255 && light.colorTemperature == 186 ? true : null);
        // colour temperature 73 is 186 on the light: the other two bars show 2621 + 12.607 * 186 and 3386 + 23.643 * 186
        assertEquals("4966K", label(home, R.id.fragment_manual_straight_light));
        assertEquals("7784K", label(home, R.id.fragment_manual_back_light));

        // Drawn first so the bars have a width and height for the drags to use.
        drawScreen(home);
        View straight = bar(home, R.id.fragment_manual_straight_light).findViewById(R.id.seek_bar);
        // Drags the straight light thumb from x 40 to mid-width, which must leave a progress above
        // zero.
        drag(straight, 40, straight.getHeight() / 2f, straight.getWidth() / 2f, straight.getHeight() / 2f);
        int progress = bar(home, R.id.fragment_manual_straight_light).getProgress();
        assertTrue(progress > 0);
        assertEquals(progress, userInfo().getDeviceParams().getStraightLight());
        assertNull(row(home, R.id.fragment_manual_recycler, 3).findViewById(R.id.recycler_scenes_list_choose).getBackground());
        Start.waitFor(() -> light.straightLight == (int) (2.52f * progress + 3) ? true : null);

        View temperature = bar(home, R.id.fragment_manual_color_temperature).findViewById(R.id.seek_bar);
        // Drags colour temperature from x 40 by a quarter of the remaining width, so it must land
        // between 0 and the earlier 73.
        drag(temperature, 40, temperature.getHeight() / 2f, 40 + (temperature.getWidth() - 40) / 4f, temperature.getHeight() / 2f);
        int warm = bar(home, R.id.fragment_manual_color_temperature).getProgress();
        assertTrue(warm > 0 && warm < 73);
        int value = (int) (2.55f * warm);
        assertEquals(warm, userInfo().getDeviceParams().getColorTemperature());
        // Labels follow the new byte, rounded half up; progress 25, for example, gives byte 63 and
        // a straight label of 2621 + 794.2, so 3415K.
        assertEquals((int) (2621 + 12.607 * value + 0.5) + "K", label(home, R.id.fragment_manual_straight_light));
        assertEquals((int) (3386 + 23.643 * value + 0.5) + "K", label(home, R.id.fragment_manual_back_light));
    }
}
