/*
 * Shows the detail screen for an alert of type 21, choosing between an image-detection layout and
 * a standard text layout. bindView looks up the views and wires the how-to button to a message
 * dialog. updateUI runs after the base class and reads selectedAdminAlertVo. It picks the layouts
 * and bottom bars from keywords in the alert's details text. For a phone whose app code is 195, it
 * replaces the subtitle and body with fixed text. newInstance stores the JSON and the notification
 * flag in the arguments under input_json and is_notification.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import app.report.ReportHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.kidsPhoneId;

public class AlertType21GenericFragment extends BaseAlertTypeFragment {

    public static final String TAG = AlertType21GenericFragment.class.getSimpleName();

    private TextView alertDescriptionSubTitle, imageProbability, alertDetailImageInfo;

    private TextView alertDetailContent;

    private LinearLayout imageContentLayout, standardContentLayout, bottomView,
            standardBottomView, pictureAlertBottomView;

    private MaterialButton btnHowToView;

    /**
     * Looked up again on every updateUI call from the alert's phone id; it can be null when no
     * matching phone is found, which the id check below allows for.
     */
    private kidsPhoneId kidsPhone;


    @Override
    public void bindView(View v) {
        super.bindView(v);
        alertDescriptionSubTitle = v.findViewById(R.id.alert_detail_des_sub_title);
        alertDetailContent = v.findViewById(R.id.alert_detail_content);
        imageProbability = v.findViewById(R.id.image_probability);
        alertDetailImageInfo = v.findViewById(R.id.alert_detail_image_info);
        standardContentLayout = v.findViewById(R.id.standard_content_layout);
        imageContentLayout = v.findViewById(R.id.image_content_layout);

        bottomView = v.findViewById(R.id.bottom_view);
        standardBottomView = v.findViewById(R.id.standard_bottom_view);
        pictureAlertBottomView = v.findViewById(R.id.picture_alert_bottom_view);

        btnHowToView = v.findViewById(R.id.btn_how_to);
        btnHowToView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built from getActivity() at click time and has no title, only the
                // how-to text.
                DialogUtils.showMessageDialog(getActivity(), null, getActivity().getString(R.string.how_to_detection_content));
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alert_detail_21_generic;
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

        // This only sets a first value: for an image-detection alert, the block at the end of this
        // method hides the notification bar again.
        if (isNotification) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }

        kidsPhone = ParentAppHelper.findKidsPhoneById(getActivity(), selectedAdminAlertVo.getPhoneId());



        // Every view change below applies only to alert type 21; for other types, only the bottom
        // bar visibility above is set.
        if (21 == selectedAdminAlertVo.getAlertType()) {
            // Details are upper-cased so the keyword match ignores case, and null details become
            // an empty string that matches neither keyword. For example, "Probably adult" sets
            // both flags, "may be adult" sets only isVisibleImageDetect, and anything else leaves
            // both false.
            String inf = selectedAdminAlertVo.getContent().getDetails() != null
                    ? selectedAdminAlertVo.getContent().getDetails().toUpperCase() : "";
            boolean isVisibleImageDetect = false, imageProbably = false;
            // PROBABLY is tested first, so text that contains both phrases is treated as the
            // probable case.
            if (inf.contains("PROBABLY")) {
                imageProbably = true;
                isVisibleImageDetect = true;
            } else if (inf.contains("MAY BE")) {
                isVisibleImageDetect = true;
            }

            if (isVisibleImageDetect) {
                imageContentLayout.setVisibility(View.VISIBLE);
                pictureAlertBottomView.setVisibility(View.VISIBLE);
                standardContentLayout.setVisibility(View.GONE);
                standardBottomView.setVisibility(View.GONE);

                // The probable case gets red text and background with its own message, and the
                // might-contain case gets blue.
                if (imageProbably) {
                    imageProbability.setText(R.string.chance_of_pornographic_content);
                    imageProbability.setTextColor(getResources().getColor(R.color.text_red));
                    imageProbability.setBackgroundColor(getResources().getColor(R.color.background_red));
                    alertDetailImageInfo.setText(R.string.chance_of_pornographic_content_message);
                } else {
                    imageProbability.setText(R.string.might_contain_adult_content);
                    imageProbability.setTextColor(getResources().getColor(R.color.text_blue));
                    imageProbability.setBackgroundColor(getResources().getColor(R.color.background_blue_shark));
                    alertDetailImageInfo.setText(R.string.might_contain_adult_content_message);
                }

            } else {
                standardContentLayout.setVisibility(View.VISIBLE);
                standardBottomView.setVisibility(View.VISIBLE);
                imageContentLayout.setVisibility(View.GONE);
                pictureAlertBottomView.setVisibility(View.GONE);

            }

            if (selectedAdminAlertVo.getContent().getTime() != null) {
                ReportHelper.formatDateTimeAt(selectedAdminAlertVo.getContent().getTime());
            }


            // Stays null when no phone was found or the phone has no id, which sends control to
            // the else branch below.
            Long phoneId = kidsPhone != null && kidsPhone.getID() != null ? kidsPhone.getID() : null;

            // Integer.valueOf(195).equals(...) compares by value and returns false instead of
            // throwing when getAppCode gives null. In this branch, each fixed text is applied only
            // when the matching topic or details field is non-null.
            if (phoneId != null && Integer.valueOf(195).equals(ParentAppHelper.getAppCode(getActivity(), phoneId))) {
                alertDescriptionSubTitle.setVisibility(View.VISIBLE);
                if (selectedAdminAlertVo.getContent().getTopic() != null) {
                    ParentAppHelper.setTextSafe(alertDescriptionSubTitle, "Safe Mode Lock is now disabled");
                }
                if (selectedAdminAlertVo.getContent().getDetails() != null) {
                    ParentAppHelper.setTextSafe(alertDetailContent, "Safe Mode Lock is now turned off on this device because it is not supported on Android 7 or later versions. Sorry.");
                }
            } else {
                // Outside that phone case the subtitle is hidden, and the body shows the raw
                // details whenever they are present, whichever layout was chosen.
                alertDescriptionSubTitle.setVisibility(View.GONE);
                if (isVisibleImageDetect) {
                    if (selectedAdminAlertVo.getContent().getDetails() != null) {
                        ParentAppHelper.setTextSafe(alertDetailContent, selectedAdminAlertVo.getContent().getDetails());
                    }
                } else {
                    if (selectedAdminAlertVo.getContent().getDetails() != null) {
                        ParentAppHelper.setTextSafe(alertDetailContent, selectedAdminAlertVo.getContent().getDetails());
                    }
                }
            }

            // Runs last, so for image alerts it overrides the notification-driven bottom bar set
            // at the top and keeps the picture bar visible.
            if (isVisibleImageDetect) {
                this.bottomView.setVisibility(View.GONE);
                this.pictureAlertBottomView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Both values go into the fragment arguments so they survive fragment recreation, unlike
     * constructor parameters.
     */
    public static AlertType21GenericFragment newInstance(String json, boolean isNotification) {
        AlertType21GenericFragment fragment = new AlertType21GenericFragment();
        Bundle bundle = new Bundle();
        bundle.putString("input_json", json);
        bundle.putBoolean("is_notification", isNotification);
        fragment.setArguments(bundle);
        return fragment;
    }
}
