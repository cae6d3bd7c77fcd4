/*
 * Shows an HTML page in an EulaWebView inside a dialog, taking its URL from the string resource
 * named by getLocationStringResId. The OK button only takes effect once the WebView reports that
 * its bottom was reached. It then stores "SHOWN_IOS_MDM_DIALOG" as true in AppPreferences and
 * dismisses. onCreateDialog inflates into the view field, bindView finds the widgets and starts
 * loading, and bindEvent wires the listeners. The protected members and getLocationStringResId let
 * subclasses reuse the flow with another page.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.webview.EulaWebView;

public class IOSDMDInfoDialog extends DialogFragment {

    private static String TAG = IOSDMDInfoDialog.class.getSimpleName();

    protected EulaWebView webView;
    protected Button btnOK;
    protected ProgressBar progressBar;
    protected TextView tvPleaseScrollBottom;

    protected View view;
    /**
     * This stays false until onBottomReached sets it; it gates the OK button.
     */
    protected boolean isScrolledBottom = false;

    public static IOSDMDInfoDialog newInstance() {
        IOSDMDInfoDialog frag = new IOSDMDInfoDialog();
        return frag;
    }

    public void bindEvent() {

        if (btnOK != null) {
            // Gray text marks OK as not yet active, but the button stays clickable and shows a
            // toast asking the user to scroll.
            btnOK.setTextColor(getActivity().getResources().getColor(R.color.tw_darkgray));
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isScrolledBottom) {
                        Toast.makeText(getActivity(), R.string.please_scroll_all_the_way, Toast.LENGTH_LONG).show();
                    } else {

                        if (getActivity() != null) {
                            // Checked for null so that the preference write never runs without an
                            // activity.
                            new AppPreferences(getActivity()).putBoolean("SHOWN_IOS_MDM_DIALOG", true);
                        }

                        dismiss();
                    }
                }
            });
        }

        if (tvPleaseScrollBottom != null) {
            // The scroll hint starts hidden; onPageFinished shows it and reaching the bottom hides
            // it again.
            tvPleaseScrollBottom.setVisibility(View.GONE);
        }


        webView.setOnBottomReachedListener(new EulaWebView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                // After this, OK turns to the normal text color and the next click records the
                // flag and dismisses.
                isScrolledBottom = true;
                btnOK.setTextColor(getActivity().getResources().getColor(R.color.tw_black_textcalendar));
                if (tvPleaseScrollBottom != null) {
                    tvPleaseScrollBottom.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                if (tvPleaseScrollBottom != null) {
                    tvPleaseScrollBottom.setVisibility(View.VISIBLE);
                }
                // The spinner hides once the page finishes loading.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; an ACTION_VIEW
                // activity opens it instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Subclasses override this to point the same dialog at a different HTML page.
     */
    protected int getLocationStringResId() {
        return R.string.location_of_ios_mdm_info_html;
    }

    public void bindView() {
        webView = (EulaWebView) view.findViewById(R.id.web_view);
        btnOK = (Button) view.findViewById(R.id.btn_ok);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        tvPleaseScrollBottom = (TextView) view.findViewById(R.id.tv_please_scroll_bottom);

        // Loading starts here, before bindEvent installs the WebViewClient and bottom listener.
        webView.loadUrl(getString(getLocationStringResId()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // view must be assigned before bindView, which reads every widget from it.
        view = inflater.inflate(R.layout.dialog_your_message_here, null);
        builder.setView(view);
        bindView();
        bindEvent();

        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment creates the dialog before onCreateView, so getDialog works here; outside
        // taps cannot close it before the user scrolls.
        this.getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
