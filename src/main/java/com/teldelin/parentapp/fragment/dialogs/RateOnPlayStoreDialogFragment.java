/*
 * Shows a prompt asking the parent to rate the app, with not-now, never and sure-thing buttons.
 * onCreateDialog reads the title version, message version and display context from the arguments,
 * picks the matching strings and builds a suffix for analytics action names. onClick records the
 * choice in the "parrentapp" shared preferences, sends one analytics event whose action combines
 * the choice, the display context and that suffix, opens the store listing on agreement, and then
 * dismisses. onClick relies on whenShown and the suffix set in onCreateDialog, which has run by
 * then since it creates the buttons.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;

public class RateOnPlayStoreDialogFragment extends DialogFragment implements View.OnClickListener {

    private static String TAG = "RateOnPlayStoreDialogFragment";
    /**
     * The version numbers are normalised in onCreateDialog, so after it runs they hold the value
     * used in the suffix rather than the raw argument.
     */
    private int titleVersion;
    private int messageVersion;
    private String title;
    private String message;
    private String titleAndMessageSuffix;
    private TextView titleView;
    private TextView messageView;
    private Button buttonNotNow;
    private Button buttonNotEver;
    private Button buttonSureThing;
    private String viewTag;
    private int whenShown; // 0 = after purchase, 1 = immediate, 2 = timed.

    /**
     * Only stores the three ints in the arguments; they are read back in onCreateDialog, so they
     * survive re-creation of the fragment.
     */
    public static RateOnPlayStoreDialogFragment newInstance(int titleVersion, int messageVersion, int whenShown) {
        RateOnPlayStoreDialogFragment frag = new RateOnPlayStoreDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("titleVersion", titleVersion);
        bundle.putInt("messageVersion", messageVersion);
        bundle.putInt("whenShown", whenShown);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onClick(View view) {

        // One editor collects whichever change the branch makes and is written once by apply()
        // before dismissing.
        SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", 0);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Tracker tracker = MyApplication.getTracker();

        if(view == buttonNotNow) {
            // The count read here is the value before this tap: the first postponement reads 0 and
            // stores 1, and the third reads 2, stores 3 and logs PostponedLimitReached, with no
            // suffix, instead of the context-specific event.
            int count = prefs.getInt("_rateCount", 0);
            prefsEditor.putInt("_rateCount", count+1);
            if (count >= 2){
                tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("PostponedLimitReached").setLabel("Parent_App").setValue(1).build());
            } else if(whenShown != 0) {
                switch (whenShown) {
                    case 1:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Postponed-Immediate" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
                        break;
                    case 2:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Postponed-Timed" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());

                        break;
                    default:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("PostponedRate" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
                        break;
                }

            } else {
                tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Postponed-Purchase" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
            }

        } else if(view == buttonNotEver) {
            // Declining and agreeing both set _rateDone; only not-now leaves it unset and bumps
            // the counter instead.
            prefsEditor.putBoolean("_rateDone", true);
            if(whenShown != 0) {
                switch (whenShown) {
                    case 1:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Declined-Immediate" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
                        break;
                    case 2:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Declined-Timed" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
                        break;
                    default:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("DeclinedToRate" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
                        break;
                }
            } else {
                tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Declined-Purchase" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
            }

        } else if(view == buttonSureThing) {
            prefsEditor.putBoolean("_rateDone", true);
            if (whenShown != 0) {
                switch (whenShown) {
                    case 1:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Agreed-Immediate" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());

                        break;
                    case 2:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Agreed-Timed" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
                        break;
                    default:
                        tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Agreed" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
                        break;
                }
            } else {
                tracker.send(new HitBuilders.EventBuilder().setCategory("AppRating").setAction("Agreed-Purchase" + titleAndMessageSuffix).setLabel("Parent_App").setValue(1).build());
            }

            // Opens the app's store listing through the market: URI; if nothing handles that
            // scheme the exception is swallowed.
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse("market://details?id=com.teldelin.parentapp"));
            try {
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {
                // No app can open the store page; the choice is still saved below.
            }
        }

        // apply() writes the preferences asynchronously, so the dialog can close without waiting
        // on disk.
        prefsEditor.apply();

        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without arguments all three stay 0, which selects the default title and message and the
        // purchase context.
        if(getArguments() != null) {
            titleVersion = getArguments().getInt("titleVersion");
            messageVersion = getArguments().getInt("messageVersion");
            whenShown = getArguments().getInt("whenShown");
        }

        // Unknown versions and version 2 both fall back to string 0 and are rewritten to 0, so the
        // suffix names the text actually shown; 9 keeps its own test title.
        switch(titleVersion) {
            case 1:
                title = getString(R.string.title_rate_app_1);
                break;
            case 2:
                title = getString(R.string.title_rate_app_0);
                titleVersion = 0; // no string for this version, fall back to zero.
                break;
            case 9:
                title = getString(R.string.title_rate_app_Test);
                break;
            case 0:
            default: {
                title = getString(R.string.title_rate_app_0);
                titleVersion = 0; // reset to zero for out of bound titleVersion values.
            }
        }

        // Message versions follow the same rule without a test case; for example titleVersion 2
        // with messageVersion 1 shows title 0 and message 1, the suffix built next is "_T0:M1",
        // and agreeing from the timed prompt logs "Agreed-Timed_T0:M1".
        switch(messageVersion) {
            case 1:
                message = getString(R.string.msg_rate_app_1);
                break;
            case 2:
                message = getString(R.string.msg_rate_app_0);
                messageVersion = 0; // no string for this version, fall back to zero.
                break;
            case 0:
            default:
                message = getString(R.string.msg_rate_app_0);
                messageVersion = 0; // reset to zero for out of bound message version values.
        }
        // append this tag to the constant title and message values to make tracking codes easier.
        titleAndMessageSuffix = "_T"+titleVersion+":M"+messageVersion;

        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.rate_on_play_store_dialog, null);

        titleView = (TextView)view.findViewById(R.id.titleText);
        titleView.setText(title);
        messageView = (TextView)view.findViewById(R.id.messageText);
        messageView.setText(message);

        // All three buttons share this fragment as listener; onClick tells them apart by
        // reference.
        buttonNotNow = (Button)view.findViewById(R.id.btn_not_now);
        buttonNotNow.setOnClickListener(this);

        buttonSureThing= (Button)view.findViewById(R.id.btn_sure_thing);
        buttonSureThing.setOnClickListener(this);

        buttonNotEver = (Button)view.findViewById(R.id.btn_not_ever);
        buttonNotEver.setOnClickListener(this);

        builder.setView(view);

        return builder.create();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps a tap outside the dialog from closing it without a recorded choice.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);

    }
}
