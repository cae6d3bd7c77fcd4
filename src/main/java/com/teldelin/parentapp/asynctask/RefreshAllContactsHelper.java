package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;

/**
 * Fetches the contact list of one kid phone and stores it through ParentAppHelper.saveAllContacts.
 * It blocks on the HTTP request, so it runs on a worker thread.
 */
public class RefreshAllContactsHelper {
    public void execute(Activity activity, Long phoneId) {
        // The contacts belong to the call block settings, command 170.
        RefreshAllContactsResponse response = RefreshRequestHelper.fetch(activity, phoneId, "170",
                "/rest/parent/allContacts", RefreshAllContactsResponse.class);
        // Only a successful refresh replaces the stored contacts.
        if (response != null && ServerApi.isRefreshSuccess(response)) {
            ParentAppHelper.saveAllContacts(activity, phoneId, response);
        }
    }
}
