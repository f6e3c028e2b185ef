package com.mitevio.smartfox.BaseModule.Utils;

import android.app.Activity;

/**
 * App-wide crash handler: logs the crash through Logger, then ends the process when killProcess
 * is set, or else hands the crash on to the handler that was in place before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final boolean killProcess;

    public ExceptionHandler(Activity activity, boolean killProcess) {
        this.killProcess = killProcess;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logger.printStackTrace(throwable);
        if (killProcess) {
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
