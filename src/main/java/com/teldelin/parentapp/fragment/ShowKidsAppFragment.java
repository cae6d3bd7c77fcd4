/*
 * Shows a screen that points the user to the kids app in the store, in one of two variants.
 * onCreateView reads the launchMode argument into kidsPhone before the view exists. onViewCreated
 * then applies the Roboto Light font and, for the kids phone variant, swaps the title and button
 * text and hides both messages. The button click opens the store through ShareAppHelper with the
 * same flag, and sendAnalytics records a one-time event whose action also depends on kidsPhone.
 */
package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ShareAppHelper;

public class ShowKidsAppFragment extends BaseParentFragment
    implements View.OnClickListener {

    private static final String TAG = ShowKidsAppFragment.class.getSimpleName();

    TextView title;
    TextView showChildAppMessage;
    TextView message;
    Button buttonShowChildApp;

    /**
     * Defaults to false. It is set from the arguments in onCreateView and read by onViewCreated,
     * onClick and sendAnalytics.
     */
    Boolean kidsPhone = false;

    public ShowKidsAppFragment() {
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
        getActivity().isFinishing();
    }

    @Deprecated
    private void sendAnalytics() {

        // The sent flag lives in the parrentapp preferences file. Once it is true, later calls
        // send nothing.
        SharedPreferences prefs = getActivity().getSharedPreferences(
            "parrentapp",
            Context.MODE_PRIVATE
        );

        boolean shown = prefs.getBoolean(
            "ANALYTICS_SENT_SHOW_KIDS_APP_PREFS_KEY",
            false
        );

        SharedPreferences.Editor editor = prefs.edit();

        // Only while the flag is unset does a call send anything. The action is ChildPhone or
        // ParentPhone depending on kidsPhone, and the flag is then stored with apply, which writes
        // to disk in the background.
        if (false == shown) {

            Tracker tracker = MyApplication.getTracker();
            if (kidsPhone) {
                tracker.send(
                    new HitBuilders.EventBuilder()
                        .setCategory("ShowKidsApp")
                        .setAction("ChildPhone")
                        .setLabel("Parent_App+R")
                        .setValue(1L)
                        .build()
                );
            } else {
                tracker.send(
                    new HitBuilders.EventBuilder()
                        .setCategory("ShowKidsApp")
                        .setAction("ParentPhone")
                        .setLabel("Parent_App+R")
                        .setValue(1L)
                        .build()
                );
            }

            editor.putBoolean(
                "ANALYTICS_SENT_SHOW_KIDS_APP_PREFS_KEY",
                true
            );
            editor.apply();
        }
    }

    @Override
    public void onClick(View view) {
        // The fragment listens only to the store button, so clicks from any other view are
        // ignored.
        if (view == buttonShowChildApp) {
            // The last argument tells the helper which variant is shown.
            ShareAppHelper.openKidsAppInStore(
                getActivity(),
                false,
                kidsPhone
            );
        }
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        Bundle bundle = getArguments();
        // With no arguments, or no launchMode key, kidsPhone keeps its current value, which is
        // false on a new instance.
        if (bundle != null && bundle.containsKey("launchMode")) {
            String launchMode = bundle.getString("launchMode");
            // The match ignores case, so kidsphone also selects the kids variant. Any other value,
            // or null, selects the parent variant.
            if (launchMode != null && launchMode.equalsIgnoreCase("KIDSPHONE")) {
                kidsPhone = true;
            } else {
                kidsPhone = false;
            }
        }
        return inflater.inflate(
            R.layout.fragment_show_kids_app_layout,
            container,
            false
        );
    }

    @Override
    public void onViewCreated(
        @NonNull View view,
        @Nullable Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        // The font is loaded from the app assets each time the view is created.
        Typeface robotoLightFont = Typeface.createFromAsset(
            getActivity().getAssets(),
            "fonts/Roboto-Light.ttf"
        );

        title = view.findViewById(R.id.title);
        message = view.findViewById(R.id.message);
        showChildAppMessage = view.findViewById(R.id.showChildAppMessage);
        title.setTypeface(robotoLightFont);
        message.setTypeface(robotoLightFont);
        showChildAppMessage.setTypeface(robotoLightFont);

        buttonShowChildApp = view.findViewById(R.id.buttonShowChildApp);
        buttonShowChildApp.setOnClickListener(this);

        // The kids variant replaces the title and button text and hides both message views. The
        // parent variant keeps the layout's text.
        if (kidsPhone) {
            title.setText(getResources().getString(R.string.show_kidsphone_app_title));
            message.setVisibility(View.GONE);
            showChildAppMessage.setVisibility(View.GONE);
            buttonShowChildApp.setText(getResources().getString(R.string.show_kidsphone_app_button));
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String command, String gcmId) {

    }
}
