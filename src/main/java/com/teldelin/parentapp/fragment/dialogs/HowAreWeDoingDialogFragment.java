/*
 * Asks the user to rate the app with thumbs-up and thumbs-down image buttons. The title and
 * message come from the arguments. onClick reads vote counts from the "parrentapp"
 * SharedPreferences, sends an "AppRating" event to the analytics tracker, and opens a follow-up
 * dialog. Thumbs-down opens HowCanWeHelpDialogFragment; thumbs-up opens
 * RateOnPlayStoreDialogFragment and stores the rating time. The edits are saved with one apply,
 * and then this dialog dismisses itself.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;

public class HowAreWeDoingDialogFragment extends BaseParentDialogFragment implements View.OnClickListener {

    public static HowAreWeDoingDialogFragment newInstance(String title, String message) {
        HowAreWeDoingDialogFragment frag = new HowAreWeDoingDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        frag.setArguments(args);
        return frag;
    }

    private static String TAG = HowAreWeDoingDialogFragment.class.getSimpleName();
    private ImageButton buttonGreat;
    private ImageButton buttonNotGood;
    private TextView titleView;
    private TextView messageView;

    private String viewTag;
    private String title;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The title and message are read from the arguments each time the dialog is built, so they
        // survive re-creation.
        title = getArguments().getString("title");
        message = getArguments().getString("message");

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_how_are_we_doing, null);
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        messageView = view.findViewById(R.id.tv_message);
        messageView.setText(message);
        buttonGreat = view.findViewById(R.id.button_great);
        // Both buttons share this fragment as listener; onClick tells them apart by identity.
        buttonGreat.setOnClickListener(this);
        buttonNotGood = view.findViewById(R.id.button_notgood);
        buttonNotGood.setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // DialogFragment builds the dialog before onCreateView, so getDialog is available here;
        // outside taps are ignored so the user must choose.
        this.getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Tracker tracker = MyApplication.getTracker();

        // A missing key counts as 0, so the first vote of either kind stores 1.
        int thumbsUpStateCount = prefs.getInt("thumbs_up_count", 0);
        int thumbsDownStateCount = prefs.getInt("thumbs_down_count",0);

        if (v == buttonNotGood) {
            // Example: a stored count of 2 becomes 3 once apply runs below.
            editor.putInt("thumbs_down_count", thumbsDownStateCount + 1);
            HowCanWeHelpDialogFragment frag = HowCanWeHelpDialogFragment.newInstance(getActivity().getResources().getString(R.string.how_can_we_help_dialog_title), getActivity().getResources().getString(R.string.how_can_we_help_dialog_message));
            // The follow-up is shown on the same fragment manager before this dialog is dismissed.
            frag.show(getFragmentManager(), "HOW_CAN_WE_HELP");
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("AppRating")
                    .setAction("ThumbsDown")
                    .setLabel("Parent_App")
                    .setValue(1L)
                    .build());
        } else if (v == buttonGreat) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("AppRating")
                    .setAction("ThumbsUp")
                    .setLabel("Parent_App")
                    .setValue(1L)
                    .build());

            // A count of 0 means no thumbs-up has been stored yet, so the Firebase "thumbs_up"
            // event fires only on the first one; after 0 becomes 1, later taps skip it.
            if (thumbsUpStateCount == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("value", 1);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                mFirebaseAnalytics.logEvent("thumbs_up", bundle);
            }

            editor.putInt("thumbs_up_count", thumbsUpStateCount + 1);
            RateOnPlayStoreDialogFragment dialog = RateOnPlayStoreDialogFragment.newInstance(0, 0, 1);
            dialog.show(getFragmentManager(), "RATE");
            // Epoch milliseconds of this thumbs-up; only the thumbs-up branch writes it.
            editor.putLong("_lastRateDate", System.currentTimeMillis());
        }

        // A single apply saves whichever counts were changed, without blocking; dismiss runs for
        // any click, even one matching neither button.
        editor.apply();
        dismiss();
    }
}
