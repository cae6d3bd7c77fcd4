/*
 * Lets a parent view and edit the allowed contact numbers held in the selected kid phone's lock
 * settings. onViewCreated loads the list into mLockContactsAllowedList, then initView wires the
 * add field and calls populateTable. populateTable rebuilds one row per contact (a disabled number
 * field plus an edit toggle) and a bar with delete and replace buttons. Each add, delete or
 * replacement changes the shared list and calls populateTable again, which ends by writing the
 * list back through saveChangeToLocal. Rows are found by numeric view ids taken from list
 * positions, so list order and view ids must stay in step.
 */
package com.teldelin.parentapp.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TypefaceHelper;
import com.teldelin.parentapp.vo.LockContactsAllowed;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdminPhoneManagerFragment extends BaseParentFragment {
    private static final String TAG = AdminPhoneManagerFragment.class.getSimpleName();
    private static Activity mContext;
    private boolean isBackground = false;
    /**
     * Shared by every handler in this fragment. Row i of the table shows element i, so removing or
     * appending entries shifts which row maps to which contact.
     */
    private List<LockContactsAllowed> mLockContactsAllowedList;

    private final static int DIALOG_TIME_OUT = 60 * 1000;



    /**
     * Needs the fragment's layout attached to the activity, because every view is looked up
     * through getActivity().findViewById. It must run after loadLocalData, since populateTable
     * reads the list.
     */
    private void initView() {
        TextView tv_title = (TextView) getActivity().findViewById(R.id.headerTv);
        TypefaceHelper.applyArabicFontIfNeeded(getActivity(), tv_title);

        Button saveButton = (Button) getActivity().findViewById(R.id.btn_add_number);
        TypefaceHelper.applyArabicFontIfNeeded(getActivity(), saveButton);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addNewAdmin();
            }
        });

        populateTable();
        EditText adminNumbText = (EditText) getActivity().findViewById(R.id.et_admin_nunber);


        // Returning true for IME_ACTION_DONE marks the action as handled, so the framework's
        // default handling of Done is skipped. Other actions fall through to the default.
        adminNumbText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    return true;
                }

                return false;
            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though the add field can take
        // focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        adminNumbText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setFocusable(true);
            }
        });


    }


    /**
     * Only fills the list when the selected phone id is the current kid's phone. Missing settings
     * or missing data leave the list as it was, and a null list becomes an empty one. If the phone
     * check fails, the list stays null.
     */
    private void loadLocalData() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Long mPhoneId = ParentAppHelper.getSelectedPhoneId(activity);
            if (ParentAppHelper.isCurrentKidsPhone(activity, mPhoneId)) {

                RefreshLockSettingResponse refreshLockSettingResponse = LockSettingHelper.loadLockSettings(activity, mPhoneId);
                if (refreshLockSettingResponse != null && refreshLockSettingResponse.getData() != null) {

                    mLockContactsAllowedList = refreshLockSettingResponse.getData().getLockContactsAllowed();

                }
                if (mLockContactsAllowedList == null) {
                    mLockContactsAllowedList = new ArrayList<LockContactsAllowed>();
                }

            }

        }
    }

    /**
     * Clears and rebuilds the rows from mLockContactsAllowedList on every call. It also persists
     * the list at the end, so each add, delete or replacement is saved as soon as the table is
     * redrawn.
     */
    private void populateTable() {

        TableLayout adminNumberTable = (TableLayout) getActivity().findViewById(R.id.table_admin_number);
        adminNumberTable.removeAllViews();

        adminNumberTable.setStretchAllColumns(true);

        List<String> adminNumber = new ArrayList<String>();
        adminNumber.add("15756374859");
        adminNumber.add("15881129334");
        adminNumber.add("12345678901");
        adminNumber.add("0987654321");

        // Position of the current contact. It is the source of all three ids: row 100+index,
        // number field 200+index, toggle index. With three contacts, the toggles get ids 0, 1 and
        // 2 and the fields get 200, 201 and 202.
        int dataIndex = 0;

        if (mLockContactsAllowedList != null && mLockContactsAllowedList.size() > 0) {

            for (LockContactsAllowed lockContactsAllowedItem : mLockContactsAllowedList) {

                String number = lockContactsAllowedItem.getNumber();

                TableRow tr1 = new TableRow(getActivity());
                tr1.setId(100 + dataIndex);
                tr1.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));

                EditText adminNumbText = new EditText(getActivity());
                adminNumbText.setId(200 + dataIndex);
                adminNumbText.setText(number);
                adminNumbText.setBackgroundResource(android.R.drawable.editbox_background_normal);
                adminNumbText.setTextColor(getActivity().getResources().getColor(R.color.white));
                adminNumbText.setInputType(InputType.TYPE_CLASS_PHONE);
                // Disabled until its row's toggle is switched on, so the stored number cannot be
                // edited by accident.
                adminNumbText.setEnabled(false);

                ToggleButton adminToggleBtn = new ToggleButton(getActivity());
                TypefaceHelper.applyArabicFontIfNeeded(getActivity(), adminToggleBtn);
                adminToggleBtn.setText(getResources().getString(R.string.fragment_editcontact_buttonEdit));
                adminToggleBtn.setTextColor(getResources().getColorStateList(R.color.txt_white_orange));
                adminToggleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_toggle_button));
                // The toggle id is the bare list index. The click handlers below read it back as
                // the row number and look up views by it.
                adminToggleBtn.setId(dataIndex);
                adminToggleBtn.setGravity(Gravity.CENTER);


                adminToggleBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reads the row index from the clicked toggle's id. Every other row is
                        // reset: unchecked, back to the Edit label, field disabled, and the stored
                        // number restored, which drops any unsaved edit. For example, with three
                        // rows, tapping toggle 1 resets rows 0 and 2 and changes only row 1.
                        ToggleButton toggleBtn = (ToggleButton) getActivity().findViewById(v.getId());
                        int rowId = toggleBtn.getId();
                        for (int i = 0; i < getLockContactsAllowedList(AdminPhoneManagerFragment.this).size(); i++) {
                            if (rowId != i) {

                                ((ToggleButton) getActivity().findViewById(i)).setChecked(false);
                                ((ToggleButton) getActivity().findViewById(i)).setText(getText(R.string.fragment_editcontact_buttonEdit));
                                ((EditText) getActivity().findViewById(200 + i)).clearFocus();
                                ((EditText) getActivity().findViewById(200 + i)).setEnabled(false);
                                ((EditText) getActivity().findViewById(200 + i)).setText(getLockContactsAllowedList(AdminPhoneManagerFragment.this).get(i).getNumber());

                            } else {


                                // Checked means edit mode: the row's field is enabled and focused,
                                // and the label becomes Done. Unchecking only disables the field;
                                // the edited text is not written to the list here.
                                if (toggleBtn.isChecked()) {
                                    ((EditText) getActivity().findViewById(200 + i)).setEnabled(true);
                                    ((EditText) getActivity().findViewById(200 + i)).requestFocus();
                                    toggleBtn.setText(getText(R.string.fragment_editcontact_buttonDone));
                                } else {

                                    toggleBtn.setText(getText(R.string.fragment_editcontact_buttonEdit));
                                    ((EditText) getActivity().findViewById(200 + i)).clearFocus();
                                    ((EditText) getActivity().findViewById(200 + i)).setEnabled(false);
                                }

                            }


                        }
                    }

                });


                adminNumbText.setGravity(Gravity.LEFT);

                tr1.addView(adminNumbText);
                tr1.addView(adminToggleBtn);

                adminNumberTable.addView(tr1, new TableLayout.LayoutParams(
                        LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT));
                dataIndex++;
            }


        }


        // Column 0 (the number field) takes spare width, and column 1 (the toggle) keeps its own
        // size.
        adminNumberTable.setColumnStretchable(0, true);
        adminNumberTable.setColumnStretchable(1, false);


        // The bottom bar is rebuilt only when there is at least one contact. With an empty list
        // this block is skipped and the bottom table is left as it was.
        if (mLockContactsAllowedList != null && mLockContactsAllowedList.size() > 0) {
            TableLayout buttonTable = (TableLayout) getActivity().findViewById(R.id.tableLayout_bottom);
            buttonTable.removeAllViews();


            TableRow buttonTr = new TableRow(getActivity());
            // The button row uses 100 + contact count. With three contacts that is 103, one past
            // the last contact row's id of 102.
            buttonTr.setId(100 + dataIndex);

            Button deleteBtn = new Button(getActivity());

            deleteBtn.setBackgroundResource(R.drawable.ic_delete_contact);
            TypefaceHelper.applyArabicFontIfNeeded(getActivity(), deleteBtn);
            deleteBtn.setText(getText(R.string.selectFamilyActivity_Delete));
            deleteBtn.setTextColor(getResources().getColor(R.color.white));
            deleteBtn.setWidth(120);
            deleteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts on the first checked toggle only. When it is the last remaining
                    // contact, nothing is removed and a toast is shown, so the list keeps at least
                    // one entry. Otherwise element i is removed and the table is rebuilt, which
                    // renumbers every later row.
                    boolean checkedFlag = false;

                    for (int i = 0; i < getLockContactsAllowedList(AdminPhoneManagerFragment.this).size(); i++) {
                        ToggleButton toggleBtn = (ToggleButton) getActivity().findViewById(i);

                        // A null check is used because the toggle is looked up by id through the
                        // activity and may not be found.
                        if (toggleBtn != null && toggleBtn.isChecked()) {
                            checkedFlag = true;
                            if (getLockContactsAllowedList(AdminPhoneManagerFragment.this).size() == 1) {
                                showToast(getString(R.string.adminfragmentalerttitle));
                                break;

                            } else {

                                getLockContactsAllowedList(AdminPhoneManagerFragment.this).remove(i);
                                refreshContactTable(AdminPhoneManagerFragment.this);
                                break;
                            }
                        }
                    }

                    // Reached when no row is in edit mode.
                    if (!checkedFlag) {

                        showToast(getString(R.string.adminTogglebtndeleteMessage));
                    }
                }
            });


            Button randomBtn = new Button(getActivity());
            TypefaceHelper.applyArabicFontIfNeeded(getActivity(), randomBtn);
            randomBtn.setText(getString(R.string.selectFamilyActivity_RandomNumber));
            randomBtn.setBackgroundResource(R.drawable.ic_delete_contact);
            randomBtn.setTextColor(getResources().getColor(R.color.white));
            randomBtn.setWidth(120);
            randomBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Replaces the contact in the first checked row with the text now typed in
                    // that row's field. The old entry is removed at index i, and the new entry is
                    // appended at the end, so the edited number moves to the last row after the
                    // rebuild.
                    boolean checkedFlag = false;

                    for (int i = 0; i < getLockContactsAllowedList(AdminPhoneManagerFragment.this).size(); i++) {
                        ToggleButton toggleBtn = (ToggleButton) getActivity().findViewById(i);

                        if (toggleBtn != null && toggleBtn.isChecked()) {
                            checkedFlag = true;

                            String newNumber = ((EditText) getActivity().findViewById(200 + i)).getText().toString();
                            // Removes every non-digit before checking the length. For example,
                            // "(555) 123-4567" becomes "5551234567": ten digits, which passes.
                            // "12-34-56" becomes "123456": six digits, which is rejected and
                            // leaves the list unchanged.
                            newNumber = newNumber.replaceAll("\\D", "");
                            if (newNumber.length() <= 6) {
                                showToast(getString(R.string.selectFamilyActivity_EmptyContactToast));
                                break;
                            }
                            getLockContactsAllowedList(AdminPhoneManagerFragment.this).remove(i);

                            LockContactsAllowed admin = new LockContactsAllowed();
                            admin.setAdmin(false);
                            admin.setNumber(newNumber);
                            // The new entry is a non-admin contact named "Random:" followed by a
                            // number from 0 to 99.
                            admin.setName("Random:" + (new Random().nextInt(100)));
                            getLockContactsAllowedList(AdminPhoneManagerFragment.this).add(admin);
                            refreshContactTable(AdminPhoneManagerFragment.this);
                            break;
                        }
                    }

                    // Reached when no row is in edit mode.
                    if (!checkedFlag) {

                        showToast(getString(R.string.adminfragmentrandomnumberalertstring));
                    }


                }
            });

            buttonTr.addView(deleteBtn);
            buttonTr.addView(randomBtn);

            buttonTable.setColumnStretchable(0, true);
            buttonTable.setColumnStretchable(1, true);
            buttonTable.addView(buttonTr, new TableLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }

        saveChangeToLocal();
    }


    /**
     * Writes only when stored settings exist and the list is not empty. The list replaces the
     * stored allowed contacts, and the kid's send-status flag is set.
     */
    private void saveChangeToLocal() {

        // The shared helpers are given the current activity before loadSelectedLockSetting is
        // called on them.
        ParentAppHelper.getInstance().setActivity(getActivity());
        LockSettingHelper.getInstance().setActivity(getActivity());

        RefreshLockSettingResponse refreshLockSettingResponse = LockSettingHelper.getInstance().loadSelectedLockSetting();
        if (refreshLockSettingResponse != null) {

            if (refreshLockSettingResponse.getData() != null) {

                // An empty list is never written, so the stored contacts cannot be cleared from
                // this screen.
                if (mLockContactsAllowedList != null && mLockContactsAllowedList.size() > 0) {
                    ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_locksettingSendStatus", true);
                    ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_locksettingSendStatus", R.id.lockSetting_buttonParent);

                    // The list is copied before clear(). If the response's list and
                    // mLockContactsAllowedList are the same object, clearing first would empty
                    // both, and nothing would be added back.
                    List<LockContactsAllowed> current = new ArrayList<LockContactsAllowed>(mLockContactsAllowedList);
                    refreshLockSettingResponse.getData().getLockContactsAllowed().clear();
                    refreshLockSettingResponse.getData().getLockContactsAllowed().addAll(current);
                    LockSettingHelper.getInstance().saveLockSettingResponse(refreshLockSettingResponse);
                }
            }
        }
    }


    /**
     * Takes the number from the add field, keeps only its digits, and requires more than six of
     * them. On success it clears the field and hides the keyboard. It then appends a non-admin
     * entry named "random:" plus a number from 0 to 99, and calls populateTable, which redraws and
     * saves.
     */
    public void addNewAdmin() {
        EditText adminNunberText = (EditText) getActivity().findViewById(R.id.et_admin_nunber);
        String mAdminNumber = adminNunberText.getText().toString();

        if (mAdminNumber != null) {
            mAdminNumber = mAdminNumber.replaceAll("\\D", "");
        }

        if (mAdminNumber == null || mAdminNumber.length() <= 6) {
            showToast(getString(R.string.selectFamilyActivity_EmptyContactToast));
        } else {

            adminNunberText.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(adminNunberText.getWindowToken(), 0);

            LockContactsAllowed admin = new LockContactsAllowed();
            admin.setAdmin(false);
            admin.setNumber(mAdminNumber);
            admin.setName("random:" + (new Random().nextInt(100)));
            mLockContactsAllowedList.add(admin);
            populateTable();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_admin_number_management, container, false);
    }

    /**
     * The order matters: the data must be loaded before initView builds rows from it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadLocalData();
        initView();
    }

    /**
     * Pushed messages cause no update on this screen.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String intentAction, String intentMessage) {

    }

    /**
     * Static accessors that let the anonymous click listeners reach the fragment's list and its
     * rebuild method through AdminPhoneManagerFragment.this.
     */
    static List<LockContactsAllowed> getLockContactsAllowedList(AdminPhoneManagerFragment fragment) {
        return fragment.mLockContactsAllowedList;
    }

    static void refreshContactTable(AdminPhoneManagerFragment fragment) {
        fragment.populateTable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
