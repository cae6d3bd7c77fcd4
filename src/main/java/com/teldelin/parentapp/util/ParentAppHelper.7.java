package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.TitleContentWithPositiveButtonListenerDialog;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.kidsPhoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import app.report.ReportHelper;
import webfilter.WebFilterStore;

public class ParentAppHelper extends BaseAppHelper {

    public static ParentAppHelper instance;
    public static final List fixedEntries;
    private static int status;
    private static List entries;


    public static void saveSelectedPhone(final Context context, final Long phoneId) {
        if (context != null && phoneId != null) {
            // The file name "parrentapp" must match the one getPhoneDisplayName reads. apply()
            // writes asynchronously, so a read in the same instant may still see the old value.
            SharedPreferences.Editor editor = context.getSharedPreferences("parrentapp", 0).edit();
            editor.putLong("selectedPhoneNewId", phoneId);
            editor.apply();


            if (context instanceof MainActivity) {
                // load the child's contact names once per phone
                if (((MainActivity) context).hmSMSPhoneContactName == null || !((MainActivity) context).hmSMSPhoneContactName.containsKey(phoneId)) {
                    // new Handler() binds to the calling thread's Looper, so this method must run
                    // on a thread that has one. The contact load runs there after 500 ms, not
                    // inside this call.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception is swallowed, which leaves the cache unchanged for
                            // this phone.
                            try {
                                RefreshAllContactsResponse allPhoneContacts = loadAllContacts(context, phoneId);
                                if (allPhoneContacts != null && allPhoneContacts.getData() != null && !allPhoneContacts.getData().isEmpty()) {
                                    HashMap<String, String> phoneContactName = new HashMap<>();
                                    for (KidsContact kidContact : allPhoneContacts.getData()) {
                                        String name = kidContact.getName();
                                        // Contacts without a name are skipped entirely. Otherwise
                                        // each non-empty number field (mobile, home, general) is
                                        // added under the same name.
                                        if (!TextUtils.isEmpty(name)) {
                                            if (!TextUtils.isEmpty(kidContact.getPhoneMobile())) {
                                                putKeyVariants(kidContact.getPhoneMobile(), name, phoneContactName);
                                            }
                                            if (!TextUtils.isEmpty(kidContact.getPhoneHome())) {
                                                putKeyVariants(kidContact.getPhoneHome(), name, phoneContactName);
                                            }
                                            if (!TextUtils.isEmpty(kidContact.getPhoneNo())) {
                                                putKeyVariants(kidContact.getPhoneNo(), name, phoneContactName);
                                            }
                                        }
                                    }
                                    if (!phoneContactName.isEmpty()) {
                                        // The outer map is created lazily because the check above
                                        // allows it to still be null.
                                        if (((MainActivity) context).hmSMSPhoneContactName == null) {
                                            ((MainActivity) context).hmSMSPhoneContactName = new HashMap<Long, HashMap<String, String>>();
                                        }
                                        ((MainActivity) context).hmSMSPhoneContactName.put(phoneId, phoneContactName);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 500);
                }
            }

            // The dialog is shown straight after the preference write and does not wait for the
            // delayed contact load.
            if (context instanceof Activity) {
                showIosOrOsxDialog((Activity) context, phoneId);
            }

        }
    }


    public static String getPhoneDisplayName(Context context, String phoneId) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", 0);
        String sms_data = sharedPreferences.getString("regResponse", "");
        Gson gson = new Gson();
        RegisterResponse registerResponse = gson.fromJson(sms_data, RegisterResponse.class);
        if (registerResponse != null && registerResponse.getKidsPhoneId() != null && !registerResponse.getKidsPhoneId().isEmpty())
            for (kidsPhoneId kidphones : registerResponse.getKidsPhoneId()) {
                // The ids are compared as strings, so phoneId must be the decimal form of getID(),
                // for example "42".
                if (String.valueOf(kidphones.getID()).equals(phoneId)) {
                    // The name is preferred. If it is empty, the stored phone number is returned
                    // as is, even if that is empty.
                    if (!TextUtils.isEmpty(kidphones.getName())) {
                        return kidphones.getName();
                    }
                    return kidphones.getPhoneNumber();
                }
            }
        // If no stored phone matches, including when no registration is stored, the caller gets
        // its own id back.
        return phoneId;
    }

    /**
     * Returns null only for a null context; otherwise it returns a map, possibly empty. Phone ids
     * are grouped by order id. Licenses (A on phone 1), (A on phone 2), (B on phone 1) give {A=[1,
     * 2], B=[1]}. A phone is added once for every license applied to it, so duplicates are
     * possible.
     */
    public static final Map getPhoneIdsByOrderId(Context context, CheckPurchaseStatusResponse response) {
        if (context == null) {
            return null;
        }
        if (response == null) {
            // A null response falls back to the stored purchase status.
            response = getCheckPurchaseStatusResponse(context);
        }
        String orderId;
        List phones;
        Map mapIdsOder = new HashMap<String, String>();

        if (response != null) {
            if (response.getAllLicenses() != null && response.getAllLicenses().getKidsLicenses() != null) {
                for (CheckPurchaseStatusResponse.DeviceAllLicensesInfo data : response.getAllLicenses().getKidsLicenses()) {
                    if (data.getAppliedLicenses() != null) {
                        for (CheckPurchaseStatusResponse.LicenseInfo info : data.getAppliedLicenses()) {
                            orderId = info.getOrderId();
                            phones = (List) mapIdsOder.get(orderId);
                            if (phones == null) {
                                phones = new ArrayList();
                                mapIdsOder.put(orderId, phones);
                            }
                            phones.add(data.getPhoneId());
                        }
                    }

                }

            }
        }

        return mapIdsOder;
    }

    /**
     * This uses getDeviceStatus(context) with no phone id. isVersion219SupportedForPhone uses the
     * per-phone getDeviceType instead. An unknown app code counts as unsupported.
     */
    public static boolean isVersion219Supported(Context context) {
        if (context == null) {
            return false;
        }
        int type = getDeviceStatus(context);
        Long phoneId = getSelectedPhoneId(context);
        if (phoneId == null) {
            return false;
        }
        Integer appCode = getAppCode(context, phoneId);

        return type == 0 && appCode != null && appCode >= 219;
    }

    /**
     * The splitter is taken literally, so "." or "|" are not regex syntax. Trailing empty parts
     * are dropped by the split. Each part is right-aligned to the given width and never truncated.
     * splitAndPad("a,bc", ",", 3) gives "  a bc".
     */
    public static String splitAndPad(String input, String splitter, int padding) {
        //Split by the splitter taken literally
        String[] parts = Pattern.compile(splitter, Pattern.LITERAL).split(input);


        //Create a string builder to append substrings
        StringBuilder sb = new StringBuilder();

        for (String part : parts) {

            //pads each part to the given width
            sb.append(String.format("%" + padding + "s", part));

        }
        return sb.toString();

    }

    public static void setStatus(int i) {
        status = i;
    }

    /**
     * Only alerts with a time greater than 0 can be chosen. On equal times the first one in the
     * list wins. An empty list gives null.
     */
    private static AdminAlertVo getLatestAlert(List<AdminAlertVo> list) {
        AdminAlertVo alert = null;
        Long maxTime = 0l;

        for (AdminAlertVo d : list) {
            if (d.getTime().compareTo(maxTime) > 0) {
                maxTime = d.getTime();
                alert = d;
            }
        }

        return alert;
    }


    /**
     * Both lists must be separated by exactly ", " and have the same number of entries, or the
     * result is null. One line is written per pair, and the number is omitted when it equals the
     * name. "Ann, 555" with "123, 555" gives "Ann (123)\n555".
     */
    public static String formatNamesWithNumbers(String names, String numbers) {
        if (TextUtils.isEmpty(names) || TextUtils.isEmpty(numbers)) {
            return null;
        }

        String[] splittedNames = names.split(", ");
        String[] splittedNumbers = numbers.split(", ");
        if (splittedNames == null || splittedNumbers == null || splittedNames.length != splittedNumbers.length) {
            return null;
        }

        String name, number;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < splittedNames.length; i++) {
            name = splittedNames[i];
            number = splittedNumbers[i];
            if (i > 0) {
                sb.append("\n");
            }
            if (name.equals(number)) {
                sb.append(name);
            } else {
                sb.append(name).append(" (").append(number).append(")");
            }
        }

        return sb.toString();
    }

    /**
     * Type 0 and an app code of at least 219 are required. A missing app code gives false.
     */
    public static boolean isVersion219SupportedForPhone(Context context, Long phoneId) {
        if (context == null || phoneId == null) {
            return false;
        }
        int type = getDeviceType(context, phoneId);
        Integer appCode = getAppCode(context, phoneId);

        return type == 0 && appCode != null && appCode >= 219;
    }

    /*
     * @return 0 - nothing was shown, 1 - fatal error required info was shown, 2 - timed notification was shown, 3 - nothing, notification shown before
     * */
    public static int showDetailedReportDialog(ReportSMSLogDaysData detailedSMSSummaryData, final Fragment fragment, TextView infoMessageString, final boolean isPromoPage, final long selectedPhoneId, DialogInterface.OnClickListener negativeListener) {
        // The header above defines the return codes. Only device type 0 and type 1 can show
        // anything; every other type falls through to 0. A null app code returns 0 before the type
        // is examined, even for type 1.
        if (fragment == null || fragment.getActivity() == null) {
            return 0;
        }

        int type = getDeviceType(fragment.getActivity(), selectedPhoneId);
        Integer appCode = getAppCode(fragment.getActivity(), selectedPhoneId);
        if (appCode == null) {
            return 0;
        }

        if (type == 0) {
            if (appCode < 219) {
                //no dialog at all
                return 0;
            }

            Boolean messengerStatus = getMessengerApp2(fragment.getActivity(), selectedPhoneId);
            boolean collectSmsDetailed = ReportHelper.getCollectDetailedSms2(fragment.getActivity(), selectedPhoneId);

            AppPreferences preferences = new AppPreferences(fragment.getActivity());

            // This check runs before any version branch. A phone inside the version range that is
            // not collecting detailed SMS always gets this blocking dialog, whatever its messenger
            // status or app code.
            if (isVersionInRange(fragment.getActivity(), selectedPhoneId) && !collectSmsDetailed) {
                TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                        fragment.getActivity().getString(2131887813),
                        fragment.getActivity().getString(2131887800, getFallbackText(fragment.getActivity(), "and")),
                        fragment.getActivity().getString(2131888138), fragment.getActivity().getString(2131887256));
                dialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host activity must implement OnDetailedReportsChangedListener, or
                        // this cast throws when the button is clicked. getActivity() is read at
                        // click time, not when the dialog is built.
                        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener listener = (EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity();
                        listener.onDetailedReportsChangeRequested(selectedPhoneId, 0, true);
                    }
                });
                dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                return 1;
            }

            // App codes 219 to 1000000 take this branch; 1000001 and above take the else branch.
            // In the else branch, 1000255 is the threshold where 255 is used here.
            if (appCode >= 219 && appCode < 1000001) {

                // A null messenger status matches neither this block nor the one below, so the
                // method falls through to return 0.
                if (messengerStatus != null && !messengerStatus) {
                    if (collectSmsDetailed) {
                        if (appCode < 255) {
                            showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(2131887814), fragment.getActivity().getString(2131887805, getFallbackText(fragment.getActivity(), "or")));
                            return 1;
                        }
                        // The order matters here. An empty log is reported before the app-data
                        // check, so the timed dialog can only follow a log that has records.
                        if (!hasSmsLogRecords(detailedSMSSummaryData)) {
                            String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(2131886822);
                            showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(2131887277), errorMessage);
                            return 1;
                        }
                        if (hasOnlyAppsDataTables(detailedSMSSummaryData) && !WebFilterStore.isChildAppInstalled(fragment.getActivity()) && !MessengerAppChecker.getMessengerStatus(fragment.getContext(), selectedPhoneId).equals("enabled")) {
                            // The flag key combines the phone id and the dialog number, for
                            // example "42_ONTIMED_DIALOG_3". Each timed dialog therefore appears
                            // at most once per phone. The flag is written only after show(), so an
                            // early return leaves it unset.
                            if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_3")) {
                                return 3; //already displayed
                            }
                            TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                    fragment.getActivity().getString(2131887815),
                                    fragment.getActivity().getString(2131887806, getFallbackText(fragment.getActivity(), "and")),
                                    fragment.getActivity().getString(2131887348), null);
                            // Timed dialogs pass no negative-button text and hand the caller's
                            // listener through unchanged. The blocking dialogs instead install
                            // their own listener that requests a detailed-report change for this
                            // phone.
                            dialog.setNegativeButtonClickListener(negativeListener);
                            dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                            preferences.putBoolean(selectedPhoneId + "_ONTIMED_DIALOG_3", true);
                            return 2;
                        }
                        // This returns 3 whenever the condition above fails, including when this
                        // timed dialog was never shown.
                        return 3;
                    }
                    if (appCode < 255) {
                        TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                fragment.getActivity().getString(2131887813),
                                fragment.getActivity().getString(2131887807, getFallbackText(fragment.getActivity(), "or")),
                                fragment.getActivity().getString(2131888138), fragment.getActivity().getString(2131887256));
                        dialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener listener = (EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity();
                                listener.onDetailedReportsChangeRequested(selectedPhoneId, 0, true);
                            }
                        });
                        dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                        return 1;
                    }
                    TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                            fragment.getActivity().getString(2131887813),
                            fragment.getActivity().getString(2131887808, getFallbackText(fragment.getActivity(), "and")),
                            fragment.getActivity().getString(2131888138), fragment.getActivity().getString(2131887256));
                    dialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener listener = (EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity();
                            listener.onDetailedReportsChangeRequested(selectedPhoneId, 0, true);
                        }
                    });
                    dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                    return 1;
                }

                if (messengerStatus != null && messengerStatus) {
                    if (!collectSmsDetailed) {
                        if (appCode < 255) {
                            TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                    fragment.getActivity().getString(2131887813),
                                    fragment.getActivity().getString(2131887811, getFallbackText(fragment.getActivity(), "and")),
                                    fragment.getActivity().getString(2131888138), fragment.getActivity().getString(2131887256));
                            dialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener listener = (EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity();
                                    listener.onDetailedReportsChangeRequested(selectedPhoneId, 0, true);
                                }
                            });
                            dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                            return 1;
                        }
                        TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                fragment.getActivity().getString(2131887813),
                                fragment.getActivity().getString(2131887812, getFallbackText(fragment.getActivity(), "and")),
                                fragment.getActivity().getString(2131888138), fragment.getActivity().getString(2131887256));
                        dialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener listener = (EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity();
                                listener.onDetailedReportsChangeRequested(selectedPhoneId, 0, true);
                            }
                        });
                        dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                        return 1;
                    }
                    if (appCode < 255) {
                        if (isSmsLogEmpty(detailedSMSSummaryData, false)) {
                            String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(2131887277);
                            showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(2131887277), errorMessage);
                            return 1;
                        }
                        if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_6")) {
                            return 3; //already displayed
                        }
                        TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                fragment.getActivity().getString(2131887815),
                                fragment.getActivity().getString(2131887809, getFallbackText(fragment.getActivity(), "and")),
                                fragment.getActivity().getString(2131887348), null);
                        dialog.setNegativeButtonClickListener(negativeListener);
                        dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                        preferences.putBoolean(selectedPhoneId + "_ONTIMED_DIALOG_6", true);
                        return 2;
                    }
                    // From 255 up, an empty log is tested with the flag set to true. Below 255 it
                    // is tested with false.
                    if (isSmsLogEmpty(detailedSMSSummaryData, true)) {
                        String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(2131886822);
                        showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(2131887277), errorMessage);
                        return 1;
                    }
                    // If the log is neither empty nor has records, nothing is shown and the method
                    // ends with 0.
                    if (hasSmsLogRecords(detailedSMSSummaryData)) {
                        if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_7")) {
                            return 3; //already displayed
                        }
                        TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                fragment.getActivity().getString(2131887815),
                                fragment.getActivity().getString(2131887810, getFallbackText(fragment.getActivity(), "and")),
                                fragment.getActivity().getString(2131887348), null);
                        dialog.setNegativeButtonClickListener(negativeListener);
                        dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                        preferences.putBoolean(selectedPhoneId + "_ONTIMED_DIALOG_7", true);
                        return 2;
                    }
                }

            } else {

                // Collecting phones get either an empty-log error or a once-only timed dialog.
                // Below 1000255 these use flag 10, otherwise flag 11.
                if (collectSmsDetailed) {
                    if (appCode < 1000255) {
                        if (isSmsLogEmpty(detailedSMSSummaryData, false)) {
                            //EMPTY sms
                            String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(2131886822);
                            showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(2131887277), errorMessage);
                            return 1;
                        }
                        if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_10")) {
                            return 3; //already displayed
                        }
                        TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                fragment.getActivity().getString(2131888069),
                                fragment.getActivity().getString(2131887801, getFallbackText(fragment.getActivity(), "and")),
                                fragment.getActivity().getString(2131887348), null);
                        dialog.setNegativeButtonClickListener(negativeListener);
                        dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                        preferences.putBoolean(selectedPhoneId + "_ONTIMED_DIALOG_10", true);
                        return 2;
                    }
                    if (isSmsLogEmpty(detailedSMSSummaryData, true)) {
                        //EMPTY sms
                        String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(2131886822);
                        showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(2131887277), errorMessage);
                        return 1;
                    }
                    if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_11")) {
                        return 3; //already displayed
                    }
                    TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                            fragment.getActivity().getString(2131888069),
                            fragment.getActivity().getString(2131887802, getFallbackText(fragment.getActivity(), "and")),
                            fragment.getActivity().getString(2131887348), null);
                    dialog.setNegativeButtonClickListener(negativeListener);
                    dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                    preferences.putBoolean(selectedPhoneId + "_ONTIMED_DIALOG_11", true);
                    return 2;
                }
                if (appCode < 1000255) {
                    TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                            fragment.getActivity().getString(2131887813),
                            fragment.getActivity().getString(2131887803, getFallbackText(fragment.getActivity(), "and")),
                            fragment.getActivity().getString(2131888138), fragment.getActivity().getString(2131887256));
                    dialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener listener = (EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity();
                            listener.onDetailedReportsChangeRequested(selectedPhoneId, 0, true);
                        }
                    });
                    dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                    return 1;
                }
                TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                        fragment.getActivity().getString(2131887813),
                        fragment.getActivity().getString(2131887804, getFallbackText(fragment.getActivity(), "and")),
                        fragment.getActivity().getString(2131888138), fragment.getActivity().getString(2131887256));
                dialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener listener = (EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity();
                        listener.onDetailedReportsChangeRequested(selectedPhoneId, 0, true);
                    }
                });
                dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                return 1;

            }

        } else if (type == 1) {
            // Tablets are handled by a separate update check and ignore the app-code thresholds.
            // The app code must still be non-null to get this far.
            if (isTabletUpdateRequired(fragment.getActivity())
                    && !ReportHelper.getCollectDetailedSms2(fragment.getActivity(), selectedPhoneId)
                    ) {
                TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                        fragment.getActivity().getString(2131887813),
                        fragment.getActivity().getString(2131887834),
                        fragment.getActivity().getString(2131888138), fragment.getActivity().getString(2131887256));
                dialog.setNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener listener = (EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity();
                        listener.onDetailedReportsChangeRequested(selectedPhoneId, 0, true);
                    }
                });
                dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");

                return 1;
            }
        }


        return 0;
    }


    /**
     * The summary frame is shown or hidden according to the stored send-status flag for this phone
     * and date. The notify button is only ever made visible here, never hidden.
     */
    public static final void updateViewVisibility(Activity activity, Long phoneId, String dateString, int id) {
        if (activity != null) {
            Boolean enabled = getSendStatusChange(activity, phoneId, dateString);

            FrameLayout summaryView = (FrameLayout) activity.findViewById(id);

            if (summaryView != null) {
                if (enabled) {
                    Button button = (Button) activity.findViewById(R.id.statuses_notify);

                    if (button != null) {
                        if (button.getVisibility() == View.GONE) {
                            button.setVisibility(View.VISIBLE);
                        }
                    }
                    summaryView.setVisibility(View.VISIBLE);
                } else {
                    summaryView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * The type argument is not used, so "and" and "or" callers receive the same string.
     */
    public static String getFallbackText(Context context, String type) {
        if (context == null) {
            return "";
        }
        return context.getString(2131887701);
    }

    /**
     * Null, -1 and 0 mean tracking is not activated, and -2 means disabled by the parent. Both
     * checks apply only when a context is given.
     */
    public static String formatDuration2(Context context, Integer minutes) {
        if (context != null && (minutes == null || minutes == -1 || minutes == 0)) {

            return context.getString(R.string.tracking_not_activated);
        }
        if (context != null && minutes == -2) {
            return context.getString(R.string.disabled_by_parent);
        }
        int[] res = splitMinutesToHourAndMinute(minutes);
        int hours = res[0];
        minutes = res[1];
        String message = "";
        // The singular hour label is used only for exactly 1 hour. The minutes label is the same
        // for any count. A value that yields no hours and no minutes returns an empty string.
        if (hours > 0) {
            if (hours == 1) {
                message = String.valueOf(hours) + " " + context.getString(R.string.hour_minutes_item_0_1);
            } else {
                message = String.valueOf(hours) + " " + context.getString(R.string.hour_minutes_item_2_more);
            }
        }

        if (minutes > 0) {
            if (!TextUtils.isEmpty(message)) {
                message = message + " ";
            }
            message = message + String.valueOf(minutes) + " " + context.getString(R.string.minutes);
        }
        return message;
    }

    /**
     * This is the same rule as isVersion219Supported, with 221 as the threshold.
     */
    public static boolean isVersion221Supported(Context context) {
        if (context == null) {
            return false;
        }
        int type = getDeviceStatus(context);
        Long phoneId = getSelectedPhoneId(context);
        if (phoneId == null) {
            return false;
        }
        Integer appCode = getAppCode(context, phoneId);

        return type == 0 && appCode != null && appCode >= 221;
    }



}
