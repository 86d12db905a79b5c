// Stand-in for the ad SDK's service answer listener (the ad service is not rebuilt here).
package com.velvozo.ad.Listener;

import com.velvozo.ad.WebServiceDO;

public interface AdManageListener {
	void getJsonObj(WebServiceDO.ResultDO data, String adid);

	void getOnRequestErrorURL(String data);

	void getThirdPartyJsonObj(WebServiceDO.thirdPartyItem data);
}
