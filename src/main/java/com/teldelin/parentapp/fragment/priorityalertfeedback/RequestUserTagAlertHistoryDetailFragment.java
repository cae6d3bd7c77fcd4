/*
 * Shows one alert's tag text and message detail, with a bottom sheet asking the user to confirm
 * the suggested tag. The alert comes from newInstance and is kept in a field that every handler
 * reads. Submit writes the tag onto the alert, saves a feedback record when the alert has message
 * details, broadcasts the choice with callByLocal set, and pops this fragment. "Provide other
 * feedback" opens a tag chooser dialog instead. A tag broadcast without callByLocal then reaches
 * mOnSelectedTagReceiver, which pops this fragment. The receiver is registered in onViewCreated
 * and unregistered in onDestroy.
 */
package com.teldelin.parentapp.fragment.priorityalertfeedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.UserChooseTagBottomSheetDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.table.UpdateSMSFeedbackRecordBatchTable;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;

public class RequestUserTagAlertHistoryDetailFragment extends BaseParentFragment {
    Long phoneID;
    TextView tvAlertType, tvMessageDetail;
    AdminAlertVo mAdminAlertVo;
    String messageDetail;
    AlertTagType alertTagType;
    TextView provideFeedbackTvTitle;
    BottomSheetBehavior mBottomSheetBehavior;

    public static RequestUserTagAlertHistoryDetailFragment newInstance(AdminAlertVo adminAlertVo) {
        RequestUserTagAlertHistoryDetailFragment fragment = new RequestUserTagAlertHistoryDetailFragment();
        fragment.mAdminAlertVo = adminAlertVo;
        return fragment;
    }

    /**
     * Reads the alert's current tag text and puts it into both the sheet title and the alert type
     * label. It runs at the end of onViewCreated and again after submit sets the tag, so both
     * labels show the submitted tag.
     */
    private void setupBottomViewInfo() {
        String alertString = AlertTagUtils.getAlertTagText(getActivity(), mAdminAlertVo);
        String tagText = getActivity().getString(R.string.provide_feedback_text_v2, alertString);

        provideFeedbackTvTitle.setText(tagText);
        tvAlertType.setText(alertString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_request_user_tag_alert_history_detail, container, false);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String phoneID, String payload) {
    }

    @Override
    public void onDestroy() {
        if (mOnSelectedTagReceiver != null) {
            try {
                // Any exception from unregistering is ignored so that super.onDestroy still runs.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOnSelectedTagReceiver);
            } catch (Exception e) {}
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
        tvAlertType = (TextView) view.findViewById(R.id.tvAlertType);
        tvMessageDetail = (TextView) view.findViewById(R.id.tvMessageDetail);
        tvAlertType.setText(AlertTagUtils.getAlertTagText(getActivity(), mAdminAlertVo));
        messageDetail = AlertTagUtils.getMessageDetails(mAdminAlertVo);
        tvMessageDetail.setText(messageDetail);

        if (getActivity() != null) {
            // Registration needs an activity, so it is skipped when none is attached.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOnSelectedTagReceiver, new IntentFilter("ON_SELECTED_TAG"));
        }

        View bottomSheet = view.findViewById(R.id.bottomSheet);
        bottomSheet.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertTagType alertTagType = AlertTagUtils.getAlertTagTypeForAlert(mAdminAlertVo);
                // With no tag type for this alert, submit does nothing and the sheet stays open.
                if (alertTagType == null) return;
                // The tag must be set before setupBottomViewInfo, otherwise the labels would show
                // the previous tag.
                mAdminAlertVo.setTag(alertTagType.getId());
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                setupBottomViewInfo();

                // A feedback record is built and saved only when the alert has message details;
                // the follow-up broadcast asks receivers of that action to post the saved batch.
                if (!TextUtils.isEmpty(AlertTagUtils.getMessageDetails(mAdminAlertVo))) {
                    UpdateSMSFeedbackRecordBatchTable updateSMSFeedbackRecordBatchTable = AlertTagUtils.buildFeedbackRecord(
                            getActivity(), alertTagType, mAdminAlertVo);

                    AlertTagUtils.saveFeedbackRecordAsync(v.getContext(), updateSMSFeedbackRecordBatchTable);

                    Intent intent = new Intent();
                    intent.setAction("REQUEST_POST_SMS_ALERT_TAG_BATCH_RECEIVER");
                    LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(intent);
                }

                //update the alert tag
                AlertTagUtils.updateAlertTag(getActivity(), mAdminAlertVo);
                Intent intentAlertTagSelected = new Intent("ON_SELECTED_TAG");
                intentAlertTagSelected.putExtra("alertTagType", alertTagType);
                intentAlertTagSelected.putExtra("callByLocal", true);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentAlertTagSelected);

                Toast.makeText(getActivity(), getActivity().getString(R.string.provide_feedback_submission_message), Toast.LENGTH_LONG).show();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        bottomSheet.findViewById(R.id.btnNoSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        bottomSheet.findViewById(R.id.tvProvideOtherFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    AlertTagType alertTagType = AlertTagUtils.getAlertTagTypeForAlert(mAdminAlertVo);
                    // The chooser is given the alert's current tag id, or null when none exists,
                    // plus the title resource to show.
                    UserChooseTagBottomSheetDialogFragment fragment = UserChooseTagBottomSheetDialogFragment.newInstance(true,
                            alertTagType != null ? alertTagType.getId() : null,
                            R.string.alert_feedback_what_happened_title_v2);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.add(fragment, UserChooseTagBottomSheetDialogFragment.class.getSimpleName());
                    // Commits even after the activity has saved its state; the dialog is then
                    // simply not restored.
                    transaction.commitAllowingStateLoss();
                }
            }
        });

        provideFeedbackTvTitle = (TextView) bottomSheet.findViewById(R.id.tvProvideFeedbackTitle);
        // The sheet can be hidden, peeks at 50 dp (converted to pixels for the screen density),
        // and opens expanded; submit collapses it.
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setHideable(true);
        mBottomSheetBehavior.setPeekHeight(ParentAppHelper.dpToPx(50, getActivity()));
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        setupBottomViewInfo();
    }

    private BroadcastReceiver mOnSelectedTagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertTagType alertTagType = (AlertTagType) intent.getExtras().getSerializable("alertTagType");
            boolean callByLocal = intent.getBooleanExtra("callByLocal", false);

            // Only tags chosen elsewhere, with callByLocal false or absent, trigger the pop below.
            if (alertTagType != null && !callByLocal) {
                // Popping needs an activity that is still alive, so the receiver returns early
                // when it is missing, finishing or destroyed.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
                if (getActivity().getSupportFragmentManager() == null) return;

                //when user select tag from other fragment
                //we just need to pop the backstack to the last one
                try {
                    getActivity().getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                }
            }
        }
    };


}
