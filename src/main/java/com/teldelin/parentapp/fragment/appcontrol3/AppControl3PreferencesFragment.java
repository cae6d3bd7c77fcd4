/*
 * Shows and edits the app-control preferences of the child phone currently selected in the parent
 * app. The outer fragment titles the action bar with the phone's name, then places a nested
 * fragment into the activity's R.id.content container, and that nested fragment holds all the
 * switches. On creation the nested fragment seeds the switches from stored app-control data for
 * the selected phone. Each switch click writes the new value into the response loaded through
 * AppControlHelper and saves it. It then records a send-status flag for the phone and refreshes
 * the status view.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.List;

public class AppControl3PreferencesFragment extends BaseParentFragment {

    private static final String TAG = AppControl3PreferencesFragment.class.getSimpleName();

    private MyPreferenceDIYFragment myPreferenceDIYFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_app_control3_preferences, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is built from the selected phone's name, so a maintainer changing phone
        // selection must rebuild this view for the title to follow.
        String phoneName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.app_control) + " (" + phoneName + ")");
            }
        }

        // The nested fragment goes through the activity's framework fragment manager, not a child
        // manager, and replaces whatever sits in R.id.content.
        FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
        myPreferenceDIYFragment = new MyPreferenceDIYFragment();
        ft.replace(R.id.content, myPreferenceDIYFragment);
        // Allowing state loss keeps the commit from throwing IllegalStateException if it runs
        // after the activity saved its state; the transaction may then be dropped on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String s, String s1) {

    }


    /**
     * Holds the three switches and the two explanatory texts. Clicks on all three switches come
     * back to this fragment's onClick.
     */
    public static class MyPreferenceDIYFragment extends Fragment implements View.OnClickListener {

        private SwitchMaterial switchBlockNewApps;
        private SwitchMaterial switchAppInstallAlert;
        private SwitchMaterial switchSettingsApplicationApps;
        private TextView mTvSettingAppDescribe;
        private TextView appInstallAlertTextPara;



        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.fragment_pref_app_control3, container, false);
            return contentView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            appInstallAlertTextPara=view.findViewById(R.id.tv_new_install_app_alert_para);
            View newAppInstallAlertLayout = view.findViewById(R.id.new_app_install_alert_layout);
            newAppInstallAlertLayout.setVisibility(View.VISIBLE);

           // Status 1 shows a different explanation. Any other status shows the child-app text,
           // and the whole alert row is hidden when the phone supports version 2.19.
           if(ParentAppHelper.getDeviceStatus(getActivity())==1){
                appInstallAlertTextPara.setText(R.string.web_not_allow);
            } else {
               appInstallAlertTextPara.setText(R.string.child_app_not_allow);
               if (ParentAppHelper.isVersion219Supported(getActivity())) {
                   newAppInstallAlertLayout.setVisibility(View.GONE);
               }
            }

            switchAppInstallAlert = view.findViewById(R.id.sw_app_install_alert);
            switchAppInstallAlert.setOnClickListener(this);

            switchBlockNewApps = view.findViewById(R.id.sw_block_new_apps);
            switchBlockNewApps.setOnClickListener(this);

            switchSettingsApplicationApps = view.findViewById(R.id.sw_setting_application_apps);
            switchSettingsApplicationApps.setOnClickListener(this);

            // When nothing is stored for the phone, the install-alert and block-new-apps switches
            // keep the checked state from the layout.
            RefreshAppControlResponse data = ParentAppHelper.loadAppControl(getActivity(), getPhoneId());

            if (data != null) {
                AppControlData appControlData = data.getData();

                // A missing data object is replaced by an empty one, so each null Boolean below
                // falls back to unchecked instead of failing on unboxing.
                if (appControlData == null) {
                    appControlData = new AppControlData();
                }

                if (appControlData.getAppInstallAlert() != null) {
                    switchAppInstallAlert.setChecked(appControlData.getAppInstallAlert());
                } else {
                    switchAppInstallAlert.setChecked(false);
                }

                if (appControlData.getBlockNewApps() != null) {
                    switchBlockNewApps.setChecked(appControlData.getBlockNewApps());
                } else {
                    switchBlockNewApps.setChecked(false);
                }


            }

            mTvSettingAppDescribe = view.findViewById(R.id.tv_app_setting_describe);
            LinearLayout blockSettingsAppsLayout = view.findViewById(R.id.block_settings_apps_layout);
            // The settings-app row appears only when the selected phone runs that child package
            // and exactly one listed phone does. If the selected phone is unknown, the empty
            // package name fails the comparison and the row stays hidden.
            if (TextUtils.equals(getCurrentChildPackageName(getActivity()), "com.pgi.childapp")
                    && checkUserIsHaveOnlyOneMMGPhone()) {
                blockSettingsAppsLayout.setVisibility(View.VISIBLE);
                // The initial switch state and its description come from
                // AppControlHelper.isSettingsDisabled, not from the loaded response above.
                boolean disabled = AppControlHelper.isSettingsDisabled(getActivity());
                switchSettingsApplicationApps.setChecked(disabled);
                if (disabled) {
                    mTvSettingAppDescribe.setText(getString(R.string.app_control_settings_describe_applications_2));
                } else {
                    mTvSettingAppDescribe.setText(getString(R.string.app_control_settings_describe_applications_1));
                }
            } else {
                blockSettingsAppsLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View v) {
            // The cast holds because the only views wired to this listener are SwitchMaterial
            // switches, which extend SwitchCompat.
            final SwitchCompat compat = (SwitchCompat) v;

            if (v == switchAppInstallAlert) {
                // Only status 0 on a phone OS of at least 4.4 asks for consent, and only when the
                // switch is being turned on. Turning it off saves right away. Status 1 also saves
                // directly, and any other status saves nothing for this switch.
                if (ParentAppHelper.getDeviceStatus(getActivity()) == 0) {
                    if (ParentAppHelper.isVersionAtLeast4_4(ParentAppHelper.getKidsPhoneOs(getActivity()))) {
                        if (compat.isChecked()) {
                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                            builder.setTitle(R.string.dialog_alert_title)
                                    .setIcon(R.drawable.warn2x)
                                    .setMessage(R.string.dialog_alert_msg);

                            builder.setPositiveButton(R.string.btn_i_accept,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onAppInstallAlertChecked(compat);
                                        }
                                    });
                            builder.setNegativeButton(R.string.btn_do_not_accept,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Declining turns the switch back off without saving,
                                            // so the stored value stays as it was.
                                            compat.setChecked(false);
                                        }
                                    });
                            builder.show();
                        } else {
                            onAppInstallAlertChecked(compat);
                        }
                    } else {
                        onAppInstallAlertChecked(compat);
                    }
                } else if (ParentAppHelper.getDeviceStatus(getActivity()) == 1) {
                    onAppInstallAlertChecked(compat);
                }

            }

            // This runs on every click. For the install-alert switch neither branch inside
            // matches, so that switch is saved only through the paths above.
            onCheckedChanged(compat, compat.isChecked());
        }

        /**
         * The boolean argument is ignored; each handler reads the switch's current state itself.
         */
        private void onCheckedChanged(SwitchCompat compat, boolean b) {
            if (compat == switchBlockNewApps) {
                onAppBlockChecked(compat);

            }

            if (compat == switchSettingsApplicationApps) {
                onSettingsApplicationChecked(compat);

            }
        }

        private void onSettingsApplicationChecked(SwitchCompat compat) {
            boolean checked = compat.isChecked();
            // The checked state becomes 1 or 0. For example, a checked switch gives 1, which
            // selects the second description text.
            int disableSettings = checked ? 1 : 0;
            if (disableSettings != 0) {
                mTvSettingAppDescribe.setText(getString(R.string.app_control_settings_describe_applications_2));
            } else {
                mTvSettingAppDescribe.setText(getString(R.string.app_control_settings_describe_applications_1));
            }
            // The helper is a shared instance, so it is given the current activity before each
            // load and save.
            AppControlHelper.getInstance().setActivity(getActivity());
            RefreshAppControlResponse appControlResponse = AppControlHelper.getInstance().loadAppControlResponse();
            // When no response or data is stored, nothing is saved, but the send-status flag below
            // is still set.
            if (appControlResponse != null && appControlResponse.getData() != null) {
                appControlResponse.getData().setDisableSettings(!(disableSettings != 0) ? 1 : 0);
                AppControlHelper.getInstance().saveAppControlResponse(appControlResponse);
            }


            // Each of the three handlers ends with these two calls. They record a true flag under
            // the app-control key for the selected phone and refresh the helper's status view with
            // false.
            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", true);
            AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
        }

        private void onAppBlockChecked(SwitchCompat compat) {
            boolean checked = compat.isChecked();

            AppControlHelper.getInstance().setActivity(getActivity());
            RefreshAppControlResponse appControlResponse = AppControlHelper.getInstance().loadAppControlResponse();
            if (appControlResponse != null && appControlResponse.getData() != null) {
                // Only the block-new-apps field changes; the rest of the loaded response is saved
                // back unchanged.
                appControlResponse.getData().setBlockNewApps(checked);
                AppControlHelper.getInstance().saveAppControlResponse(appControlResponse);
            }

            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", true);
            AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
        }

        private void onAppInstallAlertChecked(SwitchCompat compat) {
            boolean checked = compat.isChecked();
            AppControlHelper.getInstance().setActivity(getActivity());
            RefreshAppControlResponse appControlResponse = AppControlHelper.getInstance().loadAppControlResponse();
            if (appControlResponse != null && appControlResponse.getData() != null) {
                // This handler is reached only after the consent logic in onClick, so it may run
                // inside a dialog callback after the click has returned.
                appControlResponse.getData().setAppInstallAlert(checked);
                AppControlHelper.getInstance().saveAppControlResponse(appControlResponse);
            }

            ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_appControlSendStatus", true);
            AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
        }


        /**
         * The phone id is read fresh on each call rather than cached, so it follows the current
         * selection.
         */
        private Long getPhoneId() {
            Context context = getActivity();
            return ParentAppHelper.getSelectedPhoneId(context);
        }


        /**
         * Counts the phones in the parent's list whose package equals the child-app name; two or
         * more such phones, or none, give false. For example, a list of packages A, child, child
         * returns false.
         */
        private boolean checkUserIsHaveOnlyOneMMGPhone() {
            int innerChildCount = 0;
            List<kidsPhoneId> kidsPhones = (List<kidsPhoneId>) ParentAppHelper.getInstance().getKidsPhoneList();
            for (kidsPhoneId kidsPhone : kidsPhones) {

                String packageName = kidsPhone.getPackageName();

                if (TextUtils.equals(packageName, "com.pgi.childapp")) {
                    innerChildCount++;
                }
            }
            return innerChildCount == 1;
        }

        /**
         * Returns an empty string when the context is missing or the selected id matches no stored
         * phone, which callers treat as "not the child package".
         */
        private String getCurrentChildPackageName(Context context) {
            if (context == null) {
                return "";
            }

            Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(context);

            kidsPhoneId currentKidsPhone = ParentAppHelper.findKidsPhoneById(context, selectedPhoneId);
            if (currentKidsPhone == null) {
                return "";
            }

            return currentKidsPhone.getPackageName();
        }
    }
}
