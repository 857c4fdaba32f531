package com.soldanix.skylight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldanix.skylight.base.Constant;
import com.soldanix.skylight.task.TaskManager;
import com.soldanix.skylight.userinfo.UserInfo;
import com.soldanix.skylight.userinfo.UserInfoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * What the tests share: the app's singletons and static settings reset before each test, and short
 * ways to reach what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void resetApp() throws Exception {
        // Singletons and static settings outlive a test in this JVM, so each is reset here;
        // otherwise the previous test's state leaks in.
        app = RuntimeEnvironment.getApplication();
        // With the instance nulled, the next getInstance builds a fresh manager that reads from
        // storage.
        setStatic(TaskManager.class, "mInstance", null);
        setStatic(UserInfoManager.class, "mInstance", null);
        // Drops subscribers that earlier tests' activities registered on the default bus.
        setStatic(EventBus.class, "defaultInstance", null);
        Constant.sendCount = 0;
        Constant.mode = 0;
        Constant.close = 1;
        Constant.isAccepting = false;
        Constant.isFirst = true;
    }

    /**
     * Reaches private fields too. The field must be static: set(null, ...) on an instance field
     * throws.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs what is queued on the main looper now; delayed tasks wait for idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected UserInfo userInfo() {
        return UserInfoManager.getInstance(app).getUserInfo();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row at the given adapter position of a list on screen, scrolled to and laid out. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolling only asks for a position. Without the measure and layout pass below, the
        // holder can still be missing and itemView throws NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Draws the screen as the phone does before the user can touch it. */
    public static void drawScreen(Activity activity) {
        // Must run after layout: a decor view of zero width or height makes createBitmap throw.
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Lets animations run to their end, drawing the screen frame by frame as the phone does. */
    static void settle(Activity activity) {
        // 60 steps of 20 ms give 1.2 s of clock. An animation longer than that does not finish
        // here.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawScreen(activity);
        }
    }

    /**
     * Drags a finger on the screen, from one point to another given in a view's own coordinates; the
     * window routes the touches as it does on the phone.
     */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        int[] at = new int[2];
        // The given points are in the view's own coordinates, so they are shifted by where the
        // view sits on screen.
        view.getLocationOnScreen(at);
        long time = SystemClock.uptimeMillis();
        // Touches go to the root, so parents can intercept them as they do on the phone.
        View screen = view.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + fromX, at[1] + fromY, 0));
        // One move jumps straight to the end point, with no points in between; the events are 50
        // ms apart.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, at[0] + toX, at[1] + toY, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, at[0] + toX, at[1] + toY, 0));
        // Lets work posted by the touch handlers run before the caller checks the result.
        idle();
    }

    /**
     * Index 0 is the Auto tab and 1 the Manual tab.
     */
    static void tab(Activity home, int index) {
        ((ViewGroup) home.findViewById(R.id.bottom_navigation_tabs)).getChildAt(index).performClick();
        idle();
    }
}
