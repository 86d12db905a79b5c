/*
 * Each test places an AdInterstitialView in a Robolectric activity, records every listener
 * callback in reported, sets the shared stub answer AdManage.AdRequest.answer, asks for an ad and
 * drains the main looper before checking callbacks, children or dialogs. The stub AdRequest posts
 * its answer through a main-thread Handler, so nothing is reported until the looper is idled.
 */
package com.velvozo.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velvozo.ad.Listener.AdInterstitialListener;

import jobfeed.JobFeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdInterstitialViewTest {

    Activity activity;
    AdInterstitialView adView;
    List<String> reported = new ArrayList<>();

    @Before
    public void placeTheView() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new AdInterstitialView(activity);
        activity.setContentView(adView);
        adView.init(activity);
        adView.setOnAdInterstitialListener(new AdInterstitialListener() {
            public void onSuccessToFullAd() { reported.add("success"); }
            public void onFailToFullAd() { reported.add("fail"); }
            public void onClickToFullAd() { reported.add("click"); }
            public void onCloseFullAd() { reported.add("close"); }
        });
    }

    @After
    public void clearTheAnswer() {
        // The answer is static and shared by every test, so it is cleared here; a later test that
        // sets none then gets a "0" result, the no-ad case.
        AdManage.AdRequest.answer = null;
    }

    /** Asks for an ad that the ad service answers with an ad of the given type and banner. */
    void requestAd(int bannerType, String interstitial, String bannerImage) {
        // Result "1" is an answer other than "0", which the stub answer object treats as no ad;
        // the other text fields keep their empty defaults.
        WebServiceDO.ResultDO answer = new WebServiceDO.ResultDO();
        answer.result = "1";
        answer.item = new WebServiceDO.ItemDO();
        answer.item.bannerType = bannerType;
        answer.item.interstitial_ad = interstitial;
        answer.item.bannerImage = bannerImage;
        AdManage.AdRequest.answer = answer;
        adView.getFullScreenAd(7420);
        // Runs the callback that AdRequest.execute posted; without this, reported stays empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an ad that the ad service answers with an HTML ad, inline or as a dialog. */
    void requestHtmlAd(String interstitial) {
        // The tests pass "0" to have the ad laid out inside the view and "1" to have it shown in a
        // dialog, as their assertions show.
        requestAd(4, interstitial, "<p>ad body</p>");
    }

    @Test
    public void noAdReportsFailure() {
        // No answer is set, so the stub answers with result "0" and the only callback is "fail".
        adView.getFullScreenAd(7420);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("fail"), reported);
    }

    @Test
    public void htmlAdIsLaidOutInsideTheView() {
        requestHtmlAd("0");
        assertEquals(Arrays.asList("success"), reported);

        adView.show();

        // The test takes the view's first child as the WebView holding the HTML banner.
        WebView body = (WebView) adView.getChildAt(0);
        assertTrue(shadowOf(body).getLastLoadData().data.contains("<p>ad body</p>"));
    }

    @Test
    public void dialogAdShowsAndItsCloseImageReportsAndDismisses() {
        requestHtmlAd("1");
        adView.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup ad = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The close image is taken as the last child of the dialog's ad layout.
        ImageView close = (ImageView) ad.getChildAt(ad.getChildCount() - 1);
        close.performClick();

        assertEquals(Arrays.asList("success", "close"), reported);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogAdClickOverlayDismissesAndFreesTheOrientation() {
        requestHtmlAd("1");
        // The stub handed this same object to the listener, so the test relies on the view reading
        // clickMarco only when show() runs.
        AdManage.AdRequest.answer.item.clickMarco = "1";
        adView.show();
        // While the dialog is up, the activity is held in portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup ad = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The second-to-last child is the click overlay; a click on it must dismiss the dialog and
        // give the orientation back.
        ad.getChildAt(ad.getChildCount() - 2).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void sideImageAdMissingASideImageReportsFailure() throws Exception {
        // A 4 by 6 PNG is served as the banner image, while leftImage and rightImage stay empty,
        // so the side-image ad must report failure.
        Path image = Files.createTempFile("ad", ".png");
        try (OutputStream out = Files.newOutputStream(image)) {
            Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JobFeedServer imageServer = new JobFeedServer(image);
        // AsyncTasks run at once on the calling thread, so the image download finishes inside
        // requestAd, before the server is stopped.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        requestAd(6, "", imageServer.url());
        imageServer.stop();

        assertEquals(Arrays.asList("fail"), reported);
    }

    @Test
    public void pauseAdDismissesTheShownDialog() {
        requestHtmlAd("1");
        adView.show();

        adView.pauseAd();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showBeforeAnyAdEndsInItsOwnNullPointerBranch() {
        // Without any answer, show() adds no child and reports nothing.
        adView.show();
        assertEquals(0, adView.getChildCount());
        assertTrue(reported.isEmpty());
    }
}
