/*
 * Lets a parent edit the blocked-domain list and the adult-content switch for the selected child
 * phone, then send them to the server as command 811. onCreateView binds the views, builds the
 * list and adapter, wires the listeners, and starts a background refresh. populateWebFilterUI,
 * called from outside, copies the stored filter for that phone into the list and switch. The list
 * passed to the adapter is changed in place, and each change is followed by a matching notify
 * call. Save leaves the screen, then posts a request built from the current list, the switch, and
 * counts from the last stored data.
 */
package com.teldelin.parentapp.fragment;

import webfilter.WebFilterStore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.StringListAdapter;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshNewWebFilterAsyncTask;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DomainUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.ContentFilterResponse;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshNewWebFilterResponse;

import java.util.ArrayList;
import java.util.List;

public class NewWebFilterFragment extends BaseParentFragment {
    // Tag for debugging
    private static final String TAG = "NewWebFilterFragment";
    private EditText etDomainInput;
    private Button btnAdd;
    private RecyclerView rvBlockedDomains;
    private SwitchMaterial swBlockAdultContent;
    private Button btnSave;

    private StringListAdapter adapter;
    /**
     * Created in setupRecyclerView, edited by addDomain, removeDomain and loadInitialData, and set
     * to null in onDestroy; later readers check for null.
     */
    private java.util.List<String> mBlockedDomains;
    /**
     * Kept in step with the switch by its listener, but the request reads the switch itself.
     */
    private boolean mIsBlockAdultContent = false;
    /**
     * Set only when loadInitialData applies stored data; supplies the two selection counts that
     * are sent back unchanged.
     */
    private RefreshNewWebFilterResponse.Data mNewWebFilterFromLocal = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_web_filter, container, false);

        // initViews must run first, because the setup methods dereference the bound views.
        initViews(view);
        setupRecyclerView();
        setupClickListeners();
        // Starts a background refresh; the list stays empty until populateWebFilterUI applies
        // stored data.
        refreshGUI();
        return view;
    }

    /**
     * Binds all UI components from the inflated view to their corresponding member variables.
     *
     * @param view The root view of this fragment's layout.
     */
    private void initViews(View view) {
        etDomainInput = view.findViewById(R.id.et_domain_input);
        btnAdd = view.findViewById(R.id.btn_add);
        rvBlockedDomains = view.findViewById(R.id.rv_blocked_domains);
        swBlockAdultContent = view.findViewById(R.id.sw_block_adult_content);
        btnSave = view.findViewById(R.id.btn_save);
    }

    /**
     * Initializes the RecyclerView along with its adapter and LayoutManager
     */
    private void setupRecyclerView() {
        mBlockedDomains = new ArrayList<>();
        // The adapter reports a row's position back to removeDomain.
        adapter = new StringListAdapter(mBlockedDomains, this::removeDomain);
        rvBlockedDomains.setLayoutManager(new LinearLayoutManager(getContext()));
        rvBlockedDomains.setAdapter(adapter);
    }

    private void setupClickListeners() {
        btnAdd.setOnClickListener(v -> addDomain());
        btnSave.setOnClickListener(v -> saveSettings());

        // The field and switch both start false; the listener keeps the field updated on every
        // toggle after that.
        swBlockAdultContent.setOnCheckedChangeListener(((buttonView, isChecked) -> mIsBlockAdultContent = isChecked));
        swBlockAdultContent.setChecked(mIsBlockAdultContent);
    }

    private void addDomain() {
        // Surrounding spaces are dropped, so "  example.com " is stored as "example.com".
        String input = etDomainInput.getText().toString().trim();

        if (input.isEmpty()) {
            showToast(getString(R.string.web_filter_domain_empty));
            return;
        }

        // List.contains uses String.equals, so the duplicate check is case-sensitive: with
        // "example.com" listed, "Example.com" passes this check.
        if (mBlockedDomains.contains(input)) {
            showToast(getString(R.string.web_filter_domain_already_blocked));
            return;
        }

        if (!DomainUtils.isValidDomain(input)) {
            showToast(getString(R.string.web_filter_domain_invalid));
            return;
        }

        mBlockedDomains.add(input);
        // The new item is appended, so its index is size minus one; adding a third domain notifies
        // index 2.
        adapter.notifyItemInserted(mBlockedDomains.size() - 1);
        etDomainInput.setText("");
    }

    private void removeDomain(int position) {
        // Ignores positions outside the current list, for example a click that arrives after the
        // list shrank.
        if (position < 0 || position >= mBlockedDomains.size()) return;

        String domain = mBlockedDomains.get(position);
        mBlockedDomains.remove(position);
        adapter.notifyItemRemoved(position);
    }

    private void saveSettings() {
        // Leaves the screen first; the request below is built from the list and switch as they are
        // at this moment.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        updateNewWebFilter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the stored data and the list when the fragment is destroyed.
        if (mNewWebFilterFromLocal != null) {
            mNewWebFilterFromLocal = null;
        }
        if (mBlockedDomains != null) {
            mBlockedDomains = null;
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String gcmCmd, String gcmData) {
    }

    public void refreshGUI() {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Fetches the filter for the selected phone in the background.
        RefreshNewWebFilterAsyncTask task = new RefreshNewWebFilterAsyncTask(getActivity(), phoneId, true);
        task.execute();
    }

    /**
     * Fills the screen from whatever filter is currently stored for the selected phone.
     */
    public void populateWebFilterUI() {
        loadInitialData();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void loadInitialData() {
        RefreshNewWebFilterResponse.Data data = loadDataNewWebFilterFromLocal(ParentAppHelper.getSelectedPhoneId(getActivity()));
        // All three must be present; if the stored domain list is null, neither the list, the
        // switch nor mNewWebFilterFromLocal changes.
        if (data != null && mBlockedDomains != null && data.getBlockedDomains() != null) {
            mBlockedDomains.clear();
            mBlockedDomains.addAll(data.getBlockedDomains());
            swBlockAdultContent.setChecked(data.isBlockAdultContent());
            // The whole list was replaced, so every row is refreshed.
            adapter.notifyDataSetChanged();

            this.mNewWebFilterFromLocal = data;

        }
    }

    private RefreshNewWebFilterResponse.Data loadDataNewWebFilterFromLocal(Long phoneId) {
        // Returns null when nothing is stored for the phone or the stored response has no data.
        RefreshNewWebFilterResponse refreshNewWebFilterResponse = WebFilterStore.getNewWebFilter(getActivity(), phoneId);
        if (refreshNewWebFilterResponse != null && refreshNewWebFilterResponse.getData() != null) {
            return refreshNewWebFilterResponse.getData();
        }
        return null;
    }

    /**
     * API: /rest/fc/updateWebFilter
     */
    private void updateNewWebFilter() {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        // Returns without sending when the phone id is zero or less and the list still exists.
        if (phoneId <= 0 && mBlockedDomains != null) {
            return;
        }
        ContentFilterResponse contentFilterResponse = getContentFilterResponse(phoneId);
        // Posts the JSON body to the update endpoint with job id 1000 and command code 811 for
        // both request and reply, keeping the last command id under the given key and showing
        // popups on timeout and error.
        HttpPostHelper.Builder<BaseGCMResponseData> builder = HttpPostHelper.Builder.start(BaseGCMResponseData.class).url("/rest/fc/updateWebFilter").activity(getActivity()).jobId(1000).phoneId(phoneId)
                .requestCommandCode(811).receiveCommandCode(811)
                .lastGCMResponseStoreKey("_newWebFilterGCMCommandId")
                .isShowPopupWhenTimeout(true)
                .isShowErrorPopup(true)
                .jsonRequest(AppUtils.toJson(contentFilterResponse)).httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                    @Override
                    public void onStatusChange(int i, Bundle bundle) {
                        // Status 1000 shows the sending state and a progress dialog. Any other
                        // status dismisses the dialog, shows a failure toast and runs the common
                        // status handler. Status 1001 also clears the phone's send flag and hides
                        // the action button.
                        if (i == 1000) {
                            // getString needs the fragment to be attached, so the status text is
                            // skipped once it is detached.
                            if (isAdded()) {
                                handleCommandStatus(0, phoneId, getString(R.string.command_status_sending), null,
                                        false, false);
                            }
                            showProcessDialog();
                        } else {
                            dismissProcessDialog();
                            if (isAdded()) {
                                showToast(getString(R.string.web_filter_command_failed));
                            }
                            if (i == 1001) {
                                ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_newWebFilterGCMCommandId", Boolean.FALSE);
                                ParentAppHelper.hideActionButton(getActivity());
                            }
                            commonHandleCommandStatus(phoneId, 811);
                        }
                    }

                    @Override
                    public void onTimeoutOrKidNotValid() {
                        // A timeout or invalid child runs only the common handler, with no toast.
                        commonHandleCommandStatus(phoneId, 811);
                    }
                });
        HttpPostHelper httpPostHelper = builder.build();
        httpPostHelper.execute();
    }

    /**
     * Create ContentFilterResponse object by using processed data from GUI and fixed data.
     */
    @NonNull
    private ContentFilterResponse getContentFilterResponse(Long phoneId) {
        ContentFilterResponse contentFilterResponse = new ContentFilterResponse();
        // Both codes are "811", matching the codes given to the request builder.
        contentFilterResponse.setCode("811");
        contentFilterResponse.setCommandCode("811");
        contentFilterResponse.setPhoneId(phoneId + "");
        AppPreferences appPreferences = new AppPreferences(getActivity());
        Long parentPhoneId = appPreferences.getLongWithDefault("parentPhoneId", 0L);
        // The parent id is sent only when a positive id is stored; with the default 0 it is left
        // unset.
        if (parentPhoneId > 0) {
            contentFilterResponse.setParentPhoneId(parentPhoneId + "");
        }

        String[] blockedDomainArray = null;
        // If onDestroy has already cleared the list, the domains are sent as null.
        if (mBlockedDomains != null) {
            blockedDomainArray = mBlockedDomains.toArray(new String[0]);
        }
        ContentFilterResponse.Data data = new ContentFilterResponse.Data();
        data.setBlockedDomains(blockedDomainArray);
        data.setBlockAdultContent(swBlockAdultContent.isChecked());
        // Without stored data the two counts are not set.
        if (mNewWebFilterFromLocal != null) {
            data.setBlockedSelectionCategoryCount(mNewWebFilterFromLocal.getBlockedSelectionCategoryCount());
            data.setBlockedSelectionDomainCount(mNewWebFilterFromLocal.getBlockedSelectionDomainCount());
        }
        contentFilterResponse.setData(data);
        return contentFilterResponse;
    }

}
