package com.soldanix.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.soldanix.seekbarlibrary.MySeekBarView;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;
import com.soldanix.timedisclibrary.UtilDate;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

/** Job 8: the Auto tab's time disc, its clock, the draggable sun and the brightness bar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoTabTest extends AppTestBase {

    @Test
    public void clockTicksSunSetsTheTimeDoubleTapRestoresNowAndBarSetsBrightness() throws Exception {
        UserInfo stored = userInfo();
        stored.setTime("08:15:00");
        UserInfoManager.getInstance(app).saveUserInfo(stored);
        HomeActivity home = Start.launchHome();
        // waitFor is given a supplier that yields null until its condition holds; here it waits
        // until the clock shows the stored 08:15 within its first ten seconds.
        Start.waitFor(() -> text(home, R.id.time_disc_time).startsWith("08:15:0") ? true : null);
        String before = text(home, R.id.time_disc_time);
        // One second of main-looper time must move the clock by exactly one second: 08:15:03 is
        // 29703 seconds from midnight and must become 29704.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(UtilDate.getSecondTimeForZero(before) + 1, UtilDate.getSecondTimeForZero(text(home, R.id.time_disc_time)));

        StandInLight light = new StandInLight("00:11:22:33:44:55", "Light 1");
        light.hour = 8;
        Start.connect(home, light);
        // The hour reported by the light replaces the stored 08:15 on the disc.
        assertEquals("08:00:00", text(home, R.id.time_disc_time));

        // the sun dragged to the left of the disc's centre is six in the morning
        drawScreen(home);
        View sun = home.findViewById(R.id.time_disc_move_sun_gesture);
        View time = home.findViewById(R.id.time_disc_time);
        int[] sunAt = new int[2];
        int[] timeAt = new int[2];
        sun.getLocationOnScreen(sunAt);
        time.getLocationOnScreen(timeAt);
        // This is the centre of the time label, taken as the disc's centre, expressed in the sun
        // view's own coordinates, because drag adds the sun's screen position back.
        float centreX = timeAt[0] + time.getWidth() / 2f - sunAt[0];
        float centreY = timeAt[1] + time.getHeight() / 2f - sunAt[1];
        drag(sun, sun.getWidth() / 2f, sun.getHeight() / 2f, centreX - 100, centreY);
        String shown = text(home, R.id.time_disc_time);
        // The shown time must be within 300 seconds of 21600, the seconds of 06:00:00, so a drag a
        // few pixels off the exact angle still passes.
        assertTrue(Math.abs(UtilDate.getSecondTimeForZero(shown) - 6 * 3600) < 300);
        assertEquals(shown, userInfo().getTime());
        // The light's hour and minute, counted in minutes, must match the shown time's seconds
        // divided by 60; for example, 06:02:30 gives 362.
        Start.waitFor(() -> light.hour * 60 + light.minute == UtilDate.getSecondTimeForZero(shown) / 60 ? true : null);
        MySeekBarView bar = (MySeekBarView) home.findViewById(R.id.fragment_auto_seekbarview).findViewById(R.id.seek_bar);
        // mProgressColor is private, so it is read by reflection.
        Field colour = MySeekBarView.class.getDeclaredField("mProgressColor");
        colour.setAccessible(true);
        assertNotEquals(Color.parseColor("#977110"), colour.get(bar));

        View doubleTap = home.findViewById(R.id.time_disc_m);
        doubleTap.performClick();
        doubleTap.performClick();
        // Only hours and minutes are compared, since the seconds move on between the tap and the
        // read.
        assertEquals(UtilDate.getCurrentTime().substring(0, 5), text(home, R.id.time_disc_time).substring(0, 5));

        drawScreen(home);
        drag(bar, 40, bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() / 2f);
        int progress = bar.getProgress();
        assertTrue(progress > 0);
        assertEquals(progress, userInfo().getDeviceParams().getLuminosity());
        assertEquals(progress + "%", text(home, R.id.seek_bar_value));
        // The light gets the percentage scaled as 2.52 × progress + 3, cut to an int: 50 % becomes
        // 129 and 100 % becomes 255.
        Start.waitFor(() -> light.luminosity == (int) (2.52f * progress + 3) ? true : null);
    }

    @Config(qualifiers = "w640dp-h360dp")
    @Test
    public void onAWideScreenTheSunSitsOnTheRing() {
        HomeActivity home = Start.launchHome();
        drawScreen(home);
        View dial = home.findViewById(R.id.time_disc_black);
        View sun = home.findViewById(R.id.time_disc_move_sun);
        double distance = Math.hypot(sun.getX() + sun.getWidth() / 2f - dial.getX() - dial.getWidth() / 2f,
                sun.getY() + sun.getHeight() / 2f - dial.getY() - dial.getHeight() / 2f);
        // The sun's centre must lie one dial radius plus one sun radius from the dial's centre,
        // within 1 pixel; for a 300-pixel dial and a 40-pixel sun that distance is 170.
        assertEquals(dial.getWidth() / 2 + sun.getWidth() / 2, distance, 1);
    }
}
