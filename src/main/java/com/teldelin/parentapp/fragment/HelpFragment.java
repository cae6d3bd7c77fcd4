/*
 * Shows one help page in a WebView, chosen by the "helpItemID" argument. onViewCreated sets up the
 * WebView, hides the text view and reads the argument. onStart then loads the page, so the id is
 * already known when loading begins. Ids 10 and 1024 load bundled asset pages, and 20 loads a
 * remote FAQ page with JavaScript enabled. Any other positive id loads nothing.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;

public class HelpFragment extends BaseParentFragment {

    private static final String TAG = "HelpFragment";

    /**
     * Null until the arguments are read, and stays null when the fragment was created without
     * arguments.
     */
    private Integer helpID;
    private WebView webView;

    private TextView textToDisplay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment to take part in the activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.help_fragment, container, false);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null or non-positive id ends onStart before any page is loaded.
        if (helpID == null || helpID <= 0) {
            // No valid help item was passed in the arguments
            return;
        }

        // The view lookup in onViewCreated may have failed; in that case no page is loaded.
        if (webView == null) {
            DebugLog.info(TAG, "WebView is not initialized.");
            return;
        }

        switch (helpID) {
            case 10:
                webView.loadUrl("file:///android_asset/help/app_control_help.html");
                break;
            case 20:
                // FAQ
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl("https://family.example/pages/faq/faq-categories.html");
                break;
            case 1024:
                webView.loadUrl("file:///android_asset/help/no_response_help.html");
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup errors are logged instead of crashing the screen. webView may then be null, which
        // onStart checks.
        try {
            webView = view.findViewById(R.id.web_view);
            if (webView != null) {
                webView.getSettings().setBuiltInZoomControls(false);
                webView.setVerticalScrollbarOverlay(true);
            }
            else {
                DebugLog.info(TAG, "WebView initialization failed.");
            }
        }
        catch (Exception e) {
            DebugLog.error(TAG, "Failed to initialize WebView", e);
        }

        textToDisplay = view.findViewById(R.id.textToDisplay);
        textToDisplay.setVisibility(View.GONE);

        Bundle intent = getArguments();
        if (intent != null) {
            // getInt returns 0 when the key is absent, and onStart treats 0 as no valid item.
            helpID = intent.getInt("helpItemID");
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String msgJson, String commandCode) {
    }
}
