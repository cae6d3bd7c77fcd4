/*
 * Opens a fixed account page in a WebView, with JavaScript and zoom turned on. Every link opens
 * inside the same WebView. configWebView shows a progress dialog that closes once loading passes
 * 50 percent, and sends the back key to the WebView's history. onCreateView inflates the layout,
 * configures the WebView, then loads the page and stores its URL as the view's tag.
 */
package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.teldelin.parentapp.R;

public class DeleteAccountFragment extends BaseParentFragment {

    private View mView;
    private WebView mDeleteAccountWebView;
    private static final String DELETE_ACCOUNT_URL = "https://family.example/account";



    private static final String TAG = DeleteAccountFragment.class.getSimpleName();
    public void configWebView(WebView webView) {
        showProcessDialog();
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportZoom(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new CustomWebViewClient(webView.getContext()));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100. Every report above 50 calls dismissProcessDialog,
                // so it can be called several times during one load.
                if (progress > 50){
                    dismissProcessDialog();
                }
                super.onProgressChanged(view, progress);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // While there is history, both the key down and key up events of Back are
                // consumed, but only key up goes back, so one press moves back one page. With no
                // history it returns false, and the host handles Back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Loads every URL it is asked to navigate to inside the same WebView, instead of leaving it to
     * another app.
     */
    public static class CustomWebViewClient extends WebViewClient {
        public CustomWebViewClient(Context context) {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Declares before super.onCreate that the fragment adds options menu items.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


            mView = inflater.inflate(R.layout.fragment_delete_account, container, false);
            mDeleteAccountWebView = (WebView) mView.findViewById(R.id.delete_account_webview);
            configWebView(mDeleteAccountWebView);

            // Stops any load in progress, so that the account URL is the page that ends up loaded.
            mDeleteAccountWebView.stopLoading();
            mDeleteAccountWebView.loadUrl(DELETE_ACCOUNT_URL);
            mDeleteAccountWebView.setTag(DELETE_ACCOUNT_URL);


        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void refreshUIWhenDataReceiveFromGCM(String title, String message) {

    }

    @Override
    public boolean isVisiableDemoFloatingButton() {
        return false;
    }

}
