/*
 * School variant of the unlicensed screen: a message, the trial end date, the billing status, and
 * buttons to buy or transfer a licence, all read from school-specific layout ids. The host
 * activity must implement this class's own ShowPurchaseScreenListener. Both buttons report through
 * it with the "from" value given to newInstance. The purchase-button test reuses
 * NotLicencedFragment.isCurrentChildIsTeldeLinPhone, and the selected phone id from
 * ParentAppHelper drives the trial date and billing lookups in onViewCreated.
 */
package com.teldelin.parentapp.fragment;

import app.report.ReportHelper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.TempKidsPhone;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class NotLicencedSchoolsFragment extends BaseParentFragment {
    private static final String TAG = "NotLicencedSchoolsFragment";
    private ShowPurchaseScreenListener showPurchaseScreenListener;
    private View buttonPurchase;
    private TextView trialEndDate, tvStatus;
    private MaterialButton btnTransferLicense;
    /**
     * Filled from the "from" argument in onViewCreated and forwarded to both listener callbacks;
     * "" when no arguments were set.
     */
    private String fromWhere = "";
    /**
     * Keeps the bundle passed to onCreateView; null on a first creation.
     */
    public Bundle savedInstanceState;

    public interface ShowPurchaseScreenListener {
        void onShowPurchaseScreen(String from, List<TempKidsPhone> tempKidsPhones);
        void onNotLicencedFragmentTransferLicenseClicked(String from);
    }

    /**
     * The origin is stored in the arguments bundle so it is still there when the framework
     * re-creates the fragment.
     */
    public static NotLicencedSchoolsFragment newInstance(String from) {
        NotLicencedSchoolsFragment fragment = new NotLicencedSchoolsFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a one-entry list from the selected phone's package, device type, id, product id, name
     * and number, flags it as selected, and passes the list to the host.
     */
    private void showPurchaseFragment() {
        List<TempKidsPhone> tempKidsPhones = new ArrayList<TempKidsPhone>();
        getCurrentSelectedPhoneId();
        kidsPhoneId selectedKidsPhoneId = ParentAppHelper
                .findKidsPhoneById(getContext(), ParentAppHelper.getSelectedPhoneId(getContext()));
        TempKidsPhone selectedPhone = new TempKidsPhone();
        selectedPhone.setPackageName(selectedKidsPhoneId.getPackageName());
        selectedPhone.setSelected(true);
        selectedPhone.setDeviceType(selectedKidsPhoneId.getDeviceType());
        selectedPhone.setPhoneId(selectedKidsPhoneId.getID());
        String sku = selectedKidsPhoneId.getBilling().getProductId();
        // Null or one-character product ids are sent as null, so "" and "a" both leave the sku
        // unset.
        if(sku != null && sku.length() > 1) {
            selectedPhone.setSku(sku);
        } else {
            selectedPhone.setSku(null);
        }
        selectedPhone.setName(selectedKidsPhoneId.getName());
        selectedPhone.setNumber(selectedKidsPhoneId.getPhoneNumber());
        tempKidsPhones.add(selectedPhone);
        showPurchaseScreenListener.onShowPurchaseScreen(fromWhere, tempKidsPhones);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes attach fail at once, with the activity named in the message, when the
            // host lacks the listener.
            showPurchaseScreenListener = (ShowPurchaseScreenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ShowPurchaseScreenListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.debug(TAG, " onCreateView");
        this.savedInstanceState = savedInstanceState;
        return inflater.inflate(R.layout.fragment_not_licenced_schools_layout, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String packetType, String selected_phone_id) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonPurchase = view.findViewById(R.id.buttonSchoolPurchase);
        buttonPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseFragment();
            }
        });

        TextView notLicencedText = (TextView) view.findViewById(R.id.notLicencedTextSchool);
        String notLicencedInfo = getActivity().getResources().getString(R.string.notLicencedInfo);

        // For a phone matching the shared package test, the purchase button is hidden but keeps
        // its space, and the text switches to the principal-phone message.
        if(NotLicencedFragment.isCurrentChildIsTeldeLinPhone(getContext())) {
            buttonPurchase.setVisibility(View.INVISIBLE);
            notLicencedInfo = getActivity().getResources().getString(R.string.notLicencedInfoPrincipalPhone);
        } else {
            buttonPurchase.setVisibility(View.VISIBLE);
        }

        notLicencedText.setText(notLicencedInfo);
        trialEndDate = (TextView) view.findViewById(R.id.trialEndDateSchool);
        Calendar cal = Calendar.getInstance();
        // Falls back to the device time zone when no kid time zone is stored; the trial end below
        // is computed and printed in that zone.
        cal.setTimeZone(ParentAppHelper.getKidTimeZone(getActivity()) != null ? ParentAppHelper.getKidTimeZone(getActivity()) : TimeZone.getDefault());
        Long currentPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        Long trialExpTime = ParentAppHelper.getTrialExpTime(getActivity(), currentPhoneId);

        // Checking null before comparing with 0 avoids an unboxing exception. Without a stored
        // expiry the end is 14 calendar days after registration in the chosen zone, keeping the
        // same local time of day.
        if (trialExpTime == null || trialExpTime == 0) {
            long regDate = ReportHelper.getRegistrationDate2(getActivity(), currentPhoneId);
            cal.setTimeInMillis(regDate);
            // no stored expiry time: the trial ends 14 days after registration
            cal.add(Calendar.DATE, 14);
        } else {
            // use the stored trial expiry time
            cal.setTimeInMillis(trialExpTime);
        }

        DateFormat sfd = DateFormat.getDateInstance();
        sfd.setCalendar(cal);

        if (cal.getTimeInMillis() > System.currentTimeMillis()) {
            // If trial end date is in the future then hide the end date textview
            trialEndDate.setVisibility(View.INVISIBLE);
        } else {
            // Formats with the default locale's date style, in the calendar's zone set through
            // setCalendar.
            String trialEndDateStr = sfd.format(cal.getTime());
            trialEndDate.setText(trialEndDateStr);
        }

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Runs before any click can reach the handlers, which fire only after this method
            // returns on the main thread.
            fromWhere = bundle.getString("from", "");
        }

        // add transfer subscription button and perform click action
        // the button should be visible if the current hasActiveSubscription
        btnTransferLicense = view.findViewById(R.id.buttonSchoolTransferLicense);
        // Hidden with GONE, taking no layout space, unless ParentAppHelper reports an active
        // subscription.
        btnTransferLicense.setVisibility(ParentAppHelper.hasActiveSubscription(getActivity()) ? View.VISIBLE : View.GONE);
        btnTransferLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPurchaseScreenListener != null) {
                    showPurchaseScreenListener.onNotLicencedFragmentTransferLicenseClicked(fromWhere);
                }
            }
        });

        tvStatus = view.findViewById(R.id.statusSchool);
        // Index 0 sets the status and index 1 overwrites the trial date text computed above,
        // without changing that view's visibility. A null result blanks both views.
        String [] statusDate = ParentAppHelper.getBillingSummaryByPhoneId(getActivity(),currentPhoneId);
        if(statusDate != null) {
            tvStatus.setText(statusDate[0]);
            trialEndDate.setText(statusDate[1]);
        } else {
            tvStatus.setText("");
            trialEndDate.setText("");
        }
    }
}
