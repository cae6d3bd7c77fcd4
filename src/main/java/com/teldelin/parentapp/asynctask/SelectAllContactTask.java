/*
 * Sets or clears the control pattern on every contact held by ContactListHolder while a progress
 * dialog shows. It then flags the selected phone's call-block settings as needing to be sent.
 * doInBackground returns false only when the holder has no contact list. In that case
 * onPostExecute shows an unknown-error dialog instead of repopulating the list, and only when the
 * select-contacts screen is current.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.CheckBox;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.SelectContactsFragment;
import com.teldelin.parentapp.util.ContactListHolder;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.KidsContact;

import java.util.List;

public class SelectAllContactTask extends AsyncTask<String, Void, Boolean> {

    private Activity activity;
    private Exception exp;

    private ProgressDialog dialog;
    /**
     * True applies a pattern to every contact; false clears every contact's pattern.
     */
    private boolean isChecked;

    public SelectAllContactTask(Activity activity, boolean isChecked) {
        this.activity = activity;
        this.isChecked = isChecked;
    }

    private void closeLoadingDialog() {
        // While the activity is finishing, the dialog is left alone and the field keeps its
        // reference.
        if (!activity.isFinishing()) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException ex) {
                    }
                    dialog = null;
                }
            }
        }
    }

    protected void onPreExecute() {
        exp = null;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Processing...");
        dialog.show();
    }

    protected Boolean doInBackground(final String... args) {
        DebugLog.debug(getClass().getSimpleName(), " doInBackground ");
        boolean result = false;

        CheckBox cb_checkbox = (CheckBox) activity.findViewById(R.id.cb_checkbox);
        ContactListHolder.getInstance().setActivity(activity);
        // The holder is given the activity first, because the contact list is read through it.
        List<KidsContact> list = ContactListHolder.getInstance().getContacts();

        if (list != null) {

            for (KidsContact Kids : list) {
                // Selected id 1 sets pattern 0, id 2 sets pattern 1, and any other id leaves each
                // pattern unchanged; unchecked sets null. For example, checking with selected id 2
                // sets pattern 1 on every contact.
                if (isChecked) {
                    if (ContactListHolder.getInstance().getSelectedId() == 1) {
                        Kids.setControlPattern(0);
                    } else if (ContactListHolder.getInstance().getSelectedId() == 2) {
                        Kids.setControlPattern(1);
                    }

                } else {
                    Kids.setControlPattern(null);
                }
            }

            ParentAppHelper.getInstance().setActivity(activity);
            Long phoneId = ParentAppHelper.getSelectedPhoneId(activity);

            // Marks the "_callBlockSendStatus" flag true for the selected phone, so the changed
            // patterns are recorded as pending to send.
            ParentAppHelper.saveSendStatusForPhone(activity, phoneId, "_callBlockSendStatus", true);
            result = true;
            DebugLog.debug(getClass().getSimpleName(), " doInBackground 5: returning TRUE");
        } else {
            DebugLog.debug(getClass().getSimpleName(), " doInBackground 5: returning FALSE");
            return false;
        }


        return result;
    }

                protected void onPostExecute(final Boolean result) {
                DebugLog.debug(getClass().getSimpleName(), " onPostExecute ");
                closeLoadingDialog();
                // The list is rebuilt only when SelectContactsFragment is the current fragment;
                // otherwise the updated contacts are not redisplayed here.
                if (result) {
                    if (ParentAppHelper.currentFragment instanceof SelectContactsFragment) {
                        ContactListHolder.getInstance().setActivity(activity);
                        ContactListHolder.getInstance().populateContactList();
                    }
                } else {
                    if (ParentAppHelper.currentFragment instanceof SelectContactsFragment) {
                        ParentAppHelper.showPositiveMessageDialog(activity, activity.getResources().getString(R.string.errorMessageUnknown));
                    }
                }
            }

}
