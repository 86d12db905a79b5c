// Stand-in for the ad SDK's banner view. The ad service is not rebuilt here: this view serves no
// ad, and after getAd it tells its listener, later on the main thread, that the load failed.
package com.velvozo.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.velvozo.ad.Listener.AdViewListener;

public class AdView extends RelativeLayout {

	public boolean outputDebugInfo;
	private AdViewListener mAdViewListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public AdView(Context context) {
		super(context);
	}

	public void getAd(int zoneId, AdSize adSize, boolean autoRefresh) {
		// Posted, since callers set the listener only after asking for the ad.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdViewListener != null) {
					mAdViewListener.OnAdViewLoadFail();
				}
			}
		});
	}

	public void setOnAdViewLoaded(AdViewListener listener) {
		mAdViewListener = listener;
	}

	public void show() {
	}

	public void releaseAd() {
		mHandler.removeCallbacksAndMessages(null);
		mAdViewListener = null;
	}
}
