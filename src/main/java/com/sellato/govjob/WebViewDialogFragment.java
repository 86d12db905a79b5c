package com.sellato.govjob;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog that shows a title and loads a page, such as a job's address on the map. setData must be
 * called before the dialog is shown.
 */
public class WebViewDialogFragment extends DialogFragment {

    /**
     * Set in onCreate and cleared in onDestroy, so it is true while a dialog exists.
     */
    public static boolean bCreated = false;
    String title = "";
    String url = "";

    public void setData(String title, String url) {
        this.title = title;
        this.url = url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bCreated = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(title);
        WebView webview = new WebView(getActivity());
        webview.getSettings().setJavaScriptEnabled(true);
        // Links open inside the dialog rather than in a browser.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(url);
        return webview;
    }

    @Override
    public void onDestroy() {
        bCreated = false;
        super.onDestroy();
    }
}
