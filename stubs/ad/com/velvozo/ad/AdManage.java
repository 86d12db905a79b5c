// Stand-in for the ad SDK's service client (the ad service is not rebuilt here). AdRequest
// answers "no ad" on the main thread unless a test has set the answer it is to give; tracking
// and error reports are sent nowhere.
package com.velvozo.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;

import com.velvozo.ad.Listener.AdManageListener;

public class AdManage {

	public void sendException(String zoneId, String adid, String error, String type) {
	}

	public static String setCHTHashid36(String id) {
		return Integer.toString(id.hashCode() & 0x7fffffff, 36);
	}

	public static boolean isTabletDevice(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static class AdRequest {

		/** The answer every request gives; null means "no ad". Only a test sets it. */
		public static WebServiceDO.ResultDO answer;
		public static String jsonValue = "";
		private final Handler mHandler;
		private AdManageListener mListener;

		public AdRequest(Context context) {
			mHandler = new Handler(context.getMainLooper());
		}

		public void setZoneId(String zoneId) {
		}

		public void setValue_p(String p) {
		}

		public void setOnAdManageLoaded(AdManageListener listener) {
			mListener = listener;
		}

		public void execute() {
			final WebServiceDO.ResultDO data;
			if (answer != null) {
				data = answer;
			} else {
				data = new WebServiceDO.ResultDO();
				data.result = "0";
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mListener != null) {
						mListener.getJsonObj(data, "0");
					}
				}
			});
		}

		public void webserviceConnect(String url, int type) {
		}
	}

	public static class feebackURL {

		public void setAdid(String adid) {
		}

		public void setZoneId(String zoneId) {
		}

		public void execute(String url) {
		}
	}
}
