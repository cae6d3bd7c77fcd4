/*
 * Reuses the type-3 alert detail screen and trims it to a single text block. After the parent's
 * updateUI fills the views, this class hides the detail, app image and block status and action
 * views. It then fills the detail content with the alert's first message, or with a fixed battery
 * and accessibility description when that message is absent.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teldelin.parentapp.R;

public class AlertType20Fragment extends AlertType3Fragment {

    @Override
    public void updateUI(View v) {
        super.updateUI(v);

        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (selectedAdminAlertVo == null) {
            return;
        }
        // These views belong to the parent layout, so hiding them after super.updateUI overrides
        // whatever visibility the parent gave them.
        tvDetail.setVisibility(View.GONE);
        ivAppImage.setVisibility(View.GONE);
        tvAppBlockStatus.setVisibility(View.GONE);
        tvAppBlockAction.setVisibility(View.GONE);

        StringBuilder content = new StringBuilder();
        // The fallback string is used when the content is null, or when message1 is null or empty.
        if (selectedAdminAlertVo.getContent() != null && !TextUtils.isEmpty(selectedAdminAlertVo.getContent().getMessage1())) {
            content.append(selectedAdminAlertVo.getContent().getMessage1());
        } else {
            content.append(getActivity().getString(R.string.accessibility_disabled_in_battery_description));
        }

        tvDetailContent.setText(content.toString());
    }

    public static AlertType20Fragment newInstance(String json, boolean isNotification) {
        AlertType20Fragment fragment = new AlertType20Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("input_json", json);
        bundle.putBoolean("is_notification", isNotification);
        fragment.setArguments(bundle);
        return fragment;
    }
}
