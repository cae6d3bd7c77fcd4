/*
 * Lets the user type a phone number and add it to the contact list shared through the
 * ContactListHolder singleton. When the view is created, it titles the action bar with the
 * selected phone's name, wires the add button and starts RefreshTypeInNumberSyncTask. Each add
 * validates the text and rejects a number already in the list. It then appends a typed
 * KidsContact, flags the phone's call-block send status and asks the holder to repopulate the
 * list. The isChanged flag records that an add happened and is broadcast locally when the fragment
 * is destroyed.
 */
package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshTypeInNumberSyncTask;
import com.teldelin.parentapp.util.ContactListHolder;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PhoneNumberValidator;
import com.teldelin.parentapp.vo.KidsContact;

import java.util.ArrayList;
import java.util.List;

public class TypeInNumberFragment extends BaseParentFragment {

    private static final String TAG = "TypeInNumberFragment";
 
    private EditText numberEntered;

    private ListView numberList;

    private View add;

    private TextView title;

    private ParentAppHelper appHelper;

    private static final int BLOCK_MODE = 2;

    private static final int ALLOW_MODE = 1;

    private boolean isChanged = false;
    /*
     *  Whether phone numbers have been changed; sent back in the
     *  broadcast when the fragment is destroyed.
     */


    public void backPressesRefreshUI() {
        // Only re-reads the helper singleton into the field; no view is redrawn here.
        appHelper = ParentAppHelper.getInstance();
    }

    public boolean isChanged() {
        return isChanged;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.number_list, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        // With no attached activity there is no context for LocalBroadcastManager, so the
        // broadcast is skipped and receivers never learn of changes made here.
        if (getActivity() != null) {
            // Receivers must register for exactly this action string to get the CHANGED flag.
            Intent intent = new Intent("BACK_FROM_CONTRACT_OR_TYPE_IN_NUMBER");
            intent.putExtra("CHANGED", isChanged);
            // Receivers of this shared action get 101 under FROM, so keep that value in step with
            // whatever they compare it against.
            intent.putExtra("FROM", 101);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    /**
     * Hiding the keyboard is a no-op until onViewCreated has bound the add button.
     */
    @Override
    public void onPause() {
        // Close keyboard
        closeKeyboard();

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String phoneName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
        // The cast throws ClassCastException if the host activity is not an AppCompatActivity.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.app_name) + " (" + phoneName + ")");
            }
            // This second title overrides the first when the selected phone is supported, e.g.
            // "<type_a_new_number> (Kid's phone)" replaces "<app_name> (Kid's phone)".
            if (ParentAppHelper.isSelectedPhoneSupported(getActivity()) && actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.type_a_new_number) + " (" + phoneName + ")");
            }
        }

        title = view.findViewById(R.id.action_title);

        appHelper = ParentAppHelper.getInstance();
        // The helper is a shared singleton, so later helper calls act on this fragment's activity
        // until another screen rebinds it.
        appHelper.setActivity(getActivity());

        numberEntered = view.findViewById(R.id.selectnumber);

        add = view.findViewById(R.id.button);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numStr = numberEntered.getText().toString();
                // Empty and malformed input show the same error toast and leave isChanged
                // untouched.
                if (numStr.isEmpty()) {
                    showToast(getString(R.string.err_invalid_phone));
                } else {
                    if (!PhoneNumberValidator.isValidPhone(numStr)) {
                        showToast(getString(R.string.err_invalid_phone));
                        return;
                    }

                    // The holder singleton is bound to this activity before its contacts are read.
                    ContactListHolder.getInstance().setActivity(getActivity());
                    List<KidsContact> contactList = ContactListHolder.getInstance().getContacts();

                    // A null or empty list goes to the else branch, which starts a fresh list
                    // holding only the new contact.
                    if (contactList != null && contactList.size() > 0) {
                        boolean alreadyInsubscribeList = false;

                        for (KidsContact kidsContact : contactList) {
                            String phoneNo = kidsContact.getPhoneNo();
                            // The match is exact text ignoring case, so differently formatted
                            // forms of one number, such as "555 0100" and "5550100", both get in.
                            if (phoneNo != null && phoneNo.equalsIgnoreCase(numberEntered.getText().toString())) {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.already_in_list), Toast.LENGTH_SHORT).show();
                                alreadyInsubscribeList = true;
                                break;
                            }
                        }

                        if (alreadyInsubscribeList) {
                            return;
                        } else {
                            // The holder's list is changed in place and then set back, so the
                            // holder sees the new entry either way.
                            contactList.add(createContactFor(numberEntered.getText().toString()));
                            ContactListHolder.getInstance().setContacts(contactList);
                            numberEntered.setText("");
                        }
                    } else {
                        contactList = new ArrayList<>();
                        contactList.add(createContactFor(numberEntered.getText().toString()));
                        ContactListHolder.getInstance().setContacts(contactList);
                        numberEntered.setText("");
                    }
                    ParentAppHelper.getInstance().setActivity(getActivity());
                    Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                    // Sets the "_callBlockSendStatus" flag to true for the selected phone id, so
                    // the updated list is marked for sending.
                    ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_callBlockSendStatus", true);
                    // The holder redraws the visible list from its contacts.
                    ContactListHolder.getInstance().populateNumberList();

                    // Reached only after a successful add; duplicate and invalid input return
                    // earlier.
                    isChanged = true;
                }
            }
        });

        numberList = view.findViewById(R.id.listView);

        // Runs once per view creation, after the views and click listener are bound.
        RefreshTypeInNumberSyncTask task = new RefreshTypeInNumberSyncTask(getActivity());
        task.execute();
    }

    private void closeKeyboard() {
        if (add != null) {
            // Assumes an attached activity; this is called from onPause, while the fragment is
            // still attached.
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(add.getWindowToken(), 0);
        }
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    /**
     * Builds a typed contact whose control pattern follows the holder's selected id: 1 gives
     * pattern 0, 2 gives pattern 1, and any other id leaves the pattern at the KidsContact
     * default.
     */
    private KidsContact createContactFor(String phoneNumber) {
        KidsContact newContact = new KidsContact();
        newContact.setPhoneNo(phoneNumber);
        newContact.setTypedNumber(true);

        if (ContactListHolder.getInstance().getSelectedId() == 1) {
            newContact.setControlPattern(0);
        } else if (ContactListHolder.getInstance().getSelectedId() == 2) {
            newContact.setControlPattern(1);
        }

        return newContact;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String phoneId, String notifyType) {
        // nothing
    }
}
