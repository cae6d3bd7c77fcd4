package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.teldelin.parentapp.fragment.TypeInNumberFragment;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.ContactListHolder;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the typed-in number screen with the numbers typed in earlier for the selected phone, from
 * its stored call block settings. Only numbers of the pattern of the holder's mode are listed
 * (mode 1 block: pattern 0, mode 2 allow: pattern 1), since CallBlockFragment replaces exactly
 * those with the list this screen returns.
 */
public class RefreshTypeInNumberSyncTask extends AsyncTask<String, Void, List<KidsContact>> {

    private Activity activity;

    public RefreshTypeInNumberSyncTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected List<KidsContact> doInBackground(String... params) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(activity);
        RefreshCallBlockResponse callBlockResponse = CallBlockManager.loadCallBlockResponse(activity, phoneId);
        Integer mode = ContactListHolder.getInstance().getSelectedId();
        Integer pattern = null;
        if (mode != null && mode == 1) {
            pattern = 0;
        } else if (mode != null && mode == 2) {
            pattern = 1;
        }

        List<KidsContact> numbers = new ArrayList<KidsContact>();
        if (pattern != null && callBlockResponse != null && callBlockResponse.getData() != null
                && callBlockResponse.getData().getContacts() != null) {
            for (KidsContact contact : callBlockResponse.getData().getContacts()) {
                if (Boolean.TRUE.equals(contact.getTypedNumber()) && pattern.equals(contact.getControlPattern())) {
                    numbers.add(contact);
                }
            }
        }
        return numbers;
    }

    @Override
    protected void onPostExecute(List<KidsContact> numbers) {
        // The holder is only filled while the typed-in number screen is showing, and only when
        // nothing was typed in meanwhile.
        if (ParentAppHelper.currentFragment instanceof TypeInNumberFragment
                && ContactListHolder.getInstance().getContacts() == null) {
            ContactListHolder.getInstance().setActivity(activity);
            ContactListHolder.getInstance().setContacts(numbers);
            ContactListHolder.getInstance().populateNumberList();
        }
    }
}
