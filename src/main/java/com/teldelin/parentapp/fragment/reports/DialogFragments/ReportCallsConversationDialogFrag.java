/*
 * Shows one day of a child's call log as a chat-style list, either for one chosen contact or for
 * every caller when the chosen name is the unknown-caller string. onCreate reads the phone id,
 * contact name and number, and the day selection from the arguments. onViewCreated binds the
 * views. onStart then uses those fields to fill the title and date label, work out the day's time
 * range, and load that day's records on a background thread. The result is posted back through a
 * main-thread Handler to populateListView, which filters and renames records and hands them to
 * CallConversationViewAdapter. onStart relies on the views bound in onViewCreated, which the
 * fragment lifecycle runs first.
 */
package com.teldelin.parentapp.fragment.reports.DialogFragments;

import app.report.CallLogComparator;
import app.report.CallRecordListComparator;
import app.report.ReportDataHelper;
import app.report.ReportHelper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.BaseParentDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportCallDetailsFragment;
import com.teldelin.parentapp.table.ReportCallLogRecordTable;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.ReportCallLogDayRecords;
import com.teldelin.parentapp.vo.ReportCallLogDaysData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class ReportCallsConversationDialogFrag extends BaseParentDialogFragment {

    private TextView title;
    private TextView numberInTitle;
    private TextView conversationDate;
    private ListView listView;
    private String nameOfSelectedContact;
    private String numberOfSelectedContact;
    /**
     * Together with positionInAdapter and totalDaysInAdapter, this picks the day shown, through
     * ReportHelper.formatDayLabel and ReportHelper.dateForDayOffset in onStart.
     */
    private long baselineDateTodayMillis;
    private int positionInAdapter;
    private int totalDaysInAdapter;
    /**
     * Passed unchanged to ReportDataHelper.loadCallLogDaysData to choose which phone's records are
     * loaded.
     */
    private long phoneID;
    private static final String TAG = "ReportCallsConversationDialogFrag";
    /**
     * Copies the launch arguments into fields for onStart and populateListView. Without arguments
     * every field keeps its default of 0 or null. Both later methods call equalsIgnoreCase on
     * nameOfSelectedContact, so NAME_KEY is expected to be supplied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            phoneID = args.getLong("PHONE_ID_KEY");
            nameOfSelectedContact = args.getString("NAME_KEY");
            numberOfSelectedContact = args.getString("NUMBER_KEY");
            baselineDateTodayMillis = args.getLong("REPORT_BASELINE_DATE_TODAY_KEY");
            positionInAdapter = args.getInt("DAY_OVERVIEW_POSITION_KEY");
            totalDaysInAdapter = args.getInt("DAY_TOTAL_DAYS_KEY");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title feature has to be dropped before the dialog is shown; the inflated layout
        // supplies its own title TextView instead.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_dialog_report_calls_conversation, container, false);
        return v;
    }

    /**
     * Runs after onViewCreated, so title, numberInTitle, conversationDate and listView are already
     * bound when it uses them.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Get tracker.
        Tracker t = MyApplication.getTracker();
        // Set screen name.
        t.setScreenName("Report_Calls_Conversation");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // analytics
        String name = this.getClass().getSimpleName();
        FirebaseAnalytics.getInstance(this.getActivity()).setCurrentScreen(this.getActivity(), name, null /* class override */);
        // The comparison ignores case and uses the localized unknown-caller string. In that case
        // the title is the name alone and the number line is removed from the layout.
        if (this.nameOfSelectedContact.equalsIgnoreCase(this.getString(R.string.unknown_caller))) {
            this.title.setText(this.nameOfSelectedContact);
            numberInTitle.setVisibility(View.GONE);
        } else {
            this.title.setText(getString(R.string.title_calls_for) + " " + this.nameOfSelectedContact);
            // A null or empty number shows the localized unknown string in its place, so the
            // number line never appears blank.
            if (this.numberOfSelectedContact != null && !this.numberOfSelectedContact.isEmpty()) {
                this.numberInTitle.setText(this.numberOfSelectedContact);
            } else {
                this.numberInTitle.setText(this.getString(R.string.unknown));
            }
            numberInTitle.setVisibility(View.VISIBLE);
        }


        // The time zone from ParentAppHelper.getKidTimeZone is preferred and the device default is
        // the fallback. The same choice is repeated in the adapter, so both the date label and the
        // row times use the same zone.
        TimeZone timeZoneToUse;
        if(ParentAppHelper.getKidTimeZone(getActivity()) != null){
            timeZoneToUse = ParentAppHelper.getKidTimeZone(getActivity());
        }else{
            timeZoneToUse = TimeZone.getDefault();
        }

        conversationDate.setText(" (" + ReportHelper.formatDayLabel(getActivity(), baselineDateTodayMillis, positionInAdapter, totalDaysInAdapter, timeZoneToUse) + ")");

        // Converts the selected position into a Date. getDayRange with an offset of 0 then gives
        // the start and end passed as elements 0 and 1 to the loader.
        Date baseDate = ReportHelper.dateForDayOffset(totalDaysInAdapter, positionInAdapter, baselineDateTodayMillis);
        final long reportDateTimes[] = AppUtils.getDayRange(baseDate, 0 ,timeZoneToUse);
        // A Handler built with no arguments binds to the looper of the thread that creates it.
        // Because it is created in onStart on the main thread, the posted Runnable later runs on
        // the UI thread where the list may be touched.
        final Handler handler = new Handler();

        // Do heavy work on background thread.
        Thread thread = new Thread(new Runnable() {

            public void run() {

                // The load runs off the main thread. Its result is captured in a final local so
                // the posted Runnable can read it.
                final ReportCallLogDaysData storedData  = ReportDataHelper.loadCallLogDaysData(ReportCallsConversationDialogFrag.this.getActivity(), phoneID, reportDateTimes[0], reportDateTimes[1]);
                // After heavy work, do something back on the main thread.
                handler.post(new Runnable() {
                    public void run() {
                        // If the dialog was dismissed or detached before the load finished, the
                        // result is dropped rather than applied to views that are gone. An empty
                        // or null result leaves the list untouched.
                        if (isAdded() && isVisible()) {
                            if (storedData != null && storedData.getData() != null && !storedData.getData().isEmpty()) {
                                populateListView(storedData);
                            }
                        }
                    }
                });

            }
        });
        // Start processing.
        thread.start();

    }
    @Override
    public void onStop() {
        // When the dialog stops, the analytics screen name is set back to
        // ReportCallDetailsFragment's simple name. This is skipped when the fragment has no
        // activity.
        if(getActivity() != null) {
            // analytics
            String name = ReportCallDetailsFragment.class.getSimpleName();
            FirebaseAnalytics.getInstance(this.getActivity()).setCurrentScreen(this.getActivity(), name, null /* class override */);
        }
        super.onStop();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        title = (TextView) view.findViewById(R.id.title);
        numberInTitle = (TextView) view.findViewById(R.id.number_in_title);
        conversationDate = (TextView) view.findViewById(R.id.conversation_date);
        listView = (ListView) view.findViewById(R.id.call_conversation_list);
        // The progress view is optional in the layout, so it is hidden only when present.
        if(view.findViewById(R.id.progress_view) != null) {
            (view.findViewById(R.id.progress_view)).setVisibility(View.GONE);
        }

    }

    /**
     * Only the first day entry, get(0), is used. CallLogComparator sorts that list in place, which
     * mutates the list held by data.
     */
    private void populateListView(final ReportCallLogDaysData data)
    {
        if (data == null || data.getData() == null || data.getData().isEmpty() )
            return;

        List<ReportCallLogRecordTable> allRecords = data.getData().get(0).getData();
        Collections.sort(allRecords, new CallLogComparator());

        // First pass: builds a map from a number's last nine characters to a display name, so
        // differently formatted numbers share a key. For example, +15551234567 becomes 551234567.
        // Numbers shorter than nine characters are used whole. For each key, the first record in
        // comparator order whose name is longer than one character wins. That name may itself be a
        // number string.
        Iterator<ReportCallLogRecordTable> iterator = allRecords.iterator();
        boolean inIndvidualReport = true;
        HashMap<String, String> contactsList = new HashMap<>();
        while (iterator.hasNext())
        {
            ReportCallLogRecordTable record = iterator.next();
            String title = record.getName();
            String number = record.getPhone();

            if(number.length() != 0 && number.length() >= 9)
                number = record.getPhone().substring(number.length() - 9);
            if (!contactsList.containsKey(number)) {
                if (title.length() > 1) {
                    contactsList.put(number, title);
                }
            }
        }
        List<ReportCallLogRecordTable> recordsList = new ArrayList<>();
        // Unknown-caller mode keeps every record. A record whose name equals its full phone is
        // renamed to the map entry for its nine-character key. This may be null when no entry
        // exists, which getView shows as the unknown string. The number stays visible because
        // inIndvidualReport becomes false.
        if(nameOfSelectedContact.equalsIgnoreCase(getString(R.string.unknown_caller))){

            for(ReportCallLogRecordTable recordTable : allRecords)
            {
                String number = recordTable.getPhone();
                String numberLocal = number;
                if(numberLocal.length() != 0 && numberLocal.length() >= 9)
                    numberLocal = recordTable.getPhone().substring(numberLocal.length() - 9);
                String name = recordTable.getName();
                if(name.equalsIgnoreCase(number)){
                    name = contactsList.get(numberLocal);
                    recordTable.setName(name);
                }
                recordsList.add(recordTable);
            }
            inIndvidualReport = false;
        }else{
            // Contact mode keeps records whose name matches the chosen name ignoring case. It also
            // keeps records whose nine-character key occurs inside the chosen number and whose
            // name is not empty; those are renamed from the map. For example, the chosen number
            // +15551234567 keeps a record with phone 5551234567, since 551234567 is contained. A
            // record with an empty phone passes the contains test for any non-null chosen number,
            // because every string contains the empty string.
            for(ReportCallLogRecordTable recordTable : allRecords)
            {
                String number = recordTable.getPhone();
                if(number.length() != 0 && number.length() >= 9)
                    number = recordTable.getPhone().substring(number.length() - 9);
                String name = recordTable.getName();
                if(name.equalsIgnoreCase(nameOfSelectedContact)){
                    recordsList.add(recordTable);
                }else if(numberOfSelectedContact != null && numberOfSelectedContact.contains(number) && !name.isEmpty()){
                    name = contactsList.get(number);
                    recordTable.setName(name);
                    recordsList.add(recordTable);
                }
            }
        }

        // The kept records are re-sorted with CallRecordListComparator before display. This order,
        // not the CallLogComparator order used for the map, is what the rows show.
        Collections.sort(recordsList, new CallRecordListComparator());
        // The flag passed as singleContact is true only in contact mode. There the adapter hides
        // each row's number, since the title already shows it.
        CallConversationViewAdapter adapter = new CallConversationViewAdapter(recordsList, inIndvidualReport);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Adapts the filtered records to rows. The time zone is resolved once at construction with the
     * same fallback as onStart.
     */
    private class CallConversationViewAdapter extends BaseAdapter {
        private List<ReportCallLogRecordTable> data;
        private boolean singleContact;
        private TimeZone timeZoneToUse;

        public CallConversationViewAdapter (List<ReportCallLogRecordTable> data, boolean singleContact) {
            super();
            this.data = data;
            this.singleContact = singleContact;

            if(ParentAppHelper.getKidTimeZone(getActivity()) != null){
                timeZoneToUse = ParentAppHelper.getKidTimeZone(getActivity());
            }else{
                timeZoneToUse = TimeZone.getDefault();
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row reports itself as disabled, so list rows cannot be selected or clicked.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Uses the ViewHolder stored as the view tag to avoid repeated findViewById calls on
         * recycled rows. A fresh row is inflated without a parent.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder mViewHolder;
            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = li.inflate(R.layout.list_item_report_call_conversation, null);
                mViewHolder.leftPadding = convertView.findViewById(R.id.left_padding_spacer);
                mViewHolder.rightPadding = convertView.findViewById(R.id.right_padding_spacer);
                mViewHolder.messageArea = (LinearLayout) convertView.findViewById(R.id.message_area);
                mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
                mViewHolder.blockedFlag = (TextView) convertView.findViewById(R.id.flag_blocked);
                mViewHolder.duration = (TextView) convertView.findViewById(R.id.call_duration);
                mViewHolder.number = (TextView) convertView.findViewById(R.id.number);
                mViewHolder.sentOrReceivedAndTime = (TextView) convertView.findViewById(R.id.sent_or_received_time_text);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            Calendar mCurrentCal = Calendar.getInstance();
            mCurrentCal.setTimeInMillis(data.get(position).getBeginAt());

            // format the call's begin time in the selected time zone
            String formattedTime = ReportHelper.formatTime(getActivity(),mCurrentCal.getTimeInMillis(), timeZoneToUse);

            // Outgoing calls show the left spacer and hide the right one, the reverse of every
            // other handled type, and use green styling. A call type that matches none of these
            // branches leaves the styling and status text from whatever record last used this
            // recycled view.
            if (data.get(position).getCallType() == CallLog.Calls.OUTGOING_TYPE) {
                mViewHolder.leftPadding.setVisibility(View.VISIBLE);
                mViewHolder.rightPadding.setVisibility(View.GONE);
                mViewHolder.blockedFlag.setVisibility(View.GONE);
                mViewHolder.messageArea.setBackgroundResource(R.drawable.rounded_corner_green_report);
                mViewHolder.sentOrReceivedAndTime.setTextColor(getActivity().getResources().getColor(R.color.colorDarkGreenOutgoing));
                mViewHolder.number.setTextColor(getActivity().getResources().getColor(R.color.colorDarkGreenOutgoing));
                mViewHolder.sentOrReceivedAndTime.setText(getString(R.string.outgoing) + ": " + formattedTime);
            } else if (data.get(position).getCallType() == CallLog.Calls.INCOMING_TYPE) {
                mViewHolder.leftPadding.setVisibility(View.GONE);
                mViewHolder.rightPadding.setVisibility(View.VISIBLE);
                mViewHolder.blockedFlag.setVisibility(View.GONE);
                mViewHolder.messageArea.setBackgroundResource(R.drawable.rounded_corner_blue_report);
                mViewHolder.sentOrReceivedAndTime.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.number.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.sentOrReceivedAndTime.setText(getString(R.string.incoming) + ": " + formattedTime);
            } else if (data.get(position).getCallType() == CallLog.Calls.MISSED_TYPE) {

                mViewHolder.leftPadding.setVisibility(View.GONE);
                mViewHolder.rightPadding.setVisibility(View.VISIBLE);
                mViewHolder.blockedFlag.setVisibility(View.GONE);
                mViewHolder.messageArea.setBackgroundResource(R.drawable.rounded_corner_report);
                mViewHolder.sentOrReceivedAndTime.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.number.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.sentOrReceivedAndTime.setText(getString(R.string.missed) + ": " + formattedTime);
            } else if (data.get(position).getCallType() == CallLog.Calls.REJECTED_TYPE) {

                mViewHolder.leftPadding.setVisibility(View.GONE);
                mViewHolder.rightPadding.setVisibility(View.VISIBLE);
                mViewHolder.blockedFlag.setVisibility(View.GONE);
                mViewHolder.messageArea.setBackgroundResource(R.drawable.rounded_corner_report);
                mViewHolder.sentOrReceivedAndTime.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.number.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.sentOrReceivedAndTime.setText(getString(R.string.rejected) + ": " + formattedTime);
            } else if (data.get(position).getCallType() == CallLog.Calls.BLOCKED_TYPE) {

                // Blocked is the only type that shows the blocked flag; every other branch hides
                // it so a recycled row does not keep it.
                mViewHolder.leftPadding.setVisibility(View.GONE);
                mViewHolder.rightPadding.setVisibility(View.VISIBLE);
                mViewHolder.blockedFlag.setVisibility(View.VISIBLE);
                mViewHolder.messageArea.setBackgroundResource(R.drawable.rounded_corner_report);
                mViewHolder.sentOrReceivedAndTime.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.number.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.sentOrReceivedAndTime.setText(getString(R.string.blocked) + ": " + formattedTime);

            } else if ((data.get(position).getCallType() == CallLog.Calls.VOICEMAIL_TYPE)) {

                mViewHolder.leftPadding.setVisibility(View.GONE);
                mViewHolder.rightPadding.setVisibility(View.VISIBLE);
                mViewHolder.blockedFlag.setVisibility(View.GONE);
                mViewHolder.messageArea.setBackgroundResource(R.drawable.rounded_corner_report);
                mViewHolder.sentOrReceivedAndTime.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.number.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.sentOrReceivedAndTime.setText(getString(R.string.voicemail) + ": " + formattedTime);

            }else if(data.get(position).getCallType() == 0){

                mViewHolder.leftPadding.setVisibility(View.GONE);
                mViewHolder.rightPadding.setVisibility(View.VISIBLE);
                mViewHolder.blockedFlag.setVisibility(View.GONE);
                mViewHolder.messageArea.setBackgroundResource(R.drawable.rounded_corner_report);
                mViewHolder.sentOrReceivedAndTime.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.number.setTextColor(getActivity().getResources().getColor(R.color.colorNavyBlue));
                mViewHolder.sentOrReceivedAndTime.setText(getString(R.string.unknown_call)+ ": " + formattedTime);
            }

            String name = data.get(position).getName();
            String number = data.get(position).getPhone();
            // A null name, including one left by a failed map lookup in populateListView, shows
            // the localized unknown string.
            if (name == null || name.isEmpty()) {
                mViewHolder.name.setText(getString(R.string.unknown));
            } else {
                mViewHolder.name.setText(name);
            }

            // In single-contact mode the number is removed. When the name is just the number, it
            // is made invisible but keeps its space. Otherwise it is shown. If the number is null
            // outside single-contact mode, the visibility and text left from a recycled row
            // remain.
            if(singleContact){
                mViewHolder.number.setVisibility(View.GONE);

            }else if(name != null && number!= null && name.equalsIgnoreCase(number)){
                mViewHolder.number.setVisibility(View.INVISIBLE);
            }
            else if(number != null)
            {
                mViewHolder.number.setVisibility(View.VISIBLE);
                mViewHolder.number.setText(number);
            }

            if (data.get(position).getCallType() ==  0 ) {

                mViewHolder.duration.setText("");
            } else {

                // Duration is the end time minus the begin time in milliseconds. For example, a
                // begin of 1000 and an end of 61000 gives 60000 for the formatter. The text is
                // then cleared again whenever ParentAppHelper.isOsVersionAtLeast10 returns true.
                long durationInMillis = data.get(position).getEndAt() - data.get(position).getBeginAt();
                mViewHolder.duration.setText(ReportHelper.formatMillisDurationWithSeconds(getActivity(), Long.valueOf(durationInMillis)));
                if(getActivity() != null && ParentAppHelper.isOsVersionAtLeast10(getActivity())){
                    mViewHolder.duration.setText("");
                }
            }
            return convertView;
        }


        /**
         * Holds the child views found when a row is first inflated; it is stored as the row's tag
         * and reused on recycling.
         */
        private class ViewHolder {
            View leftPadding;
            View rightPadding;
            LinearLayout messageArea;
            TextView blockedFlag;
            TextView name;
            TextView duration;
            TextView number;
            TextView sentOrReceivedAndTime;
        }
    }



}
