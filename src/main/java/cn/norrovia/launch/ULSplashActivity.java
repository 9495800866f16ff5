/*
 * Splash activity that publishes itself in the static instance field from onCreate until
 * onDestroy.
 */
package cn.norrovia.launch;

import android.app.Activity;
import android.os.Bundle;

/**
 * 闪屏页；instance 在其存活期间指向它，原生广告据此挂到闪屏上。
 */
public class ULSplashActivity extends Activity {
    public static ULSplashActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared on destroy so the static field does not keep pointing at a finished activity.
        instance = null;
        super.onDestroy();
    }
}
