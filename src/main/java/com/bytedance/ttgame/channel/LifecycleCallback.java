/*
 * Compares each activity's fully qualified class name with the name given to setMainActivity, and
 * logs under Channel's tag when that activity is created and destroyed. The other lifecycle events
 * do nothing. Events arrive only once an Application has registered this object.
 */
package com.bytedance.ttgame.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import timber.log.Timber;

/** Follows the game's activities and logs when its home (main) activity starts and ends. */
public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until setMainActivity runs; until then no class name equals it, so nothing is logged.
     */
    private String mainActivity;

    public void setMainActivity(String mainActivityName) {
        mainActivity = mainActivityName;
    }

    private boolean isMain(Activity activity) {
        // Compares getClass().getName(), e.g. "com.bytedance.ttgame.example.ExampleActivity", so a
        // subclass or a simple class name does not match.
        return activity.getClass().getName().equals(mainActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isMain(activity)) {
            Timber.tag(Channel.TAG).i("home activity created: %s", mainActivity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isMain(activity)) {
            Timber.tag(Channel.TAG).i("home activity destroyed: %s", mainActivity);
        }
    }
}
