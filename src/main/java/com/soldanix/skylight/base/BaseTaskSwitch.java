/*
 * Counts activities that are started and not yet stopped across the whole application, and reports
 * the moves from zero to one and from one to zero to a listener. init builds an instance and
 * registers it with the application. A listener set later misses earlier transitions, but the
 * count stays right. The other lifecycle callbacks do nothing.
 */
package com.soldanix.skylight.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the application's activities: the app comes to the foreground when its first activity
 * starts and goes to the background when the last started one stops.
 */
public class BaseTaskSwitch implements Application.ActivityLifecycleCallbacks {

    private int mStarted;
    private OnTaskSwitchListener mOnTaskSwitchListener;

    public static BaseTaskSwitch init(Application application) {
        BaseTaskSwitch taskSwitch = new BaseTaskSwitch();
        application.registerActivityLifecycleCallbacks(taskSwitch);
        return taskSwitch;
    }

    public void setOnTaskSwitchListener(OnTaskSwitchListener onTaskSwitchListener) {
        mOnTaskSwitchListener = onTaskSwitchListener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment tests the old count: switching activities starts the new one before the
        // old one stops (1 to 2 to 1), so neither event fires.
        if (mStarted++ == 0 && mOnTaskSwitchListener != null) {
            mOnTaskSwitchListener.onTaskSwitchToForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--mStarted == 0 && mOnTaskSwitchListener != null) {
            mOnTaskSwitchListener.onTaskSwitchToBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public interface OnTaskSwitchListener {
        void onTaskSwitchToForeground();

        void onTaskSwitchToBackground();
    }
}
