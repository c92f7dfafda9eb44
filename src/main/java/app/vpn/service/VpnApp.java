/*
 * Publishes the application in VpnApp.instance and AppHolder.application when it is created. It
 * also keeps resumedActivity up to date through its own lifecycle callbacks, which
 * AppState.resumedActivity reads.
 */
package app.vpn.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.vpn.openvpn.AppHolder;

/**
 * The application: reachable from anywhere, and tracks the resumed activity for the ad overlay.
 */
public class VpnApp extends Application implements Application.ActivityLifecycleCallbacks {
    public static VpnApp instance;
    public Activity resumedActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before anything else runs on the instance.
        instance = this;
        AppHolder.application = this;
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the recorded activity clears the field. When activity A is replaced by B, A pauses
        // first (null), then B resumes.
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
