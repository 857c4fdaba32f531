/*
 * Application entry point that sets up process-wide services and offers static helpers built on
 * the saved application context. onCreate stores that context and installs the crash handler. It
 * also registers a listener that sends open tasks when the app returns to the foreground and a
 * close task when it goes to the background. The static helpers read the context saved in
 * onCreate, so they work only after onCreate has run.
 */
package com.soldanix.skylight.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.soldanix.skylight.task.TaskManager;

public class ApplicationUtil extends Application {

	private static final String TAG = "ApplicationUtil";

	/**
	 * Set in onCreate and returned by getContext; it is null before then.
	 */
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();

		AppCrashHandler.getInstance().init(getApplicationContext());

		BaseTaskSwitch.init(this).setOnTaskSwitchListener(new BaseTaskSwitch.OnTaskSwitchListener() {
			// 前台
			@Override
			public void onTaskSwitchToForeground() {
                // Constant.isFirst starts true, so the first foreground switch at launch only
                // clears the flag, and each later return to the foreground sends the open tasks.
                if (!Constant.isFirst) {
                    Log.d(TAG, "切换到前台");
                    TaskManager.getInstance(mContext).sendOpenTask(); // 打开全部灯光
                    TaskManager.getInstance(mContext).sendOpenTask(); // 打开全部灯光
                    TaskManager.getInstance(mContext).sendOpenTask(); // 打开全部灯光
                    TaskManager.getInstance(mContext).sendOpenTask(); // 打开全部灯光
                    TaskManager.getInstance(mContext).sendOpenTask(); // 打开全部灯光
                } else {
                    Constant.isFirst = false;
                }

			}

			// 后台
			@Override
			public void onTaskSwitchToBackground() {
				Log.d(TAG, "切换到后台");
                // Each move to the background sends one close task.
                TaskManager.getInstance(mContext).sendCloseTask(); // 关闭全部灯光
			}
		});
	}

	public static Context getContext() {
		return mContext;
	}

	public static String getVersionName(){
		PackageManager manager = mContext.getPackageManager();
		// Stays the empty string when the package lookup fails.
		String name = "";
		try {
			PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
			name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

    public static boolean isApkInDebug() {
        try {
            ApplicationInfo info = getContext().getApplicationInfo();
            // True only when the installed package is marked debuggable; any exception while
            // reading the flag gives false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

	/**
	 * Unwraps nested ContextWrapper base contexts until it reaches an Activity; it returns null
	 * for null input or when the chain ends at something that is not an Activity, such as the
	 * application context.
	 */
	public static Activity contextToActivity(Context context) {
		if (context == null)
			return null;
		else if (context instanceof Activity)
			return (Activity) context;
		else if (context instanceof ContextWrapper)
			return contextToActivity(((ContextWrapper) context).getBaseContext());

		return null;
	}

	public static String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = mContext.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

}
