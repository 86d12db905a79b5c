// Stand-in for the ad SDK's banner listener (the ad service is not rebuilt here).
package com.velvozo.ad.Listener;

public interface AdViewListener {
	void OnAdViewLoadSuccess();

	void OnAdViewLoadFail();

	void OnAdViewClickToAd();
}
