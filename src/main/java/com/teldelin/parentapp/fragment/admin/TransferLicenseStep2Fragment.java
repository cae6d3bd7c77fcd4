/*
 * Second step of a license transfer: it shows the chosen order number, lists the kid license rows,
 * lets the user pick one target phone, and posts the transfer to the server. Arguments from
 * newInstance are read in updateUI on every start, which also reloads the rows and builds a new
 * adapter. The adapter callback stores the picked phone id in selectedPhoneId, and that value
 * enables the transfer button. Pressing transfer runs checkTransferLicense, which may ask for
 * confirmation first; doTransferLicense then sends the request, refreshes the purchase status on
 * success and updates MainActivity. bindView runs in onViewCreated, before onStart calls updateUI,
 * which uses the bound views.
 */
package com.teldelin.parentapp.fragment.admin;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.CheckPurchaseStatusAsync;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.LicenseStatus;
import com.teldelin.parentapp.vo.TransferLicenseRequest;
import com.teldelin.parentapp.vo.TransferLicenseResponse;

import app.adapters.SelectableLicenseAdapter;

import java.util.List;

public class TransferLicenseStep2Fragment extends BaseParentFragment {

    /**
     * Order id and source page name, both read from the arguments in updateUI; fromWhere is handed
     * back to MainActivity after a successful transfer.
     */
    private String selectedOrderId;
    private String fromWhere;

    private TextView tvTitle;
    private MaterialButton btnCancel;
    private MaterialButton btnTransfer;
    private ListView listView;

    protected View mView;
    protected TransferLicenseFragment mTransferLicenseFragment;

    /**
     * Phone the license is moved from; 0 when no source was given, which turns off the
     * subscription warning in checkTransferLicense.
     */
    private Long fromPhoneId = 0L;
    /**
     * Phone picked in the list; 0 means nothing is picked and keeps the transfer button disabled.
     */
    private Long selectedPhoneId = 0L;

    /**
     * License rows loaded in updateUI; the adapter callback flips their checked flags and
     * checkTransferLicense scans them for the picked phone.
     */
    List<LicenseStatus> mListData;
    private SelectableLicenseAdapter mAdapter;

    /**
     * The warning shows only when a source phone exists (fromPhoneId > 0) and the row whose
     * billing phone id equals selectedPhoneId is marked as a subscription. For example,
     * fromPhoneId 0 skips the scan and transfers at once.
     */
    private void checkTransferLicense() {
        if (getActivity() == null) {
            return;
        }

        boolean needShowWarningPopup = false;
        if (fromPhoneId != null && fromPhoneId > 0) {
            for (LicenseStatus phoneStatus : mListData) {
                if (selectedPhoneId != null && phoneStatus != null &&
                        phoneStatus.getBilling() != null && phoneStatus.getBilling().getPhoneId() != null &&
                        phoneStatus.getBilling().getPhoneId().equals(selectedPhoneId) &&
                        phoneStatus.getBilling() != null &&
                        phoneStatus.getBilling().getIsSub() != null &&
                        phoneStatus.getBilling().getIsSub()) {

                    needShowWarningPopup = true;
                }
            }
        }

        if (needShowWarningPopup) {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
            dialogBuilder.setTitle(getActivity().getString(R.string.dgt_notice));
            dialogBuilder.setMessage(getActivity().getString(R.string.license_billing_cancel_except_activation_code_plan));
            // Proceed continues with the same transfer; Cancel only closes the dialog, so the
            // current pick stays as it is.
            dialogBuilder.setPositiveButton(R.string.dgt_btt_proceed, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    doTransferLicense();
                }
            });
            dialogBuilder.setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            // Any exception from showing is swallowed, which leaves no dialog and no transfer.
            try {
                dialogBuilder.show();
            } catch (Exception ex) {
            }
        } else {
            doTransferLicense();
        }
    }

    /**
     * Sends selectedOrderId to selectedPhoneId; the progress dialog stays up until the server
     * answers with a failure, the call times out, or the purchase-status check finishes.
     */
    private void doTransferLicense() {
        TransferLicenseRequest req = new TransferLicenseRequest(selectedPhoneId, selectedOrderId);

        // Show loading
        showProcessDialog();

        // The helper's error and timeout popups are turned off, so this listener gives all
        // feedback to the user and closes the progress dialog itself.
        HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                .url("/rest/transferLicense")
                .activity(getActivity())
                .jobId(1000)
                .phoneId(selectedPhoneId)
                .requestCommandCode(110)
                .isShowPopupWhenTimeout(false)
                .isShowErrorPopup(false)
                .jsonRequest(AppUtils.toJson(req))
                .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                    @Override
                    public void onStatusChange(int status, Bundle data) {
                        if (status == 1001 || status == 1004) {
                            String res = data.getString("RESPONSE_RESULT");
                            TransferLicenseResponse response = AppUtils.fromJson(res, TransferLicenseResponse.class);
                            // The response is parsed and checked when the server answered: 1001
                            // (code "0") or 1004 (any other code). Other statuses do nothing here.
                            if (ServerApi.isRefreshSuccess(response)) {
                                if (getActivity() == null) {
                                    return;
                                }

                                // After a successful transfer the purchase status is fetched again
                                // before the user is told, so the license data is fresh; the
                                // result flag of that check is not used.
                                new CheckPurchaseStatusAsync(getActivity(), new CheckPurchaseStatusAsync.OnCompletedListener() {
                                    @Override
                                    public void onCompleted(boolean isSuccess) {
                                        dismissProcessDialog();

                                        if (getActivity() == null) {
                                            return;
                                        }

                                        // Confirming the success dialog refreshes the licensed
                                        // state and returns MainActivity to the page named by
                                        // fromWhere; any other host activity gets no follow-up.
                                        DialogUtils.showConfirmDialog(getActivity(),
                                                getActivity().getString(R.string.transfer_license),
                                                getActivity().getString(R.string.transfer_license_sucess_description),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (getActivity() == null) {
                                                            return;
                                                        }

                                                        if (getActivity() instanceof MainActivity) {
                                                            ((MainActivity) getActivity()).updateLicensedStatus();

                                                            ((MainActivity) getActivity()).reselectThePage(fromWhere);
                                                        }
                                                    }
                                                });
                                    }
                                }).execute();
                            } else {
                                // On failure, the server's description is shown as the message.
                                dismissProcessDialog();
                                // Error dialog
                                if (getActivity() == null) {
                                    return;
                                }

                                // Show message when cannot transfer license.
                                DialogUtils.showMessageDialog(getActivity(),
                                        getActivity().getString(2131887030),
                                        response.getDescription());
                            }
                        }
                    }

                    @Override
                    public void onTimeoutOrKidNotValid() {
                        // A timeout or an invalid kid only closes the progress dialog; no message
                        // appears because the popups are turned off above.
                        dismissProcessDialog();
                    }
                }).build().execute();
    }

    public TransferLicenseStep2Fragment() {
    }

    /**
     * Builds the fragment with its arguments; a null fromPhoneId is stored as 0, meaning no source
     * phone.
     */
    public static TransferLicenseStep2Fragment newInstance(String selectedOrderId, Long fromPhoneId, String fromWhere) {
        TransferLicenseStep2Fragment frag = new TransferLicenseStep2Fragment();
        Bundle args = new Bundle();
        args.putString("selectedOrderId", selectedOrderId);
        args.putLong("fromPhoneId", fromPhoneId == null ? 0L : fromPhoneId);
        args.putString("from", fromWhere);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_transfer_license, container, false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onViewCreated has already bound the views by this point; updateUI reads the arguments
        // again and rebuilds the list on every start.
        updateUI(mView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept so that onStart can pass the view to updateUI.
        mView = view;
        bindView(view);
    }

    public void setmTransferLicenseFragment(TransferLicenseFragment mTransferLicenseFragment) {
        this.mTransferLicenseFragment = mTransferLicenseFragment;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String action, String json) {

    }

    /**
     * Enables transfer only for a real pick: null or 0 disables it, for example after the same row
     * is tapped twice.
     */
    private void updateTransferButton() {
        if (selectedPhoneId == null) {
            // Disable
            btnTransfer.setEnabled(false);
        } else {
            btnTransfer.setEnabled(selectedPhoneId != 0); // Enable
        }
    }

    public void bindView(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnTransfer = view.findViewById(R.id.btnTransfer);
        listView = view.findViewById(R.id.listView);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkTransferLicense();
            }
        });
    }

    /**
     * Returns early when the fragment is detached or its activity is finishing, since the views
     * and strings come from the activity.
     */
    public void updateUI(View mView) {
        if (getActivity() == null || (getActivity().isFinishing() || !isAdded())) {
            return;
        }
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (null != actionBar) {
                actionBar.setTitle(getActivity().getString(R.string.activation_code));
            }
        }

        // Read on every start, so these fields are reset to the passed values each time; a missing
        // fromPhoneId becomes 0.
        Bundle args = getArguments();
        if (args != null) {
            selectedOrderId = args.getString("selectedOrderId", null);
            fromPhoneId = args.getLong("fromPhoneId", 0L);
            fromWhere = args.getString("from", "");
        }

        // Set order number
        tvTitle.setText(getActivity().getString(R.string.enter_order_number_guide,
                TextUtils.isEmpty(selectedOrderId) ? "---" : selectedOrderId));

        // Prepare data
        mListData = ParentAppHelper.getKidLicenseStatuses(getActivity());
        // With no license rows the list gets no adapter, and nothing can be picked.
        if (mListData != null && !mListData.isEmpty()) {
            mAdapter = new SelectableLicenseAdapter(getActivity(), new SelectableLicenseAdapter.ItemSelectedListener() {
                // Index of the checked row, or -1 when none; it lives in this adapter, so the new
                // adapter built on each start begins at -1.
                int currentSelectedNum = -1;

                @Override
                public void onSelected(int selectedNum) {
                    // Clear all checked
                    for (LicenseStatus status : mListData) {
                        status.setChecked(false);
                    }

                    // Taps give a single pick that toggles: with nothing picked, tapping row 2
                    // checks it and stores its phone id; tapping row 2 again clears all and sets
                    // the phone id to 0; tapping row 3 instead moves the check there.
                    if (currentSelectedNum == -1) {
                        // Select new
                        mListData.get(selectedNum).setChecked(true);
                        // Each tapped row needs billing data here, since its phone id becomes the
                        // pick.
                        selectedPhoneId = mListData.get(selectedNum).getBilling().getPhoneId();
                        currentSelectedNum = selectedNum;
                    } else if (currentSelectedNum == selectedNum) {
                        // Unchecked
                        for (LicenseStatus status : mListData) {
                            status.setChecked(false);
                        }
                        currentSelectedNum = -1;
                        selectedPhoneId = 0L;
                    } else if (currentSelectedNum != selectedNum) {
                        for (LicenseStatus status : mListData) {
                            status.setChecked(false);
                        }
                        // Select new
                        mListData.get(selectedNum).setChecked(true);
                        selectedPhoneId = mListData.get(selectedNum).getBilling().getPhoneId();
                        currentSelectedNum = selectedNum;
                    }

                    // The button and the checked marks are refreshed after every tap so that they
                    // match selectedPhoneId.
                    updateTransferButton();
                    mAdapter.notifyDataSetChanged();
                }
            });
            mAdapter.addItems(mListData);
            listView.setAdapter(mAdapter);
        }

        // Runs even when the list is empty, so the button follows the current selectedPhoneId.
        updateTransferButton();
    }
}
