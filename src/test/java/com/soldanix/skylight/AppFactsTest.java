/*
 * Checks app-wide behaviour under Robolectric. The first test calls the default uncaught-exception
 * handler. It expects one error log holding the stack trace in an EWINDOW folder on external
 * storage, and the process marked as killed. The second test checks ApplicationUtil's name,
 * version and debug flag, and how it unwraps contexts to an activity. It also checks that the Auto
 * tab's credit line shows only after the app label is changed.
 */
package com.soldanix.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Environment;
import android.os.Process;
import android.view.View;

import com.soldanix.skylight.base.AppCrashHandler;
import com.soldanix.skylight.base.ApplicationUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;

/** Jobs 14 and 16: the crash log, and what ApplicationUtil tells of the app. */
public class AppFactsTest extends AppTestBase {

    @Test
    public void uncaughtExceptionWritesItsStackTraceAndEndsTheProcess() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof AppCrashHandler);

        // Called directly instead of throwing, so the test thread keeps running and can read the
        // log afterwards.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("lamp overheated"));

        File[] logs = new File(Environment.getExternalStorageDirectory(), "EWINDOW").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("error_\\d{14}\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log.startsWith("java.lang.IllegalStateException: lamp overheated"));
        // The exception was created in this test, so the test's own frame must be in the trace.
        assertTrue(log.contains("at com.soldanix.skylight.AppFactsTest"));
        // Robolectric's ShadowProcess records the kill rather than ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void appNameVersionDebugFlagAndActivityBehindAContext() {
        assertEquals(app.getString(R.string.app_name), ApplicationUtil.getApplicationName());
        assertEquals("1.0", ApplicationUtil.getVersionName());
        assertFalse(ApplicationUtil.isApkInDebug());

        HomeActivity home = Start.launchHome();
        assertEquals(View.GONE, home.findViewById(R.id.fragment_auto_by).getVisibility());
        // Two wrapper layers must be peeled to reach home; the application context has no activity
        // behind it, so the result is null.
        assertSame(home, ApplicationUtil.contextToActivity(new ContextWrapper(new ContextWrapper(home))));
        assertNull(ApplicationUtil.contextToActivity(app));

        // under another name the Auto tab credits the light's maker
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.nonLocalizedLabel = "Sunroom";
        // Launched after the label change so the new screen reads the new name.
        HomeActivity renamed = Start.launchHome();
        assertEquals(View.VISIBLE, renamed.findViewById(R.id.fragment_auto_by).getVisibility());
        assertEquals("Sunroom" + app.getString(R.string.by_ewinlight), text(renamed, R.id.fragment_auto_by));
    }
}
