/*
 * Builds the app's home screen, with three tappable entries, an ad banner and a label showing when
 * the job list was last cached. The my-list and service entries each replace the activity's
 * R.id.container with a new fragment and push the change onto the back stack. The service entry
 * only navigates once MainActivity reports its data as fetched. The last-update label reads a
 * timestamp from MainActivity's shared preferences, so MainActivity must have set those
 * preferences before this view is created.
 */
package com.sellato.govjob;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvozo.ad.AdSize;
import com.velvozo.ad.AdView;
import com.velvozo.ad.CFNativeAd;
import com.velvozo.ad.Listener.AdViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomePageFragment extends Fragment {
    public HomePageFragment() {
    }
    LinearLayout ll_mywordbank;
    LinearLayout ll_service;
    LinearLayout ll_setting;
    View mview;

    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * Static, so it holds the label from the most recently created view; every onCreateView call
     * reassigns it.
     */
    public static TextView tv_lastupdate;

    private LinearLayout adView;
    private CFNativeAd nativeAd;
    public AdView mAdView;
    LayoutInflater minflater;
    boolean blevel1;
    boolean blevel2;
    boolean blevel3;
    int DEFAULT_FREQUENCY = 30;
    int DEFAULT_DURATION = 7;
    int window_frequency = DEFAULT_FREQUENCY;
    int window_duration = DEFAULT_DURATION;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.minflater=inflater;
        mview=inflater.inflate(R.layout.homepagefragment, container, false);
        getActivity().getActionBar().setTitle("事求人");
        // SetupAD looks up the ad container inside mview, so it has to run after the inflate
        // above. It catches its own exceptions, so a failing ad never stops the rest of the view
        // setup.
        SetupAD();

        ll_mywordbank =  (LinearLayout) mview.findViewById(R.id.ll_mywordbank);

        ll_setting = (LinearLayout) mview.findViewById(R.id.ll_setting);
        ll_service = (LinearLayout) mview.findViewById(R.id.ll_service);
        ll_mywordbank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                Fragment fragment = new MyJobListFragment();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                // Replacing the shared container and adding the transaction to the back stack lets
                // the Back key return to this home screen instead of leaving the activity.
                fragmentTransaction.replace(R.id.container, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        ll_setting.setOnClickListener(new OnClickListener_settingdialog());

        ll_service.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until MainActivity.bDataFetched is true, a tap only shows a short toast and the
                // job bank is not opened.
                if (!MainActivity.bDataFetched) {
                    Toast.makeText(HomePageFragment.this.getActivity(), "職缺資料下載中，請等待載入完成",
                            Toast.LENGTH_SHORT).show();
                } else {
                    FragmentManager fragmentManager = getActivity()
                            .getSupportFragmentManager();
                    Fragment fragment = new JobBankFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.replace(R.id.container, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        tv_lastupdate = (TextView) mview.findViewById(R.id.tv_lastupdate);
        // A missing key yields 0, so before any list has been cached the label shows the epoch
        // start, converted to the device's time zone.
        long iTimeStamp = MainActivity.sharedpreferences.getLong("cached_joblist_timestamp", 0);
        Date myDate = new Date(iTimeStamp);
        // SimpleDateFormat formats with the default locale and time zone, so the same timestamp
        // can read differently on devices set to different zones.
        SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String date3 = formatter3.format(myDate);
        tv_lastupdate.setText("上次資料更新時間：" + date3);

        return mview;

    }
    void SetupAD() {
        try{
            mAdView = new AdView(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = android.view.Gravity.CENTER;
            mAdView.setLayoutParams(params);
            // The ad is requested before the view is attached to the container. Showing it waits
            // for the load-success callback below.
            mAdView.getAd(7419, AdSize.MA300X250,true);
            RelativeLayout relativelayout_ad = (RelativeLayout) mview.findViewById(R.id.adviewcontainer);
            relativelayout_ad.addView(mAdView);

            mAdView.outputDebugInfo=true;
            mAdView.setOnAdViewLoaded(new AdViewListener() {
                @Override
                public void OnAdViewLoadSuccess() {
                    Log.d("Ad Response Result", "成功請求廣告");
                    try {
                        // show is called only after a successful load, and its exceptions are
                        // caught so an ad error cannot crash the fragment.
                        mAdView.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void OnAdViewLoadFail() {
                    Log.d("Ad Response Result", "請求廣告失敗");
                }

                @Override
                public void OnAdViewClickToAd() {

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

    }
    @Override
    public void onResume() {
        super.onResume();
    }



    AlertDialog topalertdialog;
    // Settings entry currently has no action
    class OnClickListener_settingdialog implements View.OnClickListener{


        @Override
        public void onClick( View v ) {
        }
    }

    /**
     * Shows topalertdialog only when it is not already showing, so repeated calls never stack
     * copies. The field must be assigned before this is called.
     */
    private void requestDrawOverlays() {
        if (!topalertdialog.isShowing()){
            topalertdialog.show();
        }
    }
}
