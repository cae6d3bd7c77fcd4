package com.teldelin.parentapp.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AdvertisingPrefs;
import com.teldelin.parentapp.util.ShareAppHelper;

/**
 * Offers, once, to share the parent's own invite link (the stored short link) with other parents.
 * MainActivity shows it with the framework fragment manager.
 */
public class PromoteShareAppDialogFragment extends DialogFragment {

    public static PromoteShareAppDialogFragment newInstance() {
        return new PromoteShareAppDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.promote_share_app_title);
        builder.setMessage(R.string.promote_share_app_message);
        builder.setPositiveButton(R.string.promote_share_app_share, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String shortLink = AdvertisingPrefs.getShortLink(getActivity());
                if (!TextUtils.isEmpty(shortLink)) {
                    ShareAppHelper.shareText(getActivity(), Uri.parse(shortLink), null);
                }
            }
        });
        builder.setNegativeButton(R.string.no_thank, null);
        return builder.create();
    }
}
