/*
 * Shown when an account has no linked child phone, offering ways to send the child app to a
 * device. onViewCreated reads the optional menu-launch flag and whether the account was created in
 * this app. It shows the no-phone panel and sets the title, switches to the other panel when
 * opened from the menu, then registers four click targets. onClick routes each target to an SMS
 * share helper, a two-choice send-link dialog, or a message dialog with the user name. The
 * send-link dialog's second choice leads to a further dialog for iPhone sharing.
 */
package com.teldelin.parentapp.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.NoKidAppShareIphoneDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.TwoContentButtonDialogFragment;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ShareAppHelper;

import java.util.HashMap;

public class NoKidsDevicesNewAccountFragment extends BaseParentFragment implements View.OnClickListener {
    private final static String TAG = "NoKidsDevicesNewAccountFragment";

    private Button buttonSendKidsAndroid;
    private Button buttonSendKidsIOS;
    private TextView tvSubContent;
    /**
     * newInstance sets this to true; creating the fragment through its constructor leaves it
     * false.
     */
    private boolean isClickByNotification = false;
    private boolean lastClickAndroid = true;
    private LinearLayout llNoKidPhone;
    private LinearLayout llHadKidPhone;
    /**
     * Read from the arguments; stays false when there are no arguments, as with newInstance.
     */
    private boolean launchedFromMenu;
    /**
     * Passed to every share call so the helpers know how the account was created.
     */
    private boolean accountCreatedFromParentApp;

    private TwoContentButtonDialogFragment watchVideoDialogFragment;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private TwoContentButtonDialogFragment sendAppLinkDialogFragment;
    private NoKidAppShareIphoneDialogFragment mNoKidAppShareIphoneDialogFragment;

    private static HashMap<String, String> hmLanguageYoutube = new HashMap<String, String>() {
        {
            put("English", "https://youtu.be/6CiZlvs9ObY");
            put("Español", "https://youtu.be/alhR5KcRbP0");
        }
    };

    public static NoKidsDevicesNewAccountFragment newInstance() {
        // No arguments are set here, so a fragment made this way shows the no-phone panel.
        NoKidsDevicesNewAccountFragment f = new NoKidsDevicesNewAccountFragment();
        f.isClickByNotification = true;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View mainFragmentView = inflater.inflate(R.layout.fragment_no_kids_devices_new_account,
                container, false);

        return mainFragmentView;
    }

    @Override
    public void onStop() {

        super.onStop();
        if (getActivity().isFinishing()) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            launchedFromMenu = bundle.getBoolean("launched_from_menu", false);
        }

        // Read again on every view creation.
        accountCreatedFromParentApp = ShareAppHelper.isAccountCreatedFromParentApp(getActivity());

        this.llNoKidPhone = (LinearLayout) view.findViewById(R.id.llNoKidPhone);
        this.llHadKidPhone = (LinearLayout) view.findViewById(R.id.llHadKidPhone);

        // The reset must run before the menu check, so that the menu case can override the panel
        // visibility.
        rollbackOrgTextAndMessage();
        if (launchedFromMenu) {
            updateUIForLaunchFromMenu();
        }

        // register events
        view.findViewById(R.id.tvSendAppLink).setOnClickListener(this);
        view.findViewById(R.id.tvWatchVideo).setOnClickListener(this);
        view.findViewById(R.id.llShareAppViaSms).setOnClickListener(this);
        view.findViewById(R.id.llShareAppViaWhatApp).setOnClickListener(this);

    }

    public void updateUIForLaunchFromMenu() {
        this.llHadKidPhone.setVisibility(View.VISIBLE);
        this.llNoKidPhone.setVisibility(View.GONE);
    }

    /**
     * Casts the host to AppCompatActivity and uses its support action bar, so the host must be one
     * and must have an action bar.
     */
    private void rollbackOrgTextAndMessage() {
        this.llNoKidPhone.setVisibility(View.VISIBLE);
        this.llHadKidPhone.setVisibility(View.GONE);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // set title
        appCompatActivity.getSupportActionBar().setTitle(R.string.title_no_kid_devices);
    }


    @Override
    public void onClick(View v) {
        // Each check compares against a different view id, so one click runs at most one branch.
        if (v.getId() == R.id.llShareAppViaSms) {
            ShareAppHelper.shareBySms(getActivity(), accountCreatedFromParentApp);
        }
        // The WhatsApp row uses the iPhone SMS share helper.
        if (v.getId() == R.id.llShareAppViaWhatApp) {
            ShareAppHelper.shareByIphoneSms(getActivity(), accountCreatedFromParentApp);
        }
        if (v.getId() == R.id.tvSendAppLink) {
            // The two labels and the two listeners are paired by index: the first sends the link
            // by SMS, the second opens the iPhone share dialog.
            sendAppLinkDialogFragment = TwoContentButtonDialogFragment
                    .newInstance(getActivity().getString(R.string.send_app_link_title),
                            new String[]{
                                    getActivity().getApplicationContext().getResources().getString(R.string.send_app_link_by_sms),
                                    getActivity().getApplicationContext().getResources().getString(R.string.send_app_link_by_email)
                            },
                            new View.OnClickListener[]{
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ShareAppHelper.shareBySms(getActivity(), accountCreatedFromParentApp);
                                            sendAppLinkDialogFragment.dismiss();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Dismisses this dialog before opening the next one,
                                            // so the two are not shown together.
                                            sendAppLinkDialogFragment.dismiss();
                                            showShareIphoneDialog();
                                        }
                                    },
                            });
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(sendAppLinkDialogFragment, "sendAppLinkDialogFragment");
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state; in that case the dialog may not be restored.
            ft.commitAllowingStateLoss();
        }
        if (v.getId() == R.id.tvWatchVideo) {
            if (getActivity() != null) {
                // The user name defaults to empty and is upper-cased into the message, so "abc" is
                // shown as "ABC".
                SharedPreferences sharedPref = getActivity().getSharedPreferences("parrentapp", Activity.MODE_PRIVATE);
                String userName = sharedPref.getString("userName", "");
                String title = getActivity().getString(R.string.send_app_link_dialog_title);
                String content = getActivity().getString(R.string.send_app_link_content, userName.toUpperCase());

                DialogUtils.showMessageDialog(getActivity(), title, content);
            }
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String gcmCmd, String gcmData) {
    }

    private void showShareIphoneDialog() {
        MyApplication.getTracker();

        // The first button shares by iPhone SMS and the second sends the sync-app email; each one
        // dismisses the dialog afterwards.
        mNoKidAppShareIphoneDialogFragment = NoKidAppShareIphoneDialogFragment.newInstance(new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareAppHelper.shareByIphoneSms(getActivity(), accountCreatedFromParentApp);
                        mNoKidAppShareIphoneDialogFragment.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ParentAppHelper.sendSyncAppEmail(getActivity(), true);
                        mNoKidAppShareIphoneDialogFragment.dismiss();
                    }
                }
        });

        FragmentActivity activity = getActivity();
        // The dialog is built in any case but is only added while an activity is attached.
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(mNoKidAppShareIphoneDialogFragment, "NoKidAppShareIphoneDialogFragment");
            ft.commitAllowingStateLoss();
        }
    }
}
