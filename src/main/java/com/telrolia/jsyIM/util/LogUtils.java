/*
 * Wraps android.util.Log behind a DEBUG switch and appends timestamped messages to a per-day text
 * file under external storage. DEBUG is a compile-time false constant, so i, d and e never reach
 * Log as the code stands. saveLogToFile is not gated by DEBUG and writes on every call.
 */
package com.telrolia.jsyIM.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log统一管理类
 */
public class LogUtils {
    /**
     * As a static final compile-time constant it is inlined into classes that read it, so changing
     * it means recompiling those callers too.
     */
    public static final boolean DEBUG = false;

    private static final String CRASH_REPORTER_DIR = "/sdcard/StrongSoft" + "/log";
    private static final String CRASH_REPORTER_EXTENSION = ".txt";

    // 下面是传入自定义tag的函数
    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            Log.e(tag, msg);
    }

    public static void saveLogToFile(String msg) {
        File destDir = new File(CRASH_REPORTER_DIR);
        if (!destDir.exists()) {
            // The result of mkdirs is not checked; if the directory cannot be created, the
            // FileWriter below throws IOException, which is logged and swallowed.
            destDir.mkdirs();
        }
        String now = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        now = sdf.format(date);
        // Each entry is the timestamp, a newline, the message, and then a dashed separator framed
        // by CRLF pairs, so entries stay apart in the file.
        now = now + "\n" + msg + "\r\n-----------------------------\r\n\r\n";

        BufferedWriter mWriter = null;
        FileWriter mFileWriter = null;
        try {
            SimpleDateFormat sfd = new SimpleDateFormat("yyyyMMdd");
            Date datesfd = new Date(System.currentTimeMillis());
            String now1 = sfd.format(datesfd);
            // There is one file per calendar day, named crash- plus the yyyyMMdd date. It is
            // opened in append mode, so repeated calls on the same day add to it.
            String filepath = CRASH_REPORTER_DIR + "/crash-" + now1 + CRASH_REPORTER_EXTENSION;
            mFileWriter = new FileWriter(filepath, true);
            mWriter = new BufferedWriter(mFileWriter);
            mWriter.write(now);
            mWriter.flush();

            mFileWriter.close();
            mWriter.close();
        } catch (IOException e) {
            Log.e("LogUtil", "an error occured while writing report file...", e);
        } finally {
            // Closing again in finally covers the path where writing throws before the close calls
            // in the try block are reached.
            try {
                if (mFileWriter != null) {
                    mFileWriter.close();
                }
                if (mWriter != null) {
                    mWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
