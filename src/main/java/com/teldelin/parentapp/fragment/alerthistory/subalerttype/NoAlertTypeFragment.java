/*
 * Shows the no-alert layout. newInstance passes only the notification flag, so getAdminAlertVo
 * returns null and the base updateUI shows the unknown-alert text and the no-details message.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import android.os.Bundle;

import com.teldelin.parentapp.R;

public class NoAlertTypeFragment extends BaseAlertTypeFragment {
    public NoAlertTypeFragment() {
    }

    public static NoAlertTypeFragment newInstance(boolean isNotification) {
        NoAlertTypeFragment fragment = new NoAlertTypeFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_NOTIFICATION, isNotification);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_alert;
    }


}
