/*
 * Shows the same share prompt as its parent but with a different postpone rule and text setup. It
 * reuses the parent's fields and showShareSelectionDialog, and overrides onClick and
 * onCreateDialog. Postponing always logs the action chosen by whenShown, with no limit check, and
 * stores the time of the tap. The not_now text is never rewired to decline. In onCreateDialog the
 * line-break replacement applies only to the stored words, and share_dialog_v2 is set last.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.ShareAppHelper;

import java.util.Date;

public class WouldYouLikeToShareDialogFragmentWithNewAlgorithm extends WouldYouLikeToShareDialogFragment {
    private static String TAG = WouldYouLikeToShareDialogFragmentWithNewAlgorithm.class.getSimpleName();


    /**
     * Static methods are not overridden, so callers must use this factory, not the parent's, to
     * get this subclass.
     */
    public static WouldYouLikeToShareDialogFragmentWithNewAlgorithm newInstance(int whenShown) {
        WouldYouLikeToShareDialogFragmentWithNewAlgorithm f = new WouldYouLikeToShareDialogFragmentWithNewAlgorithm();
        Bundle args = new Bundle();
        args.putInt("whenShown", whenShown);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onClick(View v) {
        // Uses the same "parrentapp" file and keys as the parent, so the count and the done flag
        // carry over between the two dialogs.
        SharedPreferences prefs=getActivity().getSharedPreferences("parrentapp",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Tracker t = MyApplication.getTracker();
        ShareAppHelper.getPromptFlavorImageKey(content, image);
        // Unlike the parent, every postponement logs the action chosen by whenShown, however high
        // the count grows.
        if (v == buttonNotNow || v == tvNotNow){
            int count = prefs.getInt("_promotedShareCount",0);
            editor.putInt("_promotedShareCount", count + 1);
            // Stores the tap time in milliseconds since the epoch next to the raised count.
            editor.putLong("PREF_LAST_SHARE_CLICKED_NOT_NOW", (new Date()).getTime());
            switch (whenShown) {
                case 0:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Postponed-Purchase").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                case 1:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Postponed-Immediate").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                case 2:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Postponed-Prompted").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                default:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Postponed_Share").setLabel(tvContent.getText().toString()).setValue(1L).build());
            }
        } else if (v == buttonNotEver) {
            //never prompt again
            editor.putBoolean("_promotedShareDone", true);
            switch (whenShown) {
                case 0:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Declined-Purchase").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                case 1:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Declined-Immediate").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                case 2:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Declined-Prompted").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                default:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Declined_Share").setLabel(tvContent.getText().toString()).setValue(1L).build());
            }
        } else if (v == buttonSureThing || v == ivSureThing) {
            // Agreeing sets the same done flag as declining.
            editor.putBoolean("_promotedShareDone", true);
            switch (whenShown) {
                case 0:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Agreed-Purchase").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                case 1:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Agreed-Immediate").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                case 2:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Agreed-Prompted").setLabel(tvContent.getText().toString()).setValue(1L).build());
                    break;
                default:
                    t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("Agreed_Share").setLabel(tvContent.getText().toString()).setValue(1L).build());
            }
            //Firebase events
            int promotedShareDone = prefs.getInt("_promotedShareCount", 0);
            // The stored count is unchanged in this branch, so 0 reports prompted_immediate and
            // any higher value reports prompted_postponed.
            Bundle bundle = new Bundle();
            bundle.putInt("value", 1);
            bundle.putString("content_type", (promotedShareDone == 0)?"prompted_immediate":"prompted_postponed");
            FirebaseAnalytics.getInstance(getActivity()).logEvent("prompted_share", bundle);

            // Opens the parent's share-option dialog before this one is dismissed, while the
            // activity is still attached.
            showShareSelectionDialog();
        }
        // Runs for every click; apply saves asynchronously.
        editor.apply();
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.dlg_share_prompt, null);

        // newInstance puts only whenShown, so content reads 0 until the words mode replaces it.
        if (getArguments() != null) {
            whenShown = getArguments().getInt("whenShown");
            content = getArguments().getInt("content");
        }

        // Each view listens through this fragment; unlike the parent, not_now keeps this listener
        // whatever the postpone count.
        buttonNotNow = (Button) dialogView.findViewById(R.id.button_no);
        buttonNotNow.setOnClickListener(this);

        buttonSureThing = (Button) dialogView.findViewById(R.id.button_yes);
        buttonSureThing.setOnClickListener(this);

        buttonNotEver = (Button) dialogView.findViewById(R.id.button_remind_later);
        buttonNotEver.setOnClickListener(this);

        iv = (ImageView) dialogView.findViewById(R.id.icon);

        tvContent = (TextView) dialogView.findViewById(R.id.content);
        tvNotNow = (TextView) dialogView.findViewById(R.id.not_now);
        ivSureThing = (ImageView) dialogView.findViewById(R.id.iv_share_sure_thing);
        tvNotNow.setOnClickListener(this);
        ivSureThing.setOnClickListener(this);


        //type content
        content = ShareAppHelper.getSharePromptWordsMode(getActivity());
        // Modes 1 to 4 pick a text and other modes keep the layout's; later calls overwrite it.
        if (content == 1) {
            tvContent.setText(getActivity().getString(R.string.first_share_a));
        } else if (content == 2) {
            tvContent.setText(getActivity().getString(R.string.first_share_b));
        } else if (content == 3) {
            tvContent.setText(getActivity().getString(R.string.first_share_c));
        } else if (content == 4) {
            tvContent.setText(getActivity().getString(R.string.first_share_d));
        }

        // From Preference
        AppPreferences prefs = new AppPreferences(getActivity());
        image = prefs.getLong("PREFS_KEY_SHARE_PROMPT_IMAGE");
        // An image key of 1 selects first_share, and any other value selects second_share.
        iv.setImageResource((image == 1)?R.drawable.first_share:R.drawable.second_share);

        // Only the stored words have literal backslash-n pairs turned into line separators; the
        // first_share_d fallback is set as is.
        if (!TextUtils.isEmpty(prefs.getString("PREFS_KEY_SHARE_PROMPT_WORDS"))) {
            String str = prefs.getString("PREFS_KEY_SHARE_PROMPT_WORDS");
            str = str.replace("\\n", System.getProperty("line.separator"));
            tvContent.setText(str);
        } else {
            tvContent.setText(getActivity().getString(R.string.first_share_d));
        }
        // Set after the preference branch, so share_dialog_v2 is what the dialog shows and what
        // onClick sends as the analytics label.
        tvContent.setText(getActivity().getString(R.string.share_dialog_v2));
        builder.setView(dialogView);
        return builder.create();
    }
}
