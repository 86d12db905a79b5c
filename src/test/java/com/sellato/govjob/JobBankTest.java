/*
 * Exercises the job bank screen against a JobFeedServer serving JOB_LIST. Each test starts
 * MainActivity afresh through AppLauncher, taps the home screen's service entry to open the job
 * bank, and then drives its filters, sort dialog, row buttons and detail dialog. The list is read
 * back through rows that its own adapter builds. Assertions check the summary line, the order of
 * organisation names and, where a tap saves or opens something, the stored preferences, toasts,
 * dialogs and started intents. Each step that posts work to the main looper is followed by idle(),
 * so that its result exists before the next check.
 */
package com.sellato.govjob;

import static com.sellato.govjob.AppLauncher.column;
import static com.sellato.govjob.AppLauncher.idle;
import static com.sellato.govjob.AppLauncher.row;
import static com.sellato.govjob.AppLauncher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import jobfeed.JobFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JobBankTest {

    /**
     * The organisation column of the eight JOB_LIST jobs in the job bank's default order. The sort
     * test ends on it too, because choice 0 of the sort dialog brings this order back.
     */
    static final List<String> NEWEST_FIRST = Arrays.asList("臺北市政府主計處", "臺中市政府建設局", "花蓮縣政府",
            "金門縣立金城國民中學", "臺東縣政府", "新竹縣政府人事處", "高雄市政府警察局", "臺北市立圖書館");

    /**
     * Started before each test and stopped after it, so every test gets its own server and URL.
     */
    JobFeedServer feed;
    /**
     * The activity from the latest AppLauncher.start; a test that recreates the activity reassigns
     * it so later lookups reach the new instance.
     */
    MainActivity activity;

    /**
     * AppLauncher.start idles until the download's result has reached AllJobList, so the job bank
     * opens on all eight jobs rather than refusing for lack of data.
     */
    @Before
    public void openJobBank() throws Exception {
        feed = new JobFeedServer(JobFeedServer.JOB_LIST);
        activity = AppLauncher.start(feed.url());
        // ll_service is the home entry to the job bank; the idle lets the fragment transaction run
        // before the tests look up its views.
        activity.findViewById(R.id.ll_service).performClick();
        idle();
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    /**
     * The idle lets the spinner's selection callback and the list's refresh run before the caller
     * reads any rows.
     */
    void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle();
    }

    @Test
    public void listsEveryJobNewestFirst() {
        assertEquals("徵才資訊檢索", activity.getActionBar().getTitle());
        assertEquals("共有8筆職缺", text(activity, R.id.tv_summary));
        assertEquals(NEWEST_FIRST, column(activity, R.id.tv_org));
        // The title is followed by the count that the detail dialog shows in tv_f, here 1.
        assertEquals("科員 (1)", text(row(activity, 0), R.id.tv_word));
        assertEquals("臺北市政府主計處", text(row(activity, 0), R.id.tv_org));
        assertEquals("[會計] 臺北市 - 性別不拘 - 委任", text(row(activity, 0), R.id.tv_type));
        // The seven-digit DATE_FROM and DATE_TO values (1151215 and 1151231 in the detail dialog)
        // show here split as year/month/day.
        assertEquals("有效日期：115/12/15 ~ 115/12/31", text(row(activity, 0), R.id.tv_desc));
    }

    @Test
    public void filtersFollowEachControl() {
        // No idle follows the text edits: the assertion right after each setText shows the list is
        // filtered again at once.
        activity.findViewById(R.id.btn_option).performClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("科員");
        assertEquals(Arrays.asList("臺北市政府主計處", "花蓮縣政府"), column(activity, R.id.tv_org));
        ((EditText) activity.findViewById(R.id.et_search)).setText("");
        ((EditText) activity.findViewById(R.id.et_4)).setText("行政");
        assertEquals("共有3筆職缺", text(activity, R.id.tv_summary));
        ((EditText) activity.findViewById(R.id.et_4)).setText("");
        // Each control is reset before the next one is tried, except place and grade, which are
        // combined on purpose: 臺北市 with 簡任 matches nothing.
        select(R.id.spinner1, 2); // 臺北市
        assertEquals(Arrays.asList("臺北市政府主計處", "臺北市立圖書館"), column(activity, R.id.tv_org));
        select(R.id.spinner2, 1); // 簡任
        assertEquals("共有0筆職缺", text(activity, R.id.tv_summary));
        // With the place cleared, 簡任 alone keeps the one job that has it.
        select(R.id.spinner1, 0);
        assertEquals(Arrays.asList("新竹縣政府人事處"), column(activity, R.id.tv_org));
        select(R.id.spinner2, 0);
        select(R.id.spinner3, 13); // 約僱人員
        assertEquals(Arrays.asList("臺東縣政府", "臺北市立圖書館"), column(activity, R.id.tv_org));
        select(R.id.spinner3, 0);
        // A second click unchecks the box, and the summary returns to all eight jobs.
        activity.findViewById(R.id.cb_TRANING).performClick();
        assertEquals(Arrays.asList("高雄市政府警察局"), column(activity, R.id.tv_org));
        activity.findViewById(R.id.cb_TRANING).performClick();
        assertEquals("共有8筆職缺", text(activity, R.id.tv_summary));
    }

    /**
     * Choosing a region header keeps every job in the counties under it. For example, ---花東地區---
     * keeps both 花蓮縣政府 and 臺東縣政府; a region with no job in the feed gives a count of 0.
     */
    @Test
    public void regionalHeadersTakeTheirCounties() {
        activity.findViewById(R.id.btn_option).performClick();
        select(R.id.spinner1, 24); // ---花東地區---
        assertEquals(Arrays.asList("花蓮縣政府", "臺東縣政府"), column(activity, R.id.tv_org));
        select(R.id.spinner1, 1); // ---大臺北地區---
        assertEquals(Arrays.asList("臺北市政府主計處", "臺北市立圖書館"), column(activity, R.id.tv_org));
        select(R.id.spinner1, 27); // ---離島地區---
        assertEquals(Arrays.asList("金門縣立金城國民中學"), column(activity, R.id.tv_org));
        select(R.id.spinner1, 4); // ---桃竹苗地區---
        assertEquals(Arrays.asList("新竹縣政府人事處"), column(activity, R.id.tv_org));
        select(R.id.spinner1, 21); // ---基宜地區---
        assertEquals("共有0筆職缺", text(activity, R.id.tv_summary));
    }

    /**
     * Checked flag boxes narrow the list together. HANDICAP alone keeps two jobs; adding ORIGINAL
     * keeps only the job that carries both; ORIGINAL alone keeps 花蓮縣政府 and 新竹縣政府人事處.
     */
    @Test
    public void flagFiltersKeepOnlyFlaggedJobsAndCombine() {
        activity.findViewById(R.id.btn_option).performClick();
        activity.findViewById(R.id.cb_HANDICAP).performClick();
        assertEquals(Arrays.asList("臺北市政府主計處", "新竹縣政府人事處"), column(activity, R.id.tv_org));
        activity.findViewById(R.id.cb_ORIGINAL).performClick();
        assertEquals(Arrays.asList("新竹縣政府人事處"), column(activity, R.id.tv_org));
        activity.findViewById(R.id.cb_HANDICAP).performClick();
        assertEquals(Arrays.asList("花蓮縣政府", "新竹縣政府人事處"), column(activity, R.id.tv_org));
        activity.findViewById(R.id.cb_ORIGINAL).performClick();
        activity.findViewById(R.id.cb_LOCAL_ORIGINAL).performClick();
        assertEquals(Arrays.asList("臺東縣政府"), column(activity, R.id.tv_org));
    }

    /**
     * With cb_remember checked, leaving and reopening the job bank brings back every control's
     * value and a toast, and applies them all at once. Only row 0 (臺北市, 委任, 會計, HANDICAP, title
     * 科員) matches every one of them.
     */
    @Test
    public void rememberedFiltersComeBackWhenTheJobBankReopens() {
        activity.findViewById(R.id.btn_option).performClick();
        activity.findViewById(R.id.cb_remember).performClick();
        select(R.id.spinner1, 2); // 臺北市
        select(R.id.spinner2, 3); // 委任
        activity.findViewById(R.id.cb_HANDICAP).performClick();
        ((EditText) activity.findViewById(R.id.et_search)).setText("科員");
        ((EditText) activity.findViewById(R.id.et_4)).setText("會計");
        // btn_back returns to the home screen, so the second tap on ll_service builds a new job
        // bank that must read the remembered values.
        activity.findViewById(R.id.btn_back).performClick();
        idle();

        activity.findViewById(R.id.ll_service).performClick();
        idle();

        assertEquals("職缺篩選已啟用", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner1)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner2)).getSelectedItemPosition());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_remember)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_HANDICAP)).isChecked());
        assertEquals("科員", text(activity, R.id.et_search));
        assertEquals("會計", text(activity, R.id.et_4));
        assertEquals(Arrays.asList("臺北市政府主計處"), column(activity, R.id.tv_org));
    }

    /**
     * Dialog items 1, 2 and 3 sort by deadline, place and organisation; item 0 restores the
     * posting-date order. Each sort starts from the order the previous sort left.
     */
    @Test
    public void eachSortOrderOfTheDialog() {
        List<String> byDeadline = Arrays.asList("臺北市立圖書館", "花蓮縣政府", "高雄市政府警察局", "新竹縣政府人事處",
                "臺北市政府主計處", "臺中市政府建設局", "金門縣立金城國民中學", "臺東縣政府");
        // Equal places keep their order from the sort before.
        List<String> byPlace = Arrays.asList("新竹縣政府人事處", "臺中市政府建設局", "臺北市立圖書館", "臺北市政府主計處",
                "臺東縣政府", "花蓮縣政府", "金門縣立金城國民中學", "高雄市政府警察局");
        // This differs from byPlace only for the two 臺北市 jobs. By place they tie and keep the
        // deadline order, with 臺北市立圖書館 first; comparing organisation names puts 臺北市政府主計處 first.
        List<String> byOrganisation = Arrays.asList("新竹縣政府人事處", "臺中市政府建設局", "臺北市政府主計處", "臺北市立圖書館",
                "臺東縣政府", "花蓮縣政府", "金門縣立金城國民中學", "高雄市政府警察局");
        int[] choices = {1, 2, 3, 0};
        List<List<String>> orders = Arrays.asList(byDeadline, byPlace, byOrganisation, NEWEST_FIRST);
        for (int i = 0; i < choices.length; i++) {
            // The dialog closes after each pick, so it is reopened on every pass.
            activity.findViewById(R.id.btn_sort).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choices[i]);
            assertEquals(orders.get(i), column(activity, R.id.tv_org));
        }
        // The last pick, item 0, leaves a toast naming the posting-date order.
        assertEquals("刊登日期", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A second tap on the same job does not store it again: StoreIndexList holds id 1001 once,
     * followed by the ● separator. That id matches the one in row 0's view URL.
     */
    @Test
    public void favButtonSavesTheJobOnce() {
        row(activity, 0).findViewById(R.id.btn_fav).performClick();
        assertEquals("已將該職缺資訊存入 我的職缺", ShadowToast.getTextOfLatestToast());
        row(activity, 0).findViewById(R.id.btn_fav).performClick();
        assertEquals("1001●", MainActivity.sharedpreferences.getString("StoreIndexList", ""));

        // My jobs builds its list from the stored ids, so the saved job appears there.
        activity.findViewById(R.id.btn_back).performClick();
        idle();
        activity.findViewById(R.id.ll_mywordbank).performClick();
        idle();
        assertEquals("共有1筆追蹤中職缺", text(activity, R.id.tv_summary));
        assertEquals(Arrays.asList("臺北市政府主計處"), column(activity, R.id.tv_org));
    }

    @Test
    public void webButtonAsksThenOpensTheJobPage() {
        assertOpensTheJobPage(activity, row(activity, 0), "https://jobfeed.example/view?id=1001");
    }

    /**
     * Shared with MyJobsAndHomeTest. The web button first asks through an alert. The neutral
     * button closes it without starting anything; the positive button starts an ACTION_VIEW intent
     * for the job's view URL.
     */
    static void assertOpensTheJobPage(MainActivity activity, View row, String url) {
        row.findViewById(R.id.btn_translate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // getNextStartedActivity takes the intent off the queue, so the later check sees only the
        // intent started by the positive button.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row.findViewById(R.id.btn_translate).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /**
     * Tapping a second row while the detail dialog is up shows no second dialog. The dialog lists
     * row 0's raw feed fields, shares through a chooser, opens the address on a map and closes on
     * cancel.
     */
    @Test
    public void rowTapShowsOneDetailDialogWithShareMapAndCancel() throws Exception {
        row(activity, 0).performClick();
        idle();
        int shown = ShadowDialog.getShownDialogs().size();
        row(activity, 1).performClick();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        JobDetailFragment detail = (JobDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("JobDetailFragment");
        View view = detail.getView();
        assertTrue(detail.getDialog().isShowing());
        int[] ids = {R.id.tv_name, R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d, R.id.tv_e, R.id.tv_f, R.id.tv_h,
                R.id.tv_i, R.id.tv_j, R.id.tv_k, R.id.tv_l, R.id.tv_m, R.id.tv_n, R.id.tv_o};
        // Unlike the list row, the validity dates appear here as the feed gives them, without
        // slashes.
        String[] fields = {"科員", "臺北市政府主計處", "一般人員", "委任第5職等", "科員", "會計", "1", "臺北市",
                "1151215 ~ 1151231", "會計審計類科考試及格", "辦理歲計會計業務", "臺北市信義區市府路1號", "財政局、人事室",
                "02-27208889分機1234", "https://jobfeed.example/view?id=1001"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(fields[i], text(view, ids[i]));
        }

        view.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent; its subject joins the organisation and the
        // title, and its text is the job's view URL.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("事求人職缺資訊：臺北市政府主計處 科員", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://jobfeed.example/view?id=1001", share.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the address opens a WebViewDialogFragment whose query is the address URL-encoded
        // as UTF-8; the WebView is child 0 of the fragment's view.
        view.findViewById(R.id.tv_l).performClick();
        idle();
        WebViewDialogFragment map = (WebViewDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WebViewDialogFragment");
        assertEquals("https://maps.google.com.tw/maps?q=" + URLEncoder.encode("臺北市信義區市府路1號", "UTF-8"),
                shadowOf((WebView) ((ViewGroup) map.getView()).getChildAt(0)).getLastLoadedUrl());

        view.findViewById(R.id.btn_cancel).performClick();
        idle();
        // The dialog may already be null once the fragment is dismissed, hence the null check
        // before isShowing.
        assertFalse(detail.getDialog() != null && detail.getDialog().isShowing());
        assertFalse(JobDetailFragment.bCreated);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("JobDetailFragment"));
    }

    /**
     * After recreation the detail fragment is restored under the same tag and shows row 0's job
     * again.
     */
    @Test
    public void detailDialogShowsItsJobAgainWhenTheActivityIsRecreated() {
        row(activity, 0).performClick();
        idle();
        // recreate replaces the activity, so the field takes the new instance before the fragment
        // lookup.
        activity = AppLauncher.controller.recreate().get();
        idle();
        JobDetailFragment detail = (JobDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("JobDetailFragment");
        assertEquals("科員", text(detail.getView(), R.id.tv_name));
        assertEquals("臺北市政府主計處", text(detail.getView(), R.id.tv_a));
    }
}
