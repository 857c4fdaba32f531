package com.soldanix.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soldanix.skylight.base.Constant;
import com.soldanix.skylight.userinfo.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1, 7 and 13: the start, the power button, leaving the app and coming back. */
public class HomeTest extends AppTestBase {

    @Test
    public void startShowsDefaultGroupTabsAndKeepsUserInfoAcrossRestart() throws Exception {
        HomeActivity home = Start.launchHome();

        assertEquals("All", text(home, R.id.title_view_title_tv));
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.bottom_navigation_tabs);
        // Tabs are told apart by their tags; Auto is first and selected, so its time disc is on
        // screen.
        assertEquals("Auto", tabs.getChildAt(0).getTag());
        assertEquals("Manual", tabs.getChildAt(1).getTag());
        assertTrue(tabs.getChildAt(0).isSelected());
        assertTrue(home.findViewById(R.id.fragment_auto_timediscview).isShown());

        home.findViewById(R.id.view_title_left_img).performClick();
        settle(home);
        assertTrue(((DrawerLayout) home.findViewById(R.id.activity_home_drawerlayout)).isDrawerOpen(GravityCompat.START));

        // a restart reads the stored user info back: the same single group, not a new one
        setStatic(UserInfoManager.class, "mInstance", null);
        // Clearing the manager's singleton makes this call read the stored copy; a single group
        // there shows that no second default group was added.
        assertEquals(1, userInfo().getDeviceGroup().size());
        HomeActivity again = Start.launchHome();
        assertEquals("All", text(again, R.id.title_view_title_tv));
        assertEquals(1, userInfo().getDeviceGroup().size());
    }

    @Test
    public void powerButtonFlipsAndReachesTheLight() throws Exception {
        HomeActivity home = Start.launchHome();
        StandInLight light = new StandInLight("00:11:22:33:44:55", "Light 1");
        Start.connect(home, light);
        ImageView power = (ImageView) home.findViewById(R.id.view_title_right_img);

        power.performClick();
        assertEquals(0, Constant.close);
        // Setting close to 0 swaps the button's image to btn_close2, and the light's power must
        // follow to 0.
        assertEquals(R.mipmap.btn_close2, shadowOf(power.getBackground()).getCreatedFromResId());
        Start.waitFor(() -> light.power == 0 ? true : null);

        power.performClick();
        assertEquals(1, Constant.close);
        assertEquals(R.mipmap.btn_close, shadowOf(power.getBackground()).getCreatedFromResId());
        Start.waitFor(() -> light.power == 1 ? true : null);
    }

    @Test
    public void leavingSendsCloseAndComingBackSendsFiveRequests() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        StandInLight light = new StandInLight("00:11:22:33:44:55", "Light 1");
        Start.connect(controller.get(), light);
        // Arguments 1 and 2 are the values FrameRulesTest reads at index 4 of request and close
        // frames; the requests sent so far serve as the baseline.
        int requests = light.count(1);

        controller.pause().stop();
        // Stopping the activity must send exactly one close frame.
        Start.waitFor(() -> light.count(2) == 1 ? true : null);

        controller.restart().resume();
        // the main thread is left alone meanwhile: the light's answers would make the app queue
        // normal frames that push queued requests out
        for (int i = 0; i < 100 && light.count(1) < requests + 5; i++) {
            Thread.sleep(50);
        }
        // The loop waits up to 100 × 50 ms, that is 5 s, on the test thread. After that, exactly
        // five more requests and still only one close must have reached the light.
        assertEquals(requests + 5, light.count(1));
        assertEquals(1, light.count(2));
    }
}
