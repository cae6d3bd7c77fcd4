/*
 * Fetches a kid phone's full contact list in the background through RefreshAllContactsHelper.
 * Then, on the UI thread and only while the contact selection screen is current, it rebuilds the
 * displayed list from local storage. It keeps contacts whose typedNumber flag is false and copies
 * the control pattern from matching call-block contacts. The result goes to the ContactListHolder
 * singleton for display. Unlike the BaseRefreshAsyncTask tasks, it extends AsyncTask directly and
 * fetches on every run without checking a cache.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.teldelin.parentapp.fragment.SelectContactsFragment;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.ContactListHolder;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;

import java.util.ArrayList;
import java.util.List;

public class RefreshContactsSyncTask extends AsyncTask<String, Void, Boolean> {

    private Activity activity;
    private Long phoneId;
    private ParentAppHelper parentAppHelper;

    public RefreshContactsSyncTask(Activity activity, Long phoneId) {
        super();
        this.activity = activity;
        this.phoneId = phoneId;
        // ParentAppHelper is a shared instance; it gets this task's activity at construction and
        // again before loading contacts.
        parentAppHelper = parentAppHelper.getInstance();
        parentAppHelper.setActivity(activity);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The helper's outcome is ignored and the task always returns true; onPostExecute works
        // only from what is stored.
        new RefreshAllContactsHelper().execute(activity, phoneId);


        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {

        CallBlockManager.getInstance().setActivity(activity);
        // Only the fragment type is checked here, not whether the selected kid phone matches
        // phoneId.
        if (ParentAppHelper.currentFragment instanceof SelectContactsFragment) {
            RefreshCallBlockResponse CallBlockResponse =
                    CallBlockManager.loadCallBlockResponse(activity, phoneId);

            ParentAppHelper.getInstance().setActivity(activity);
            RefreshAllContactsResponse response =
                    ParentAppHelper.loadAllContacts(activity, phoneId);

            List<KidsContact> kidsContacts = new ArrayList<KidsContact>();
            if (response != null && response.getData() != null) {

                for (KidsContact kidsContact : response.getData()) {
                    // Example: contacts whose typedNumber is null or true are dropped; only an
                    // explicit false is kept.
                    if (kidsContact.getTypedNumber() != null
                            && !kidsContact.getTypedNumber()) {
                        kidsContacts.add(kidsContact);
                    }
                }

                if (CallBlockResponse != null
                        && CallBlockResponse.getData() != null) {
                    DebugLog.debug(getClass().getSimpleName(),
                            " populateAllContacts 2");
                    if (CallBlockResponse.getData().getContacts() != null) {
                        // take the control pattern of contacts known to the call block settings
                        for (KidsContact kidsContact : kidsContacts) {
                            // Matching uses KidsContact's equals; indexOf returns the first equal
                            // call-block entry, and that entry's control pattern is copied.
                            if (CallBlockResponse.getData().getContacts()
                                    .contains(kidsContact)) {
                                int index = CallBlockResponse.getData()
                                        .getContacts().indexOf(kidsContact);
                                kidsContact
                                        .setControlPattern(CallBlockResponse
                                                .getData().getContacts()
                                                .get(index).getControlPattern());
                            }
                        }
                    }
                }
            }

            // The holder gets the activity before the contacts are set and the list is populated.
            // When nothing was loaded, an empty list replaces the shown contacts.
            ContactListHolder.getInstance().setActivity(activity);
            ContactListHolder.getInstance().setContacts(kidsContacts);
            ContactListHolder.getInstance().populateContactList();
        }
        return;

    }
}
