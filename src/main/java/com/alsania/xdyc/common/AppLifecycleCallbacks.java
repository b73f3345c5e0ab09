package com.alsania.xdyc.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities of the app, to tell whether it is in the foreground.
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    // 已启动（可见）的Activity数
    private static int startedCount = 0;

    /**
     * True while at least one activity of the app is started.
     */
    public static boolean isForeground() {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count stays above zero across the switch.
        return startedCount > 0;
    }

    /**
     * These callbacks are left empty; only starts and stops affect the count.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Every activity of the app is counted, whatever its type.
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Never below zero, even if a stop arrives for an activity started before registration.
        if (startedCount > 0)
            startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
