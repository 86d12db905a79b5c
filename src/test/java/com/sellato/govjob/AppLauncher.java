package com.sellato.govjob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as a fresh process would, with its feed address set to the given one. */
class AppLauncher {

    /** Drives the last started activity through pauses and recreations. */
    static ActivityController<MainActivity> controller;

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
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The row that the list shows at a position, made by the list's own adapter. */
    static View row(Activity activity, int position) {
        ListView listview = activity.findViewById(R.id.listview_result);
        return listview.getAdapter().getView(position, null, listview);
    }

    /** The text of one view of every row of the list. */
    static List<String> column(Activity activity, int id) {
        ListView listview = activity.findViewById(R.id.listview_result);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < listview.getAdapter().getCount(); i++) {
            texts.add(((TextView) row(activity, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs what is due on the main thread, layout passes included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
