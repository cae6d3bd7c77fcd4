/*
 * A test screen whose buttons exercise other parts of the app: opening MainActivity, printing the
 * notification state, resetting a stored counter, showing WouldYouLikeToShareDialogFragment with
 * different arguments, and writing or reading generated message records through ReportDataStore.
 * Insert and read both start from getDayStartMillis and use the same fixed record ID, so btnGet
 * reads back what btnInsert wrote. Each loaded day goes through buildOverviewData, which counts
 * texts per phone address and app messages per type and text, then keeps the top three. Share
 * choices reported through onShareAppInfo either open a Facebook share dialog or build a Firebase
 * short dynamic link for ShareAppHelper.
 */
package com.teldelin.parentapp.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.ShareAppInfoDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.WouldYouLikeToShareDialogFragment;
import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.table.ReportSMSLogRecordTable;
import app.report.SmsHolderComparator;
import com.teldelin.parentapp.util.report.ReportDataStore;
import app.report.ReportHelper;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.vo.ReportOverviewDataHolderSMS;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.ReportSocialMessageConversationInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TestActivity extends FragmentActivity implements ShareAppInfoDialogFragment.ShareAppInfoListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every button ID looked up below; findViewById returns null for a
        // missing ID, and the setOnClickListener call on it would then throw.
        setContentView(R.layout.activity_test);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TestActivity.this, MainActivity.class));
            }
        });

        findViewById(R.id.btnCheckNotification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is only printed to standard output; nothing on screen changes.
                boolean enabled = areNotificationsEnabled();
                if (enabled){
                    System.out.println("WAS ENABLE");
                } else {
                    System.out.println("WAS NOT ENABLE!!!");
                }
            }
        });

        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences r = new AppPreferences(TestActivity.this);
                // Writes 0 under the key "_promotedShareCount" through AppPreferences.
                r.putInt("_promotedShareCount", 0);
            }
        });

        findViewById(R.id.btnTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Same argument and tag as btnTestWouldYouLikePromoted below.
                // commitAllowingStateLoss lets the commit run even after the activity state was
                // saved, at the cost of the dialog being lost if that state is restored.
                ft.add(WouldYouLikeToShareDialogFragment.newInstance(2), "PROMPTED_SHARE");
                ft.commitAllowingStateLoss();
            }
        });

        findViewById(R.id.btnGet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bound is inclusive, so this covers eight days: today (i = 0) and the seven
                // before it.
                for (int i= 0; i <= 7; i ++) {
                    long dayStart = getDayStartMillis(i);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(dayStart);
                    Date d = cal.getTime();
                    // The day start is turned into a Date for AppUtils.getDayRange with offset 0
                    // in the device time zone; range[0] and range[1] then bound the load.
                    long[] range = AppUtils.getDayRange(d, 0, TimeZone.getDefault());

                    // The same Long ID is passed to saveRecords in btnInsert.
                    ReportSMSLogDaysData recs = ReportDataStore.loadRecords(TestActivity.this, Long.valueOf(1574889654850136L), range[0], range[1]);
                    // The returned overview list is dropped; the call is made for what it runs,
                    // and the loop goes on to the next day.
                    buildOverviewData(recs);

                    System.out.println("aaa");
                }
            }
        });

        findViewById(R.id.btnInsert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportSMSLogDaysData recs = new ReportSMSLogDaysData();
                HashMap<Long, ArrayList<ReportSocialMessageConversationInfo>> conversationsByDay = new HashMap<>();
                // Each of the eight days gets an empty list keyed by its local midnight, even the
                // day whose conversation is skipped below.
                for (int i = 0; i <= 7; i++) {
                    long dayStart = getDayStartMillis(i);
                    conversationsByDay.put(dayStart, new ArrayList<ReportSocialMessageConversationInfo>());

                    ReportSocialMessageConversationInfo conversation = new ReportSocialMessageConversationInfo();

                    conversation.setDayMillis(dayStart);
                    conversation.setTitle(dayStart+"_WhatsApp");
                    conversation.setAppName("WhatsApp");
                    conversation.setMessages(new ArrayList<ReportMessageLogRecordTable>());
                    // Builds 3336 messages, one second apart, starting one second after midnight:
                    // j = 0 gives dayStart + 1000 ms and j = 3335 gives dayStart + 3,336,000 ms,
                    // about 55.6 minutes into the day.
                    for (int j = 0; j <= 3335;j++) {
                        long captureDate = dayStart + TimeUnit.SECONDS.toMillis(j+ 1);
                        ReportMessageLogRecordTable msg = new ReportMessageLogRecordTable();
                        msg.setTimeMillis(captureDate);
                        msg.setType("Text");
                        msg.setMessage(captureDate + "_Text");

                        conversation.getMessages().add(msg);
                    }
                    // Today's conversation (i = 0) is built but never added, so today's list stays
                    // empty and only the seven earlier days hold one conversation each.
                    if (i > 0) {
                        conversationsByDay.get(dayStart).add(conversation);
                    }
                }
                recs.setHmDayMillisReportSocialMessageConversationInfo(conversationsByDay);

                // The two log lines around saveRecords frame the save, so the time it takes can be
                // read from their timestamps.
                DebugLog.log("Count", "Real Start>>>" + new Date());
                ReportDataStore.saveRecords(TestActivity.this, Long.valueOf(1574889654850136L), recs);

                DebugLog.log("Count", "Real End>>>" + new Date());
            }
        });

        findViewById(R.id.btnTestWouldYouLikePromoted).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(WouldYouLikeToShareDialogFragment.newInstance(2), "PROMPTED_SHARE");
                ft.commitAllowingStateLoss();
            }
        });

        findViewById(R.id.btnTestWouldYouLikePurchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(WouldYouLikeToShareDialogFragment.newInstance(0), "PURCHASE_SHARE");
                ft.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onShareAppInfo(int option, int type, int flavor) {
        // Only option 1 uses the Facebook share dialog; option 0 and every other value build a
        // dynamic link.
        switch (option) {
            case 0:
                createShareLink(type, flavor);
                break;
            case 1:
                shareApp();
                break;
            default:
                createShareLink(type, flavor);
                break;
        }
    }

    private void shareApp() {
        // The SDK is initialized before canShow is asked. If the dialog cannot show link content,
        // the method ends without telling the user.
        FacebookSdk.sdkInitialize(this);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.example.parentapp"))
                    .setQuote(getString(R.string.share_message_sms))
                    .build();

            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.show(shareLinkContent);
        }
    }

    private void createShareLink(int type, int flavor) {
        // Always passes true, so every link built here is also shared.
        createAndShareInviteLink(true, type, flavor);
    }

    private void createAndShareInviteLink(final boolean shouldShare, int type, int flavor) {

        Uri link = Uri.parse("https://www.parental-control.example");

        // The ID is an upper-case random UUID followed by "-FL" and the flavor, for example ending
        // "-FL3" for flavor 3. The same ID goes into the analytics content field and to
        // ShareAppHelper, so shares can be matched to link clicks.
        final String shareId = UUID.randomUUID().toString().toUpperCase() + "-FL" + flavor;

        // The short link is built asynchronously. Without an executor argument, the success and
        // failure listeners run on the main thread, so shareText is called there with this
        // activity as context.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDomainUriPrefix("links.parental-control.example")
                .setLink(link)

                // Open links with this app on Android
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.parentapp").setMinimumVersion(65).build())

                // Open links with the iOS app on iOS
                .setIosParameters(new DynamicLink.IosParameters.Builder("com.example.parentapp.ios").setAppStoreId("APP_STORE_ID").setMinimumVersion("1.3.0").build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setCampaign("invite-friends").setSource("pa-droid").setMedium("referral").setContent(shareId)
                        .build())
                .buildShortDynamicLink()
                .addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink shortDynamicLink) {
                        // With shouldShare false, the short link would be created and then
                        // ignored.
                        if (shouldShare) {
                            Uri shortLink = shortDynamicLink.getShortLink();
                            // The share ID goes along with the link so ShareAppHelper gets the
                            // same value as the analytics content field.
                            ShareAppHelper.shareText(TestActivity.this, shortLink, shareId);
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failure is only logged, so the user sees no share sheet and no
                        // message.
                        DebugLog.log("TestActivity", e.toString());
                    }
                });
    }

    /**
     * On Android O or later, with app-level notifications on and no channels at all, the loop
     * finds nothing and the method returns true.
     */
    public boolean areNotificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reads the platform NotificationManager directly, since the channel API it uses
            // exists only from O on.
            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            boolean areNotificationsEnabled = manager.areNotificationsEnabled();
            if (!areNotificationsEnabled) return false;
            // From O on, any blocked channel also counts as disabled
            Iterator<NotificationChannel> iterator = manager.getNotificationChannels().iterator();
            while (iterator.hasNext()) {
                NotificationChannel channel = iterator.next();
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        }
        // Before O there are no channels to check
        return NotificationManagerCompat.from(this).areNotificationsEnabled();

    }

    /**
     * Works in the device's default time zone. Calendar.add with DAY_OF_YEAR rolls over month and
     * year ends, so daysBack 1 on the first of January gives midnight on the previous 31 December.
     * The time fields are zeroed only after the day shift, and a negative daysBack moves forward
     * in time.
     */
    public static long getDayStartMillis(int daysBack) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, daysBack * -1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long daystart = cal.getTime().getTime();
        return daystart;
    }

    /**
     * Only the first entry of recs.getData() is used. A null or empty list gives null, a first day
     * with no texts and no app messages gives a single "all messages" holder with count 0, and
     * otherwise up to three holders. That first day's getData() and getAppsDataTables() must both
     * be non-null, since isEmpty is called on them unchecked.
     */
    private List<ReportOverviewDataHolderSMS> buildOverviewData(ReportSMSLogDaysData recs) {
        List<ReportSmsLogDayRecords> days = recs.getData();

        if (days != null) {
            if (!days.isEmpty()) {
                ReportSmsLogDayRecords records = days.get(0);
                List<ReportSMSLogRecordTable> dayTexts = records.getData();
                List<ReportMessageLogRecordTable> dayDisturbSenders = records.getAppsDataTables();

                if (!dayTexts.isEmpty() || !dayDisturbSenders.isEmpty()) {
                    // Texts go through ReportHelper.dedupeSmsLogs before counting, so duplicates
                    // it removes are not counted twice.
                    List<ReportSMSLogRecordTable> texts = ReportHelper.dedupeSmsLogs(dayTexts);

                    HashMap<String, ReportOverviewDataHolderSMS> textIndexed = new HashMap<>();
                    for (ReportSMSLogRecordTable t : texts) {
                        String addr1 = t.getPhone();
                        String addr2 = "";
                        if (addr1.length() == 0) {
                            // Do nothing
                        } else {
                            if (addr1.length() >= 9) {
                                addr2 = t.getPhone().substring(addr1.length() - 9);
                            }
                        }

                        // Addresses of exactly one character match neither branch and are not
                        // counted at all. getPhone() must not be null, since length() is called
                        // on it without a check.
                        if (addr1.length() > 1) {
                            // A null result starts a new holder at count 1, stored under the full
                            // address. Any other result has its count raised by one, whatever key
                            // it was found under.
                            ReportOverviewDataHolderSMS obj = (ReportOverviewDataHolderSMS) ParentAppHelper.findValueByFuzzyKey(textIndexed, addr1, ReportOverviewDataHolderSMS.class);
                            if (obj == null) {
                                obj = new ReportOverviewDataHolderSMS();
                                obj.setName(t.getContactName());
                                obj.setNumber(t.getPhone());
                                obj.setTruncatedNumber(addr1);
                                obj.setQuantitySMSwithThisContact(1);
                                textIndexed.put(addr1, obj);
                            } else {
                                obj.setQuantitySMSwithThisContact(obj.getQuantitySMSwithThisContact() + 1);
                            }
                        } else if (addr1.isEmpty()) {

                            // Texts with an empty phone number are grouped by contact name
                            // instead. The name fills the name, number and truncated-number
                            // fields, so these entries show the name where a number would go.
                            String name = t.getContactName();
                            if (!textIndexed.containsKey(name)) {
                                ReportOverviewDataHolderSMS obj = new ReportOverviewDataHolderSMS();
                                obj.setName(name);
                                obj.setNumber(name);
                                obj.setTruncatedNumber(name);
                                obj.setQuantitySMSwithThisContact(1);
                                textIndexed.put(name, obj);
                            } else {
                                int count = textIndexed.get(name).getQuantitySMSwithThisContact();
                                textIndexed.get(name).setQuantitySMSwithThisContact(count + 1);
                            }
                        }
                    }

                    List<ReportOverviewDataHolderSMS> textData = new ArrayList<>();
                    textData.addAll(textIndexed.values());
                    // The holders come out of the HashMap in no set order; this sort is what
                    // decides which three are kept.
                    Collections.sort(textData, new SmsHolderComparator());
                    for (ReportOverviewDataHolderSMS o : textData) {
                        int count = o.getQuantitySMSwithThisContact();
                    }

                    // Keeps the first three in the order set by SmsHolderComparator. The sort must
                    // run before this trim.
                    while (textData.size() > 3) {
                        // Removing from the end never shifts the elements that remain.
                        textData.remove(textData.size()-1);
                    }

                    // MESSAGES ---------

                    List<ReportOverviewDataHolderSMS> messageData = new ArrayList<>();
                    HashMap<String, ReportOverviewDataHolderSMS> messageIndexed = new HashMap<>();
                    for (ReportMessageLogRecordTable t : dayDisturbSenders) {

                        // A record counts only if message, type and sender are all non-empty. The
                        // sender is checked but not part of the key.
                        if (!TextUtils.isEmpty(t.getMessage()) && !TextUtils.isEmpty(t.getType()) && !TextUtils.isEmpty(t.getSender())) {

                            String senderKey = t.getType();
                            String sender = t.getMessage();
                            // For example, type "Text" with message "Hi" gives the key "Text|Hi".
                            // Each distinct pair counts separately, and the type is also stored as
                            // the app name.
                            String key = senderKey + "|" + sender;

                            if (!messageIndexed.containsKey(key)) {
                                ReportOverviewDataHolderSMS obj = new ReportOverviewDataHolderSMS();
                                obj.setName(key);
                                obj.setNumber(key);
                                obj.setTruncatedNumber(key);
                                obj.setQuantitySMSwithThisContact(1);
                                obj.setAppName(senderKey);

                                messageIndexed.put(key, obj);
                            } else {
                                int count = messageIndexed.get(key).getQuantitySMSwithThisContact();
                                messageIndexed.get(key).setQuantitySMSwithThisContact(count + 1);
                            }
                        }
                    }
                    messageData.addAll(messageIndexed.values());
                    Collections.sort(messageData, new SmsHolderComparator());

                    for (ReportOverviewDataHolderSMS holder : messageData) {
                        int count = holder.getQuantitySMSwithThisContact();
                    }

                    // Keeps at most three message holders, in comparator order, before the two
                    // lists are combined.
                    while (messageData.size() > 3) {
                        messageData.remove(messageData.size()-1);
                    }

                    // Combine --------

                    List<ReportOverviewDataHolderSMS> allOverviewList = new ArrayList<>();
                    allOverviewList.addAll(textData);
                    allOverviewList.addAll(messageData);
                    // Up to three text holders and up to three message holders, so at most six,
                    // are sorted together. With three texts and two message groups, five are
                    // sorted and the last two are removed below.
                    Collections.sort(allOverviewList, new SmsHolderComparator());

                    while (allOverviewList.size() > 3) {
                        allOverviewList.remove(allOverviewList.size()-1);
                    }

                    return allOverviewList;
                } else {
                    // No DATA TODAY!!!!!
                    List<ReportOverviewDataHolderSMS> allOverviewList = new ArrayList<>();
                    // The placeholder uses the localized all_messages string as both name and
                    // number; its truncated number and app name are left unset.
                    ReportOverviewDataHolderSMS allMsg = new ReportOverviewDataHolderSMS();
                    allMsg.setQuantitySMSwithThisContact(0);
                    allMsg.setName(getString(R.string.all_messages));
                    allMsg.setNumber(getString(R.string.all_messages));
                    allOverviewList.add(allMsg);
                    return allOverviewList;
                }
            }
        }

        // Reached when recs.getData() is null or empty.
        return null;
    }
}
