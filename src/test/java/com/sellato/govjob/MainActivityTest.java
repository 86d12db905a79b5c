/*
 * Checks the feed download that MainActivity starts in onCreate, in three cases. A reachable feed
 * is parsed into AllJobList, cached with its time, and the time is shown on the home screen. An
 * unreachable feed falls back to the feed cached by an earlier start in the same test. With no
 * cache, bDataFetched stays false and the job bank will not open.
 */
package com.sellato.govjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import jobfeed.JobFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    JobFeedServer feed;

    @Before
    public void startFeed() throws Exception {
        feed = new JobFeedServer(JobFeedServer.JOB_LIST);
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    @Test
    public void startLoadsTheFeedAndShowsItsTime() {
        MainActivity activity = AppLauncher.start(feed.url());

        assertEquals("事求人", activity.getActionBar().getTitle());
        assertTrue(MainActivity.bDataFetched);
        assertEquals(8, MainActivity.AllJobList.size());
        assertEquals("臺北市政府主計處", MainActivity.AllJobList.get(0).ORG_NAME);
        // The stored time is taken when onPostExecute runs, so it lies within a minute of now, and
        // the label must show it in the same pattern.
        long stored = MainActivity.sharedpreferences.getLong("cached_joblist_timestamp", 0);
        assertTrue(System.currentTimeMillis() - stored < 60_000);
        String shown = ((TextView) activity.findViewById(R.id.tv_lastupdate)).getText().toString();
        assertEquals("上次資料更新時間：" + new SimpleDateFormat("yyyy年MM月dd日  HH:mm").format(new Date(stored)), shown);
    }

    @Test
    public void unreachableFeedFallsBackToTheStoredOne() {
        // The first start fills cached_joblist; the preferences outlive the second start, whose
        // download fails because the server is stopped.
        AppLauncher.start(feed.url());
        long stored = MainActivity.sharedpreferences.getLong("cached_joblist_timestamp", 0);
        feed.stop();

        MainActivity activity = AppLauncher.start(feed.url());

        assertTrue(MainActivity.bDataFetched);
        assertEquals(8, MainActivity.AllJobList.size());
        // The timestamp is unchanged because the cache is written only when a download parses.
        assertEquals(stored, MainActivity.sharedpreferences.getLong("cached_joblist_timestamp", 0));
        activity.findViewById(R.id.ll_service).performClick();
        AppLauncher.idle();
        assertTrue(JobBankFragment.bCreated);
    }

    @Test
    public void unreachableFeedWithNothingStoredKeepsTheJobBankClosed() {
        feed.stop();

        MainActivity activity = AppLauncher.start(feed.url());

        // With neither a download nor a cache, onPostExecute never sets the flag, so the job bank
        // entry shows a toast instead of opening.
        assertFalse(MainActivity.bDataFetched);
        activity.findViewById(R.id.ll_service).performClick();
        AppLauncher.idle();
        assertEquals("職缺資料下載中，請等待載入完成", ShadowToast.getTextOfLatestToast());
        assertFalse(JobBankFragment.bCreated);
    }
}
