// Stand-in for the ad SDK's GIF downloader (the ad service is not rebuilt here): it reads the
// bytes at the given address, or hands on null when that fails.
package com.velvozo.ad.GifView;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class GifDataDownloader extends AsyncTask<String, Void, byte[]> {

	@Override
	protected byte[] doInBackground(String... params) {
		try (InputStream in = new URL(params[0]).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}
}
