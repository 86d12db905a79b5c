// Stand-in for the ad SDK's video ad helper (the ad service is not rebuilt here): it plays
// nothing itself and hands out a plain mute button.
package com.velvozo.ad;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

public class AdVideoView {

	private final Context mContext;

	public AdVideoView(Context context) {
		mContext = context;
	}

	public void setPlayVideoURL(VideoView videoView, WebServiceDO.ResultDO rdo) {
	}

	public View setMutButton() {
		Button mute = new Button(mContext);
		mute.setText("靜音");
		return mute;
	}
}
