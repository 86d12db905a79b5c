// Stand-in for the ad SDK's built-in images (the ad service is not rebuilt here): plain solid
// squares, a dark one for the close button and a blue one for the network's logo.
package com.velvozo.ad;

import android.graphics.Bitmap;
import android.graphics.Color;

public class AdImage {

	public static Bitmap dialogClose() {
		return square(Color.DKGRAY);
	}

	public static Bitmap mfLogo() {
		return square(Color.BLUE);
	}

	private static Bitmap square(int color) {
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
}
