/*
 * Shows each child phone's license status, re-checks purchase status on every resume and lets the
 * parent buy, view active orders, transfer a license or manage store subscriptions. onViewCreated
 * binds the views and click handlers and keeps the "from" argument; onResume shows a progress
 * dialog, runs CheckPurchaseStatusAsync and, when it completes, refreshes MainActivity's licensed
 * status and redraws through updateUI. Active-order and transfer taps go straight to the
 * OnButtonClicked listener, while the subscribe button opens DialogWithSelection. That dialog
 * lists the saved child phones, rejects an empty selection or any phone running the child app, and
 * passes the chosen phones with fromWhere to onSubscribeClicked. The listener and fromWhere are
 * static, so every instance and the nested dialog share them.
 */
package com.teldelin.parentapp.fragment.admin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.CheckPurchaseStatusAsync;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.TempKidsPhone;
import com.teldelin.parentapp.vo.kidsPhoneId;

import app.adapters.LicenseStatusAdapter;
import app.adapters.TempKidsPhoneAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LicenseStatusFragment extends BaseParentFragment {
    private static final String TAG = "LicenseStatusFragment";
    /**
     * Static so the static nested DialogWithSelection can read it; it holds the "from" argument of
     * the most recently created view, whichever instance that was.
     */
    private static String fromWhere = "";
    List<kidsPhoneId> list;
    /**
     * Class-wide listener, read by both this fragment's handlers and DialogWithSelection; each
     * call to setmOnButtonClicked replaces it for every instance.
     */
    static OnButtonClicked mOnButtonClicked;
    private ListView lvLicenseStatus;
    private View tvTransferLicense;
    private View tvActiveOrder;
    private MaterialButton btnSubscripte;
    private TextView tvLicenseStatusAsOf;
    private TextView tvManageSubscriptions;
    protected View mView;

    // True when the account has exactly one child phone and it runs the TeldeLin child app
    private boolean isOnlyOneTeldeLinChild(Long phoneId) {
        boolean result = false;
        RegisterResponse response = ParentAppHelper.loadRegisterResponse(getContext());
        if (response != null && phoneId != null) {
            List<kidsPhoneId> listPhoneId = response.getKidsPhoneId();
            if (listPhoneId != null) {
                if (listPhoneId.size() == 1) {
                    // The stored package name is lowercased and trimmed before the comparison, so
                    // a value with upper-case letters or surrounding spaces still counts as the
                    // child app. A null phoneId, a missing saved response or a null phone list all
                    // give false.
                    if (TextUtils.equals("com.pgi.childapp", listPhoneId.get(0).getPackageName().toLowerCase().trim())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The caller's source tag goes into the arguments under "from" and is copied into fromWhere in
     * onViewCreated, later reaching onSubscribeClicked.
     */
    public static LicenseStatusFragment newInstance(String fromWhat) {
        LicenseStatusFragment fragment = new LicenseStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", fromWhat);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run before updateUI, which writes to the fields assigned here rather than to the view
     * it is given.
     */
    public void bindView(View view) {
        lvLicenseStatus = view.findViewById(R.id.lv_licensestatus);
        tvActiveOrder = view.findViewById(R.id.tv_activeorder);
        btnSubscripte = view.findViewById(R.id.btn_subscribe);
        tvLicenseStatusAsOf = view.findViewById(R.id.tv_licensestatusasof);
        tvTransferLicense = view.findViewById(R.id.tv_transferlicense);
        tvManageSubscriptions = view.findViewById(R.id.tv_manage_subscriptions);
        tvActiveOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnButtonClicked != null) {
                    mOnButtonClicked.onActiveOrderClicked();
                }
            }
        });
        btnSubscripte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only checked for null inside isOnlyOneTeldeLinChild; a single child-app phone
                // stops the purchase flow before the dialog opens.
                Long phoneId = getPhoneId();

                if (isOnlyOneTeldeLinChild(phoneId)) {
                    DialogUtils.showMessageDialog(getActivity(), null, getString(R.string.message_one_child_exist));
                    return;
                }
                DialogWithSelection dws = new DialogWithSelection();
                // The raw saved registration JSON is passed along unparsed; DialogWithSelection
                // turns it back into a RegisterResponse with Gson.
                SharedPreferences sp = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
                String regResponseString = sp.getString("regResponse", "");
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.buy));
                bundle.putString("dataString", regResponseString);
                dws.setArguments(bundle);
                // Shown through the child fragment manager so the dialog is tied to this
                // fragment's lifecycle.
                dws.show(getChildFragmentManager(), "SELECT_PHONE");
            }
        });
        tvTransferLicense.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnButtonClicked != null) {
                    mOnButtonClicked.onTransferLicenseClicked();
                }
            }
        });
        tvManageSubscriptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure to start the viewer, such as no app able to open the store link, is
                // swallowed and the tap does nothing.
                try {
                    // Play Store subscription management page for this app's package.
                    String urlString = "https://play.google.com/store/account/subscriptions?package=com.teldelin.parentapp";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlString)));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_licensestatus, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getActivity().getString(R.string.fragment_licensestatus_title));
                new AppPreferences(getActivity()).getString("key_checkPurchaseStatusResponse");
            }
        }

        // Dismissed only from the completion callback below, so the dialog stays up for the whole
        // status check.
        showProcessDialog();

        new CheckPurchaseStatusAsync(getActivity(), new CheckPurchaseStatusAsync.OnCompletedListener() {

            @Override
            public void onCompleted(boolean isActive) {
                // MainActivity is updated first so that its purchase data is current when updateUI
                // reads getPurchasesSubResult.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).updateLicensedStatus();
                }
                dismissProcessDialog();
                // mView was set in onViewCreated, which runs before onResume, so it is already
                // available here.
                updateUI(mView);
            }
        }).execute();
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;

        bindView(view);

        Bundle bundleReceive = getArguments();

        if (bundleReceive != null) {
            fromWhere = bundleReceive.getString("from", "");
        }
    }

    public void setmOnButtonClicked(OnButtonClicked onButtonClicked) {
        LicenseStatusFragment.mOnButtonClicked = onButtonClicked;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String cmd, String data) {
    }

    public void updateUI(View view) {
        // The check finishes asynchronously, so by then the fragment may be detached or the
        // activity finishing; in that case nothing is touched.
        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
            try {
                // Formats today as a two-digit day, abbreviated month name and four-digit year in
                // the device locale; any formatting failure just leaves the label unchanged.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                String dateAsOf = sdf.format(Calendar.getInstance().getTime());
                tvLicenseStatusAsOf.setText(getActivity().getString(R.string.fragment_licensestatus_as_of, dateAsOf));
            } catch (Exception ignored) {
            }

            List listKidLicenseStatus = ParentAppHelper.getKidLicenseStatuses(getActivity());

            // The adapter is replaced only when statuses exist; an empty or null result leaves
            // whatever the list already shows.
            if (listKidLicenseStatus != null && !listKidLicenseStatus.isEmpty()) {
                LicenseStatusAdapter adapter = new LicenseStatusAdapter(getActivity(), listKidLicenseStatus);
                lvLicenseStatus.setAdapter(adapter);
            }

            boolean isSubscribed = ParentAppHelper.hasActiveSubscription(getActivity());
            tvTransferLicense.setVisibility(isSubscribed ? View.VISIBLE : View.GONE);
            // Hidden by default and shown only when MainActivity holds at least one subscription
            // purchase, so any other host activity never shows it.
            tvManageSubscriptions.setVisibility(View.GONE);

            if (getActivity() != null && getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).getPurchasesSubResult() != null && ((MainActivity) getActivity()).getPurchasesSubResult().size() > 0) {
                    tvManageSubscriptions.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Implemented by the host to take over the three navigation actions; onSubscribeClicked gets
     * only the phones ticked in DialogWithSelection.
     */
    public interface OnButtonClicked {

        void onSubscribeClicked(String fromWhere, List<TempKidsPhone> list);
        void onActiveOrderClicked();
        void onTransferLicenseClicked();
    }

    /**
     * Multi-select phone picker built from the registration JSON in its arguments; the title and
     * dataString keys must be set before it is shown.
     */
    public static class DialogWithSelection extends DialogFragment {
        String title;
        String dataString;
        List<kidsPhoneId> list;
        List<TempKidsPhone> tempList;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                title = bundle.getString("title");
                dataString = bundle.getString("dataString");
                RegisterResponse response = new Gson().fromJson(dataString, RegisterResponse.class);
                if (response.getKidsPhoneId() != null) {
                    list = response.getKidsPhoneId();
                } else {
                    list = new ArrayList<>();
                }
                tempList = new ArrayList<>();
                // Turns each saved phone into a selectable TempKidsPhone that starts unselected,
                // copying its name, number, id and package name.
                for (kidsPhoneId thisKidsPhoneId : list) {
                    TempKidsPhone tempKidsPhone = new TempKidsPhone();
                    tempKidsPhone.setName(thisKidsPhoneId.getName());
                    tempKidsPhone.setNumber(thisKidsPhoneId.getPhoneNumber());
                    tempKidsPhone.setPhoneId(thisKidsPhoneId.getID());

                    String sku = thisKidsPhoneId.getBilling().getProductId();

                    // A product id of length zero or one counts as no subscription product and is
                    // stored as null, so "" becomes null.
                    if (sku != null && sku.length() > 1) {
                        tempKidsPhone.setSku(sku);
                    } else {
                        tempKidsPhone.setSku(null);
                    }
                    tempKidsPhone.setSelected(false);
                    tempKidsPhone.setPackageName(thisKidsPhoneId.getPackageName());
                    tempList.add(tempKidsPhone);
                }
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            // A null listener still creates the button; its real handler is attached in onShow
            // below.
            builder.setPositiveButton(getResources().getString(R.string.ok), null);
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface di, int i) {
                    di.dismiss();
                }
            });
            // The divider and small top text of the shared layout are hidden, leaving only the
            // title and the list.
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_multilistview_with_title, null);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            tvTitle.setText(title);
            TextView listViewDivider = view.findViewById(R.id.listViewDivider);
            listViewDivider.setVisibility(View.GONE);
            TextView tvListViewTop = view.findViewById(R.id.tv_smallview_top);
            tvListViewTop.setVisibility(View.GONE);
            ListView multiSelectListView = view.findViewById(R.id.mlv);
            TempKidsPhoneAdapter adapter = new TempKidsPhoneAdapter(getActivity(), tempList);
            multiSelectListView.setAdapter(adapter);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            // Positive button is wired after show so the dialog stays open on invalid selections
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface di) {
                    Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            List<TempKidsPhone> selectedList = new ArrayList<>();
                            boolean isMMGChildSelected = false;
                            boolean isAnyOneKidsSelected = false;

                            // Collects the ticked phones; stops at the first ticked child-app
                            // phone, because that case blocks the whole purchase.
                            for (TempKidsPhone tempKidsPhone : tempList) {
                                if (tempKidsPhone.isSelected()) {
                                    selectedList.add(tempKidsPhone);
                                    isAnyOneKidsSelected = true;

                                    if (TextUtils.equals(tempKidsPhone.getPackageName(), "com.pgi.childapp")) {
                                        isMMGChildSelected = true;
                                        break;
                                    }
                                }
                            }

                            // Shows the message and leaves the dialog open so the parent can
                            // change the selection.
                            if (isMMGChildSelected) {
                                DialogUtils.showMessageDialog(getActivity(), null, getString(R.string.message_one_child_exist));
                                return;
                            }

                            // The dialog closes only on a valid selection; with nothing ticked it
                            // stays open and shows a prompt.
                            if (isAnyOneKidsSelected) {
                                dialog.dismiss();
                                if (mOnButtonClicked != null) {
                                    mOnButtonClicked.onSubscribeClicked(fromWhere, selectedList);
                                }
                            } else {
                                DialogUtils.showMessageDialog(getActivity(), null, getString(R.string.message_select_any_one_phone));
                            }
                        }
                    });
                }
            });
            return dialog;
        }
    }
}
