package com.sellato.govjob;

import android.widget.TextView;

import jobfeed.JobFeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, against the job feed stand-in on loopback,
 * and prints what the started screen shows. Named so that the plain test run leaves it out; the
 * README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        JobFeedServer feed = new JobFeedServer(JobFeedServer.JOB_LIST);
        try {
            MainActivity activity = AppLauncher.start(feed.url());
            System.out.println("Action bar: " + activity.getActionBar().getTitle());
            System.out.println(((TextView) activity.findViewById(R.id.tv_lastupdate)).getText());
            System.out.println("Jobs loaded: " + MainActivity.AllJobList.size());
        } finally {
            feed.stop();
        }
    }
}
