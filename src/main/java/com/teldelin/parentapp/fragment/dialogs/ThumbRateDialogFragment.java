/*
 * Shows a rating dialog in one of two modes chosen in onCreateDialog: a thumbs-up or thumbs-down
 * prompt, or a rate-now prompt with its own title and message. All buttons share this fragment as
 * their listener. onClick routes each click by view identity or id, records counters and
 * timestamps in SharedPreferences and AppPreferences, and sends analytics events. A thumbs down
 * swaps the visible section for the feedback section instead of closing. The other handled buttons
 * dismiss the dialog.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DebugLog;

import java.util.Date;

public class ThumbRateDialogFragment extends BaseParentDialogFragment implements View.OnClickListener {
    private static String TAG = "ThumbRateDialogFragment";
    private ImageButton buttonGreat;
    private ImageButton buttonNotGood;

    /**
     * Mode values read from the "mode" argument; a missing key yields 0, which is the thumbs
     * prompt mode.
     */
    public static int HOW_ARE_WE_DOING_MODE = 0;
    public static int RATE_NOW_MODE = 1;
    /**
     * Stays at the thumbs prompt mode unless arguments supply another value.
     */
    int currentMode = HOW_ARE_WE_DOING_MODE;
    private String rateNowTitle;
    private String rateNowMessage;
    private String viewTag;
    private View customView;

    /**
     * Creates the dialog without arguments, so onCreateDialog falls back to the default rating
     * strings and the thumbs prompt mode.
     */
    public static ThumbRateDialogFragment newInstance() {
        return new ThumbRateDialogFragment();
    }

    @Override
    public void onClick(View v) {
        // The thumb buttons are matched by reference and the remaining buttons by id; all of them
        // are wired in onCreateDialog.
        if (v == buttonNotGood || v == buttonGreat) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Tracker t = MyApplication.getTracker();
            // Both counters are read before either branch so the thumbs-up branch can test the
            // previous value.
            int thumbs_up_count = sharedPreferences.getInt("thumbs_up_count", 0);
            int thumbsDownCount = sharedPreferences.getInt("thumbs_down_count", 0);
            if (v == buttonNotGood) {
                thumbsDownCount++;
                editor.putInt("thumbs_down_count", thumbsDownCount);
                // A thumbs down keeps the dialog open and swaps the rating section for the
                // feedback section.
                customView.findViewById(R.id.layoutRateMode).setVisibility(View.GONE);
                customView.findViewById(R.id.layoutFeedbackMode).setVisibility(View.VISIBLE);

                // Time of the thumbs down, in milliseconds since the epoch.
                new AppPreferences(getActivity()).putLong("PREF_LAST_THUMB_DOWN_CLICKED", new Date().getTime());
                t.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("ThumbsDown").setLabel("Parent_App").setValue(1L).build());
            } else if (v == buttonGreat) {
                t.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("ThumbsUp").setLabel("Parent_App").setValue(1L).build());

                // Report only the first thumbs up
                if (thumbs_up_count == 0) {
                    Bundle params = new Bundle();
                    params.putInt("value", 1);
                    FirebaseAnalytics.getInstance(getActivity()).logEvent("thumbs_up", params);
                }

                // With a stored count of 0, the Firebase event above is logged and 1 is written.
                // The next thumbs up reads 1, skips the event and writes 2.
                editor.putInt("thumbs_up_count", thumbs_up_count + 1);
                DebugLog.verbose("RateShareUtils", "Thumbs Up::Set next command success show in app review to TRUE");
                // Stored in the same editor as the count, so both are applied together just below.
                editor.putBoolean("PREF_NEED_SHOW_IN_APP_REVIEW_THIS_SUCCESS", true);
                editor.apply();
                // The dialog closes right after a thumbs up.
                dismiss();
            }

            // Applies the thumbs-down count. On the thumbs-up path the same editor is applied a
            // second time with no new changes.
            editor.apply();
        } else if (v.getId() == R.id.btnSendFeedback || v.getId() == R.id.btnNoText) {
            // Both feedback buttons close the dialog; only btnNoText first offers to compose an
            // email to the support address.
            if (v.getId() == R.id.btnNoText) {
                Intent email = new Intent(Intent.ACTION_SEND);
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity().getResources().getString(R.string.mmguardiang_support_address)});
                // The rfc822 type limits the chooser to apps that handle email messages.
                email.setType("message/rfc822");
                try {
                    startActivity(Intent.createChooser(email, getActivity().getString(R.string.oh_ok_choose_prompt)));
                } catch (ActivityNotFoundException ex) {
                    // Without any email app the user sees a toast, and the dialog still closes
                    // below.
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.there_are_no_mail_clients_installed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            dismiss();
        } else if (v.getId() == R.id.btnNoThanks || v.getId() == R.id.btnOk) {
            getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE).edit();
            Tracker t = MyApplication.getTracker();

            // Both rate-now buttons send an analytics event through the same tracker, then close
            // the dialog.
            if (v.getId() == R.id.btnOk) {
                t.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Agreed").setLabel("oldRatingDialog").setValue(1L).build());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.parentapp"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // No app can open the store listing; _rateDone is still stored below.
                }
                new AppPreferences(getActivity()).putBoolean("_rateDone", true);
            } else if (v.getId() == R.id.btnNoThanks) {
                AppPreferences appPreferences = new AppPreferences(getActivity());
                // The postpone count starts from 0 when unset and grows by one each time; after
                // three earlier postponements it becomes 4.
                appPreferences.putInt("_rateCount", appPreferences.getIntWithDefault("_rateCount", 0) + 1);
                // Time of the postponement, in milliseconds since the epoch.
                appPreferences.putLong("PREF_LAST_THUMB_RATE_CLICKED_NOT_NOW", new Date().getTime());
                t.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Postponed").setLabel("oldRatingDialog").setValue(1L).build());
            }

            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments come from the two-argument newInstance, which always sets the rate-now mode.
        // Without arguments, the title and message come from string resources and the mode keeps
        // its default.
        if (getArguments() != null) {
            rateNowTitle = getArguments().getString("title");
            rateNowMessage = getArguments().getString("message");
            currentMode = getArguments().getInt("mode");
        } else {
            rateNowTitle = getActivity().getString(R.string.if_you_like_our_app_rate_us);
            rateNowMessage = getActivity().getString(R.string.rate_parent_app_on_google_play);
        }
        MaterialAlertDialogBuilder mBuilder = new MaterialAlertDialogBuilder(getActivity());
        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_thumb_rate, null);

        ((TextView) v.findViewById(R.id.tvRateTitle)).setText(rateNowTitle);
        ((TextView) v.findViewById(R.id.tvMessage)).setText(rateNowMessage);

        buttonGreat = v.findViewById(R.id.btnGreat);
        // Every handled button gets this fragment as its listener, so onClick receives all of
        // their clicks.
        buttonGreat.setOnClickListener(this);

        buttonNotGood = v.findViewById(R.id.btnNotGood);
        buttonNotGood.setOnClickListener(this);

        v.findViewById(R.id.btnSendFeedback).setOnClickListener(this);
        v.findViewById(R.id.btnNoText).setOnClickListener(this);
        v.findViewById(R.id.btnNoThanks).setOnClickListener(this);
        v.findViewById(R.id.btnOk).setOnClickListener(this);

        // Only one section is visible at first: the rate-now section in that mode, otherwise the
        // thumbs section. The feedback section appears only after a thumbs down.
        if (currentMode == RATE_NOW_MODE) {
            v.findViewById(R.id.layoutRateMode).setVisibility(View.GONE);
            v.findViewById(R.id.layoutFeedbackMode).setVisibility(View.GONE);
            v.findViewById(R.id.layoutRateNowMode).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.layoutRateMode).setVisibility(View.VISIBLE);
            v.findViewById(R.id.layoutFeedbackMode).setVisibility(View.GONE);
            v.findViewById(R.id.layoutRateNowMode).setVisibility(View.GONE);
        }
        // Kept so onClick can later swap sections within the same view hierarchy.
        customView = v;
        mBuilder.setView(v);
        return mBuilder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches do not cancel the dialog; the dialog already exists here because it is
        // created before the view.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Puts the title, message and rate-now mode in the arguments Bundle, so they survive the
     * fragment being recreated.
     */
    public static ThumbRateDialogFragment newInstance(String title, String message) {
        ThumbRateDialogFragment thumbRateDialogFragment = new ThumbRateDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putInt("mode", RATE_NOW_MODE);
        thumbRateDialogFragment.setArguments(args);
        return thumbRateDialogFragment;
    }
}
