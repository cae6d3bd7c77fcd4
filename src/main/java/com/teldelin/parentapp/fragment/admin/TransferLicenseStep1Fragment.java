/*
 * Shows a single-choice list of non-"family" licenses for the first step of a license transfer and
 * passes the chosen order id, phone id and the "from" argument to a registered listener when Next
 * is pressed. onViewCreated reads the argument and binds the views, then each onStart runs
 * updateUI, which sets the action bar title and calls tryToBuildAdapter. That method fetches
 * purchase status through CheckPurchaseStatusAsync only when no cached response is stored, and
 * buildAdapter then merges the kid license statuses with the cached unused licenses. The selection
 * lives in selectedOrderId and selectedPhoneId, which the adapter callback, udpdateNoteInfo and
 * the Next button all share.
 */
package com.teldelin.parentapp.fragment.admin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.LicenseAdapter;

import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.CheckPurchaseStatusAsync;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.LicenseStatus;
import com.teldelin.parentapp.vo.LicenseStatusWithSelected;

import java.util.ArrayList;
import java.util.List;

public class TransferLicenseStep1Fragment extends BaseParentFragment {
    private MaterialButton btnCancel, btnNext;
    public static final String FROM = "from";
    private RecyclerView recycleView;
    private LicenseAdapter mTransferLicenseStep1Adapter;
    /**
     * Rows shown by the adapter; stays null when neither source yields a usable license, and the
     * adapter callback reads it to keep one row selected.
     */
    private ArrayList<LicenseStatusWithSelected> list;

    /**
     * An empty string means nothing is selected; it is compared case-insensitively with billing
     * order ids.
     */
    private String selectedOrderId = "";
    /**
     * Zero is the phone id given to unused licenses, which are not tied to a phone.
     */
    private Long selectedPhoneId = 0L;
    /**
     * Passed through unchanged to the listener so the next step knows where the flow began.
     */
    private String fromWhere = "";

    /**
     * Optional; while unset, pressing Next does nothing.
     */
    private OnTransferLicenseStep1NextClick mOnTransferLicenseStep1NextClick;
    /**
     * Saved in onViewCreated so that onStart, which has no view parameter, can hand it to
     * updateUI.
     */
    protected View mView;

    private TextView tvNote;

    /**
     * Stores fromWhere in the arguments under FROM; onViewCreated reads it back, defaulting to an
     * empty string.
     */
    public static TransferLicenseStep1Fragment newInstance(String fromWhere) {

        TransferLicenseStep1Fragment fragment = new TransferLicenseStep1Fragment();
        Bundle arguments = new Bundle();
        arguments.putString(FROM, fromWhere);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void bindView(View view) {
        btnCancel = view.findViewById(R.id.btnCancel);
        btnNext = view.findViewById(R.id.btnNext);
        tvNote = view.findViewById(R.id.tvNote);
        recycleView = view.findViewById(R.id.recycler_view);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next forwards whatever selection is current; udpdateNoteInfo is what enables it
                // once the selected license has a billing channel.
                if (mOnTransferLicenseStep1NextClick != null) {
                    mOnTransferLicenseStep1NextClick.onTransferLicenseStep1NextClicked(selectedOrderId, selectedPhoneId, fromWhere);
                }
            }
        });
    }

    public void buildAdapter() {
        if (getActivity() == null) {
            return;
        }
        List<LicenseStatus> licenseStatusList = ParentAppHelper.getKidLicenseStatuses(getActivity());
        // A new list is created here only when kid license statuses exist.
        if (!(licenseStatusList == null || licenseStatusList.isEmpty())) {
            list = new ArrayList<>();
            for (LicenseStatus obj : licenseStatusList) {
                // Entries with no billing data or an empty product id are skipped, and any product
                // id containing "family" is left out.
                if (obj != null && obj.getBilling() != null && !TextUtils.isEmpty(obj.getBilling().getProductId())) {
                    if (!obj.getBilling().getProductId().contains("family")) {
                        LicenseStatusWithSelected licenseStatusWithSelected = new LicenseStatusWithSelected();
                        licenseStatusWithSelected.setLicenseStatus(obj);
                        // Marks the row whose order id matches the earlier choice, so the
                        // selection survives a rebuild on a later onStart.
                        if (selectedOrderId != null && selectedOrderId.equalsIgnoreCase(obj.getBilling().getOrderId())) {
                            licenseStatusWithSelected.setSelected(true);
                        }
                        list.add(licenseStatusWithSelected);
                    }
                }
            }
        }

        // Unused licenses come from the cached purchase-status JSON and are appended after the kid
        // licenses.
        AppPreferences appPreferences = new AppPreferences(getActivity());
        String strCacheResponse = appPreferences.getString("key_checkPurchaseStatusResponse");
        if (!TextUtils.isEmpty(strCacheResponse)) {
            CheckPurchaseStatusResponse responseObj = AppUtils.fromJson(strCacheResponse, CheckPurchaseStatusResponse.class);
            if (responseObj != null && responseObj.getAllLicenses() != null) {
                List<CheckPurchaseStatusResponse.LicenseInfo> licenseInfoList = null;
                CheckPurchaseStatusResponse.AllLicensesInfo allLicensesInfo = responseObj.getAllLicenses();
                if (allLicensesInfo != null && allLicensesInfo.getUnusedLicenseList() != null) {
                    licenseInfoList = allLicensesInfo.getUnusedLicenseList();
                }
                if (!(licenseInfoList == null || licenseInfoList.isEmpty())) {
                    for (CheckPurchaseStatusResponse.LicenseInfo licenseInfo : licenseInfoList) {
                        // Product id, billing channel and order id must all be present, since the
                        // row and the note need them.
                        if (licenseInfo != null && licenseInfo.getProductId() != null && licenseInfo.getBillingChannel() != null && licenseInfo.getOrderId() != null) {
                            if (!licenseInfo.getProductId().contains("family")) {
                                //Convert licenseInfo into LicenseStatus
                                LicenseStatus licenseStatus = new LicenseStatus();
                                // An unused license has no phone, so a placeholder name and a zero
                                // phone id are used for its row.
                                licenseStatus.setPhoneName("---");
                                Billing billing = new Billing();
                                billing.setOrderId(licenseInfo.getOrderId());
                                //Set it to zero
                                billing.setPhoneId(0L);
                                billing.setBillingChannel(licenseInfo.getBillingChannel());
                                licenseStatus.setBilling(billing);

                                LicenseStatusWithSelected licenseStatusWithSelected = new LicenseStatusWithSelected();
                                licenseStatusWithSelected.setLicenseStatus(licenseStatus);
                                if (selectedOrderId != null && selectedOrderId.equalsIgnoreCase(licenseInfo.getOrderId())) {
                                    licenseStatusWithSelected.setSelected(true);
                                }
                                // The list can still be null here when there were no kid licenses.
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                list.add(licenseStatusWithSelected);
                            }
                        }
                    }
                }
            }
        }

        // With nothing to show, no adapter is attached and the RecyclerView is left unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }

        mTransferLicenseStep1Adapter = new LicenseAdapter(getActivity(), list, new LicenseAdapter.SelectionListener() {
            @Override
            public void onChanged(LicenseStatusWithSelected licenseStatusWithSelected) {
                // Selecting a row stores its order and phone id and shows its note; deselecting
                // clears both, which hides the note and disables Next.
                if (licenseStatusWithSelected.isSelected()) {
                    udpdateNoteInfo(licenseStatusWithSelected);
                    selectedOrderId = licenseStatusWithSelected.getLicenseStatus().getBilling().getOrderId();
                    selectedPhoneId = licenseStatusWithSelected.getLicenseStatus().getBilling().getPhoneId();
                } else {
                    selectedOrderId = "";
                    selectedPhoneId = 0L;
                    udpdateNoteInfo(null);
                }

                // Enforces a single selection: a row stays selected only when both its order id
                // and its phone id match the stored pair.
                for (LicenseStatusWithSelected obj : list) {
                    try {
                        obj.setSelected(selectedOrderId.equalsIgnoreCase(obj.getLicenseStatus().getBilling().getOrderId()) && selectedPhoneId == obj.getLicenseStatus().getBilling().getPhoneId());
                    } catch (Exception e) {
                        obj.setSelected(false);
                    }
                }

                // The refresh is posted to the view's queue so it runs after this callback returns
                // instead of while the adapter is still dispatching it.
                recycleView.post(new Runnable() {
                    @Override
                    public void run() {
                        mTransferLicenseStep1Adapter.notifyDataSetChanged();
                    }
                });
            }
        });

        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.setAdapter(mTransferLicenseStep1Adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are looked up later, in onViewCreated, once this inflated layout is attached to
        // the fragment.
        return inflater.inflate(R.layout.fragment_transer_license_step1_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible, so the title is reset and the list
        // rebuilt each time; mView was set earlier in onViewCreated.
        updateUI(mView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            fromWhere = arguments.getString(FROM, "");
        }
        this.mView = view;
        bindView(view);
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String actionName, String dataSync) {
        // Nothing to do
    }

    public void setmOnTransferLicenseStep1NextClick(OnTransferLicenseStep1NextClick mOnTransferLicenseStep1NextClick) {
        this.mOnTransferLicenseStep1NextClick = mOnTransferLicenseStep1NextClick;
    }

    /**
     * Calls the network only when no purchase-status response is cached; the success flag is
     * ignored, so on completion it refreshes MainActivity's license state, closes the progress
     * dialog and builds the list from whatever the cache holds then.
     */
    public void tryToBuildAdapter() {
        if (getActivity() == null) {
            return;
        }

        AppPreferences appPreferences = new AppPreferences(getActivity());
        String strCacheResponse = appPreferences.getString("key_checkPurchaseStatusResponse");
        if (TextUtils.isEmpty(strCacheResponse)) {
            showProcessDialog();
            new CheckPurchaseStatusAsync(getActivity(), new CheckPurchaseStatusAsync.OnCompletedListener() {
                @Override
                public void onCompleted(boolean success) {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).updateLicensedStatus();
                    }
                    dismissProcessDialog();
                    buildAdapter();
                }
            }).execute();
        } else {
            buildAdapter();
        }
    }

    /**
     * Picks the note from the billing channel: "AppleInApp" and "Google Play" (any case) get their
     * own texts and every other channel gets the Amazon text. A null selection or missing channel
     * hides the note and disables Next, and a valid one also overwrites selectedOrderId.
     */
    public void udpdateNoteInfo(LicenseStatusWithSelected licenseStatusWithSelected) {
        if (tvNote == null || getActivity() == null) {
            return;
        }

        String billingChannel = null;
        if (licenseStatusWithSelected != null
                && licenseStatusWithSelected.getLicenseStatus() != null
                && licenseStatusWithSelected.getLicenseStatus().getBilling() != null
                && licenseStatusWithSelected.getLicenseStatus().getBilling().getBillingChannel() != null
        ) {
            billingChannel = licenseStatusWithSelected.getLicenseStatus().getBilling().getBillingChannel();
            selectedOrderId = licenseStatusWithSelected.getLicenseStatus().getBilling().getOrderId();
        }

        if (TextUtils.isEmpty(billingChannel)) {
            tvNote.setVisibility(View.GONE);
            btnNext.setEnabled(false);
        } else {
            String strNote;
            if ("AppleInApp".equalsIgnoreCase(billingChannel)) {
                strNote = getActivity().getString(R.string.transfer_license_note_for_apple);
            } else if ("Google Play".equalsIgnoreCase(billingChannel)) {
                strNote = getActivity().getString(R.string.transfer_license_note_for_google);
            } else {
                strNote = getActivity().getString(R.string.transfer_license_note_for_amazon);
            }
            tvNote.setText(strNote);
            tvNote.setVisibility(View.VISIBLE);
            btnNext.setEnabled(true);
        }
    }

    public void updateUI(View mView) {
        // Skips work when the fragment is detached or its activity is closing, because the action
        // bar and resources would be unavailable.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // The cast assumes the host is an AppCompatActivity; the title is set only when it has a
        // support action bar.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.title_transfer_license_header));
            }
        }

        tryToBuildAdapter();
    }

    /**
     * Implemented by the host to move to the next step; it receives an empty order id and phone id
     * zero when nothing is selected, and phone id zero for unused licenses.
     */
    public interface OnTransferLicenseStep1NextClick {
        void onTransferLicenseStep1NextClicked(String selectedOrderId, Long selectedPhoneId, String fromWhere);
    }
}
