/*
 * Adds a feedback bottom sheet to the type 22 alert screen, where a parent confirms the suggested
 * category tag for a notification alert or picks another one. updateUI decides whether the sheet
 * is shown, wires its buttons and registers mOnSelectedTagReceiver for "ON_SELECTED_TAG"
 * broadcasts when isNotification is set. The agree button and that broadcast both lead to
 * afterSelectedTag, which stores the tag on selectedAdminAlertVo, records feedback, updates the
 * alert tag and hides the sheet. mBottomSheetBehavior is shared by every handler and is only
 * assigned in updateUI, so afterSelectedTag and the click handlers depend on updateUI having
 * reached a branch that sets it. mBottomSheetStatus mirrors the sheet state reported by the
 * behavior callback.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.alerttag.UserChooseTagBottomSheetDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.vo.kidsPhoneId;

public class AlertType22WithFeedbackFragment extends AlertType22Fragment {

    public static final String TAG = AlertType22WithFeedbackFragment.class.getSimpleName();
    kidsPhoneId kidsPhone;
    /**
     * Suggested tag for the current alert, recomputed by setupBottomViewInfo; its id preselects
     * the entry in the category chooser dialog.
     */
    AlertTagType alertTagType;
    BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Last state reported through mBottomSheetBehaviorCallback, read by the sheet root click
     * handler so an already expanded sheet is not expanded again; it is 0 until the first state
     * change.
     */
    int mBottomSheetStatus;
    View priorityAlertsArea;
    TextView provideFeedbackTvTitle;
    /**
     * Created lazily in updateUI the first time the feedback prompt flag is read.
     */
    AppPreferences mPreferenceManager;
    /**
     * Takes the serializable "alertTagType" extra from a broadcast and passes it, with the
     * receiving context, to afterSelectedTag. It is registered only on the notification path of
     * updateUI and is unregistered in onDestroy.
     */
    private BroadcastReceiver mOnSelectedTagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertTagType alertTagType = (AlertTagType) intent.getExtras().getSerializable("alertTagType");
            afterSelectedTag(context, alertTagType);
        }
    };
    /**
     * Only state changes matter here; slide offsets are ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }

        @Override
        public void onStateChanged(@NonNull View bottomSheet, @BottomSheetBehavior.State int newState) {
            mBottomSheetStatus = newState;
        }
    };

    /**
     * Packs the alert JSON and the notification flag into the fragment arguments under
     * "input_json" and "is_notification".
     */
    public static AlertType22WithFeedbackFragment newInstance(String input, boolean isNotification) {

        AlertType22WithFeedbackFragment fragment = new AlertType22WithFeedbackFragment();

        Bundle args = new Bundle();
        args.putString("input_json", input);
        args.putBoolean("is_notification", isNotification);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Derives the suggested tag from selectedAdminAlertVo, caches it in alertTagType and formats
     * it into the sheet title. The title view is bound only in the visible branch of updateUI, so
     * earlier calls refresh the cached tag but leave the text unchanged; a null tag leaves both
     * the cache as null and the title untouched.
     */
    private void setupBottomViewInfo() {
        alertTagType = AlertTagUtils.getAlertTagTypeForAlert(selectedAdminAlertVo);
        if (alertTagType!= null) {
            String content = getActivity().getString(R.string.select_category_feedback_title,  getActivity().getString(alertTagType.getStringResId()));
            if (provideFeedbackTvTitle != null && ! TextUtils.isEmpty(content)) {
                provideFeedbackTvTitle.setText(content);
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.type22_with_feedback_view_pager_fragment;
    }

    /**
     * Applies a chosen tag; with a null alert or a null tag nothing happens. It needs
     * mBottomSheetBehavior to be assigned already by updateUI.
     */
    public void afterSelectedTag(Context context, AlertTagType tag ) {
        if (selectedAdminAlertVo == null || tag == null) {
            return;
        }
        selectedAdminAlertVo.setTag(tag.getId());
        AlertHelper.bindPredatorReportViews(getActivity(), selectedAdminAlertVo, kidsPhone, "notification", null, null);

        // Collapses the sheet and refreshes the title from the newly stored tag before the sheet
        // is hidden at the end.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        setupBottomViewInfo();

        // A feedback record is saved only when the alert content has non-empty details; the alert
        // tag itself is updated in either case.
        String details = selectedAdminAlertVo.getContent() != null ?selectedAdminAlertVo.getContent().getDetails(): null;
        if (!TextUtils.isEmpty(details)) {
            AlertTagUtils.saveFeedbackRecordAsync(context, AlertTagUtils.buildFeedbackRecord(getActivity(), tag, selectedAdminAlertVo));
        }
        AlertTagUtils.updateAlertTag(getActivity(), selectedAdminAlertVo);
        // Hiding requires the behavior to be hideable, so the flag is set before STATE_HIDDEN.
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Used by updateUI, which shows this area only when the feedback sheet is displayed.
        priorityAlertsArea = view.findViewById(R.id.priority_alerts_area);

    }


    /**
     * Any exception from unregistering is swallowed so that super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        if (mOnSelectedTagReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOnSelectedTagReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Uses the runtime class name, so a subclass reports its own screen name to Firebase
            // Analytics.
            String className = getClass().getSimpleName();
            FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), className, null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateUI(View rootView) {
        super.updateUI(rootView);
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() ) {
            return;
        }

        if (isNotification) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOnSelectedTagReceiver,
                    new IntentFilter("ON_SELECTED_TAG"));

        }
        // A layout without the feedback sheet stops here, leaving mBottomSheetBehavior unassigned.
        View view = rootView.findViewById(R.id.bottom_sheet_feedback);
        if (view == null) {
            return;
        }
        // Outside notifications, and in demo mode, the sheet is hidden and none of its buttons are
        // wired.
        if (!isNotification || DemoUtils.isDemoMode(getContext())) {
            mBottomSheetBehavior = BottomSheetBehavior.from(view);
            mBottomSheetBehavior.setHideable(true);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }
        // Without an alert, or when the report predator button is hidden for it, the sheet is also
        // hidden.
        if (selectedAdminAlertVo == null
                || AlertHelper.isReportPredatorButtonHidden(getActivity(), selectedAdminAlertVo)) {
            mBottomSheetBehavior = BottomSheetBehavior.from(view);
            mBottomSheetBehavior.setHideable(true);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        } else {
            priorityAlertsArea.setVisibility(View.INVISIBLE);
            ParentAppHelper.showView(getActivity(), priorityAlertsArea);
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

            // Accepts the suggested tag: the sheet is hidden, afterSelectedTag stores and reports
            // that tag, and a long toast confirms it.
            view.findViewById(R.id.tv_i_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertTagType alertTagType = AlertTagUtils.getAlertTagTypeForAlert(selectedAdminAlertVo);
                    mBottomSheetBehavior.setHideable(true);
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    afterSelectedTag(v.getContext(), alertTagType);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.category_agreed) , Toast.LENGTH_LONG).show();
                }
            });

            view.findViewById(R.id.tv_choose_other_category).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops the sheet back to its peek height instead of opening the chooser.
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });




            // Opens the tag chooser preselected with the cached suggested tag id, or with no id
            // when none is cached. A selection reported through an "ON_SELECTED_TAG" broadcast
            // reaches afterSelectedTag via mOnSelectedTagReceiver; commitAllowingStateLoss lets
            // the dialog be added even after the activity state has been saved.
            view.findViewById(R.id.tv_choose_reason_not_report_predator).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        AlertTagType alertTagType = AlertType22WithFeedbackFragment.this.alertTagType;
                        UserChooseTagBottomSheetDialogFragment bottomSheetDialogFragment = UserChooseTagBottomSheetDialogFragment.newInstance(true,
                                alertTagType!=null ? alertTagType.getId(): null, R.string.select_category_not_report_feedback_title);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(bottomSheetDialogFragment, UserChooseTagBottomSheetDialogFragment.class.getSimpleName());
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            });

            view.findViewById(R.id.root_bottom_sheet_feedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the sheet expands it unless the last reported state is already
                    // expanded.
                    if (mBottomSheetStatus != BottomSheetBehavior.STATE_EXPANDED) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });
            // Bound before setupBottomViewInfo runs below so that the title text can be filled in.
            provideFeedbackTvTitle = view.findViewById(R.id.tv_title);
            mBottomSheetBehavior = BottomSheetBehavior.from(view);
            mBottomSheetBehavior.setHideable(true);
            // The collapsed sheet peeks 50 dp, converted to pixels for the current display.
            mBottomSheetBehavior.setPeekHeight(ParentAppHelper.dpToPx(50, getActivity()));
            mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetBehaviorCallback);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            setupBottomViewInfo();
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            if (mPreferenceManager == null) {
                mPreferenceManager = new AppPreferences(getActivity());
            }
            // The prompt flag is stored per phone and defaults to true when absent, e.g. phone id
            // 42 reads "42_FEEDBACK_PROMPT_KEY". While it is true, the sheet expands by itself
            // 3000 ms after being collapsed, through a Handler on the calling thread's looper.
            if (mPreferenceManager.getBooleanWithDefault(String.valueOf(selectedAdminAlertVo.getPhoneId()) + "_FEEDBACK_PROMPT_KEY", true)) {
                new Handler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        }, 3000);
            }


        }

    }
}
