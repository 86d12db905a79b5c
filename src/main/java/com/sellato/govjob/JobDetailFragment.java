/*
 * Shows one job's fields in a borderless dialog, together with an ad banner, a close button, a
 * share button and a tappable address that opens a map page. When the dialog is destroyed, it
 * calls the target fragment's onActivityResult if bFavoriteChanged is set. Before opening the map,
 * it checks WebViewDialogFragment's static bCreated flag, and it keeps a matching flag of its own.
 */
package com.sellato.govjob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvozo.ad.AdSize;
import com.velvozo.ad.AdView;
import com.velvozo.ad.Listener.AdViewListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Dialog showing one JOBINFO. setData must be called before the dialog is shown, because
 * onCreateView reads jobinfo fields directly. The job and title are kept in the saved state, so a
 * dialog that the system recreates shows them again.
 */
public class JobDetailFragment extends DialogFragment {


    /**
     * Shared by every instance. It is set in onCreate and cleared in onDestroy, so it only tracks
     * whether the latest instance to start is still alive.
     */
    public static boolean bCreated=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        bCreated=true;
        super.onCreate(savedInstanceState);
        // The bundle is null on a first creation, so the job passed by the caller through setData
        // is kept. It is non-null only when the system recreates the dialog.
        if(savedInstanceState!=null){
            setData((JOBINFO) savedInstanceState.getSerializable("jobinfo"), savedInstanceState.getString("title"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable accepts the job because JOBINFO implements Serializable.
        outState.putSerializable("jobinfo", jobinfo);
        outState.putString("title", title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Returns an empty dialog. setData still has to be called before the dialog is shown.
     */
    public static JobDetailFragment newInstance() {
        JobDetailFragment fragment = new JobDetailFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {

        bCreated=false;
        super.onDestroy();
        Fragment fragment = getTargetFragment();

        // Both conditions must hold. A target fragment must have been set with a request code, and
        // bFavoriteChanged must be true. The result then carries RESULT_OK and the activity's own
        // launching intent as its data.
        if(fragment != null && bFavoriteChanged ){

            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,getActivity().getIntent());
        }
    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    View m_view;
    Boolean bFavoriteChanged = false;
    LayoutInflater mLayoutInflater;
    String title = "";
    String url = "";

    AdView mAdView;
    JOBINFO jobinfo;
    public void setData(JOBINFO jobinfo,String title){
        this.jobinfo=jobinfo;
        this.title=title;

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // requestFeature must run before the dialog's content view is set, which is why it comes
        // first here. The transparent background lets the layout's own shape show without the
        // default dialog frame.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        this.mLayoutInflater = inflater;
        this.m_view = inflater.inflate(R.layout.jobdetailfragment, container, false);

        // Must follow the inflate, because SetupAD searches m_view for the ad container.
        SetupAD();
        TextView itemtitle = (TextView) m_view.findViewById(R.id.tv_name);
        itemtitle.setText(title);

        Button btn_cancel = (Button) m_view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Closes the dialog by removing it in a fragment transaction. commit is
                // asynchronous, so the removal happens on a later pass of the main thread.
                fm.beginTransaction().remove(JobDetailFragment.this).commit();


            }
        });

        btn_share=(Button)m_view.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a plain-text share whose subject is a fixed prefix, the organisation name
                // and the title, and whose body is only VIEW_URL. The chooser lets the user pick
                // the receiving app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "事求人職缺資訊："+ jobinfo.ORG_NAME+" "+title);
                intent.putExtra(Intent.EXTRA_TEXT, jobinfo.VIEW_URL);
                startActivity(Intent.createChooser(intent, "請選擇分享方式"));
            }
        });

        TextView orgname = (TextView) m_view.findViewById(R.id.tv_a);
        orgname.setText(jobinfo.ORG_NAME);

        TextView person_kind = (TextView) m_view.findViewById(R.id.tv_b);
        person_kind.setText( jobinfo.PERSON_KIND);

        TextView rank = (TextView) m_view.findViewById(R.id.tv_c);
        rank.setText(jobinfo.RANK);

        TextView job_title = (TextView) m_view.findViewById(R.id.tv_d);
        job_title.setText(jobinfo.TITLE);

        TextView sysnam = (TextView) m_view.findViewById(R.id.tv_e);
        sysnam.setText(jobinfo.SYSNAM);

        TextView number_of = (TextView) m_view.findViewById(R.id.tv_f);
        number_of.setText(jobinfo.NUMBER_OF);

        TextView work_place_type = (TextView) m_view.findViewById(R.id.tv_h);
        work_place_type.setText(jobinfo.WORK_PLACE_TYPE);

        TextView datefrom_to = (TextView) m_view.findViewById(R.id.tv_i);
        // Joins the two dates with a tilde, so DATE_FROM "A" and DATE_TO "B" show as "A ~ B". If
        // both are empty, the label shows just " ~ ".
        datefrom_to.setText(jobinfo.DATE_FROM + " ~ " + jobinfo.DATE_TO);

        TextView work_quality = (TextView) m_view.findViewById(R.id.tv_j);
        work_quality.setText(jobinfo.WORK_QUALITY);

        TextView work_item = (TextView) m_view.findViewById(R.id.tv_k);
        work_item.setText(jobinfo.WORK_ITEM);

        TextView work_address = (TextView) m_view.findViewById(R.id.tv_l);
        work_address.setText(jobinfo.WORK_ADDRESS);

        TextView vitate_email = (TextView) m_view.findViewById(R.id.tv_m);
        vitate_email.setText(jobinfo.VITAE_EMAIL);

        TextView contact_methode = (TextView) m_view.findViewById(R.id.tv_n);
        contact_methode.setText(jobinfo.CONTACT_METHOD);

        TextView view_url = (TextView) m_view.findViewById(R.id.tv_o);
        view_url.setText(jobinfo.VIEW_URL);
        // Tapping the address opens it in a map view
        work_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a map dialog only while WebViewDialogFragment's static bCreated flag is
                // false.
                if(!WebViewDialogFragment.bCreated){
                    WebViewDialogFragment webViewDialogFragment =  new WebViewDialogFragment();
                    String mapurl ="";
                    try {
                        // Encodes the address so that spaces and non-ASCII characters survive in
                        // the query string. For example, a space becomes "+".
                        mapurl = "https://maps.google.com.tw/maps?q="+ URLEncoder.encode(jobinfo.WORK_ADDRESS, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // Satisfies the checked exception. UTF-8 is a charset every Java platform
                        // must support, so the raw address is used here only in that case.
                        mapurl = "https://maps.google.com.tw/maps?q="+ jobinfo.WORK_ADDRESS;
                    }

                    // The organisation name becomes the web dialog's title, and the map URL its
                    // page.
                    webViewDialogFragment.setData(jobinfo.ORG_NAME, mapurl);

                    webViewDialogFragment.show(getActivity().getSupportFragmentManager(),"WebViewDialogFragment");
                }

            }
        });

        return m_view;
    }
    Button btn_share;
    void SetupAD() {
        try{
            mAdView = new AdView(getActivity());

            RelativeLayout relativelayout_ad = (RelativeLayout) m_view.findViewById(R.id.adviewcontainer);
            // addView without explicit params gives the child RelativeLayout default layout
            // params. That is why the cast on the next line only works after this call.
            relativelayout_ad.addView(mAdView);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
            // Centres the banner inside its container. The params must be set back on the view for
            // the rule to take effect.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mAdView.setLayoutParams(layoutParams);


            mAdView.getAd(7418, AdSize.MA320X50, true);

            mAdView.outputDebugInfo=true;
            mAdView.setOnAdViewLoaded(new AdViewListener() {
                @Override
                public void OnAdViewLoadSuccess() {
                    try {
                        Log.d("Ad Response Result", "成功請求廣告");
                        // Reached only after a successful load. Any exception from show is caught,
                        // so an ad problem cannot crash the dialog.
                        mAdView.show();
                    } catch (Exception e) {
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
            // Any failure while setting up the ad leaves the dialog without a banner, but the rest
            // of onCreateView still runs.
            e.printStackTrace();
        }
    }
}
