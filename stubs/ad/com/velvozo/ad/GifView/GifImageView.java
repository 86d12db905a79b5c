// Stand-in for the ad SDK's GIF view (the ad service is not rebuilt here): it shows the first
// frame of the bytes it is given and does not animate.
package com.velvozo.ad.GifView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public void setBytes(byte[] bytes) {
		if (bytes != null) {
			setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
	}

	public void startAnimation() {
	}
}
