package iptv.royalone.atlas.util;

import android.app.Activity;
import android.os.Process;

/**
 * Catches every exception no other code handled: prints it, closes the activity and ends the
 * process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public CrashHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        throwable.printStackTrace();
        activity.finish();
        Process.killProcess(Process.myPid());
    }
}
