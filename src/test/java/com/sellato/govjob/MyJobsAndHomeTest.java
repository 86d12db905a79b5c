/*
 * Covers the home screen, the my jobs screen and the parts every screen shares: entries and back
 * navigation, saving and removing jobs in StoreIndexList, ad banners and date badges. Most tests
 * run on JOB_LIST. Tests that depend on dates serve a temporary JSON file built by job(), whose
 * dates count from today, so the badges never depend on a fixed calendar. saveAndOpenMyJobs fills
 * my jobs the way a user would: it saves rows in the job bank, goes back home, then opens my jobs.
 */
package com.sellato.govjob;

import static com.sellato.govjob.AppLauncher.column;
import static com.sellato.govjob.AppLauncher.idle;
import static com.sellato.govjob.AppLauncher.row;
import static com.sellato.govjob.AppLauncher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.velvozo.ad.AdView;

import jobfeed.JobFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyJobsAndHomeTest {

    JobFeedServer feed;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        feed = new JobFeedServer(JobFeedServer.JOB_LIST);
        activity = AppLauncher.start(feed.url());
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    /**
     * The idle lets the click's fragment transaction and layout run before the caller looks at the
     * screen.
     */
    void open(int entry) {
        activity.findViewById(entry).performClick();
        idle();
    }

    /** Saves the job bank's rows at the given positions, then opens my jobs from the home screen. */
    void saveAndOpenMyJobs(int... positions) {
        open(R.id.ll_service);
        for (int position : positions) {
            row(activity, position).findViewById(R.id.btn_fav).performClick();
        }
        open(R.id.btn_back);
        open(R.id.ll_mywordbank);
    }

    /**
     * All three checks are needed, because the job bank and my jobs change the container's
     * fragment, the title and the up arrow.
     */
    boolean onHome() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomePageFragment
                && "事求人".equals(activity.getActionBar().getTitle())
                && (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0;
    }

    @Test
    public void homeEntriesOpenMyJobsAndSettingsDoesNothing() {
        // The settings entry leaves the home screen as it was and shows no toast.
        open(R.id.ll_setting);
        assertTrue(onHome());
        assertNull(ShadowToast.getLatestToast());

        open(R.id.ll_mywordbank);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyJobListFragment);
        assertEquals("我的追蹤職缺", activity.getActionBar().getTitle());
        assertEquals("共有0筆追蹤中職缺", text(activity, R.id.tv_summary));
    }

    @Test
    public void myJobsListsSavedJobsAndRemovesOnConfirm() {
        // Rows 0 and 7 of the newest-first list are 臺北市政府主計處 and 臺北市立圖書館; my jobs lists them in
        // the order they were saved. tv_end shows on the second one, as it does for the job that
        // has ended in badgesFollowTheDates.
        saveAndOpenMyJobs(0, 7);
        assertEquals("共有2筆追蹤中職缺", text(activity, R.id.tv_summary));
        assertEquals(Arrays.asList("臺北市政府主計處", "臺北市立圖書館"), column(activity, R.id.tv_org));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.tv_end).getVisibility());

        row(activity, 0).findViewById(R.id.btn_fav).performClick();
        // Here the fav button asks first; the negative button keeps both jobs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, column(activity, R.id.tv_org).size());

        row(activity, 0).findViewById(R.id.btn_fav).performClick();
        // After a removal the summary switches to the shorter count line, and StoreIndexList keeps
        // only 1008 with its separator.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("已移除該筆職缺", ShadowToast.getTextOfLatestToast());
        assertEquals("共有1筆職缺", text(activity, R.id.tv_summary));
        assertEquals(Arrays.asList("臺北市立圖書館"), column(activity, R.id.tv_org));
        assertEquals("1008●", MainActivity.sharedpreferences.getString("StoreIndexList", ""));
    }

    @Test
    public void myJobsWebButtonAsksThenOpensTheJobPage() {
        // The job at position 2 has page id 1002; my jobs' web button goes through the same
        // ask-then-open dialog as the job bank's.
        saveAndOpenMyJobs(2);
        JobBankTest.assertOpensTheJobPage(activity, row(activity, 0), "https://jobfeed.example/view?id=1002");
    }

    @Test
    public void backButtonsAndTheUpArrowReturnHome() {
        open(R.id.ll_service);
        open(R.id.btn_back);
        assertTrue(onHome());
        open(R.id.ll_mywordbank);
        open(R.id.btn_back);
        assertTrue(onHome());
        open(R.id.ll_mywordbank);
        // The up arrow goes through onOptionsItemSelected, which pops the back stack.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertTrue(onHome());
    }

    /**
     * The banner counts only if it is the last child of adviewcontainer.
     */
    static boolean holdsAnAd(View screen) {
        ViewGroup container = screen.findViewById(R.id.adviewcontainer);
        return container.getChildAt(container.getChildCount() - 1) instanceof AdView;
    }

    @Test
    public void everyScreenHoldsItsAdBannerAndShowsWithoutAnAd() {
        View home = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        assertTrue(holdsAnAd(home));
        open(R.id.ll_service);
        assertTrue(holdsAnAd(activity.findViewById(R.id.container)));
        row(activity, 0).performClick();
        idle();
        assertTrue(holdsAnAd(activity.getSupportFragmentManager().findFragmentByTag("JobDetailFragment").getView()));
        open(R.id.btn_back);
        open(R.id.ll_mywordbank);
        assertTrue(holdsAnAd(activity.findViewById(R.id.container)));
        assertTrue(activity.findViewById(R.id.listview_result).isShown());

        // Pausing and resuming must not add a second banner: the container keeps exactly one
        // child.
        AppLauncher.controller.pause().resume();
        idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container).findViewById(R.id.adviewcontainer)).getChildCount());
    }

    /**
     * The year is the Gregorian year minus 1911, padded to three digits, then month and day: year
     * 115, month 3, day 7 gives 1150307, the form of DATE_FROM and DATE_TO in the feed.
     */
    static String roc(LocalDate date) {
        return String.format("%03d%02d%02d", date.getYear() - 1911, date.getMonthValue(), date.getDayOfMonth());
    }

    /**
     * Only four fields are set; ParseJobList fills every other JOBINFO field with an empty string.
     * The id in VIEW_URL is the organisation name, so "1" and "11" also serve as the saved ids.
     */
    static String job(String org, int postedDaysAgo, int closesInDays) {
        LocalDate today = LocalDate.now();
        return "{\"ORG_NAME\":\"" + org + "\",\"DATE_FROM\":\"" + roc(today.minusDays(postedDaysAgo))
                + "\",\"DATE_TO\":\"" + roc(today.plusDays(closesInDays)) + "\",\"VIEW_URL\":\"https://jobfeed.example/view?id=" + org + "\"}";
    }

    /** Serves only the given jobs and starts the app again on them. */
    void startWithJobs(String... jobs) throws Exception {
        // The file holds a JSON array of the given records. The app is restarted on the new
        // server, which resets AllJobList and the flags through AppLauncher.start.
        Path jobList = Files.createTempFile("joblist", ".json");
        Files.write(jobList, ("[" + String.join(",", jobs) + "]").getBytes(StandardCharsets.UTF_8));
        feed.stop();
        feed = new JobFeedServer(jobList);
        activity = AppLauncher.start(feed.url());
    }

    @Test
    public void savingAndRemovingKeepIdsThatArePartOfOtherIds() throws Exception {
        // Newest first, "1" is row 0 and "11" is row 1, so saving rows 1 then 0 stores 11 first.
        // Removing "1", which is part of "11", must leave "11" listed.
        startWithJobs(job("1", 1, 30), job("11", 2, 30));
        saveAndOpenMyJobs(1, 0);
        assertEquals(Arrays.asList("11", "1"), column(activity, R.id.tv_org));

        row(activity, 1).findViewById(R.id.btn_fav).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("11"), column(activity, R.id.tv_org));
    }

    @Test
    public void badgesFollowTheDates() throws Exception {
        // The job bank puts these rows in argument order, since they were posted 0, 3, 10 and 40
        // days ago. tv_new marks the first two, tv_today only the one posted today, and tv_finish
        // the one closing in 3 days and the one that ended 3 days ago.
        startWithJobs(job("today", 0, 30), job("recent", 3, 30), job("closing", 10, 3), job("ended", 40, -3));
        open(R.id.ll_service);
        int[][] expected = {{View.VISIBLE, View.VISIBLE, View.GONE}, {View.VISIBLE, View.GONE, View.GONE},
                {View.GONE, View.GONE, View.VISIBLE}, {View.GONE, View.GONE, View.VISIBLE}};
        int[] badges = {R.id.tv_new, R.id.tv_today, R.id.tv_finish};
        for (int i = 0; i < expected.length; i++) {
            for (int b = 0; b < badges.length; b++) {
                assertEquals("row " + i + " badge " + b, expected[i][b], row(activity, i).findViewById(badges[b]).getVisibility());
            }
        }

        row(activity, 2).findViewById(R.id.btn_fav).performClick();
        row(activity, 3).findViewById(R.id.btn_fav).performClick();
        open(R.id.btn_back);
        open(R.id.ll_mywordbank);
        // In my jobs the job closing in 3 days shows tv_finish without tv_end, while the ended job
        // shows tv_end.
        assertEquals(Arrays.asList("closing", "ended"), column(activity, R.id.tv_org));
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tv_end).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.tv_finish).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.tv_end).getVisibility());
    }
}
