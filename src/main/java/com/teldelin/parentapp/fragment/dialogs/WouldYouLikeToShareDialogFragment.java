/*
 * Shows a prompt asking the user to share the app and records the answer. A host creates it
 * through newInstance, which puts whenShown into the arguments. onCreateDialog then inflates the
 * layout, wires every clickable view to onClick and fills the image and text from preferences.
 * onClick sorts the click into postpone, decline or agree, updates the stored count and flag, and
 * sends one analytics event labeled with the shown text. On agree it also opens a share-option
 * dialog before this one is dismissed. Fields set in onCreateDialog are read later by onClick and
 * showShareSelectionDialog, so dialog creation must come first.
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
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.vo.ShareOptions;

import java.util.ArrayList;

/**
 * Acts as its own click listener, so one onClick serves the buttons, the text link and the share
 * image; the subclass reuses these protected fields.
 */
public class WouldYouLikeToShareDialogFragment extends DialogFragment implements View.OnClickListener {
    private static String TAG=WouldYouLikeToShareDialogFragment.class.getSimpleName();
    protected Button buttonNotNow;
    protected Button buttonSureThing;
    protected Button buttonNotEver;

    protected ImageView iv;
    protected TextView tvContent;
    protected TextView tvNotNow;
    protected ImageView ivSureThing;
    private boolean notNowMode = true;
    /**
     * Read back from the arguments in onCreateDialog; values above 2 reach the default branches of
     * onClick, which send the generic ..._Share actions.
     */
    protected int whenShown;  // 0 - purchase, 1- first time, 2.. - prompted
    /**
     * Words mode from ShareAppHelper, set in onCreateDialog and passed on to the share-option
     * dialog.
     */
    protected int content;
    /**
     * Image key read from preferences in onCreateDialog and passed on to the share-option dialog.
     */
    protected Long image;

    /**
     * Stores only whenShown in the arguments, so the content key that onCreateDialog also reads is
     * absent and yields 0.
     */
    public static WouldYouLikeToShareDialogFragment newInstance(int whenShown) {
        WouldYouLikeToShareDialogFragment f = new WouldYouLikeToShareDialogFragment();
        Bundle args = new Bundle();
        args.putInt("whenShown", whenShown);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onClick(View v) {
        // Opens the private preference file "parrentapp" that holds the postpone count and the
        // done flag; every change goes through this one editor, which is saved at the end.
        SharedPreferences prefs=getActivity().getSharedPreferences("parrentapp",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Tracker t = MyApplication.getTracker();
        ShareAppHelper.getPromptFlavorImageKey(content, image);
        // Both the Not now button and the not_now text land here unless onCreateDialog has
        // replaced the text's listener.
        if (v == buttonNotNow || v == tvNotNow){
            // The count is read before it is raised. For example, a stored 0 becomes 1 and logs a
            // Postponed action chosen by whenShown, while a stored 2 becomes 3 and logs
            // PostponedLimitReached instead.
            int count = prefs.getInt("_promotedShareCount",0);
            editor.putInt("_promotedShareCount", count + 1);
            if (count >= 2) {
                t.send(new HitBuilders.EventBuilder().setCategory("Prompted_Share").setAction("PostponedLimitReached").setLabel(tvContent.getText().toString()).setValue(1L).build());
            } else {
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
            // Agreeing sets the same done flag that declining sets.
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
            // The count is the stored value and is not changed in this branch, so 0 reports
            // prompted_immediate (agreed at the first showing) and any higher value reports
            // prompted_postponed.
            Bundle bundle = new Bundle();
            bundle.putInt("value", 1);
            bundle.putString("content_type", (promotedShareDone == 0)?"prompted_immediate":"prompted_postponed");
            FirebaseAnalytics.getInstance(getActivity()).logEvent("prompted_share", bundle);

            // Called before dismiss, so getActivity can still host the next dialog.
            showShareSelectionDialog();
        }
        // apply saves the edits asynchronously; it and dismiss run for every click, including a
        // view that matches no branch.
        editor.apply();
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent because the builder attaches the view through setView below.
        final View dialogView = inflater.inflate(R.layout.dlg_share_prompt, null);

        // newInstance never puts content, so this read yields 0 and is replaced a few lines later
        // by the words mode.
        if (getArguments() != null) {
            whenShown = getArguments().getInt("whenShown");
            content = getArguments().getInt("content");
        }

        // Every clickable view is wired to this fragment, so onClick tells them apart by comparing
        // identity against these fields.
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
        // Modes 1 to 4 each pick a text, and any other mode leaves the layout's text; all of these
        // are overwritten below.
        if (content == 1) {
            tvContent.setText(getActivity().getString(R.string.first_share_a));
        } else if (content == 2) {
            tvContent.setText(getActivity().getString(R.string.first_share_b));
        } else if (content == 3) {
            tvContent.setText(getActivity().getString(R.string.first_share_c));
        } else if (content == 4) {
            tvContent.setText(getActivity().getString(R.string.first_share_d));
        }
        // This text is in turn replaced by the stored words or first_share_d just below.
        tvContent.setText(getActivity().getString(R.string.share_dialog_v2));

        // From Preference
        AppPreferences prefs = new AppPreferences(getActivity());
        image = prefs.getLong("PREFS_KEY_SHARE_PROMPT_IMAGE");
        // An image key of 1 selects first_share, and any other value selects second_share.
        iv.setImageResource((image == 1)?R.drawable.first_share:R.drawable.second_share);

        // Non-empty stored words win and first_share_d is the fallback. This pair decides the
        // final text, which is also the analytics label.
        if (!TextUtils.isEmpty(prefs.getString("PREFS_KEY_SHARE_PROMPT_WORDS"))) {
            tvContent.setText(prefs.getString("PREFS_KEY_SHARE_PROMPT_WORDS"));
        } else {
            tvContent.setText(getActivity().getString(R.string.first_share_d));
        }
        // After two or more postponements, the not_now text becomes a No thanks link. Its new
        // listener replaces the one set earlier and forwards the tap to buttonNotEver, so tapping
        // it declines for good instead of postponing.
        if (prefs.getIntWithDefault("_promotedShareCount", 0) >= 2) {
            notNowMode = false;
            tvNotNow.setText(getActivity().getString(R.string.no_thank));
            tvNotNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonNotEver.performClick();
                }
            });
        }
        // Turns each literal pair of a backslash followed by n in the text into the platform line
        // separator, so stored words with one such pair show on two lines.
        tvContent.setText(tvContent.getText().toString().replace("\\n", System.getProperty("line.separator")));

        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * Builds a one-entry option list and hands it, with content and image, to
     * ShareAppInfoDialogFragment. That fragment is a framework DialogFragment, so it is shown
     * through the activity's framework fragment manager. Nothing is shown once this fragment has
     * lost its activity.
     */
    protected void showShareSelectionDialog() {

        ArrayList<ShareOptions> opts = new ArrayList<ShareOptions>();


        opts.add(new ShareOptions(0, getString(R.string.recommend_kid_cc_in_menu)));

        android.app.DialogFragment newFragment = ShareAppInfoDialogFragment.newInstance(opts, 1, content, image);
        if (getActivity() != null) {
            newFragment.show(getActivity().getFragmentManager(), "SHARE_APP_INFO");
        }

    }
}
