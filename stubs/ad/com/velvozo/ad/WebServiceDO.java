// Stand-in for the ad SDK's answer objects (the ad service is not rebuilt here): the fields
// AdInterstitialView reads, every text field starting empty.
package com.velvozo.ad;

import java.util.ArrayList;
import java.util.List;

public class WebServiceDO {

	public static class ResultDO {
		/** "0" means no ad. */
		public String result = "";
		public ItemDO item;
	}

	public static class ItemDO {
		public int bannerType;
		public String interstitial_ad = "";
		public String mediaType = "";
		public String bannerImage = "";
		public String leftImage = "";
		public String rightImage = "";
		public String imagURL = "";
		public String videoUrl = "";
		public String bannerUrlType = "";
		public String bannerUrl = "";
		public String leftUrl = "";
		public String rightUrl = "";
		public String clickMarco = "";
		public String impTarck = "";
		public String p = "";
		public String iconDisplay = "";
		public String icon = "";
		public String tilte = "";
		public String body = "";
		public String advertiser = "";
		public String buttonText = "";
		public String thirdPartyTrack = "";
		public String thirdPartyTrackUrl = "";
	}

	public static class thirdPartyItem {
		private final List<String> imp = new ArrayList<String>();
		private final List<String> click = new ArrayList<String>();

		public List<String> getImp() {
			return imp;
		}

		public List<String> getClick() {
			return click;
		}
	}
}
