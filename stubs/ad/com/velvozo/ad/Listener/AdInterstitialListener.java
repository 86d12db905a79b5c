// Stand-in for the ad SDK's full-screen ad listener (the ad service is not rebuilt here).
package com.velvozo.ad.Listener;

public interface AdInterstitialListener {
	void onSuccessToFullAd();

	void onFailToFullAd();

	void onClickToFullAd();

	void onCloseFullAd();
}
