package com.sellato.govjob;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

/** Starts MainActivity as a fresh process would, with its feed address set to the given one. */
class AppLauncher {

    static MainActivity start(String feedUrl) {
        MainActivity.AllJobList = new ArrayList<>();
        MainActivity.bDataFetched = false;
        JobBankFragment.bCreated = false;
        MyJobListFragment.bCreated = false;
        JobDetailFragment.bCreated = false;
        WebViewDialogFragment.bCreated = false;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("joblist_url", feedUrl).commit();
        // The download runs at once instead of on a pool thread; its result still arrives
        // through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main thread, layout passes included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
