package com.teldelin.parentapp.fragment.reports.DialogFragments;

import report.DeviceCapabilities;
import app.report.RecordTimeComparator;
import app.report.ReportHelper;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.BaseParentDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.UserChooseTagBottomSheetDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.fragment.reports.ReportSMSDetailsFragment;
import com.teldelin.parentapp.fragment.reports.SMSConversationAdapter;
import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import com.teldelin.parentapp.table.UpdateSMSFeedbackRecordBatchTable;
import com.teldelin.parentapp.util.AlertTagUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.SmsDetailsContact;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class ReportSMSConversationDialogFrag extends BaseParentDialogFragment {

    private static final String TAG = ReportSMSConversationDialogFrag.class.getSimpleName();

    /**
     * Static, so all instances share one list. onCreate replaces it only when arguments are
     * present, and the background title task appends to it.
     */
    private static List<SmsDetailsContact> mGroupDialogContactsMsgList;

    private long phoneID;
    private String nameOrNumber;
    private String number;
    private long baselineDateTodayMillis;
    private int positionInAdapter;
    private int totalDaysInAdapter;
    private SMSConversationAdapter smsConversationAdapter;
    private TextView title, numberInTitle, conversationDate, tvInboundOnly;
    private RecyclerView mRecyclerView;
    private String appType;
    public final static String EXTRA_APP_TYPE = "com.teldelin.parentapp.fragment.reports.DialogFragments.EXTRA_APP_TYPE";
    private ImageView ivIcon;
    private LinearLayout llNumberInTitle;
    private MaterialButton btnShowAll;
    private ProgressDialog mProgressDialog;

    private ExecutorService mExecutorService;
    private Handler mMainHandler;

    private String newNameOrNumber;
    private String newNumber;
    boolean maybeNeedHandleInbound = false;

    private ReportSMSLogRecordTable selectedReportSMSLogRecordTable;


    private BroadcastReceiver mOnSelectedTagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts are ignored until a record has been tapped. The "alertTagType" extra must
            // be present, because getId() is called on it without a check.
            if (selectedReportSMSLogRecordTable != null) {


                AlertTagType alertTag = (AlertTagType) intent.getExtras().getSerializable("alertTagType");

                // save Feedback record to db
                UpdateSMSFeedbackRecordBatchTable updateSMSFeedbackRecordBatchTable = new UpdateSMSFeedbackRecordBatchTable();
                updateSMSFeedbackRecordBatchTable.setSource(AlertTagUtils.defaultValue); // default value
                updateSMSFeedbackRecordBatchTable.setMessage(selectedReportSMSLogRecordTable.getMessage());
                // Flagged 1 so the batch poster sends this record to the server.
                updateSMSFeedbackRecordBatchTable.setNeedPostToServer(1);
                updateSMSFeedbackRecordBatchTable.setKidPhoneId(selectedReportSMSLogRecordTable.getPhoneId());
                updateSMSFeedbackRecordBatchTable.setCreatedAt(new Date().getTime());
                updateSMSFeedbackRecordBatchTable.setParentTag(alertTag.getId());
                updateSMSFeedbackRecordBatchTable.setKidAppTag(selectedReportSMSLogRecordTable.getKidAppTag());
                updateSMSFeedbackRecordBatchTable.setServerTag(selectedReportSMSLogRecordTable.getServerTag());
                Integer kidAppCode = ParentAppHelper.getAppCode(context, selectedReportSMSLogRecordTable.getPhoneId());
                // The kid app code is set only when one is known for this phone.
                if (kidAppCode != null) {
                    updateSMSFeedbackRecordBatchTable.setKidAppCode(kidAppCode);
                }
                updateSMSFeedbackRecordBatchTable.setAppName(selectedReportSMSLogRecordTable.getAppName());

                AlertTagUtils.saveFeedbackRecordAsync(context, updateSMSFeedbackRecordBatchTable);


                // post immediately
                Intent intentReceiver = new Intent();
                // Asks the batch poster to send now rather than waiting for its next run.
                intentReceiver.setAction("REQUEST_POST_SMS_ALERT_TAG_BATCH_RECEIVER");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentReceiver);

                Handler handler = new Handler();
                // The list is refreshed 500 ms after the asynchronous save starts. Nothing waits
                // for the save to complete.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smsConversationAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        }
    };



    private class FindTheNewTitleTask implements Runnable {

        @Override
        public void run() {
            // Runs on the single-thread executor. onStart reads newNameOrNumber and newNumber,
            // which stay null until this finishes.
            newNameOrNumber = checkTitlePhoneIfHaveContactName(getActivity(), phoneID, nameOrNumber);
            newNumber = checkTitlePhoneIfHaveContactName(getActivity(), phoneID, number);

            // Views may only be touched on the main thread, so the title update is posted there.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // title is null until onViewCreated, and getString needs the fragment
                    // attached.
                    if (title != null) {
                        if (isAdded() && getString(R.string.rv_user_dna_total).equalsIgnoreCase(nameOrNumber))
                            title.setText(newNameOrNumber);
                        else if (TextUtils.isEmpty(appType) && isAdded()) {
                            title.setText(getString(R.string.contact) + ": " + ParentAppHelper.formatNameOrNumber(getActivity(), newNameOrNumber));
                            if (nameOrNumber != null) {
                                updateNumberInTitle();
                            }
                        } else {
                            title.setText(DeviceCapabilities.getAppTitle(newNameOrNumber, appType));
                            Integer iconMaterialDesigns = DeviceCapabilities.getAppIconRes(appType);
                            if (iconMaterialDesigns == null) {
                                title.setText(title.getText().toString() + "(" + appType + ")");
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * A value with no comma comes back unchanged and nothing is looked up. With commas, it splits
     * on ", " first and falls back to "," when that gives one piece. "a, b" and "a,b" both become
     * ["a","b"]. The result is always re-joined with "," and no space, so "a, b" returns as "a,b"
     * even when no contact matches.
     */
    private static String checkTitlePhoneIfHaveContactName(Activity activity, long phoneID, String strNumber) {
        String[] arrPhone = null;
        if (!TextUtils.isEmpty(strNumber)) {
            if (strNumber.contains(",")) {
                arrPhone = strNumber.split(", ");
                if (arrPhone != null && arrPhone.length == 1) {
                    arrPhone = strNumber.split(",");
                }
            }
        }
        if (arrPhone != null) {
            RefreshAllContactsResponse refreshAllContactsResponse = ParentAppHelper.loadAllContacts(activity, phoneID);
            kidsPhoneId kidsPhone = ParentAppHelper.findKidsPhoneById(activity, phoneID);

            if (refreshAllContactsResponse != null && refreshAllContactsResponse.getData() != null) {
                List<KidsContact> kidsContactList = refreshAllContactsResponse.getData();

                if (kidsContactList != null && kidsContactList.size() > 0) {
                    for (int i = 0; i < arrPhone.length; i++) {
                        SmsDetailsContact contact = new SmsDetailsContact();
                        String p2 = removeNonDigits(arrPhone[i]);
                        if (!TextUtils.isEmpty(p2)) {
                            String name = "";
                            for (KidsContact contactVO : kidsContactList) {
                                if (contactVO == null) continue;

                                String mobile = removeNonDigits(contactVO.getPhoneMobile());
                                String no = removeNonDigits(contactVO.getPhoneNo());
                                String others = removeNonDigits(contactVO.getOthers());
                                // Matching compares digits only and accepts containment in either
                                // direction. With "15551234567" and a contact mobile "5551234567",
                                // p2 contains mobile, so it matches. The first matching contact in
                                // list order wins.
                                if ((!TextUtils.isEmpty(mobile) && (p2.contains(mobile) || mobile.contains(p2)))
                                        || (!TextUtils.isEmpty(no) && (p2.contains(no) || no.contains(p2)))
                                        || (!TextUtils.isEmpty(others) && (p2.contains(others) || others.contains(p2)))) {

                                    // A matched contact with an empty name shows the kid phone's
                                    // name, or the bare digits when that is unknown. Entries that
                                    // match no contact keep their original text.
                                    if (TextUtils.isEmpty(contactVO.getName())) {
                                        if (kidsPhone != null) {
                                            arrPhone[i] = kidsPhone.getName();
                                        } else {
                                            arrPhone[i] = p2;
                                        }
                                    } else {
                                        arrPhone[i] = contactVO.getName();
                                    }

                                    name = contactVO.getName();
                                    break;
                                }
                            }
                            contact.setName(name);
                            contact.setPhone(p2);

                            // Every entry that has digits is added, with name "" when unmatched.
                            // This fills the static list that the "show all" button displays.
                            List<SmsDetailsContact> contactsList = mGroupDialogContactsMsgList;
                            synchronized (contactsList) {
                                if (!contactsList.contains(contact)) {
                                    contactsList.add(contact);
                                }
                            }

                        }
                    }
                }
            }
            return String.join(",", arrPhone);
        }

        return strNumber;
    }

    private static String normalizePhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) return "";
        return number.replaceAll("[^0-9]", "");
    }

    private static boolean isSameNormalizedNumber(String phone, String nameOrNumber) {
        String normalized = normalizePhoneNumber(phone);
        return !normalized.isEmpty() && normalized.equals(normalizePhoneNumber(nameOrNumber));
    }

    /**
     * Compares the last min(len1, len2) characters, so the shorter number must be a suffix of the
     * longer. "15551234567" vs "5551234567" gives minLength 10, and both end in "5551234567", so
     * true. Below 5 characters only an exact match counts.
     */
    private static boolean isPhoneNumberMatch(String number1, String number2) {
        // Check if either number is null or empty
        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            return false;
        }

        // Direct match check
        if (number1.equals(number2)) {
            return true;
        }

        // Check for matching last digits (handles different country code formats)
        int minLength = Math.min(number1.length(), number2.length());
        if (minLength >= 5) {  // At least 5 digits for a reliable match
            String end1 = number1.substring(number1.length() - minLength);
            String end2 = number2.substring(number2.length() - minLength);
            return end1.equals(end2);
        }

        return false;
    }

    private static void addToContactsList(String name, String phone) {
        SmsDetailsContact contact = new SmsDetailsContact();
        contact.setName(TextUtils.isEmpty(name) ? "" : name);
        contact.setPhone(phone);

        if (!mGroupDialogContactsMsgList.contains(contact)) {
            mGroupDialogContactsMsgList.add(contact);
        }
    }

    /**
     * Tries the exact key first, then the first suffix match in HashMap iteration order, which is
     * unspecified. After that it falls back to the kid phone's name. Returns null when none apply.
     */
    private static String findContactName(String phoneNumber, Map<String, String> phoneToNameMap, kidsPhoneId kidsPhoneId) {
        String contactName = phoneToNameMap.get(phoneNumber);
        if (!TextUtils.isEmpty(contactName)) {
            return contactName;
        } else {
            // If direct match fails, try matching by trailing digits
            for (Map.Entry<String, String> entry : phoneToNameMap.entrySet()) {
                String storedPhone = entry.getKey();
                String name = entry.getValue();

                if (isPhoneNumberMatch(phoneNumber, storedPhone)) {

                    return name;
                }
            }

            if (kidsPhoneId != null && !TextUtils.isEmpty(kidsPhoneId.getName())) {

                return kidsPhoneId.getName();
            }
        }

        return null;
    }

    /**
     * Filters a list of ReportSMSLogRecordTable objects for specific application messages.
     * Uses efficient filtering with Java 8 streams and strict equality checks.
     *
     * @param nameOrNumber      The specific contact name or number to match (strict equality)
     * @param appType           The application type to filter by (case-insensitive equality)
     * @param messageRecordList Input list of records to filter
     * @return Filtered list of records for the specified app, or empty list if none found
     */
    private List<ReportSMSLogRecordTable> filterMessageRecordsByApp(
            String nameOrNumber, String appType,
            List<ReportSMSLogRecordTable> messageRecordList) {

        // The title is computed once, not per record. appType is compared ignoring case, but the
        // title must match exactly. appType must be non-null; getFilteredData reaches here only
        // when it is non-empty.
        String titleName = DeviceCapabilities.getAppTitle(nameOrNumber, appType);
        return messageRecordList.stream()
                .filter(record -> appType.equalsIgnoreCase(record.getAppName()))
                .filter(record -> titleName.equals(record.getTitle()))
                .collect(Collectors.toList());
    }

    /**
     * Filters a list of ReportSMSLogRecordTable objects based on contact name or phone number.
     * Uses efficient filtering with Java 8 streams.
     *
     * @param nameOrNumber         The contact name or number to match
     * @param reportSMSLogRecordTableList Input list of records to filter
     * @return Filtered list of records matching the contact name or number, or empty list if none found
     */
    private List<ReportSMSLogRecordTable> filterSmsRecordsByContact(String nameOrNumber, List<ReportSMSLogRecordTable> reportSMSLogRecordTableList) {

        List<ReportSMSLogRecordTable> reportSmsLogDaysDataCurrentList = reportSMSLogRecordTableList.stream()
                .filter(record -> isRecordMatchingContact(record, nameOrNumber))
                .collect(Collectors.toList());

        return reportSmsLogDaysDataCurrentList;
    }

    /**
     * Checks if a ReportSMSLogRecordTable entry matches the given name or phone number.
     *
     * @param record       The entry from ReportSMSLogRecordTable
     * @param nameOrNumber The contact name or number to match
     * @return true if matches, false otherwise
     */
    private boolean isRecordMatchingContact(ReportSMSLogRecordTable record, String nameOrNumber) {
        // Returns false when the record's name or phone is null. nameOrNumber must be non-null
        // because contains() is called on it; getFilteredData returns early on null. Each
        // "a.contains(b) && b.contains(a)" pair holds only when the two strings are equal.
        String name = record.getName();
        String phone = record.getPhone();
        return name != null && phone != null
                && ((!TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(phone)
                && (name.equalsIgnoreCase(nameOrNumber) || isSameNormalizedNumber(phone, nameOrNumber) || (nameOrNumber.contains(name) && name.contains(nameOrNumber)) || (nameOrNumber.contains(phone) && phone.contains(nameOrNumber)) || (AppUtils.isPhoneNumber(nameOrNumber) && (
                (AppUtils.isPhoneNumber(phone) && ParentAppHelper.isSamePhoneNumber(nameOrNumber, phone)) ||
                        (AppUtils.isPhoneNumber(name) && ParentAppHelper.isSamePhoneNumber(nameOrNumber, name))
        ))))
                || name.equalsIgnoreCase(nameOrNumber)
                || isSameNormalizedNumber(phone, nameOrNumber));
    }

    /**
     * Null gives an empty list. The "total" label returns all SMS plus all app messages
     * unfiltered. An empty appType filters SMS by contact, and otherwise only app messages for
     * that app are kept.
     */
    private List<ReportSMSLogRecordTable> getFilteredData(String nameOrNumber, String appType,
                                                          List<ReportSMSLogRecordTable> reportSMSLogRecordTableList,
                                                          List<ReportSMSLogRecordTable> getMessageRecordList) {
        if (nameOrNumber == null) {
            return new ArrayList<>();
        }

        if (nameOrNumber.equalsIgnoreCase(getString(R.string.rv_user_dna_total))) {
            List<ReportSMSLogRecordTable> combinedList = new ArrayList<>(reportSMSLogRecordTableList);
            combinedList.addAll(getMessageRecordList);
            return combinedList;
        }

        if (TextUtils.isEmpty(appType)) {
            return filterSmsRecordsByContact(nameOrNumber, reportSMSLogRecordTableList);
        }

        return filterMessageRecordsByApp(nameOrNumber, appType, getMessageRecordList);
    }

    private List<ReportSMSLogRecordTable> convertMessageLogToSmsLog(List<ReportMessageLogRecordTable> reportMessageLogRecordTableList) {
        List<ReportSMSLogRecordTable> getMessageRecordList = new ArrayList<ReportSMSLogRecordTable>();

        for (ReportMessageLogRecordTable row : reportMessageLogRecordTableList) {
            ReportSMSLogRecordTable rMessageLog = new ReportSMSLogRecordTable();
            rMessageLog.setAppName(row.getAppName());
            rMessageLog.setType(row.getType());
            rMessageLog.setMessage(row.getMessage());
            rMessageLog.setSender(row.getSender());
            rMessageLog.setCreateAt(row.getTimeMillis());
            // Sent app messages map to smsType 0 and everything else to 1. The adapter's bubble
            // side depends on this mapping.
            rMessageLog.setSmsType(row.getSent() ? 0 : 1);
            rMessageLog.setTitle(row.getTitle());
            rMessageLog.setPhoneId(row.getPhoneId());
            rMessageLog.setInboundOnly(row.isInboundOnly());
            getMessageRecordList.add(rMessageLog);
        }

        return getMessageRecordList;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The shared contact list is reset only when arguments exist; otherwise entries from
            // an earlier instance remain.
            mGroupDialogContactsMsgList = Collections.synchronizedList(new ArrayList<>());
            phoneID = args.getLong("PHONE_ID_KEY");
            nameOrNumber = args.getString("NAME_KEY");
            number = args.getString("NUMBER_KEY"); // contacts phone numbers, used to get real name
            baselineDateTodayMillis = args.getLong("REPORT_BASELINE_DATE_TODAY_KEY");
            positionInAdapter = args.getInt("DAY_OVERVIEW_POSITION_KEY");
            totalDaysInAdapter = args.getInt("DAY_TOTAL_DAYS_KEY");
            appType = args.getString(EXTRA_APP_TYPE, "");

            // resolve contact names for the title in the background
            mExecutorService = Executors.newSingleThreadExecutor();
            mMainHandler = new Handler(Looper.getMainLooper());

            // Starts before any view exists, which is why the posted update checks title for null.
            mExecutorService.execute(new FindTheNewTitleTask());


        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dynamicDialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before the dialog's content view is set, which DialogFragment does
        // after this returns.
        dynamicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dynamicDialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_report_sms_detail_in_dialog_frag, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            try {
                // Pairs with the registration in onViewCreated. Any exception from unregistering
                // is swallowed.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mOnSelectedTagReceiver);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();

        // GoogleAnalytics Event
        Tracker t = MyApplication.getTracker();
        t.setScreenName("Report_SMS_Conversation");

        t.send(new HitBuilders.ScreenViewBuilder().build());

        String className = this.getClass().getSimpleName();
        FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), className, null);

        // Reset on every start, because the branches below re-decide the icon and the inbound
        // flag.
        ivIcon.setVisibility(View.GONE);
        maybeNeedHandleInbound = false;
        if (nameOrNumber != null) {
            if (nameOrNumber.equalsIgnoreCase(getString(R.string.rv_user_dna_total))) {
                title.setText(newNameOrNumber);
                llNumberInTitle.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(appType)) {
                    title.setText(getString(R.string.contact) + ": " + ParentAppHelper.formatNameOrNumber(getActivity(), newNameOrNumber));

                    updateNumberInTitle();
                    llNumberInTitle.setVisibility(View.VISIBLE);
                } else {
                    title.setText(DeviceCapabilities.getAppTitle(newNameOrNumber, appType));
                    Integer iconMaterialDesigns = DeviceCapabilities.getAppIconRes(appType);
                    if (iconMaterialDesigns != null) {
                        ivIcon.setVisibility(View.VISIBLE);
                        ivIcon.setImageResource(iconMaterialDesigns);
                    } else {
                        title.setText(title.getText().toString() + "(" + appType + ")");
                    }
                    llNumberInTitle.setVisibility(View.GONE);
                    // Read by populateListView to decide whether the inbound-only note can apply;
                    // only app conversations set it.
                    maybeNeedHandleInbound = true;
                }

            }
        }

        // set the date
        TimeZone timeZone;
        // Falls back to the device default only for the displayed date label.
        if (ParentAppHelper.getKidTimeZone(getActivity()) != null) {
            timeZone = ParentAppHelper.getKidTimeZone(getActivity());
        } else {
            timeZone = TimeZone.getDefault();
        }

        conversationDate.setText(" (" +
                ReportHelper.formatReportDate(
                        getActivity(),
                        baselineDateTodayMillis,
                        positionInAdapter,
                        totalDaysInAdapter,
                        timeZone) +
                ")");

        // fetch the day's records from the database
        if (smsConversationAdapter == null) {
            // The day range uses the device's default time zone, not the kid time zone chosen
            // above for the date label.
            long[] dateTimes = AppUtils.getDayRange(ReportHelper.getReportDay(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis), 0, TimeZone.getDefault());
            // Created on the main thread in onStart, so the loaded data is handled on the main
            // thread.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ReportSMSLogDaysData reportSMSLogDaysData = DeviceCapabilities.loadSmsLogDaysData(getActivity(), phoneID, dateTimes[0], dateTimes[1]);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The result is discarded if the fragment was detached or hidden while
                            // loading, or if the day has no data.
                            if (isAdded() && isVisible() && reportSMSLogDaysData != null && !(reportSMSLogDaysData.getData() == null || reportSMSLogDaysData.getData().isEmpty())) {
                                populateListView(reportSMSLogDaysData);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    private void updateNumberInTitle() {
        // if the formatted number is still the original number, nothing changes
        String newNumber2 = ParentAppHelper.formatNameOrNumber(getActivity(), newNumber);
        // number must be non-null on this path (contact view, not "total"); equals()
        // is called on it directly. The two differ only when the lookup replaced part
        // of the number text.
        if (!number.equals(newNumber2)) {
            ParentAppHelper.updateContactName(nameOrNumber, number);

            if (mGroupDialogContactsMsgList != null && mGroupDialogContactsMsgList.size() > 0) {
                btnShowAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            DialogUtils.showListDialog(getActivity(), new ArrayList<>(mGroupDialogContactsMsgList));
                        }

                    }
                });
                btnShowAll.setVisibility(View.VISIBLE);
            } else {
                btnShowAll.setVisibility(View.GONE);
            }

        } else {
            btnShowAll.setVisibility(View.GONE);
        }
        numberInTitle.setText(newNumber2);
    }

    private void logDebugInfo(List<ReportSMSLogRecordTable> records) {
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            String className = ReportSMSDetailsFragment.class.getSimpleName();
            FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), className, null);
        }

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = view.findViewById(R.id.title);
        numberInTitle = view.findViewById(R.id.number_in_title);
        conversationDate = view.findViewById(R.id.conversation_date);
        mRecyclerView = view.findViewById(R.id.chat_list);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvInboundOnly = view.findViewById(R.id.tv_inbound_only);
        llNumberInTitle = view.findViewById(R.id.ll_number_in_title);
        btnShowAll = view.findViewById(R.id.btn_show_all);
        if (getActivity() != null) {
            // Registered per view, and removed in onDestroyView.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mOnSelectedTagReceiver, new IntentFilter("ON_SELECTED_TAG"));
        }

    }

    private void populateListView(ReportSMSLogDaysData smsLog) {
        // validate incoming data
        if (smsLog == null || smsLog.getData() == null || smsLog.getData().isEmpty()) {
            Log.e(TAG, "Invalid SMS log data provided");
            return;
        }

        boolean isKid2Parent = TextUtils.isEmpty(appType);

        // Only the first day entry in the response is used.
        ReportSmsLogDayRecords reportSmsLogDayRecords = smsLog.getData().get(0);
        List<ReportSMSLogRecordTable> reportSMSLogRecordTableListstemp
                = ReportHelper.toSmsLogRecordList(reportSmsLogDayRecords.getData());
        List<ReportSMSLogRecordTable> messageRecordList = convertMessageLogToSmsLog(reportSmsLogDayRecords.getAppsDataTables());

        // === Start SMS Data Processing ===
        List<ReportSMSLogRecordTable> reportSmsLogDaysDataCurrentList = getFilteredData(
                nameOrNumber,
                appType,
                reportSMSLogRecordTableListstemp,
                messageRecordList
        );

        // Sorting must happen before the inbound check, which looks only at element 0.
        Collections.sort(reportSmsLogDaysDataCurrentList, new RecordTimeComparator());

        // add debug
        logDebugInfo(reportSmsLogDaysDataCurrentList);
        // === End SMS Data Processing ===
        tvInboundOnly.setVisibility(View.GONE);
        if (maybeNeedHandleInbound) {
            if (reportSmsLogDaysDataCurrentList != null && reportSmsLogDaysDataCurrentList.size() > 0) {
                // Only the first record's flag decides whether the inbound-only note is shown for
                // the whole list.
                if (reportSmsLogDaysDataCurrentList.get(0).isInboundOnly()) {
                    tvInboundOnly.setVisibility(View.VISIBLE);
                    tvInboundOnly.setText(getActivity().getString(R.string.inbound_note_content, appType));
                }
            }
        }
        // The adapter receives the title text as it is at this moment; later title updates do not
        // reach it.
        smsConversationAdapter = new SMSConversationAdapter(getActivity(), title.getText().toString(), reportSmsLogDaysDataCurrentList, isKid2Parent, new SMSConversationAdapter.OnReportSMSLogRecordTableContainerClickListener() {
            @Override
            public void onClick(ReportSMSLogRecordTable reportSMSLogRecordTable) {
                // Plain SMS whose text equals the localized "sent" or "received" placeholder gets
                // the attachment explanation. App messages of any type other than "Text" get the
                // no-details dialog. Everything else opens the tag chooser.
                if (TextUtils.isEmpty(reportSMSLogRecordTable.getAppName())
                        && (getActivity().getString(R.string.sms_sent).equalsIgnoreCase(reportSMSLogRecordTable.getMessage())
                        || getActivity().getString(R.string.sms_received).equalsIgnoreCase(reportSMSLogRecordTable.getMessage()))) {
                    if (getActivity() != null) {
                        DialogUtils.showMessageDialog(getActivity(), getActivity().getString(R.string.what_is_an_attachment), getActivity().getString(R.string.attachments_unsupported_sms_text));
                    }
                } else if (!TextUtils.isEmpty(reportSMSLogRecordTable.getAppName())
                        && !"Text".equalsIgnoreCase(reportSMSLogRecordTable.getType())) {
                    if (getActivity() != null) {
                        DialogUtils.showMessageDialog(getActivity(), getActivity().getString(R.string.no_message_details, reportSMSLogRecordTable.getAppName()), getActivity().getString(R.string.no_message_details_text, reportSMSLogRecordTable.getAppName()));
                    }
                } else {
                    startUserChooseTagDialogFragment(reportSMSLogRecordTable);
                }

            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(smsConversationAdapter);
    }


    static ReportSMSConversationDialogFrag newInstance() {
        return new ReportSMSConversationDialogFrag();
    }

    public void startUserChooseTagDialogFragment(ReportSMSLogRecordTable reportSMSLogRecordTable) {
        if (getActivity() != null) {
            // Stored before the sheet opens so the ON_SELECTED_TAG receiver knows which record the
            // chosen tag belongs to.
            selectedReportSMSLogRecordTable = reportSMSLogRecordTable;

            Integer preselectAccTagId = 0;
            boolean hasPreselectedAccTagId = false;
            // A parent tag of 0 counts as untagged, so nothing is preselected.
            if (reportSMSLogRecordTable.getParentTag() != null && reportSMSLogRecordTable.getParentTag() != 0) {
                hasPreselectedAccTagId = true;
                preselectAccTagId = reportSMSLogRecordTable.getParentTag();
            }
            UserChooseTagBottomSheetDialogFragment userChooseTagBottomSheetDialogFragment =
                    UserChooseTagBottomSheetDialogFragment.newInstance(false, hasPreselectedAccTagId ? preselectAccTagId : null, R.string.rate_the_conversation);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(userChooseTagBottomSheetDialogFragment, UserChooseTagBottomSheetDialogFragment.class.getSimpleName());
            // Allows committing after state is saved; the sheet may then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    // I wanna remove all non-number characters;
    public static String removeNonDigits(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void addPhoneToMap(Map<String, String> map, String phone, String name) {
        if (!TextUtils.isEmpty(phone)) {
            map.put(phone, name);
        }
    }

    /**
     * Contacts without a name are skipped. If two contacts share a number, the later one in the
     * list overwrites the earlier.
     */
    private static Map<String, String> buildPhoneToNameMap(List<KidsContact> kidsContactList) {
        Map<String, String> phoneToNameMap = new HashMap();

        for (KidsContact kidsContact : kidsContactList) {
            if (kidsContact == null) continue;

            String name = kidsContact.getName();
            if (TextUtils.isEmpty(name)) continue;

            String phoneMobile = removeNonDigits(kidsContact.getPhoneMobile());
            String phoneNo = removeNonDigits(kidsContact.getPhoneNo());
            String phoneOther = removeNonDigits(kidsContact.getOthers());

            addPhoneToMap(phoneToNameMap, phoneMobile, name);
            addPhoneToMap(phoneToNameMap, phoneNo, name);
            addPhoneToMap(phoneToNameMap, phoneOther, name);
        }

        return phoneToNameMap;
    }
}
