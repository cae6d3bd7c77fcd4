package com.teldelin.parentapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshContactsSyncTask;
import com.teldelin.parentapp.asynctask.SelectAllContactTask;
import com.teldelin.parentapp.util.ContactListHolder;
import com.teldelin.parentapp.util.ParentAppHelper;

/**
 * Picks contacts of the kid's phone for the call block list, in the mode CallBlockFragment put in
 * ContactListHolder. The picked contacts stay in the holder, and CallBlockFragment merges them
 * when this screen is closed (broadcast "FROM" 100).
 */
public class SelectContactsFragment extends BaseParentFragment {

    private boolean isChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.contact_list, container, false);
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            Intent intent = new Intent(CallBlockFragment.BACK_FROM_CONTRACT_OR_TYPE_IN_NUMBER);
            intent.putExtra("CHANGED", isChanged);
            intent.putExtra("FROM", 100);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        String phoneName = ParentAppHelper.getKidsPhoneName(getActivity(), phoneId);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getActivity().getString(R.string.select_contacts) + " (" + phoneName + ")");
        }

        // Checking the box gives every listed contact the pattern of the current mode, and
        // unchecking clears the patterns.
        final CheckBox selectAll = (CheckBox) view.findViewById(R.id.cb_checkbox);
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChanged = true;
                new SelectAllContactTask(getActivity(), selectAll.isChecked()).execute();
            }
        });

        ContactListHolder.getInstance().setActivity(getActivity());
        new RefreshContactsSyncTask(getActivity(), phoneId).execute();
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String phoneId, String notifyType) {
        // nothing
    }
}
