// The start: Robolectric plays the phone that runs the app; see the class comment and the README.
package com.soldanix.skylight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldanix.seekbarlibrary.SeekBarView;
import com.soldanix.skylight.device.BluetoothActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start: Robolectric plays the phone. It grants the location permissions, gives the phone one
 * location fix (latitude from -Dlatitude), installs the stand-in light and launches the app as the
 * launcher does, prints what the home screen shows, searches and connects the light from the
 * Bluetooth screen, prints the home screen again and writes target/home.png.
 * Run: mvn -q test -Dtest=Start [-Dlatitude=-33.9]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("latitude", "48.2")));
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        StandInLight light = new StandInLight("00:11:22:33:44:55", "Light 1");
        light.deviceCount = 3;
        light.luminosity = 129;
        light.straightLight = 154;
        light.backLight = 66;
        light.colorTemperature = 54;
        light.hour = 12;
        light.minute = 30;
        light.sunriseHour = 6;
        light.sunsetHour = 19;

        Activity home = launchHome();
        print(home, "At start");
        System.out.println("Bluetooth screen lists: " + connect(home, light));
        print(home, "After connecting " + light.getName());

        View root = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/home.png");

        ((ViewGroup) home.findViewById(R.id.bottom_navigation_tabs)).getChildAt(1).performClick();
        idle();
        System.out.println("Manual tab bars: " + bar(home, R.id.fragment_manual_straight_light) + " "
                + bar(home, R.id.fragment_manual_back_light) + " " + bar(home, R.id.fragment_manual_color_temperature));
    }

    /** Launches the app as the launcher does. */
    static HomeActivity launchHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Opens the Bluetooth screen from the side menu and lets its search start. */
    static ActivityController<BluetoothActivity> openBluetooth(Activity home) {
        home.findViewById(R.id.sliding_menu_set).performClick();
        ActivityController<BluetoothActivity> screen = Robolectric.buildActivity(BluetoothActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        return screen;
    }

    /**
     * Opens the Bluetooth screen, lets the light answer the search, taps its row and waits until the
     * screen has finished (then ends it, as the phone does) and three request frames were answered.
     * Returns the row's text before the tap.
     */
    static CharSequence connect(Activity home, StandInLight light) throws Exception {
        ActivityController<BluetoothActivity> screen = openBluetooth(home);
        Activity bluetooth = screen.get();
        light.advertise(home);
        View row = waitFor(() -> ((android.support.v7.widget.RecyclerView) bluetooth.findViewById(R.id.bluetooth_recycler)).getChildAt(0));
        CharSequence listed = ((TextView) row.findViewById(R.id.recycler_bluetooth_device_name)).getText();
        row.performClick();
        waitFor(() -> light.count(1) >= 3 && bluetooth.isFinishing() ? true : null);
        screen.pause().stop().destroy();
        idle();
        return listed;
    }

    private static void print(Activity home, String when) {
        ViewGroup tabs = home.findViewById(R.id.bottom_navigation_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(' ').append(((TextView) tabs.getChildAt(i).findViewById(R.id.bottom_navigation_tab_title)).getText())
                    .append(tabs.getChildAt(i).isSelected() ? "*" : "");
        }
        System.out.println(when + ":");
        System.out.println("  title: " + text(home, R.id.title_view_title_tv) + "   tabs:" + titles);
        System.out.println("  latitude: " + text(home, R.id.sliding_menu_latitude) + " " + text(home, R.id.sliding_menu_latitude_text));
        System.out.println("  Auto tab status: " + text(home, R.id.fragment_auto_status)
                + "   brightness: " + ((SeekBarView) home.findViewById(R.id.fragment_auto_seekbarview)).getProgress() + "%");
        System.out.println("  Auto tab time: " + text(home, R.id.time_disc_date) + " " + text(home, R.id.time_disc_time));
    }

    private static String bar(Activity activity, int id) {
        SeekBarView bar = activity.findViewById(id);
        return bar.getProgress() + "% (" + ((TextView) bar.findViewById(R.id.seek_bar_value)).getText() + ")";
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's threads and the main looper run, its clock going on, until the condition gives
     * a value.
     */
    static <T> T waitFor(Callable<T> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            T value = condition.call();
            if (value != null) return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
