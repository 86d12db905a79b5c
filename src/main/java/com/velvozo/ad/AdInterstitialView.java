/*
 * Loads one full-screen ad for a zone and shows it on request, either inline inside this
 * RelativeLayout or in a translucent full-screen Dialog, firing impression, click and error
 * tracking URLs along the way. getFullScreenAd starts an AdManage.AdRequest, and its callback
 * hands the parsed result to setAd. setAd preloads images, or only probes a GIF URL, in AsyncTasks
 * and reports onSuccessToFullAd or onFailToFullAd to the registered listener. After success the
 * caller invokes show, which reads the shared rdo, bitmapList and adGifImageUrl fields to build
 * views for banner types 4, 5, 6 or 9, laid out by ratios of a 320:480 frame. init must come
 * before show for type 4; every layout path fires the same impression set once the ad is attached
 * or its dialog is shown, and clicks go through onClickAd, which opens the target and then sends
 * click tracking.
 */
package com.velvozo.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.velvozo.ad.GifView.GifDataDownloader;
import com.velvozo.ad.GifView.GifImageView;
import com.velvozo.ad.Listener.AdInterstitialListener;
import com.velvozo.ad.Listener.AdManageListener;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AdInterstitialView extends RelativeLayout {

	private static final String TAG = "AdInterstitialView";
	/**
	 * Numeric zone id from the last getFullScreenAd call; it is attached to every tracking ping
	 * and error report.
	 */
	private int Zone;
	/**
	 * Set by init; a type 4 ad forces this activity to portrait while shown, and its click and
	 * close handlers set it back to unspecified.
	 */
	private Activity mActivity;
	/**
	 * Dialog of the current dialog-mode ad; replaced each time a dialog-mode layout is built, and
	 * dismissed by close buttons, clicks and pauseAd.
	 */
	private Dialog customDialog;
	private WebView wvDialog;
	/**
	 * Last ad result from the server; the layout, click and tracking code all read rdo.item, so
	 * each of them assumes setAd has already stored a non-null result.
	 */
	private WebServiceDO.ResultDO rdo;
	private AsyncTask mMyTask;
	private AdInterstitialListener mAdInterstitialListener;
	/**
	 * Bitmaps from the last DownloadTask, in the order of the URLs that downloaded; show reads
	 * index 0 as the main image and, for type 6, 1 and 2 as the left and right images.
	 */
	private List<Bitmap> bitmapList;
	/**
	 * When true, the raw response JSON and every tracking URL are written to the debug log.
	 */
	public boolean outputDebugInfo;
	private int Width = LayoutParams.WRAP_CONTENT;
	private int Height = LayoutParams.WRAP_CONTENT;
	private List<BasicNameValuePair> lstParams = new ArrayList<BasicNameValuePair>();
	private String zone;
	/**
	 * Ad id delivered by the request callback; starts as "0" and is sent with tracking pings,
	 * error reports, the pixel hash and the third-party parameters.
	 */
	private String Andid = "0";
	private boolean isInit = false;
	/**
	 * Third-party click URLs gathered when an impression is tracked and fired on each successful
	 * click; cleared only by getFullScreenAd.
	 */
	private ArrayList<String> clickTrackUrlArray = new ArrayList<String>();
	/**
	 * URL of a GIF creative, kept so show can stream it into a GifImageView instead of using a
	 * downloaded bitmap.
	 */
	private String adGifImageUrl;
	/**
	 * Player for the type 6 video strip; created anew each time that layout is built.
	 */
	private VideoView ivVideo;
	boolean running = false;

	public AdInterstitialView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public AdInterstitialView(Context context) {
		super(context);
	}

	/**
	 * Stores the Activity whose orientation type 4 ads change; show checks isInit only for type 4,
	 * so other types work without init.
	 */
	public void init(Activity activity) {
		isInit = true;
		mActivity = activity;
	}

	/**
	 * Because show neither catches nor declares it, NoInitException has to be unchecked, so a
	 * missing init stops show before any view is built.
	 */
	private void check_init() throws NoInitException {
		if (!isInit) {
			throw new NoInitException();
		}
	}

	/**
	 * Starts a new load: clears the previous inline views and third-party click URLs, resets the
	 * size fields and sends the request. The outcome arrives later through the listener, not as a
	 * return value.
	 */
	public void getFullScreenAd(int zoneId) {

		removeAllViews();
		Zone = zoneId;
		Width = LayoutParams.WRAP_CONTENT;
		Height = LayoutParams.WRAP_CONTENT;
		clickTrackUrlArray.clear();
		requestAd();

	}

	/**
	 * The request runs asynchronously; its listener routes a parsed result to setAd, and a request
	 * error to a type 5 error ping followed by onFailToFullAd.
	 */
	private void requestAd() {

		AdManage.AdRequest request = new AdManage.AdRequest(getContext());
		request.setZoneId(String.valueOf(Zone));

		request.setOnAdManageLoaded(new AdManageListener() {

			@Override
			public void getJsonObj(WebServiceDO.ResultDO data, String adid) {
				// The ad id must be stored before setAd runs, since the download tasks and error
				// reports started there read Andid.
				Andid = adid;
				setAd(data);

			}

			@Override
			public void getOnRequestErrorURL(String data) {
				// The error URL comes from AdManage; setFeebackTrack appends zone, ad id, app, SDK
				// and OS parameters before sending it.
				setFeebackTrack(5, data);
				if (mAdInterstitialListener != null) {
					mAdInterstitialListener.onFailToFullAd();
				}
			}

			// Third-party data is ignored on this request; setThirdPartyTrackUrl uses its own
			// listener for it.
			@Override
			public void getThirdPartyJsonObj(WebServiceDO.thirdPartyItem data) {

			}

		});
		request.execute();
	}

	/**
	 * Decides by bannerType what has to be fetched before the ad can be shown, and reports
	 * readiness to the listener either directly or from the task it starts. Each path reaches at
	 * most one listener method; type 5 with a mediaType other than "Image" starts no task and
	 * calls neither.
	 */
	private void setAd(WebServiceDO.ResultDO rodata) {

		String errorURL = "";

		if (rodata != null) {

			rdo = rodata;

			if (outputDebugInfo) {
				Log.d(TAG, AdManage.AdRequest.jsonValue);
			}

			// A result code of "0" is treated as a plain failure, without any error ping.
			if (rdo.result.equals("0")) {
				if (mAdInterstitialListener != null) {
					mAdInterstitialListener.onFailToFullAd();
				}
			} else {

				switch (rdo.item.bannerType) {
				// Type 4 carries HTML markup in bannerImage, which buildFullWebViewAd loads at
				// show time, so nothing is downloaded here.
				case 4:
					if (mAdInterstitialListener != null) {
						mAdInterstitialListener.onSuccessToFullAd();
					}

					break;
				case 5:
					if (rdo.item.mediaType.equals("Image")) {

						// GIFs are only probed for an HTTP 200 by httpStatusCode; their bytes are
						// fetched later by GifDataDownloader when show builds the view.
						if (rdo.item.bannerImage.toLowerCase().contains(".gif")) {
							adGifImageUrl = rdo.item.bannerImage;
							mMyTask = new httpStatusCode().execute(adGifImageUrl);
						} else {
							mMyTask = new DownloadTask().execute(
									rdo.item.bannerImage);
						}

					}

					break;

				case 6:

					// Both branches download main, left and right as bitmaps, so DownloadTask must
					// return three of them; a GIF main image also records its URL so show animates
					// it instead of using bitmap 0.
					if (rdo.item.bannerImage.toLowerCase().contains(".gif")) {

						adGifImageUrl = rdo.item.bannerImage;

						mMyTask = new DownloadTask().execute(rdo.item.bannerImage,
								rdo.item.leftImage, rdo.item.rightImage);
					} else {

						mMyTask = new DownloadTask().execute(rdo.item.bannerImage,
								rdo.item.leftImage, rdo.item.rightImage);
					}

					break;

				case 9:
					// Type 9 keeps its picture in imagURL rather than bannerImage but is otherwise
					// preloaded like type 5.
					if (rdo.item.imagURL.toLowerCase().contains(".gif")) {
						adGifImageUrl = rdo.item.imagURL;
						mMyTask = new httpStatusCode().execute(adGifImageUrl);
					} else {
						mMyTask = new DownloadTask().execute(rdo.item.imagURL);
					}

					break;

				default:

					if (mAdInterstitialListener != null) {
						mAdInterstitialListener.onFailToFullAd();
					}
					return;
				}
			}

		} else {
			// A missing result is reported with errorType 1 and p fixed to 0 before the failure
			// callback.
			errorURL = MessageFormat.format(
					"https://t.adtracker.example/e?p={0}&errorType={1}", 0, "1");
			setFeebackTrack(5, errorURL);
			if (mAdInterstitialListener != null) {
				mAdInterstitialListener.onFailToFullAd();
			}

		}
	}

	/**
	 * Checks that a GIF URL answers and returns the HTTP status: 0 for an empty URL, -1 when the
	 * connection throws, otherwise the server's code. Only 200 counts as success in onPostExecute;
	 * every other value, including 0 and -1, fails the load.
	 */
	private class httpStatusCode extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(String... params) {

			URL u = null;
			HttpURLConnection conn = null;
			int httpStatus = -1;
			try {
				if (params[0].length() == 0) {
					return 0;
				}
				u = new URL(params[0]);
				conn = (HttpURLConnection) u.openConnection();
				conn.setDoInput(true);
				// connect and getResponseCode perform the request on the background thread; the
				// response body is never read.
				conn.connect();
				httpStatus = conn.getResponseCode();
			} catch (IOException e) {
				AdManage ad = new AdManage();
				String error = "";
				if (String.valueOf(Zone).length() < 1) {
					Zone = 0;
				}
				if (Andid.length() < 1) {
					Andid = "0";
				}
				String deviceInfo = DeviceInfo.getDeviceName();
				if (deviceInfo == null || deviceInfo.length() < 0) {
					deviceInfo = "No Data";
				}
				String osInfo = android.os.Build.VERSION.RELEASE;
				if (osInfo == null || osInfo.length() < 0) {
					osInfo = "No Data";
				}
				error = String.format(
						"ADID=%s\nP=%s\nSDK=%s\nDevice=%s\nOS=%s\n"
								+ "<-------------------->\n", Andid,
						rdo.item.p, "3.7.0", deviceInfo, osInfo);
				CharArrayWriter writer = new CharArrayWriter();
				PrintWriter wr = new PrintWriter(writer);
				e.printStackTrace(wr);
				wr.close();
				error = String.format("%s\n%s", error, writer.toString());
				ad.sendException(String.valueOf(Zone), Andid, error,
						"IOException");
			} catch (Exception e) {
				AdManage ad = new AdManage();
				String error = "";
				if (String.valueOf(Zone).length() < 1) {
					Zone = 0;
				}
				if (Andid.length() < 1) {
					Andid = "0";
				}
				String deviceInfo = DeviceInfo.getDeviceName();
				if (deviceInfo == null || deviceInfo.length() < 0) {
					deviceInfo = "No Data";
				}
				String osInfo = android.os.Build.VERSION.RELEASE;
				if (osInfo == null || osInfo.length() < 0) {
					osInfo = "No Data";
				}
				error = String.format(
						"ADID=%s\nP=%s\nSDK=%s\nDevice=%s\nOS=%s\n"
								+ "<-------------------->\n", Andid,
						rdo.item.p, "3.7.0", deviceInfo, osInfo);
				CharArrayWriter writer = new CharArrayWriter();
				PrintWriter wr = new PrintWriter(writer);
				e.printStackTrace(wr);
				wr.close();
				error = String.format("%s\n%s", error, writer.toString());
				ad.sendException(String.valueOf(Zone), Andid, error,
						"Exception");
			} finally {
				// Disconnecting in finally releases the connection on success and on both failure
				// paths.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return httpStatus;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (result == 200) {
				if (mAdInterstitialListener != null) {
					mAdInterstitialListener.onSuccessToFullAd();
				}
			} else {
				if (mAdInterstitialListener != null) {
					mAdInterstitialListener.onFailToFullAd();
				}
			}
		}

	}

	/**
	 * Downloads each given URL in order as a Bitmap on a background thread. A URL that throws is
	 * reported and skipped, so the result can hold fewer bitmaps than URLs and later images move
	 * down one index.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, List<Bitmap>> {

		/**
		 * Error ping URL with errorType 2, set by the latest failed download and sent only if
		 * onPostExecute decides the load failed.
		 */
		String errorURL;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<Bitmap> doInBackground(String... params) {

			URL u = null;
			HttpURLConnection conn = null;
			List<Bitmap> getBitmapList = new ArrayList<Bitmap>();

			for (String url : params) {
				try {
					// stop at the first empty url
					if (url.length() == 0) {
						return getBitmapList;
					}
					u = new URL(url);
					conn = (HttpURLConnection) u.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// BitmapFactory.decodeStream returns null for data it cannot decode, and that
					// null is still added and counted.
					getBitmapList.add(BitmapFactory.decodeStream(is));
				} catch (IOException e) {
					// Colons in p become commas before it goes into the error URL, e.g. "12:34"
					// becomes "12,34".
					errorURL = MessageFormat.format(
							"https://t.adtracker.example/e?p={0}&errorType={1}",
							rdo.item.p.replace(":", ","), "2");

					AdManage ad = new AdManage();
					String error = "";
					if (String.valueOf(Zone).length() < 1) {
						Zone = 0;
					}
					if (Andid.length() < 1) {
						Andid = "0";
					}
					String deviceInfo = DeviceInfo.getDeviceName();
					if (deviceInfo == null || deviceInfo.length() < 0) {
						deviceInfo = "No Data";
					}
					String osInfo = android.os.Build.VERSION.RELEASE;
					if (osInfo == null || osInfo.length() < 0) {
						osInfo = "No Data";
					}
					error = String.format(
							"ADID=%s\nP=%s\nSDK=%s\nDevice=%s\nOS=%s\n"
									+ "<-------------------->\n", Andid,
							rdo.item.p, "3.7.0", deviceInfo, osInfo);
					CharArrayWriter writer = new CharArrayWriter();
					PrintWriter wr = new PrintWriter(writer);
					e.printStackTrace(wr);
					wr.close();
					error = String.format("%s\n%s", error, writer.toString());
					ad.sendException(String.valueOf(Zone), Andid, error,
							"IOException");
				} catch (Exception e) {
					errorURL = MessageFormat.format(
							"https://t.adtracker.example/e?p={0}&errorType={1}",
							rdo.item.p.replace(":", ","), "2");

					AdManage ad = new AdManage();
					String error = "";
					if (String.valueOf(Zone).length() < 1) {
						Zone = 0;
					}
					if (Andid.length() < 1) {
						Andid = "0";
					}
					String deviceInfo = DeviceInfo.getDeviceName();
					if (deviceInfo == null || deviceInfo.length() < 0) {
						deviceInfo = "No Data";
					}
					String osInfo = android.os.Build.VERSION.RELEASE;
					if (osInfo == null || osInfo.length() < 0) {
						osInfo = "No Data";
					}
					error = String.format(
							"ADID=%s\nP=%s\nSDK=%s\nDevice=%s\nOS=%s\n"
									+ "<-------------------->\n", Andid,
							rdo.item.p, "3.7.0", deviceInfo, osInfo);
					CharArrayWriter writer = new CharArrayWriter();
					PrintWriter wr = new PrintWriter(writer);
					e.printStackTrace(wr);
					wr.close();
					error = String.format("%s\n%s", error, writer.toString());
					ad.sendException(String.valueOf(Zone), Andid, error,
							"Exception");
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			return getBitmapList;
		}

		@Override
		protected void onPostExecute(List<Bitmap> result) {

			// Fails when nothing was collected or when type 6 got fewer than the three images show
			// indexes; otherwise the list is published for show. Example: type 6 with one failed
			// side image yields two bitmaps and fails.
			if (result.size() == 0 || (rdo.item.bannerType == 6 && result.size() < 3)) {
				setFeebackTrack(5, errorURL);
				if (mAdInterstitialListener != null) {
					mAdInterstitialListener.onFailToFullAd();
				}
			} else {
				bitmapList = result;
				if (mAdInterstitialListener != null) {
					mAdInterstitialListener.onSuccessToFullAd();
				}
			}

		}

	}

	/**
	 * Lays out an image, GIF or HTML creative for types 4 and 5; any other type adds nothing.
	 * interstitial_ad "0" adds it inline to this layout, while any other value wraps it in a
	 * dimmed RelativeLayout inside a full-screen translucent Dialog with a close button.
	 * Impressions fire right after inline insertion, but in dialog mode only once the dialog has
	 * actually been shown.
	 */
	private void setFullBannerAd(View view) {

		try {
			if (rdo.item.bannerType == 4) {
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);

				// Type 4 uses a fixed 320x480 dp frame converted to pixels by density, e.g.
				// density 2.0 gives 640x960; it does not scale with the screen.
				int heightPixels = (int) (metrics.density * 480);
				int widthPixels = (int) (metrics.density * 320);

				if (rdo.item.interstitial_ad.equals("0")) {

					LayoutParams params = new RelativeLayout.LayoutParams(
							widthPixels, heightPixels);
					addView(view, params);

					// getFactoryIcon always returns a view, so the icon is always added, pinned to
					// the creative's bottom-right through its id; its side is 6% of the frame
					// width, 38 px for a 640 px frame.
					View factoryIcon = getFactoryIcon(rdo.item, view);
					if (factoryIcon != null) {

						int ilay_width = (int) (widthPixels * 0.06);
						LayoutParams recParams = new RelativeLayout.LayoutParams(
								ilay_width, ilay_width);
						recParams.addRule(RelativeLayout.ALIGN_RIGHT,
								view.getId());
						recParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								view.getId());

						addView(factoryIcon, recParams);
					}

					// With clickMarco "1", a transparent View the size of the creative is added
					// after it, so it sits on top and takes the taps that open bannerUrl.
					if (rdo.item.clickMarco.equals("1")) {
						View vClick = new View(getContext());
						vClick.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (rdo.item.bannerUrlType != null) {
									if (rdo.item.bannerUrlType.equals("2")) {
										onClickAd(rdo.item.bannerUrl);
									}
								}
							}

						});

						// params is the same object used for the creative, so the overlay gets the
						// identical size.
						params.setMargins(0, 0, 0, 0);
						addView(vClick, params);
					}

					// Impression set, in order: the server's impression URL with &d=2, the DMP
					// view ping, the SDK DMP impression, the hashed-id pixel and the third-party
					// impression request.
					setFeebackTrack(1, rdo.item.impTarck);
					setFeebackTrack(2, "");
					velvozoDMP_URL(1);
					setFeebackTrack(6, "");
					setThirdPartyTrackUrl();

				} else {
					LayoutParams params = new RelativeLayout.LayoutParams(
							widthPixels, heightPixels);
					// In dialog mode the creative is centred in rlDialog, which fills the dialog
					// window.
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

					RelativeLayout rlDialog = new RelativeLayout(getContext());

					// The ARGB colour gives a semi-transparent black backdrop around the creative.
					rlDialog.setBackgroundColor(Color.parseColor("#9f000000"));
					rlDialog.addView(view, params);

					View factoryIcon = getFactoryIcon(rdo.item, view);
					if (factoryIcon != null) {
						int ilay_width = (int) (widthPixels * 0.06);

						LayoutParams recParams = new RelativeLayout.LayoutParams(
								ilay_width, ilay_width);
						recParams.addRule(RelativeLayout.ALIGN_RIGHT,
								view.getId());
						recParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								view.getId());
						rlDialog.addView(factoryIcon, recParams);

					}

					if (rdo.item.clickMarco.equals("1")) {
						View vClick = new View(getContext());
						vClick.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								if (rdo.item.bannerUrlType != null) {
									if (rdo.item.bannerUrlType.equals("2")) {
										onClickAd(rdo.item.bannerUrl);
									}
								}

								// The dialog-mode overlay also releases the portrait lock,
								// dismisses the dialog and detaches rlDialog from the dialog's
								// content view.
								mActivity
										.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
								customDialog.dismiss();
								ViewGroup vg = (ViewGroup) (rlDialog
										.getParent());
								vg.removeView(rlDialog);
							}

						});

						params.setMargins(0, 0, 0, 0);
						rlDialog.addView(vClick, params);
					}

					// The close button is 12% of the frame width, 76 px for a 640 px frame, pinned
					// to the creative's top-left corner through its id.
					int width = (int) (widthPixels * 0.12);

					LayoutParams cloLayoutParams = new RelativeLayout.LayoutParams(
							width, width);
					cloLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
							view.getId());
					cloLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
							view.getId());
					ImageView ivClose = new ImageView(getContext());
					loadBitmapFromSrc(ivClose, AdImage.dialogClose());
					rlDialog.addView(ivClose, cloLayoutParams);

					// customDialog is assigned before any click can happen, which is why the
					// listeners created above can dismiss it.
					customDialog = new Dialog(getContext(),
							android.R.style.Theme_Translucent_NoTitleBar);
					ivClose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							mActivity
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
							if (mAdInterstitialListener != null) {
								mAdInterstitialListener.onCloseFullAd();
							}
							customDialog.dismiss();
							ViewGroup vg = (ViewGroup) (rlDialog.getParent());
							vg.removeView(rlDialog);
						}
					});

					customDialog.setContentView(rlDialog);
					// The cast requires this view's context to be an Activity; a finishing
					// Activity skips show, and with it every impression ping.
					if (getContext() != null
							&& !((Activity) getContext()).isFinishing()) {
						customDialog.show();

						setFeebackTrack(1, rdo.item.impTarck);
						setFeebackTrack(2, "");
						velvozoDMP_URL(1);
						setFeebackTrack(6, "");
						setThirdPartyTrackUrl();
					}

				}

			}else if (rdo.item.bannerType == 5){
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				int zoomlayoutWidth = 0;
				int zoomlayoutHiegh = 0;
				// 320:480 ad sized to 80% of the shorter screen side
				if (metrics.widthPixels > metrics.heightPixels){
					// Landscape example: 1920x1080 gives height (int)(1080*0.8)=864 and width
					// 864*320/480=576. When width equals height neither branch runs and both sizes
					// stay 0.
					zoomlayoutWidth = (int) (metrics.heightPixels * 0.8) * 320 / 480;
					zoomlayoutHiegh = (int) (metrics.heightPixels * 0.8);
				}else if(metrics.widthPixels < metrics.heightPixels){
					// Portrait example: 1080x1920 gives width 864 and height 864*480/320=1296.
					zoomlayoutWidth = (int) (metrics.widthPixels * 0.8);
					zoomlayoutHiegh = (int) (metrics.widthPixels * 0.8) * 480 / 320;
				}
				
				
				// Type 5 inline adds no click overlay; taps reach the image or GIF view's own
				// listener.
				if (rdo.item.interstitial_ad.equals("0")) {

					LayoutParams params = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, zoomlayoutHiegh);
					addView(view, params);

					View factoryIcon = getFactoryIcon(rdo.item, view);
					if (factoryIcon != null) {

						int ilay_width = (int) (zoomlayoutWidth * 0.06);
						LayoutParams recParams = new RelativeLayout.LayoutParams(
								ilay_width, ilay_width);
						recParams.addRule(RelativeLayout.ALIGN_RIGHT,
								view.getId());
						recParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								view.getId());

						addView(factoryIcon, recParams);
					}

					setFeebackTrack(1, rdo.item.impTarck);
					setFeebackTrack(2, "");
					velvozoDMP_URL(1);
					setFeebackTrack(6, "");
					setThirdPartyTrackUrl();

				} else {
					LayoutParams params = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, zoomlayoutHiegh);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

					RelativeLayout rlDialog = new RelativeLayout(getContext());

					rlDialog.setBackgroundColor(Color.parseColor("#9f000000"));
					rlDialog.addView(view, params);

					View factoryIcon = getFactoryIcon(rdo.item, view);
					if (factoryIcon != null) {
						int ilay_width = (int) (zoomlayoutWidth * 0.06);

						LayoutParams recParams = new RelativeLayout.LayoutParams(
								ilay_width, ilay_width);
						recParams.addRule(RelativeLayout.ALIGN_RIGHT,
								view.getId());
						recParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								view.getId());
						rlDialog.addView(factoryIcon, recParams);

					}

					// Close button side is 12% of the scaled width, e.g. 103 px when the width is
					// 864.
					int width = (int) (zoomlayoutWidth * 0.12);

					LayoutParams cloLayoutParams = new RelativeLayout.LayoutParams(
							width, width);
					cloLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
							view.getId());
					cloLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
							view.getId());
					ImageView ivClose = new ImageView(getContext());
					loadBitmapFromSrc(ivClose, AdImage.dialogClose());
					rlDialog.addView(ivClose, cloLayoutParams);

					customDialog = new Dialog(getContext(),
							android.R.style.Theme_Translucent_NoTitleBar);
					ivClose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Unlike type 4, closing here leaves the orientation alone; it
							// notifies the listener, dismisses the dialog and detaches rlDialog.
							if (mAdInterstitialListener != null) {
								mAdInterstitialListener.onCloseFullAd();
							}
							customDialog.dismiss();
							ViewGroup vg = (ViewGroup) (rlDialog.getParent());
							vg.removeView(rlDialog);
						}
					});

					customDialog.setContentView(rlDialog);
					if (getContext() != null
							&& !((Activity) getContext()).isFinishing()) {
						customDialog.show();

						setFeebackTrack(1, rdo.item.impTarck);
						setFeebackTrack(2, "");
						velvozoDMP_URL(1);
						setFeebackTrack(6, "");
						setThirdPartyTrackUrl();
					}

				}

			}

		} catch (WindowManager.BadTokenException e) {
			// A BadTokenException raised when the dialog window cannot be added is reported and
			// pinged with errorType 8 and marker lineNum=1; the other two layout methods use
			// lineNum=2.
			AdManage ad = new AdManage();
			CharArrayWriter writer = new CharArrayWriter();
			PrintWriter wr = new PrintWriter(writer);
			e.printStackTrace(wr);
			wr.close();
			String error = String.format(writer.toString());
			ad.sendException(String.valueOf(Zone), Andid, error,
					"BadTokenException");

			String errorURL = MessageFormat.format(
					"https://t.adtracker.example/e?p={0}&errorType={1}", 0, "8");

			errorURL = errorURL + "&lineNum=1&exception=BadTokenException";
			setFeebackTrack(5, errorURL);
		}

	}

	/**
	 * Builds the type 6 layout: the main image over the scaled frame, a VideoView across 40% of
	 * its height starting roughly 40% down, a mute button from AdVideoView at the video's
	 * top-left, and the left and right images below the video. Inline mode places these by margins
	 * inside this layout; dialog mode converts them to screen coordinates because rlDialog fills
	 * the window and the frame is centred in it. Types other than 6 add nothing.
	 */
	private void setFullVideoAd(View viewMain, View viewLeft, View viewRight) {

		try {

			if (rdo.item.bannerType == 6) {
				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				int zoomlayoutWidth = 0;
				int zoomlayoutHiegh = 0;
				// 320:480 ad sized to 80% of the shorter screen side
				if (metrics.widthPixels > metrics.heightPixels){
					zoomlayoutWidth = (int) (metrics.heightPixels * 0.8) * 320 / 480;
					zoomlayoutHiegh = (int) (metrics.heightPixels * 0.8);
				}else if(metrics.widthPixels < metrics.heightPixels){
					zoomlayoutWidth = (int) (metrics.widthPixels * 0.8);
					zoomlayoutHiegh = (int) (metrics.widthPixels * 0.8) * 480 / 320;
				}
				

				if (rdo.item.interstitial_ad.equals("0")) {

					final RelativeLayout rlAdLayout = new RelativeLayout(
							getContext());
					rlAdLayout.setBackgroundColor(Color.parseColor("#ff0000"));

					LayoutParams params = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, zoomlayoutHiegh);
					rlAdLayout.addView(viewMain, params);

					addView(rlAdLayout, params);

					ivVideo = new VideoView(getContext());
					LayoutParams videoParams = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, (int) (zoomlayoutHiegh * 0.4));
					// The video top margin is 3/7 of the frame height, e.g. 864*3/7=370 px, with a
					// video height of (int)(864*0.4)=345.
					int margins = zoomlayoutHiegh * 3 / 7;
					videoParams.setMargins(0, margins, 0, 0);
					addView(ivVideo, videoParams);

					// Playback is requested here, while the layout is still being built.
					Uri uri = Uri.parse(rdo.item.videoUrl);
					ivVideo.setVideoURI(uri);
					ivVideo.start();

					AdVideoView adVideo = new AdVideoView(getContext());
					adVideo.setPlayVideoURL(ivVideo, rdo);

					// The mute button is a square of 13% of the width, placed 3% in from the
					// video's top-left, e.g. a 74 px square at offset 17 for width 576.
					LayoutParams mutParams = new RelativeLayout.LayoutParams(
							(int) (zoomlayoutWidth * 0.13),
							(int) (zoomlayoutWidth * 0.13));
					mutParams.setMargins(
							(int) (zoomlayoutWidth * 0.03),
							margins + (int) (zoomlayoutWidth * 0.03),
							0, 0);
					addView(adVideo.setMutButton(), mutParams);

					View factoryIcon = getFactoryIcon(rdo.item, viewMain);
					if (factoryIcon != null) {

						int ilay_width = (int) (zoomlayoutWidth * 0.06);
						LayoutParams recParams = new RelativeLayout.LayoutParams(
								ilay_width, ilay_width);
						recParams.addRule(RelativeLayout.ALIGN_RIGHT,
								viewMain.getId());
						recParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								viewMain.getId());

						rlAdLayout.addView(factoryIcon, recParams);
					}

					// Left image: 40% by 12% of the frame, at x = width minus 93% of width and y =
					// video top plus 42% of height; for 576x864 that is x=576-535=41 and
					// y=370+362=732.
					if (viewLeft != null) {
						LayoutParams leftParams = new RelativeLayout.LayoutParams(
								(int) (zoomlayoutWidth * 0.40),
								(int) (zoomlayoutHiegh * 0.12));
						leftParams.setMargins(
								zoomlayoutWidth - (int) (zoomlayoutWidth * 0.93),
								margins + (int) (zoomlayoutHiegh * 0.42),
								0, 0);

						addView(viewLeft, leftParams);
					}

					// The right image uses the same size and y, with x = width minus 47% of width,
					// 576-270=306 for a 576 px frame.
					if (viewRight != null) {
						LayoutParams rightParams = new RelativeLayout.LayoutParams(
								(int) (zoomlayoutWidth * 0.40),
								(int) (zoomlayoutHiegh * 0.12));
						rightParams
								.setMargins(
										zoomlayoutWidth - (int) (zoomlayoutWidth * 0.47),
										margins + (int) (zoomlayoutHiegh * 0.42),
										0, 0);
						addView(viewRight, rightParams);
					}

					setFeebackTrack(1, rdo.item.impTarck);
					setFeebackTrack(2, "");
					velvozoDMP_URL(1);
					setFeebackTrack(6, "");
					setThirdPartyTrackUrl();

				} else {
					final RelativeLayout rlDialog = new RelativeLayout(
							getContext());

					rlDialog.setBackgroundColor(Color.parseColor("#9f000000"));

					LayoutParams params = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, zoomlayoutHiegh);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					rlDialog.addView(viewMain, params);

					ivVideo = new VideoView(getContext());
					// Dialog mode: sideMargin centres the frame horizontally, and videoTop is the
					// centred frame's bottom minus 60% of its height. For 1080x1920 with an
					// 864x1296 frame: sideMargin 108, bottom 1920-312=1608, videoTop 1608-777=831.
					int sideMargin = (metrics.widthPixels - zoomlayoutWidth) / 2;
					int videoTop = metrics.heightPixels
							- (metrics.heightPixels - zoomlayoutHiegh) / 2
							- (int) (zoomlayoutHiegh * 0.6);
					LayoutParams videoParams = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, (int) (zoomlayoutHiegh * 0.4));
					videoParams.setMargins(sideMargin, videoTop, sideMargin, 0);
					rlDialog.addView(ivVideo, videoParams);

					Uri uri = Uri.parse(rdo.item.videoUrl);
					ivVideo.setVideoURI(uri);
					ivVideo.start();

					AdVideoView adVideo = new AdVideoView(getContext());
					adVideo.setPlayVideoURL(ivVideo, rdo);

					LayoutParams mutParams = new RelativeLayout.LayoutParams(
							(int) (zoomlayoutWidth * 0.13),
							(int) (zoomlayoutWidth * 0.13));
					mutParams
							.setMargins(
									sideMargin + (int) (zoomlayoutWidth * 0.03),
									videoTop + (int) (zoomlayoutWidth * 0.03),
									sideMargin,
									0);
					rlDialog.addView(adVideo.setMutButton(), mutParams);

					View factoryIcon = getFactoryIcon(rdo.item, viewMain);
					if (factoryIcon != null) {

						int ilay_width = (int) (zoomlayoutWidth * 0.06);
						LayoutParams recParams = new RelativeLayout.LayoutParams(
								ilay_width, ilay_width);
						recParams.addRule(RelativeLayout.ALIGN_RIGHT,
								viewMain.getId());
						recParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								viewMain.getId());

						rlDialog.addView(factoryIcon, recParams);
					}

					if (viewLeft != null) {
						LayoutParams leftParams = new RelativeLayout.LayoutParams(
								(int) (zoomlayoutWidth * 0.40),
								(int) (zoomlayoutHiegh * 0.12));
						// Left image x is the frame's right edge minus 93% of its width and y its
						// bottom minus 20% of its height: 972-803=169 and 1608-259=1349 in the
						// example above.
						leftParams
								.setMargins(
										metrics.widthPixels - ((metrics.widthPixels - zoomlayoutWidth) / 2) - (int) (zoomlayoutWidth * 0.93),
										metrics.heightPixels
												- ((metrics.heightPixels - zoomlayoutHiegh) / 2) - (int) (zoomlayoutHiegh * 0.2),
										0, 0);

						rlDialog.addView(viewLeft, leftParams);
					}

					if (viewRight != null) {
						LayoutParams rightParams = new RelativeLayout.LayoutParams(
								(int) (zoomlayoutWidth * 0.40),
								(int) (zoomlayoutHiegh * 0.12));
						// The right image uses 46% instead of 93%, here giving x=972-397=575.
						rightParams
								.setMargins(
										metrics.widthPixels
												- (metrics.widthPixels - zoomlayoutWidth)
												/ 2 - (int) (zoomlayoutWidth * 0.46),
										metrics.heightPixels
												- (metrics.heightPixels - zoomlayoutHiegh)
												/ 2 - (int) (zoomlayoutHiegh * 0.2),
										0, 0);
						rlDialog.addView(viewRight, rightParams);
					}

					int width = (int) (zoomlayoutWidth * 0.12);

					LayoutParams cloLayoutParams = new RelativeLayout.LayoutParams(
							width, width);
					cloLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
							viewMain.getId());
					cloLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
							viewMain.getId());
					ImageView ivClose = new ImageView(getContext());
					loadBitmapFromSrc(ivClose, AdImage.dialogClose());
					rlDialog.addView(ivClose, cloLayoutParams);

					customDialog = new Dialog(getContext(),
							android.R.style.Theme_Translucent_NoTitleBar);
					ivClose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (mAdInterstitialListener != null) {
								mAdInterstitialListener.onCloseFullAd();
							}
							// Closing this dialog notifies the listener, clears running and
							// dismisses it; rlDialog stays attached to the dialog.
							running = false;
							customDialog.dismiss();
						}
					});

					customDialog.setContentView(rlDialog);
					if (getContext() != null
							&& !((Activity) getContext()).isFinishing()) {
						customDialog.show();
						setFeebackTrack(1, rdo.item.impTarck);
						setFeebackTrack(2, "");
						velvozoDMP_URL(1);
						setFeebackTrack(6, "");
						setThirdPartyTrackUrl();
					}
				}

			}

		} catch (WindowManager.BadTokenException e) {
			AdManage ad = new AdManage();
			CharArrayWriter writer = new CharArrayWriter();
			PrintWriter wr = new PrintWriter(writer);
			e.printStackTrace(wr);
			wr.close();
			String error = String.format(writer.toString());
			ad.sendException(String.valueOf(Zone), Andid, error,
					"BadTokenException");

			String errorURL = MessageFormat.format(
					"https://t.adtracker.example/e?p={0}&errorType={1}", 0, "8");

			errorURL = errorURL + "&lineNum=2&exception=BadTokenException";
			setFeebackTrack(5, errorURL);
		}

	}

	/**
	 * Builds the type 9 card: an optional top image, a three-line bold title, a three-line body, a
	 * sponsor line and a call-to-action button on a white panel sized like the other types.
	 * Positions derive from the scaled frame, and contentWidth equals the frame width, so
	 * sideMargin is always 0. Types other than 9 add nothing.
	 */
	private void setBannerTextAd(View view) {
		try {

			if (rdo.item.bannerType == 9) {

				DisplayMetrics metrics = new DisplayMetrics();
				WindowManager wm = (WindowManager) getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				wm.getDefaultDisplay().getMetrics(metrics);
				int zoomlayoutWidth = 0;
				int zoomlayoutHiegh = 0;
				// 320:480 ad sized to 80% of the shorter screen side
				if (metrics.widthPixels > metrics.heightPixels){
					zoomlayoutWidth = (int) (metrics.heightPixels * 0.8) * 320 / 480;
					zoomlayoutHiegh = (int) (metrics.heightPixels * 0.8);
				}else if(metrics.widthPixels < metrics.heightPixels){
					zoomlayoutWidth = (int) (metrics.widthPixels * 0.8);
					zoomlayoutHiegh = (int) (metrics.widthPixels * 0.8) * 480 / 320;
				}
				

				int contentWidth = zoomlayoutWidth;
				int sideMargin = (zoomlayoutWidth - contentWidth) / 2;
				// Top image height is 80% of the frame height at 9:16, e.g.
				// (int)(1296*0.8*9/16)=583 for an 864x1296 frame.
				int topHeight = (int) (zoomlayoutHiegh * 0.8 * 9.0 / 16.0);
				LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(
						contentWidth, topHeight);
				topLayoutParams.setMargins(sideMargin, 0, sideMargin, 0);

				TextView title = new TextView(getContext());
				title.setText(rdo.item.tilte);
				title.setLines(3);
				title.setEllipsize(TextUtils.TruncateAt.END);
				title.setTextSize(20);
				title.setGravity(Gravity.CENTER);
				title.setTextColor(Color.parseColor("#000000"));
				title.getPaint().setFakeBoldText(true);

				// height left below the top image
				int textAreaHeight = zoomlayoutHiegh
						- (int) (0.9 * zoomlayoutWidth * 9.0 / 16.0);
				// Example for 864x1296: the subtracted 0.9*864*9/16 is 437, so textAreaHeight is
				// 859, title height 171 and titleTop 38+583=621; the body then starts at 792 with
				// height 343.
				int titleHeight = (int) (textAreaHeight * 0.20);
				int titleTop = (int) (zoomlayoutHiegh * 0.03) + topHeight;
				LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
						contentWidth, titleHeight);
				titleLayoutParams
						.setMargins(sideMargin, titleTop, sideMargin, 0);

				TextView body = new TextView(getContext());
				body.setText(rdo.item.body);
				body.setTextSize(15);
				body.setLines(3);
				body.setEllipsize(TextUtils.TruncateAt.END);
				body.setTextColor(Color.parseColor("#000000"));

				LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
						contentWidth, (int) (textAreaHeight * 0.40));
				bodyLayoutParams.setMargins(sideMargin,
						titleTop + titleHeight, sideMargin, 0);

				TextView advertiser = new TextView(getContext());
				// The advertiser name follows a fixed prefix string.
				advertiser.setText("贊助" + rdo.item.advertiser);
				advertiser.setTextSize(11);
				advertiser.setGravity(Gravity.RIGHT);

				// The sponsor line and the button share a width of 48% of the frame width, 414 px
				// for 864; the sponsor line sits at x=483 and y=1296-108=1188 with height 64.
				int footerWidth = (int) (zoomlayoutWidth * 0.8 * 0.6);
				LayoutParams advLayoutParams = new RelativeLayout.LayoutParams(
						footerWidth, (int) (textAreaHeight * 0.075));
				advLayoutParams.setMargins(
						(int) (zoomlayoutWidth * 0.8 * 0.7) + sideMargin,
						zoomlayoutHiegh - (int) (zoomlayoutWidth * 0.125), 0, 0);

				Button btn = new Button(getContext());
				btn.setText(rdo.item.buttonText);
				btn.setTextSize(18);
				btn.setTypeface(null, Typeface.BOLD);
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (rdo.item.bannerUrlType != null) {
							if (rdo.item.bannerUrlType.equals("2")) {

								onClickAd(rdo.item.bannerUrl);
								// In dialog mode the button also dismisses the dialog after
								// opening the target; inline cards stay in place.
								if (!rdo.item.interstitial_ad.equals("0")) {
									if (customDialog != null) {
										customDialog.dismiss();
									}
								}
							}
						}
					}

				});
				btn.setTextColor(Color.WHITE);
				btn.setBackgroundColor(Color.parseColor("#326BC8"));
				LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams(
						footerWidth, (int) (textAreaHeight * 0.15));
				// Button: height 15% of the text area (128 px in the example), x at 4% of the
				// width (34 px) and y at height minus 17.5% of width, 1296-151=1145, so it starts
				// above the sponsor line.
				btnLayoutParams
						.setMargins(sideMargin + (int) (zoomlayoutWidth * 0.8 * 0.05),
								zoomlayoutHiegh - (int) (zoomlayoutWidth * 0.175),
								0, 0);

				if (rdo.item.interstitial_ad.equals("0")) {

					final RelativeLayout mainLayout = new RelativeLayout(
							getContext());
					// Id 6 lets the icon and close button align to the panel through
					// RelativeLayout rules; the creative views use ids 1 to 3.
					mainLayout.setId(6);
					LayoutParams bannerParams = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, zoomlayoutHiegh);
					mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					if (view != null) {

						mainLayout.addView(view, topLayoutParams);
					}

					mainLayout.addView(title, titleLayoutParams);
					mainLayout.addView(body, bodyLayoutParams);
					mainLayout.addView(advertiser, advLayoutParams);
					mainLayout.addView(btn, btnLayoutParams);

					addView(mainLayout, bannerParams);
					// Inline mode lays a transparent click View over the whole panel, added after
					// it so it receives the taps.
					View v = new View(getContext());
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (rdo.item.bannerUrlType != null) {
								if (rdo.item.bannerUrlType.equals("2")) {

									onClickAd(rdo.item.bannerUrl);
								}
							}
						}

					});

					bannerParams.setMargins(0, 0, 0, 0);
					addView(v, bannerParams);

					View factoryIcon = getFactoryIcon(rdo.item, mainLayout);
					if (factoryIcon != null) {

						int ilay_width = (int) (zoomlayoutWidth * 0.06);
						LayoutParams recParams = new RelativeLayout.LayoutParams(
								ilay_width, ilay_width);
						recParams.addRule(RelativeLayout.ALIGN_RIGHT,
								mainLayout.getId());
						recParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								mainLayout.getId());

						addView(factoryIcon, recParams);
					}

					setFeebackTrack(1, rdo.item.impTarck);
					setFeebackTrack(2, "");
					velvozoDMP_URL(1);
					setFeebackTrack(6, "");
					setThirdPartyTrackUrl();

				} else {

					LayoutParams params = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, zoomlayoutHiegh);
					params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					final RelativeLayout rlDialog = new RelativeLayout(
							getContext());

					rlDialog.setBackgroundColor(Color.parseColor("#9f000000"));
					final RelativeLayout mainLayout = new RelativeLayout(
							getContext());
					mainLayout.setId(6);
					mainLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					rlDialog.addView(mainLayout, params);

					if (view != null) {
						mainLayout.addView(view, topLayoutParams);
					}

					mainLayout.addView(title, titleLayoutParams);
					mainLayout.addView(body, bodyLayoutParams);
					mainLayout.addView(advertiser, advLayoutParams);
					mainLayout.addView(btn, btnLayoutParams);

					View v = new View(getContext());

					LayoutParams clickParams = new RelativeLayout.LayoutParams(
							zoomlayoutWidth, zoomlayoutHiegh);
					// In dialog mode the full-size click View sits inside the panel after its
					// children; a click with bannerUrlType "2" opens the target and dismisses the
					// dialog.
					v.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (rdo.item.bannerUrlType != null) {
								if (rdo.item.bannerUrlType.equals("2")) {

									onClickAd(rdo.item.bannerUrl);
									running = false;
									customDialog.dismiss();
								}
							}

						}

					});

					clickParams.setMargins(0, 0, 0, 0);
					mainLayout.addView(v, clickParams);

					View factoryIcon = getFactoryIcon(rdo.item, mainLayout);
					if (factoryIcon != null) {

						int ilay_width = (int) (zoomlayoutWidth * 0.06);
						LayoutParams recParams = new RelativeLayout.LayoutParams(
								ilay_width, ilay_width);
						recParams.addRule(RelativeLayout.ALIGN_RIGHT,
								mainLayout.getId());
						recParams.addRule(RelativeLayout.ALIGN_BOTTOM,
								mainLayout.getId());
						rlDialog.addView(factoryIcon, recParams);

					}

					int width = (int) (zoomlayoutWidth * 0.12);

					LayoutParams cloLayoutParams = new RelativeLayout.LayoutParams(
							width, width);
					cloLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
							mainLayout.getId());
					cloLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
							mainLayout.getId());
					ImageView ivClose = new ImageView(getContext());
					loadBitmapFromSrc(ivClose, AdImage.dialogClose());
					rlDialog.addView(ivClose, cloLayoutParams);

					customDialog = new Dialog(getContext(),
							android.R.style.Theme_Translucent_NoTitleBar);
					ivClose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (mAdInterstitialListener != null) {
								mAdInterstitialListener.onCloseFullAd();
							}
							running = false;
							customDialog.dismiss();
						}
					});

					customDialog.setContentView(rlDialog);
					if (getContext() != null
							&& !((Activity) getContext()).isFinishing()) {
						customDialog.show();

						setFeebackTrack(1, rdo.item.impTarck);
						setFeebackTrack(2, "");
						velvozoDMP_URL(1);
						setFeebackTrack(6, "");
						setThirdPartyTrackUrl();
					}

				}
			}
		} catch (WindowManager.BadTokenException e) {

			AdManage ad = new AdManage();
			CharArrayWriter writer = new CharArrayWriter();
			PrintWriter wr = new PrintWriter(writer);
			e.printStackTrace(wr);
			wr.close();
			String error = String.format(writer.toString());
			ad.sendException(String.valueOf(Zone), Andid, error,
					"BadTokenException");

			String errorURL = MessageFormat.format(
					"https://t.adtracker.example/e?p={0}&errorType={1}", 0, "8");

			errorURL = errorURL + "&lineNum=2&exception=BadTokenException";
			setFeebackTrack(5, errorURL);

		}

	}

	/**
	 * Creates the WebView for HTML creatives; bannerType 4 markup from bannerImage is wrapped in a
	 * minimal page with a device-width viewport and zero body margin, and JavaScript and DOM
	 * storage are enabled for it.
	 */
	private View buildFullWebViewAd() {

		WebView wvBody = new WebView(getContext());
		wvBody.setBackgroundColor(Color.TRANSPARENT);
		wvBody.setVerticalScrollBarEnabled(false);
		wvBody.setHorizontalScrollBarEnabled(false);
		wvBody.getSettings().setJavaScriptEnabled(true);
		wvBody.getSettings().setDomStorageEnabled(true);
		wvBody.getSettings().setDisplayZoomControls(false);
		// Remote contents debugging is a process-wide switch, turned on only when the host app is
		// built debuggable.
		if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		wvBody.getSettings().setUseWideViewPort(true);
		wvBody.getSettings().setLoadWithOverviewMode(true);

		// Every navigation is intercepted, and returning true keeps the WebView on the creative.
		// For type 4 a click opens bannerUrl when clickMarco is "1" or the requested URL
		// otherwise, releases the orientation lock and dismisses dialog-mode ads.
		wvBody.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (rdo.item.bannerType == 4) {
					if (rdo.item.clickMarco.equals("1")) {
						onClickAd(rdo.item.bannerUrl);
						mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						if (rdo.item.interstitial_ad.equals("1")) {
							customDialog.dismiss();
						}

					} else {
						onClickAd(url);
						mActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
						if (rdo.item.interstitial_ad.equals("1")) {
							customDialog.dismiss();
						}
					}
				}
				return true;
			}

		});

		if (rdo.item.bannerType == 4) {

			wvBody.loadData(
					"<html><head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" />"
							+

							"  <style> body{ padding: 0; margin: 0; } " +

							" </style></head><body>" + rdo.item.bannerImage
							+ "</body></html>", "text/html; charset=utf-8",
					"UTF-8");

		}

		// Id 1 is what the icon and close-button layout rules align to.
		wvBody.setId(1);
		return wvBody;
	}

	/**
	 * Builds and attaches the loaded ad; call it only after onSuccessToFullAd, since it reads rdo,
	 * bitmapList and adGifImageUrl filled by setAd's tasks. Types 4, 5 and 9 also schedule the
	 * active-view ping one second later, but type 6 does not. A NullPointerException anywhere
	 * inside, for instance from calling show before any ad loaded, is logged and reported as
	 * errorType 7.
	 */
	public void show() {

		try {

			if (rdo.item.bannerType == 4) {

				check_init();
				setFullBannerAd(buildFullWebViewAd());
				setActiveViewLog();
				// Portrait is requested after the ad is laid out; the type 4 click and close
				// handlers set it back to unspecified.
				mActivity
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (rdo.item.bannerType == 5) {

				// The GIF test repeats setAd's test on the same field, so adGifImageUrl is set
				// whenever this picks the GIF branch.
				View bannerView = rdo.item.bannerImage.toLowerCase().contains(
						".gif") ? buildTypeGifView(adGifImageUrl)
						: buildTypeImageView(bitmapList.get(0));
				setFullBannerAd(bannerView);
				setActiveViewLog();

			} else if (rdo.item.bannerType == 6) {

				View viewMain = null;
				View viewLeft = null;
				View viewRight = null;

				// With a GIF main image, bitmap 0 goes unused here even though the three-image
				// check still required it.
				if (rdo.item.bannerImage.toLowerCase().contains(".gif")) {

					viewMain = buildTypeGifView(adGifImageUrl);
					viewLeft = buildLeftImageView(bitmapList.get(1));
					viewRight = buildRightImageView(bitmapList.get(2));

				} else {

					viewMain = buildTypeImageView(bitmapList.get(0));
					viewLeft = buildLeftImageView(bitmapList.get(1));
					viewRight = buildRightImageView(bitmapList.get(2));
				}
				setFullVideoAd(viewMain, viewLeft, viewRight);

			} else if (rdo.item.bannerType == 9) {

				View bannerView = rdo.item.imagURL.toLowerCase().contains(
						".gif") ? buildTypeGifView(adGifImageUrl)
						: buildTypeImageView(bitmapList.get(0));
				setBannerTextAd(bannerView);
				setActiveViewLog();
			}

		} catch (NullPointerException e) {

			// Only the top stack frame is logged, under a fixed tag.
			Log.e("DDD", ">>>>>>> " + e.getStackTrace()[0]);
			String errorURL = MessageFormat.format(
					"https://t.adtracker.example/e?p={0}&errorType={1}", 0, "7");
			errorURL = errorURL + "&lineNum=1&exception=NullPointerException";
			setFeebackTrack(5, errorURL);

		}
	}

	/**
	 * Returns the GifImageView at once and fills it when GifDataDownloader finishes, starting the
	 * animation from the downloaded bytes.
	 */
	private View buildTypeGifView(String url) {

		final GifImageView gifImageView = new GifImageView(getContext());
		new GifDataDownloader() {
			@Override
			protected void onPostExecute(byte[] bytes) {
				gifImageView.setBytes(bytes);
				gifImageView.startAnimation();
			}
		}.execute(url);
		gifImageView.setId(1);
		gifImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks act only when bannerUrlType is "2" and the URL is not the literal text
				// "null"; dialog-mode ads with interstitial_ad "1" are then dismissed.
				if (rdo.item.bannerUrlType != null) {
					if (rdo.item.bannerUrlType.equals("2")
							&& !rdo.item.bannerUrl.equals("null")) {
						onClickAd(rdo.item.bannerUrl);
						if (rdo.item.interstitial_ad.equals("1")) {
							customDialog.dismiss();
						}
					}
				}
			}

		});
		gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return gifImageView;

	}

	/**
	 * Same click rules as the GIF view, for a downloaded bitmap with id 1.
	 */
	private View buildTypeImageView(Bitmap bitmap) {

		ImageView ivMain = new ImageView(getContext());
		ivMain.setImageBitmap(bitmap);
		ivMain.setId(1);
		ivMain.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rdo.item.bannerUrlType != null) {
					if (rdo.item.bannerUrlType.equals("2")
							&& !rdo.item.bannerUrl.equals("null")) {
						onClickAd(rdo.item.bannerUrl);
						if (rdo.item.interstitial_ad.equals("1")) {
							customDialog.dismiss();
						}
					}
				}
			}

		});
		ivMain.setScaleType(ImageView.ScaleType.FIT_XY);
		return ivMain;
	}

	/**
	 * Left side image with id 2, opening leftUrl under the same click rules.
	 */
	private View buildLeftImageView(Bitmap bitmap) {

		ImageView ivLeft = new ImageView(getContext());
		ivLeft.setImageBitmap(bitmap);
		ivLeft.setId(2);
		ivLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rdo.item.bannerUrlType != null) {
					if (rdo.item.bannerUrlType.equals("2")
							&& !rdo.item.leftUrl.equals("null")) {
						onClickAd(rdo.item.leftUrl);
						if (rdo.item.interstitial_ad.equals("1")) {
							customDialog.dismiss();
						}
					}
				}
			}

		});
		ivLeft.setScaleType(ImageView.ScaleType.FIT_XY);
		return ivLeft;
	}

	/**
	 * Right side image with id 3, opening rightUrl under the same click rules.
	 */
	private View buildRightImageView(Bitmap bitmap) {

		ImageView ivRight = new ImageView(getContext());
		ivRight.setImageBitmap(bitmap);
		ivRight.setId(3);
		ivRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (rdo.item.bannerUrlType != null) {
					if (rdo.item.bannerUrlType.equals("2")
							&& !rdo.item.rightUrl.equals("null")) {
						onClickAd(rdo.item.rightUrl);
						if (rdo.item.interstitial_ad.equals("1")) {
							customDialog.dismiss();
						}
					}
				}
			}

		});
		ivRight.setScaleType(ImageView.ScaleType.FIT_XY);
		return ivRight;
	}

	/**
	 * Always returns an ImageView. When iconDisplay is "1" it shows the bundled logo for an empty
	 * icon URL or downloads the icon; otherwise it stays empty but is still clickable.
	 */
	private View getFactoryIcon(WebServiceDO.ItemDO item, View pathView) {

		ImageView factoryIcon = new ImageView(getContext());

		if (item.iconDisplay.equals("1")) {
			if (item.icon.equals("")) {

				loadBitmapFromSrc(factoryIcon, AdImage.mfLogo());
			} else {
				downloadAndDisplayImage(item.icon, factoryIcon);
			}
		}

		factoryIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap opens the fixed network site as a new task; failures are reported without
				// the device header that onClickAd adds.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://www.adnetwork.example"));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);

				} catch (ActivityNotFoundException e) {
					AdManage ad = new AdManage();
					if (String.valueOf(Zone).length() < 1) {
						Zone = 0;
					}
					if (Andid.length() < 1) {
						Andid = "0";
					}

					CharArrayWriter writer = new CharArrayWriter();
					PrintWriter wr = new PrintWriter(writer);
					e.printStackTrace(wr);
					wr.close();
					String error = writer.toString();
					ad.sendException(String.valueOf(Zone), Andid, error,
							"ActivityNotFoundException");

				} catch (Exception e) {
					AdManage ad = new AdManage();
					if (String.valueOf(Zone).length() < 1) {
						Zone = 0;
					}
					if (Andid.length() < 1) {
						Andid = "0";
					}

					CharArrayWriter writer = new CharArrayWriter();
					PrintWriter wr = new PrintWriter(writer);
					e.printStackTrace(wr);
					wr.close();
					String error = writer.toString();
					ad.sendException(String.valueOf(Zone), Andid, error,
							"Exception");

				}

			}

		});

		return factoryIcon;
	}

	/**
	 * Fires one tracking URL through AdManage.feebackURL tagged with ad id and zone; an empty URL
	 * is dropped before execute.
	 */
	private void onTrackurl(String urlString) {

		AdManage.feebackURL track = new AdManage.feebackURL();
		track.setAdid(Andid);
		track.setZoneId(String.valueOf(Zone));
		if (urlString.length() == 0) {
			return;
		}
		track.execute(urlString);
	}

	/**
	 * Builds the tracking URL for a type code and fires it: 1 is the impression URL plus &d=2, 2
	 * and 3 the DMP view and click receivers, 4 the active-view URL with raw p, 5 an error URL
	 * extended with zone, ad id, app id, SDK and OS fragments, and 6 the hashed-id pixel. Any
	 * other code sends track unchanged.
	 */
	private void setFeebackTrack(int type, String track) {

		String url = track;

		DeviceInfo device = new DeviceInfo();

		String release = android.os.Build.VERSION.RELEASE;
		String brand = android.os.Build.BRAND;

		if (type == 1) {
			url = track + "&d=2";
		} else if (type == 2) {
			// MessageFormat fills the DMP template; the location is fixed at "0,0" here, unlike in
			// velvozoDMP_URL.
			url = MessageFormat
					.format("https://dmp.eland-tech.com/dmpreceiver/viewreceiver?DMP_SR=adnetwork&DMP_TYPE=APP&info={0}&appid={1}&gl={2}&os=Android&brand={3}&release={4}&nt={5}&tcn={6}",
							rdo.item.p.replace(":", ","), Andid, "0,0", brand,
							release, device.getNetWork(getContext()), device
									.getConnectionPara(getContext()).strTcn);
		} else if (type == 3) {
			url = MessageFormat
					.format("https://dmp.eland-tech.com/dmpreceiver/clickreceiver?DMP_SR=adnetwork&DMP_TYPE=APP&info={0}&appid={1}&gl={2}&os=Android&brand={3}&release={4}&nt={5}&tcn={6}",
							rdo.item.p.replace(":", ","), Andid, "0,0", brand,
							release, device.getNetWork(getContext()), device
									.getConnectionPara(getContext()).strTcn);

		} else if (type == 4) {
			url = MessageFormat.format(
					"https://ad.adtracker.example/adserver/av?p={0}&type=1",
					rdo.item.p);

		} else if (type == 5) {
			// Example: an errorType=2 URL with zone 12 and ad id "0" gains &z=12&anid=0&, then the
			// app id fragment, &sdk= and the OS fragment.
			url = url + "&z=" + Zone + "&anid=" + Andid + "&"
					+ device.getConnectionPara(getContext()).appID + "&sdk="
					+ "3.7.0" + "&"
					+ device.getConnectionPara(getContext()).osVer;
		} else if (type == 6) {
			url = MessageFormat
					.format("https://{0}.t.ssp.hinet.net/pixel?bd={1}&t={2}",
							AdManage.setCHTHashid36(Andid), Andid, "cfapp");
		}

		onTrackurl(url);

		if (outputDebugInfo) {
			Log.d("AdNetwork", "FeebackTrack_Type(" + type + ")" + url);
		}

	}

	/**
	 * Loads the icon off the main thread and sets it only when loadImage returns a bitmap, so a
	 * failed download leaves the ImageView empty.
	 */
	private void downloadAndDisplayImage(final String imgsrc,
			final ImageView imgview) {

		AsyncTask<String, Void, Bitmap> mTask = new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Bitmap doInBackground(String... params) {

				if (imgsrc.length() == 0) {
					return null;
				}
				return loadImage(imgsrc);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				if (result == null) {
					return;
				}
				imgview.setImageBitmap(result);
			}

		};
		mTask.execute();
	}

	/**
	 * Returns null for an empty URL, on any exception, or when decodeStream cannot decode the
	 * data.
	 */
	private static Bitmap loadImage(String strURL) {
		URL u = null;
		HttpURLConnection conn = null;
		Bitmap bitmap = null;

		try {
			if (strURL.length() == 0) {
				return null;
			}
			u = new URL(strURL);
			conn = (HttpURLConnection) u.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			return bitmap;
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void loadBitmapFromSrc(ImageView imageView, Bitmap imgSrc) {
		imageView.setImageBitmap(imgSrc);
	}

	/**
	 * Only one listener is kept; a later call replaces it, and null silences every callback.
	 */
	public void setOnAdInterstitialListener(AdInterstitialListener listener) {
		mAdInterstitialListener = listener;
	}

	/**
	 * Dismisses a dialog-mode ad only if its dialog is showing; inline ads stay in this layout.
	 */
	public void pauseAd() {

		if (customDialog != null) {
			if (customDialog.isShowing()) {
				if (wvDialog != null) {

					wvDialog.loadUrl("about:blank");
					wvDialog.setWebViewClient(null);
					wvDialog.onPause();
					wvDialog.stopLoading();
					wvDialog.destroy();
				}
				customDialog.dismiss();
			}
		}
	}

	private String getVideoFullAdVtrack(String vUrl, String videoId,
			String time) {

		return vUrl.substring(0, 35) + "id=" + videoId + "-" + Zone
				+ "&duration=" + time + "&track=";

	}

	/**
	 * Opens the target in another activity as a new task; click tracking and onClickToFullAd run
	 * only if startActivity did not throw. An unhandled URL is reported with the same device
	 * header as download failures.
	 */
	private void onClickAd(String urlStrings) {

		String noData = "No Data";
		String errorInfo = "";
		try {

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(urlStrings));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);

			// Click tracking order: DMP click receiver, SDK DMP click, then every stored
			// third-party click URL.
			setFeebackTrack(3, "");
			velvozoDMP_URL(2);
			setThirdPatryClickTrackUrl();

			if (mAdInterstitialListener != null) {
				mAdInterstitialListener.onClickToFullAd();
			}
		} catch (ActivityNotFoundException e) {
			AdManage ad = new AdManage();
			if (String.valueOf(Zone).length() < 1) {
				Zone = 0;
			}
			if (Andid.length() < 1) {
				Andid = "0";
			}

			String deviceInfo = DeviceInfo.getDeviceName();
			if (deviceInfo == null || deviceInfo.length() < 0) {
				deviceInfo = "No Data";
			}

			String osInfo = android.os.Build.VERSION.RELEASE;
			if (osInfo == null || osInfo.length() < 0) {
				osInfo = noData;
			}

			errorInfo = String
					.format("ADID=%s\nP=%s\nSDK=%s\nDevice=%s\nOS=%s\n"
							+ "<-------------------->\n", Andid, rdo.item.p,
							"3.7.0", deviceInfo, osInfo);
			CharArrayWriter writer = new CharArrayWriter();
			PrintWriter wr = new PrintWriter(writer);
			e.printStackTrace(wr);
			wr.close();
			errorInfo = String.format("%s\n%s", errorInfo, writer.toString());

			ad.sendException(String.valueOf(Zone), Andid, errorInfo,
					"ActivityNotFoundException");

		} catch (Exception e) {
			AdManage ad = new AdManage();
			if (String.valueOf(Zone).length() < 1) {
				Zone = 0;
			}
			if (Andid.length() < 1) {
				Andid = "0";
			}
			String deviceInfo = DeviceInfo.getDeviceName();
			if (deviceInfo == null || deviceInfo.length() < 0) {
				deviceInfo = "No Data";
			}

			String osInfo = android.os.Build.VERSION.RELEASE;
			if (osInfo == null || osInfo.length() < 0) {
				osInfo = noData;
			}

			errorInfo = String
					.format("ADID=%s\nP=%s\nSDK=%s\nDevice=%s\nOS=%s\n"
							+ "<-------------------->\n", Andid, rdo.item.p,
							"3.7.0", deviceInfo, osInfo);

			CharArrayWriter writer = new CharArrayWriter();
			PrintWriter wr = new PrintWriter(writer);
			e.printStackTrace(wr);
			wr.close();
			errorInfo = String.format("%s\n%s", errorInfo, writer.toString());

			ad.sendException(String.valueOf(Zone), Andid, errorInfo,
					"Exception");
		}

	}

	protected URL stringToURL(final String url) {

		try {
			return new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Handler() binds to the calling thread's Looper, so show must run on a thread that has one;
	 * the active-view ping fires after 1000 ms even if the ad was closed by then.
	 */
	private void setActiveViewLog() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				setFeebackTrack(4, "");
			}
		}, 1000);
	}

	/**
	 * Builds the SDK DMP query used for impressions (type 1) and clicks (any other type) from p,
	 * ad id, location, app id, SDK, brand, OS release, network type and a connection fragment.
	 */
	private void velvozoDMP_URL(int type) {

		DeviceInfo device = new DeviceInfo();
		String DMP_TYPE = "&DMP_TYPE=APP";
		String DMP_P = "&p=" + rdo.item.p.replace(":", ",");
		String DMP_ANDID = "&adid=" + Andid;
		String DMP_GL;
		if (device.getConnectionPara(getContext()).lat != null
				&& device.getConnectionPara(getContext()).lng != null) {
			// Coordinates of at least five characters lose their first four, e.g. a 9-character
			// value keeps its last 5; shorter or missing ones fall back to "0,0".
			if (device.getConnectionPara(getContext()).lat.length() >= 5
					&& device.getConnectionPara(getContext()).lng.length() >= 5) {
				DMP_GL = "&gl="
						+ device.getConnectionPara(getContext()).lat
								.substring(4)
						+ ","
						+ device.getConnectionPara(getContext()).lng
								.substring(4);
			} else {
				DMP_GL = "&gl=" + "0,0";
			}
		} else {
			DMP_GL = "&gl=" + "0,0";
		}
		String DMP_OS = "&os=Android";
		String DMP_APPID = "&"
				+ device.getConnectionPara(getContext()).appID;
		String DMP_SDK = "&sdk=3.7.0";
		String DMP_BRAND = "&brand=" + android.os.Build.BRAND;
		String DMP_RELEASE = "&release=" + android.os.Build.VERSION.RELEASE;
		String DMP_NT = "&nt=" + device.getNetWork(getContext());
		String DMP_TCN = "&"
				+ device.getConnectionPara(getContext()).strTcn;

		String detail = String.format("%s%s%s%s%s%s%s%s%s%s%s", DMP_TYPE,
				DMP_P, DMP_ANDID, DMP_GL, DMP_OS, DMP_APPID, DMP_SDK,
				DMP_BRAND, DMP_RELEASE, DMP_NT, DMP_TCN);

		if (type == 1) {
			onTrackurl("https://cft.adtracker.example/dmp/sdk?track_type=imp"
					+ detail);
		} else {
			onTrackurl("https://cft.adtracker.example/dmp/sdk?track_type=click"
					+ detail);
		}
	}

	/**
	 * Returns the query suffix appended to accepted third-party impression URLs: OS group, tablet
	 * or phone group from AdManage.isTabletDevice, device id, platform, SDK string, OS version,
	 * the uoo flag and a time in seconds. The device id is Andid, or the ANDROID_ID setting with
	 * uoo=1 when Andid is null.
	 */
	private String nielsenParameter() {

		boolean checkDevice = AdManage.isTabletDevice(getContext());
		String uoo = "";
		String c8 = checkDevice ? "&c8=devgrp,TAB" : "&c8=devgrp,PHN";

		String androidID = Settings.Secure.getString(getContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);

		String devid = "";

		if (Andid == null) {
			devid = "&c9=devid," + androidID;
			uoo = "&uoo=1";
		} else {
			devid = "&c9=devid," + Andid;
			uoo = "&uoo=0";
		}

		String c7 = "&c7=osgrp,ANDROID";
		String c10 = "&c10=plt,MBL";
		String c12 = "&c12=apv,3.7.0";
		String c14 = "&c14=osver," + android.os.Build.VERSION.RELEASE;
		// Seconds since the epoch, e.g. 1700000000123 ms becomes r=1700000000.
		String rand = "&r="
				+ Long.valueOf(System.currentTimeMillis() / 1000).toString();

		String nielsen_parameter = String.format("%s%s%s%s%s%s%s%s", c7, c8,
				devid, c10, c12, c14, uoo, rand);

		return nielsen_parameter;
	}

	/**
	 * Requests the third-party tracking document only when thirdPartyTrack is "1" and its URL is
	 * non-empty; the listener then fires the impression URLs at once and stores the click URLs for
	 * onClickAd.
	 */
	private void setThirdPartyTrackUrl() {
		AdManage.AdRequest request = new AdManage.AdRequest(getContext());
		request.setZoneId(String.valueOf(Zone));
		request.setValue_p(rdo.item.p);

		request.setOnAdManageLoaded(new AdManageListener() {

			@Override
			public void getJsonObj(WebServiceDO.ResultDO data, String adid) {
			}

			@Override
			public void getOnRequestErrorURL(String data) {

			}

			@Override
			public void getThirdPartyJsonObj(WebServiceDO.thirdPartyItem data) {
				if (data != null) {
					getThirdPartyImp(data);
					getThirdPartyClick(data);
				}

			}

		});

		if (rdo.item.thirdPartyTrack.equals("1")) {
			String track_output = rdo.item.thirdPartyTrackUrl;
			if (track_output.length() == 0) {
				return;
			}
			request.webserviceConnect(track_output, 2);
		}
	}

	/**
	 * Sends each non-empty impression URL. A URL containing the measurement host marker is kept
	 * only with one of the two accepted prefixes and then gets nielsenParameter appended, while
	 * any other prefix empties it so it is skipped; URLs without the marker are sent as they are.
	 */
	private void getThirdPartyImp(WebServiceDO.thirdPartyItem data) {

		if (data != null) {
			for (int j = 0; j < data.getImp().size(); j++) {
				if (data.getImp().get(j).length() == 0) {
					continue;
				} else {
					String trackUrl = data.getImp().get(j);
					int urlHostIndex = trackUrl.indexOf(".imrworldwide.com");
					if (urlHostIndex != -1) {
						if (trackUrl.substring(0, urlHostIndex).equals(
								"https://secure-cert")) {
							trackUrl = trackUrl + nielsenParameter();
						} else if (trackUrl.substring(0, urlHostIndex).equals(
								"https://secure-gl")) {
							trackUrl = trackUrl + nielsenParameter();
						} else {
							trackUrl = "";
						}
					}

					if (trackUrl.length() == 0) {
						continue;
					} else {
						onTrackurl(trackUrl);
					}

				}

			}
		}
	}

	/**
	 * Appends each non-empty click URL; the list is cleared only in getFullScreenAd, so each shown
	 * impression adds its URLs again.
	 */
	private void getThirdPartyClick(WebServiceDO.thirdPartyItem data) {

		if (data != null) {
			for (int z = 0; z < data.getClick().size(); z++) {
				if (data.getClick().get(z).length() == 0) {
					continue;
				} else {
					String trackUrl = data.getClick().get(z);
					clickTrackUrlArray.add(trackUrl);
				}
			}
		}
	}

	/**
	 * Fires every stored non-empty click URL once for each successful click.
	 */
	private void setThirdPatryClickTrackUrl() {

		if (clickTrackUrlArray != null) {

			for (int s = 0; s < clickTrackUrlArray.size(); s++) {
				if (clickTrackUrlArray.get(s).length() == 0) {
					continue;
				} else {

					onTrackurl(clickTrackUrlArray.get(s));

				}

			}
		}

	}
}
