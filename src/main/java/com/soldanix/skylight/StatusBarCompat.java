package com.soldanix.skylight;

import android.app.Activity;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int color) {
        // Window.setStatusBarColor exists only from API 21 on.
        activity.getWindow().setStatusBarColor(color);
    }
}
