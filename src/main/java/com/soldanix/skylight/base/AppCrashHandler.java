/*
 * Turns any uncaught exception into a log file and then ends the process. Once init installs the
 * single shared instance as the default handler, uncaughtException renders the stack trace to
 * text. It then appends that text to an error_ file, named with the current time, in a folder on
 * external storage, and finally kills the app's own process.
 */
package com.soldanix.skylight.base;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 在Application中注册
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance; every later call returns the same object.
     */
    private static AppCrashHandler instance;

    public static AppCrashHandler getInstance() {
        if (instance == null) {
            instance = new AppCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // Replaces the previous default handler for all threads; that earlier handler is not kept
        // and is not called afterwards.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String errorMsg = null;
        ByteArrayOutputStream baos = null;
        PrintStream ps = null;
        try {
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            // The trace is first written into memory so that it can be saved below as one string.
            ex.printStackTrace(ps);
            byte[] datas = baos.toByteArray();
            errorMsg = new String(datas);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/EWINDOW";
        isExist(path);
        // The pattern yyyyMMddHHmmss gives a 14-digit stamp down to the second, so two crashes in
        // the same second share one file name, and the append mode below puts both traces in it.
        String logFileName = path + "/error_" + getCurrentDateString() + ".log";
        File file = new File(logFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file, true);
            fos.write(errorMsg.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The process is ended only after the write has been attempted, so the log is flushed and
        // closed before the app goes away.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void isExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last folder, so the external storage root must already exist.
            file.mkdir();
        }
    }

    private static String getCurrentDateString() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }
}
