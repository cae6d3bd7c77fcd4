/*
 * Responds to a dialog click by opening a second confirmation dialog whose message names the allow
 * or deny action selected by allow. Its fields hold the fragment, result and phone id that
 * ConfirmClickListener reads when that dialog is confirmed.
 */
package com.teldelin.parentapp.util;

import webfilter.WebFilterFragment;

import android.content.DialogInterface;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.NeedUpdateAllowBrowserResult;

class UpdateBrowserClickListener implements DialogInterface.OnClickListener {
    final boolean allow;
    final WebFilterFragment fragment;
    final NeedUpdateAllowBrowserResult result;
    final Long phoneId;

    UpdateBrowserClickListener(boolean allow, WebFilterFragment wf, NeedUpdateAllowBrowserResult nubar, Long phoneId) {
        this.allow = allow;
        this.fragment = wf;
        this.result = nubar;
        this.phoneId = phoneId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Both labels are read through fragment.getActivity(), so the fragment must still be
        // attached to an activity when the click arrives.
        String allowOrDeny = allow ? fragment.getActivity().getString(R.string.status_message_allow_browser_actionlabel)
                : fragment.getActivity().getString(R.string.status_message_deny_browser_actionlabel);

        // Build and show dialog as normal,
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.getActivity());
        String msg = fragment.getActivity().getString(R.string.neither_allowed_or_denied, allowOrDeny);
        builder.setMessage(msg);
        // Only a positive button is set, so dismissing the dialog any other way runs no confirm
        // logic.
        builder.setPositiveButton(R.string.btn_confirm, new ConfirmClickListener(this));
        builder.show();
    }
}
