// Stand-in for the ad SDK's device facts used in tracking addresses (the ad service is not
// rebuilt here): plain values read from android.os.Build and the context.
package com.velvozo.ad;

import android.content.Context;
import android.os.Build;

public class DeviceInfo {

	public static class ConnectionPara {
		public String appID;
		public String osVer;
		public String strTcn;
		public String lat;
		public String lng;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public String getNetWork(Context context) {
		return "0";
	}

	public ConnectionPara getConnectionPara(Context context) {
		ConnectionPara para = new ConnectionPara();
		para.appID = "appid=" + context.getPackageName();
		para.osVer = "osver=" + Build.VERSION.RELEASE;
		para.strTcn = "tcn=";
		return para;
	}
}
