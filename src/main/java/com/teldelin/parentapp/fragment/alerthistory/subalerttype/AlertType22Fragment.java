/*
 * Shows an alert's detail screen with its date and time, a predator report button, a school report
 * button or its already-sent text, and a more-info link that opens a web page. A button click
 * opens its report screen in one of two ways, depending on the host activity: as a new activity,
 * or as a fragment swapped into R.id.contentFrame. Two local broadcast receivers are registered in
 * onViewCreated and unregistered in onDestroyView. When a broadcast names the shown alert's id,
 * they hide the matching buttons, then call overridable hooks that are empty here. Static
 * accessors let other code in the package reach the school report views and the fragment swap.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import app.report.ReportHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.activity.NotificationDisplayActivity;
import com.teldelin.parentapp.activity.ReportPredatorActivity;
import com.teldelin.parentapp.fragment.ReportPredatorFragment;
import com.teldelin.parentapp.fragment.ReportToSchoolFragment;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.AlertTimeStore;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

public class AlertType22Fragment extends BaseAlertTypeFragment {

    public final String TAG = AlertType22Fragment.class.getSimpleName();
    /**
     * Refreshed on each updateUI from the alert's phone id and passed to AlertHelper; may be null.
     */
    kidsPhoneId kidsPhone;
    TextView tvDate, tvTime;
    protected LinearLayout llMoreInfo;
    protected TextView tvMoreInfo;

    MaterialButton mBtnReportPredator;
    private MaterialButton mBtnSchoolReport;
    private TextView mTextSchoolReport;
    HiddenReportPredatorReceiver mHiddenReportPredatorReceiver;
    private HideSchoolReportButtonReceiver hideSchoolReportButtonReceiver;

    /**
     * Handles REQUEST_HIDDEN_REPORT_PREDATOR_BUTTON. The button is hidden only when the shown
     * alert's id equals the broadcast alert_id, which defaults to 0 when the extra is missing.
     * afterSubmitReport runs for every broadcast, whether or not the id matched.
     */
    private class HiddenReportPredatorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long alertId = 0;
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("alert_id")) {
                alertId = intent.getExtras().getLong("alert_id");
            }

            if (selectedAdminAlertVo != null && selectedAdminAlertVo.getId() == alertId) {
                if (mBtnReportPredator != null) {
                    mBtnReportPredator.setVisibility(View.GONE);
                }
            }

            afterSubmitReport(intent);
        }
    }

    /**
     * Handles REQUEST_HIDE_SCHOOL_REPORT_BUTTON. It uses the same id matching as the predator
     * receiver and hides both the school button and its text through the static accessors.
     * afterSubmitSchoolReport then runs for every broadcast.
     */
    private class HideSchoolReportButtonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long alertId = 0;
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("alert_id")) {
                alertId = intent.getExtras().getLong("alert_id");
            }

            if (selectedAdminAlertVo != null && selectedAdminAlertVo.getId() == alertId) {
                if (getSchoolReportButton(AlertType22Fragment.this) != null) {
                    getSchoolReportButton(AlertType22Fragment.this).setVisibility(View.GONE);
                }
                if (getSchoolReportText(AlertType22Fragment.this) != null) {
                    getSchoolReportText(AlertType22Fragment.this).setVisibility(View.GONE);
                }
            }

            afterSubmitSchoolReport(intent);
        }
    }


    /**
     * Receives the broadcast intent after every predator-report broadcast; it does nothing here,
     * and subclasses may override it.
     */
    protected void afterSubmitReport(Intent intent) {

    }

    /**
     * Receives the broadcast intent after every school-report broadcast; it does nothing here, and
     * subclasses may override it.
     */
    protected void afterSubmitSchoolReport(Intent intent) {

    }

    /**
     * Removes whatever fragment currently sits in R.id.contentFrame, adds the given one, and
     * records the swap on the back stack under tag, so Back restores the previous screen.
     * commitAllowingStateLoss lets the commit proceed even after state is saved. Any exception is
     * swallowed, so a failed swap leaves the screen unchanged.
     */
    private void addFragmentWithBackStack(Fragment fragment, String tag) {
        if (getActivity() == null) {
            return;
        }
        try {
            Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.contentFrame);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (f != null) {
                ft.remove(f);
            }
            ft.add(R.id.contentFrame, fragment, tag);
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
        } catch (Exception ignored) {
        }

    }

    /**
     * The JSON and the flag are stored under input_json and is_notification; the click handlers
     * below read input_json back from these arguments.
     */
    public static AlertType22Fragment newInstance(String json, boolean isNotification) {
        AlertType22Fragment fragment = new AlertType22Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("input_json", json);
        bundle.putBoolean("is_notification", isNotification);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);
        tvDate = (TextView) v.findViewById(R.id.tv_date);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
        llMoreInfo = v.findViewById(R.id.ll_more_info);
        tvMoreInfo = v.findViewById(R.id.tv_more_info);
        // These two views are found through mView rather than v. Either may be missing from the
        // layout, so each listener is attached only when its view was found.
        mBtnSchoolReport = mView.findViewById(R.id.btn_school_report);
        mTextSchoolReport = mView.findViewById(R.id.text_school_report);
        if (mBtnSchoolReport != null) {
            mBtnSchoolReport.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Both supported host types open the school report as a fragment in
                    // contentFrame, passing on the same input_json this fragment received; other
                    // hosts do nothing.
                    if (getActivity() instanceof MainActivity) {
                        ReportToSchoolFragment fragment = ReportToSchoolFragment.newInstance(getArguments().getString("input_json"));
                        addFragmentWithBackStack(fragment, ReportToSchoolFragment.class.getSimpleName());
                    } else if (getActivity() instanceof NotificationDisplayActivity) {
                        try {
                            ReportToSchoolFragment fragment = ReportToSchoolFragment.newInstance(getArguments().getString("input_json"));
                            addFragmentWithBackStack(fragment, ReportToSchoolFragment.class.getSimpleName());
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        }
        mBtnReportPredator = mView.findViewById(R.id.btn_report_predator);
        if (mBtnReportPredator != null) {
            mBtnReportPredator.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    // In MainActivity the predator report opens as a separate activity without a
                    // transition animation. In NotificationDisplayActivity it is swapped in as a
                    // fragment instead.
                    if (getActivity() instanceof MainActivity) {
                        try {
                            Intent intent = new Intent(getActivity(), ReportPredatorActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.putExtra("input_json", getArguments().getString("input_json"));
                            startActivity(intent);
                        } catch (Exception ignored) {
                        }
                    } else if (getActivity() instanceof NotificationDisplayActivity) {
                        try {
                            ReportPredatorFragment fragment = ReportPredatorFragment.newInstance(getArguments().getString("input_json"));
                            addFragmentWithBackStack(fragment, ReportPredatorFragment.class.getSimpleName());
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each receiver is unregistered only if it was created and an activity is still attached
        // to supply the LocalBroadcastManager instance.
        if (mHiddenReportPredatorReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mHiddenReportPredatorReceiver);
        }
        if (hideSchoolReportButtonReceiver != null && getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(hideSchoolReportButtonReceiver);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alert_detail_22;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration happens each time the view is created and is paired with unregistering in
        // onDestroyView, so a recreated view does not leave an extra receiver behind.
        IntentFilter filter = new IntentFilter("REQUEST_HIDDEN_REPORT_PREDATOR_BUTTON");
        mHiddenReportPredatorReceiver = new HiddenReportPredatorReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mHiddenReportPredatorReceiver, filter);

        IntentFilter filter2 = new IntentFilter("REQUEST_HIDE_SCHOOL_REPORT_BUTTON");
        hideSchoolReportButtonReceiver = new HideSchoolReportButtonReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(hideSchoolReportButtonReceiver, filter2);

    }


    @Override
    public void updateUI(View v) {
        super.updateUI(v);

        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (selectedAdminAlertVo == null) {
            return;
        }

        // The phone lookup and predator view binding rerun on every updateUI, so they follow the
        // currently selected alert.
        kidsPhone = ParentAppHelper.findKidsPhoneById(getActivity(), selectedAdminAlertVo.getPhoneId());

        AlertHelper.bindPredatorReportViews(getActivity(), selectedAdminAlertVo, kidsPhone, "notification", null, null);

        /**
         * Set date and time
         */

        String dateTime = ReportHelper.formatDateTimeAt(selectedAdminAlertVo.getTime());
        // Relies on the formatted string containing " @ ": the part before it goes to tvDate and
        // the part after it to tvTime.
        tvDate.setText(dateTime.split(" @ ")[0]);
        tvTime.setText(dateTime.split(" @ ")[1]);

        if (tvAlertReportLastTime != null) {
            tvAlertReportLastTime.setVisibility(View.GONE);
        }

        if (mBtnSchoolReport != null && mTextSchoolReport != null) {
            // When a school report may be submitted, the button shows unless AlertTimeStore
            // already holds this alert's time, in which case the sent text shows instead. When no
            // report may be submitted, both views keep their earlier visibility.
            boolean isSchoolAccount = getIsSchoolAccount();
            boolean canSubmitSchoolReport = AlertHelper.shouldShowPredatorAction(getActivity(), selectedAdminAlertVo, isSchoolAccount);
            if (canSubmitSchoolReport) {
                if (!AlertTimeStore.containsAlertTime(getContext(), selectedAdminAlertVo.getTime())) {
                    mBtnSchoolReport.setVisibility(View.VISIBLE);
                    mBtnSchoolReport.setText(R.string.submit_predator_report);
                    mTextSchoolReport.setVisibility(View.GONE);
                } else {
                    mBtnSchoolReport.setVisibility(View.GONE);
                    mTextSchoolReport.setVisibility(View.VISIBLE);
                }
            }
        }

        if (mBtnSchoolReport != null) {
            // The predator button label gets a trailing question mark, and AlertHelper decides
            // whether the button is visible for this alert.
            mBtnReportPredator.setText(getActivity().getText(R.string.submit_title_report_predator) + "?");
            mBtnReportPredator.setVisibility(AlertHelper.shouldShowReportPredatorButton(getActivity(), selectedAdminAlertVo) ? View.VISIBLE : View.GONE);
        }

        if (tvMoreInfo != null && getActivity() != null) {
            // In demo mode the more-info row is hidden, but the click listener below is still
            // attached.
            if (llMoreInfo != null && DemoUtils.isDemoMode(getActivity())) {
                llMoreInfo.setVisibility(View.GONE);
            }
            tvMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the alert-type label from the activity's view tree rather than
                        // this fragment's, and builds the safety URL from that text. Any failure,
                        // including no app able to open the link, is ignored.
                        TextView textAlertType = getActivity().findViewById(R.id.tv_detail_des);
                        if (textAlertType != null && textAlertType.getText() != null) {
                            Uri uri = Uri.parse(AlertTagUtils.buildSafetyAlertUrl(getActivity(), textAlertType.getText().toString()));
                            Intent intentB = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intentB);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });

        }
    }

    /**
     * Parses the saved registration JSON from the parrentapp preferences with Gson; a null parse
     * result counts as not a school account.
     */
    private boolean getIsSchoolAccount() {
        SharedPreferences pref = getActivity().getSharedPreferences("parrentapp", Activity.MODE_PRIVATE);
        String regResponse = pref.getString("regResponse", "");
        Gson gson = new Gson();
        RegisterResponse registerResponse = gson.fromJson(regResponse,
                RegisterResponse.class);
        if (null == registerResponse) {
            return false;
        }
        return registerResponse.getIsSchoolAccount();
    }

    /**
     * Static accessors give other code in the package, including the inner receiver, the private
     * school report views.
     */
    static TextView getSchoolReportText(AlertType22Fragment fragment) {
        return fragment.mTextSchoolReport;
    }

    static MaterialButton getSchoolReportButton(AlertType22Fragment fragment) {
        return fragment.mBtnSchoolReport;
    }

    /**
     * Lets other code in the package push a fragment into contentFrame through this fragment's
     * back-stack swap.
     */
    static void pushFragment(AlertType22Fragment fragment, Fragment f, String tag) {
        fragment.addFragmentWithBackStack(f, tag);
    }
}
