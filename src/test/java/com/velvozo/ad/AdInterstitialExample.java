package com.velvozo.ad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velvozo.ad.Listener.AdInterstitialListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses AdInterstitialView as an app that carries it would, under Robolectric, through the ad
 * stand-in as it is, and prints each callback that its listener hears. Named so that the plain
 * test run leaves it out; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialExample {

    boolean success;

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInterstitialView adView = new AdInterstitialView(activity);
        activity.setContentView(adView);
        adView.init(activity);
        adView.setOnAdInterstitialListener(new AdInterstitialListener() {
            public void onSuccessToFullAd() { success = true; System.out.println("onSuccessToFullAd"); }
            public void onFailToFullAd() { System.out.println("onFailToFullAd: no ad was served"); }
            public void onClickToFullAd() { System.out.println("onClickToFullAd"); }
            public void onCloseFullAd() { System.out.println("onCloseFullAd"); }
        });
        adView.getFullScreenAd(7420);
        shadowOf(Looper.getMainLooper()).idle();
        if (success) {
            adView.show();
            System.out.println("show(): the ad is laid out");
        }
    }
}
