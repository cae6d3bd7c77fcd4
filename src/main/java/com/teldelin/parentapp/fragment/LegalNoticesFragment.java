package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.teldelin.parentapp.R;

/**
 * Legal notices from the admin menu: the terms of use and the privacy policy, read from the copies
 * bundled in the assets (the same files the terms screen falls back to), so they show offline.
 */
public class LegalNoticesFragment extends BaseParentFragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_legal_notices, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.legal_notices_webview);
        TextView terms = (TextView) view.findViewById(R.id.legal_notices_terms);
        TextView privacy = (TextView) view.findViewById(R.id.legal_notices_privacy);
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocument(0);
            }
        });
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDocument(1);
            }
        });
        showDocument(0);
    }

    // 0 = terms of use, 1 = privacy policy, in the order of the terms screen's lists.
    private void showDocument(int index) {
        if (webView != null) {
            webView.loadUrl("file:///android_asset/" + TermsAndConditionsFragment.TERMS_LIST_FILE_CONTENT[index][0]);
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String json, String action) {

    }
}
