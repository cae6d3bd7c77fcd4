package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.remoteconfig.a_2;
import com.google.gson.Gson;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.HelpFragment;
import com.teldelin.parentapp.fragment.dialogs.ThreeContentOneButtonDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.TwoContentOneButtonDialogFragment;
import com.teldelin.parentapp.vo.AllKidDevicesResponse;
import com.teldelin.parentapp.vo.AllTimeSlots;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.RefreshPhoneUsageResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ReportAppUsageDayRecords;
import com.teldelin.parentapp.vo.ReportAppUsageDaysData;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.UITimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;

import tasks.CompletionListener;
import tasks.TaskResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

/**
 * Helper methods that store and load parent app data as JSON in the shared "parrentapp" prefs
 * file, and show common dialogs.
 */
public class ParentAppHelper extends BaseAppHelper {
    private static final String logTag = "ParentAppHelper";
    /**
     * Holds 4 * 60 * 60 * 1000 = 14,400,000, the number of milliseconds in four hours.
     */
    private static long cachedPhoneId = 4 * 60 * 60 * 1000;
    public static ParentAppHelper instance = new ParentAppHelper();
    private Activity activity;
    private Context context2;
    /**
     * Loaded on the first findKidsPhoneById call from the stored registration and reused
     * afterwards without rereading prefs.
     */
    private static List kidsPhoneIds;
    private UITimeSlots timeSlots;
    private Integer deviceType;
    private Boolean active = false;
    private static long lastRefreshTime = -1;
    public static final List cachedKidsList = new ArrayList();
    public static Fragment currentFragment = null;
    public static Fragment secondaryFragment = null;
    public static Animation fadeInAnimation = null;
    public static Animation fadeOutAnimation = null;
    public static Boolean cachedFlag = false;

    private static TwoContentOneButtonDialogFragment  twoButtonDialog ;

    private static ThreeContentOneButtonDialogFragment threeButtonDialog ;

    private static AlertDialog alertDialog = null;

    private static AlertDialog messageDialog = null;

    private static int counter;

    /**
     * Private so the static instance is the only one.
     */
    private ParentAppHelper() {

    }


    static {
        // Two package names are added when the class loads; the list reference is final but its
        // contents can still change.
        cachedKidsList.add("com.android.settings");
        cachedKidsList.add("com.android.vending");
    }

    /**
     * Determine if the app version is at least 2.2.7, or is an alpha, beta or test build.
     * @param context used to load the app version
     * @return true if the version is recent enough
     */
    public static final boolean isAppVersionAtLeast2_2_7(Context context) {

        if(context==null)
            return false;

        boolean rv=false;

        String version = getAppVersion(context);

        int major = getMajorVersion(version);
        int minor = getMinorVersion(version);
        int patch = getPatchVersion(version);

        // A null version returns false.
        if(version!=null) {
            // Prerelease builds pass regardless of their version numbers.
            if (version.contains("alpha") || version.contains("beta") || version.contains("test"))
                rv = true;

            // Minor and patch are tested together, so 2.3.0 fails here because patch 0 is below 7;
            // the minor >= 3 check below is what accepts it.
            if(major==2 && minor>=2 && patch>=7)
                rv = true;

            // Forward looking - return true for 2.3.x and later 2.x, and 3.x
            if(major==2 && minor>=3)
                rv = true;

            if(major>2)
                rv = true;
        }

        return rv;
    }

    /**
     * Determine if the app version is at least 2.3.3, or is an alpha, beta or test build.
     * @param context used to load the app version
     * @return true if the version is recent enough
     */
    public static final boolean isAppVersionAtLeast2_3_3(Context context) {

        if(context==null)
            return false;

        boolean rv=false;

        String version = getAppVersion(context);

        int major = getMajorVersion(version);
        int minor = getMinorVersion(version);
        int patch = getPatchVersion(version);

        if(version!=null) {
            if (version.contains("alpha") || version.contains("beta") || version.contains("test"))
                rv = true;

            // 2.4.0 fails here because patch 0 is below 3; the minor >= 4 check below accepts it.
            if(major==2 && minor>=3 && patch>=3)
                rv = true;

            // Forward looking - return true for 2.4.x and 3.x
            if(major==2 && minor>=4)
                rv = true;

            if(major>2)
                rv = true;
        }

        return rv;
    }

    /**
     * Determine if the app version is at least 2.4.5, or is an alpha, beta or test build.
     * @param context used to load the app version
     * @return true if the version is recent enough
     */
    public static final boolean isAppVersionAtLeast2_4_5(Context context) {

        if(context==null)
            return false;

        boolean rv=false;

        String version = getAppVersion(context);

        int major = getMajorVersion(version);
        int minor = getMinorVersion(version);
        int patch = getPatchVersion(version);

        if(version!=null) {
            if (version.contains("alpha") || version.contains("beta") || version.contains("test"))
                rv = true;

            // 2.5.1 fails here because patch 1 is below 5; the minor >= 5 check below accepts it.
            if(major==2 && minor>=4 && patch>=5)
                rv = true;

            // Forward looking - return true for 2.5.x and 3.x
            if(major==2 && minor>=5)
                rv = true;

            if(major>2)
                rv = true;
        }

        return rv;
    }

    /**
     * Get a boolean value from shared prefs
     * @param context used for shared prefs
     * @param key     key of the value
     * @return the stored value, false if missing or if context is null
     */
    public static boolean getPrefBoolean(Context context, String key) {
        if(context==null)
            return false;

        // All helpers share the file name "parrentapp" as spelled; changing it would leave
        // existing stored data unread.
        SharedPreferences pref = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    /**
     * Retrieves a kid phone object for a given phone ID. Will use the shared prefs to retry the
     * list of known phones if the instance one has not been initialized.
     * @param context used to load object from shared prefs file
     * @param phoneId phone to search for
     * @return kidsPhoneId object of found phone, null if not found
     */
    public static final kidsPhoneId findKidsPhoneById(Context context, Long phoneId) {

        if(context==null || phoneId==null)
            return null;

        if(kidsPhoneIds==null) {
            RegisterResponse regResponse = loadRegisterResponse(context);
            if(regResponse!=null && regResponse.getKidsPhoneId()!=null)
                kidsPhoneIds = regResponse.getKidsPhoneId();
        }

        if(kidsPhoneIds!=null) {
            Iterator<kidsPhoneId> iterator = kidsPhoneIds.iterator();
            while(iterator.hasNext()) {
                kidsPhoneId phone = iterator.next();
                // equals compares the IDs by value; == on two Long objects would compare
                // references.
                if(phoneId.equals(phone.getID())) {
                    return phone;
                }
            }
        }

        return null;
    }
    /**
     * Write the list of app groups to shared prefs as json
     * @param context           context used for shared prefs
     * @param appControlAppGroups  object to be serialized
     */
    public static final void saveAppControlAppGroups(Context context, List appControlAppGroups) {
        if(context==null || appControlAppGroups==null)
            return;

        Gson gson = new Gson();
        AppControlAppGroupList list = new AppControlAppGroupList();
        list.setAllAppControlAppGroups(appControlAppGroups);
        String appsCacheInJson = gson.toJson(list);

        SharedPreferences pref = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // One fixed key, so each save replaces the previous group list for all phones.
        edit.putString("_APPCONTROL_APP_GROUPS", appsCacheInJson);
        edit.apply();
    }

    /**
     * Build a dialog to show that the kid's device has not communicated, with the reason
     * if one is available, and a button that opens the help page.
     * @param fragment  fragment whose activity shows the dialog
     * @param phoneId   kid phone ID
     * @param reason    reason code passed on to the reason view
     * @param time      time passed on to the reason view
     */
    public static void showNoCommsDialog(Fragment fragment, Long phoneId, Integer reason, long time) {
        Context context = fragment.getActivity();
        if(context!=null) {
            String str = null;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
            builder.setTitle(2131887292);
            builder.setMessage(2131887291);

            // The title and message are joined and passed to the reason helper along with the
            // view.
            str = context.getString(2131887292) + "\n" + context.getString(2131887291);

            View dialogLayout = fragment.getActivity().getLayoutInflater().inflate(2131493266,null);
            // The reason is only filled when a phone ID is given and the layout has the reason
            // view.
            if(phoneId!=null  && dialogLayout!=null && dialogLayout.findViewById(R.id.no_comm_reason)!=null) {

                // A null result from the helper means there is no reason to show, so the reason
                // view is hidden.
                if(DialogViewHelper.fillNoCommsReason(fragment.getActivity(), dialogLayout, phoneId, str, reason, time)==null)
                    dialogLayout.findViewById(R.id.no_comm_reason).setVisibility(View.GONE);
                else
                    dialogLayout.findViewById(R.id.no_comm_reason).setVisibility(View.VISIBLE);
            }
            builder.setView(dialogLayout);

            // This click does nothing except dismiss the dialog.
            builder.setPositiveButton(2131887348, null);

            // Track if user ever looks at the help link
            builder.setNeutralButton(2131887156, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showHelpFragment(fragment);
                    MyApplication.getTracker().g(new HitBuilders.EventBuilder()
                            .d("NoCommsDialog")
                            .c("ButtonClick")
                            .e("MoreInfoRequested")
                            .f(1)
                            .a());
                }
            });

            // This local dialog is separate from the static alertDialog field, which stays
            // unchanged.
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Determines if a device is supported based on the device type and app version
     * @param context context is only needed to load details about kid device
     * @return true if kid device is supported
     */
    public static final boolean isDeviceSupported(Context context) {
        if(context==null)
            return false;

        int deviceType = getDeviceStatus(context);
        boolean rv = false;

        // Any device type other than 0, 1 and 10 is reported as unsupported.
        if(deviceType == 0) {
            rv = isRecentVersion(context);
        } else if(deviceType == 1) {
            rv = isAppVersionAtLeast2_2_7(context);
        } else if(deviceType == 10) {
            rv = isBetaBuild(context);
        }

        return rv;
    }

    /**
     * Fetches the current value of a boolean Firebase Remote Config flag.
     * The value of this flag is saved to SharedPreferences.
     * Note this code is non-blocking.
     * @param context       context is used for Firebase and to save the flag
     * @param paramName     the flag stored in Firebase to be fetched
     * @param localName     the flag store in Shared Prefs
     * @param prefName      the prefs key holding the time of the last fetch
     * @param kidsPhoneId   kid phone ID to save the flag in shared prefs for
     */
    public static void fetchRemoteConfigFlag(Context context, String paramName, String localName, String prefName, Long kidsPhoneId) {
        if(context==null)
            return;

        PrefsStore prefs = new PrefsStore(context);

        // Get Firebase Remote Config object
        final a_2 remoteConfig = a_2.i();

        prefs.getLong2(prefName);
        long curTime = System.currentTimeMillis();

        // Only need to fetch the parameters again after this much time has elapsed
        boolean shouldFetch = isIntervalExpired(context, paramName, localName, prefName, kidsPhoneId);

        // Final copies so the anonymous listener can capture them.
        final String outParamName = paramName;
        final String outLocalName = localName;
        final PrefsStore outPrefs = prefs;

        if(shouldFetch==true) {
            remoteConfig.g(3600L)
            .c(new CompletionListener() {
                @Override
                public void onComplete(TaskResult task) {
                    if(task.isSuccessful()) {
                        boolean supportsRevocation = remoteConfig.h(outParamName);
                        DebugLog.verbose(logTag, outParamName + " value " + supportsRevocation);
                        outPrefs.putBoolean(outLocalName, supportsRevocation);
                    } else {
                        // The flag defaults to true when the fetch fails
                        outPrefs.putBoolean(outLocalName, true);
                    }
                }
            });

            // Save the time of this fetch request
            prefs.putLong(prefName, curTime);
        }
    }

    public static String getKidsPhoneName(Context context, long phoneId) {
        if(context==null)
            return "";

        SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String kidsPhones = prefs.getString("regResponse", "");
        Gson gson = new Gson();
        RegisterResponse responseObj = gson.fromJson(kidsPhones, RegisterResponse.class);

        HashMap<Long, String> kidsMap = new HashMap();
        String[] array;
        if(responseObj!=null && responseObj.getKidsPhoneId()!=null && !responseObj.getKidsPhoneId().isEmpty()) {
            array = new String[responseObj.getKidsPhoneId().size()+1];
            int index = 0;
            for (kidsPhoneId thisPhone : responseObj.getKidsPhoneId()) {
                // An empty or missing name falls back to the phone number; an unknown ID returns
                // null.
                if(thisPhone.getName()!=null && thisPhone.getName().length()>0) {
                    array[index] = thisPhone.getName();
                } else {
                    array[index] = thisPhone.getPhoneNumber();
                }
                // If two phones share an ID, the later one's name replaces the earlier.
                kidsMap.put(thisPhone.getID(), array[index]);
                index++;
            }
        }

        return kidsMap.get(phoneId);
    }

    /**
     * This function determines if a SMS Log Daily report has any record or not
     * This may also check for App usages or not.
     * @param thisDateSmsLogReport  report to check
     * @param withApps              whether app data tables also count as records
     * @return true if the report has no records
     */
    private static boolean isSmsLogEmpty(ReportSMSLogDaysData thisDateSmsLogReport, boolean withApps) {
        boolean empty = false;
        if(thisDateSmsLogReport==null) return true;
        if(thisDateSmsLogReport.getData()==null || thisDateSmsLogReport.getData().isEmpty()) return true;
        // Only the first day record in the report is checked.
        ReportSmsLogDayRecords thisDaySmsLogReport = thisDateSmsLogReport.getData().get(0);
        if(thisDaySmsLogReport==null) return true;
        if(!withApps) {
            if(thisDaySmsLogReport.getData()==null || thisDaySmsLogReport.getData().isEmpty()) return true;
        } else {
            // With apps counted, the day is empty only when both the SMS data and the app tables
            // are empty.
            if(((thisDaySmsLogReport.getData()==null || thisDaySmsLogReport.getData().isEmpty()))&&
                    (thisDaySmsLogReport.getAppsDataTables()==null || thisDaySmsLogReport.getAppsDataTables().isEmpty())) return true;
        }
        return empty;
    }

    /**
     * Writes a RefreshAllApplicationResponse to shared prefs
     * @param context   context used for shared prefs
     * @param phoneId   phone id for app usage records
     * @param applications   object to be serialized
     */
    public static final void saveAllApplications(Context context, Long phoneId, RefreshAllApplicationResponse applications) {
        if(context==null || phoneId==null || applications==null) return;

        Gson gson = new Gson();
        String appsCacheInJson = gson.toJson(applications);

        SharedPreferences pref = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Stored per phone, for example phone 42 uses "42_allApplications".
        edit.putString(phoneId.toString()+ "_allApplications", appsCacheInJson);
        edit.apply();
    }

    /**
     * Display a material dialog with a message and reason. Shows ok button but does nothing,
     * just dismisses the dialog.
     * @param activity      Activity used to show dlg
     * @param message       Main message to display
     * @param reason        Reason status
     */
    public static void showReasonDialog(Activity activity, String message, String reason) {
        if(activity==null) {
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        // For example, message "Failed" and reason "X" show as "Failed", a blank line, then
        // "Reason: X".
        builder.setMessage(message + "\n\nReason: " + reason);
        builder.setTitle(activity.getString(2131886820));

        builder.setPositiveButton(activity.getString(2131887348),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create();
        builder.show();
    }

    /**
     * Determines if certain features are supported. Unlike isDeviceSupported() which is for overall access, this is for select enhanced features.
     * @param context used to load register data and for shared preferences
     * @return feature supported or not
     */
    public static boolean isFeatureSupported(Context context) {
        if(context ==null)
            return false;

        int deviceType = getDeviceStatus(context);
        boolean revocationSupported = false;
        Long phoneId = getSelectedPhoneId(context);
        phoneId.longValue();
        Integer appCode = getAppCode(context, phoneId);

        if(appCode==null)
            return false;

        // Each device type has its own app code threshold; any type other than 0, 1 and 10 is not
        // supported.
        if(deviceType == 0) {
            if(appCode>=208)
                revocationSupported = true;
        } else if(deviceType == 1) {
            if(appCode>=1000000)
                revocationSupported = true;
        } else if(deviceType == 10) {
            // For type 10 the result depends on the managed state, not on the app code.
            if(isIosPhoneManaged(context)) {
                    return true;
            }
        }

        return revocationSupported;
    }

    /**
     * Load check purchase status response from shared prefs
     * @param context used for shared prefs
     * @return the stored response, null if not found or if context is null
     */
    public static final CheckPurchaseStatusResponse getCheckPurchaseStatusResponse(Context context) {
        if(context==null)
            return null;

        SharedPreferences pref = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String data = pref.getString("key_checkPurchaseStatusResponse", "");
        CheckPurchaseStatusResponse checkPurchaseStatusResponse = null;

        // Only parses when something is stored; otherwise returns null.
        if(!JsonUtils.isEmpty(data)) {
            Gson gson = new Gson();
            checkPurchaseStatusResponse = gson.fromJson(data, CheckPurchaseStatusResponse.class);
        }

        return checkPurchaseStatusResponse;
    }

    /**
     * Determines if a monitored kid has an app version that supports a feature
     * @param context    used to load the kid's details
     * @param kidPhoneId kid phone ID
     * @return true if kid supports feature, otherwise false
     */
    public static boolean isVersionSupportedForKid(Context context, Long kidPhoneId) {

        Integer appCode = getAppCode(context, kidPhoneId);

        if(appCode==null)
            return false;

        // Codes 1000001 and above are always supported; lower codes need the messenger flag to be
        // true, and a null flag counts as false.
        if(appCode>=1000001) {
            return true;
        }

        Boolean hasMessengerApp = getMessengerApp2(context, kidPhoneId);

        if(appCode<1000001 && hasMessengerApp!=null && hasMessengerApp==true) {
            return true;
        }

        return false;
    }

    /**
     * Writes a RefreshAllContactsResponse to shared prefs
     * @param context   context used for shared prefs
     * @param phoneId   phone id for app usage records
     * @param contacts   object to be serialized
     */
    public static final void saveAllContacts(Context context, Long phoneId, RefreshAllContactsResponse contacts) {

        if(context==null || phoneId==null || contacts==null)
            return;

        Gson gson = new Gson();
        String contactCacheInJson = gson.toJson(contacts);

        SharedPreferences pref = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // Stored per phone, for example phone 42 uses "42_allContacts".
        edit.putString(phoneId.toString()+"_allContacts", contactCacheInJson);
        edit.apply();
    }

    public static void showMessageDialog(Activity activity, Long phoneId, int status, String message) {
        // Only one message dialog is kept; any earlier one is closed first, and errors from a
        // window that is already gone are ignored.
        if(messageDialog != null) {
            try {
                messageDialog.dismiss();
            } catch(Exception e) {
            }
            messageDialog = null;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        if(message!=null)
            builder.setMessage(Html.fromHtml(message));
        else
            builder.setMessage(2131886824);
        builder.setCancelable(true);
        builder.setTitle(activity.getString(2131886530));
        builder.setPositiveButton(activity.getString(2131887348),
                new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clears the static reference so a closed dialog is not dismissed again
                        // later.
                        messageDialog = null;
                    }
                });

        try {
            builder.create();
            messageDialog = builder.show();

            // Links become clickable only for a supplied message, not for the default text.
            if(message!=null)
                ((TextView) messageDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        } catch(WindowManager.BadTokenException btor) {
            // The activity's window is no longer valid
        }
    }

    /**
     * Reads the collection time of the first day in a stored phone usage response
     * @param phoneUsageJson    phone usage response as json
     * @return collection time, null if it cannot be read
     */
    public static Long getPhoneUsageCollectedAt(String phoneUsageJson) {
        if(TextUtils.isEmpty(phoneUsageJson))
            return null;

        RefreshPhoneUsageResponse usageResponse = (RefreshPhoneUsageResponse) JsonUtils.fromJson(phoneUsageJson, RefreshPhoneUsageResponse.class);
        if(usageResponse!=null) {
            try {
                // The usage data field is encoded and has to be decoded before it parses as daily
                // records; only the first day's collection time is returned.
                ReportAppUsageDaysData usageDays = (ReportAppUsageDaysData) JsonUtils.fromJson(DataDecoder.decode(usageResponse.getData()),
                        ReportAppUsageDaysData.class);
                if(usageDays!=null && usageDays.getData()!=null && !usageDays.getData().isEmpty()) {
                    return ((ReportAppUsageDayRecords) usageDays.getData().get(0)).getCollectedAt();
                }
            } catch(Exception e) {
                // Unreadable usage data is treated as missing
            }
        }
        return null;
    }

    /**
     * Load a register response from shared preferences file
     * @param context   context used for stored preferences
     * @return RegisterResponse object loaded from shared prefs, null if not found of if context is null
     */
    public static final RegisterResponse loadRegisterResponse(Context context) {
        if(context==null)
            return null;

        SharedPreferences pref = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String data = pref.getString("regResponse", "");
        RegisterResponse registerResponse = null;

        // Only parses when something is stored; otherwise returns null.
        if(!JsonUtils.isEmpty(data)) {
            Gson gson = new Gson();
            registerResponse = gson.fromJson(data, RegisterResponse.class);
        }

        return registerResponse;
    }

    /**
     * Checks whether the iOS MDM dialog should be shown: it has not been shown yet, the date
     * checks pass and an iOS kid device with an older app version is registered.
     * @param activity  activity used for shared prefs and to load the registration
     * @return true if the dialog should be shown
     */
    public static boolean shouldShowIosMdmDialog(Activity activity) {
        if(activity==null)
            return false;

        PrefsStore prefsStore = new PrefsStore(activity);
        RegisterResponse regResponse;

        // If dialog is shown no need to show it again
        if(prefsStore.getBoolean("SHOWN_IOS_MDM_DIALOG"))
            return false;

        // The dialog is only offered inside the window between the two fixed timestamps; outside
        // it this returns false before any registration is loaded.
        if(isDateInFuture("2019-02-28 23:59:59")) {
            return false;
        }

        if(isPastDateTime("2019-03-01 23:59:59")) {
            return false;
        }

        getInstance().setActivity(activity);
        regResponse = getInstance().getRegisterResponse();

        if(regResponse==null)
            return false;

        for(kidsPhoneId phone : regResponse.getKidsPhoneId()) {
            if(phone==null || phone.getDeviceType()==null)
                continue;

            if(phone.getDeviceType().intValue()==10) {
                // The first iOS phone (type 10) with code 2236 or higher returns false at once,
                // even if a later phone would have qualified.
                if(phone.getAppCode().intValue()>=2236) {
                    return false;
                }

                // Codes 2001 to 2235 count only if registered before the cutoff; for example, code
                // 2100 registered after it is skipped and the next phone is checked. Codes of 2000
                // or less always return true.
                if(phone.getAppCode().intValue()>2000) {
                    if(!isRegisteredBeforeCutoff(phone))
                        continue;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Handles response from server for all devices. This method will parse the data and store the
     * result in SharedPreferences which is called "regResponse" in code.
     * @param context   context is used to fetch shared preferences
     * @param allKidDevicesResponse server response as json
     * @param localTime unused
     */
    private static void storeKidDevices(Context context, String allKidDevicesResponse, long localTime) {
        if(context==null)
            return;

        // The static kidsPhoneIds list used by findKidsPhoneById is not touched here, so lookups
        // keep whatever list was loaded first.
        AllKidDevicesResponse twoKidDevicesResponse = (AllKidDevicesResponse) JsonUtils.fromJson(allKidDevicesResponse, AllKidDevicesResponse.class);

        PrefsStore prefsStore = new PrefsStore(context);
        String dataInJson = prefsStore.getStringWithDefault("regResponse", "");

        Gson gson = new Gson();
        RegisterResponse regResponse = gson.fromJson(dataInJson, RegisterResponse.class);

        // If no registration response has been stored yet, the server's device list is dropped and
        // nothing is written.
        if(regResponse!=null && twoKidDevicesResponse!=null && twoKidDevicesResponse.getData()!=null) {
            if(!twoKidDevicesResponse.getData().isEmpty()) {
                // Replace the stored kid devices with the server's list
                regResponse.setKidsPhoneId(twoKidDevicesResponse.getData());

                dataInJson = gson.toJson(regResponse);
                prefsStore.putString("regResponse", dataInJson);
                DebugLog.verbose(logTag, "Stored udpated registration response: " + dataInJson);

                // App control data is saved per phone only after the updated registration has been
                // written.
                for(kidsPhoneId phone : regResponse.getKidsPhoneId()) {
                    if(phone.getAppControl()!=null) {
                        RefreshAppControlResponse appControlResponse = phone.getAppControl();
                        saveAppControlResponse(context, phone.getID(), appControlResponse);
                    }
                }
            } else {
                // An empty server list clears the kid phones to null rather than to an empty list.
                regResponse.setKidsPhoneId(null);

                dataInJson = gson.toJson(regResponse);
                prefsStore.putString("regResponse", dataInJson);
                DebugLog.verbose(logTag, "Stored null child registration response: " + dataInJson);
            }
        }

        // Cache time from server
        if(twoKidDevicesResponse!=null && twoKidDevicesResponse.getTime()!=null) {
            saveLastAllDevicesUpdateTime(context, twoKidDevicesResponse.getTime());
            saveLastServerPushUpdateTime(context, twoKidDevicesResponse.getTime());
        }
    }

    /**
     * Shows the help fragment over the main content, unless help is already shown.
     * @param fragment  fragment whose fragment manager is used
     */
    public static void showHelpFragment(Fragment fragment) {
        if(fragment==null || fragment.getFragmentManager()==null)
            return;

        Fragment currentFragment = fragment.getFragmentManager().findFragmentById(R.id.mainContent);
        HelpFragment fragHelp = new HelpFragment();
        // Tell the help fragment which item to show
        Bundle bundle = new Bundle();
        bundle.putInt("helpItemID", 1024);
        fragHelp.setArguments(bundle);

        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        // If help is already the current fragment, nothing is added, so repeated taps do not stack
        // help pages.
        if(currentFragment instanceof HelpFragment) {
        } else {
            if(currentFragment!=null)
                ft.hide(currentFragment);
            // Added rather than replaced; the previous fragment is only hidden, so going back
            // shows it again unchanged.
            ft.add(R.id.mainContent, fragHelp);
            ft.addToBackStack(null);
            // Allows committing after the state has been saved; the transaction may then be lost
            // if the activity is recreated.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Loads a stored command and returns its command info, filling in the command ID
     * and phone ID when they are missing.
     * @param context   context used for shared prefs
     * @param phoneId   kid phone ID, first part of the prefs key
     * @param keySuffix rest of the prefs key
     * @return command info, null if none is stored
     */
    public static CommandInfo getCommandInfo(Context context, long phoneId, String keySuffix) {
        CommandInfo commandInfo = null;
        if(context==null)
            return null;

        // The prefs key is the phone ID followed by the suffix, for example 42 and "_cmd" give
        // "42_cmd".
        String commandJson = new PrefsStore(context).getString(phoneId + keySuffix);
        // Stays 0 when the stored command has no commandId.
        Long commandId = 0L;
        String commandInfoJson;
        try {
            // Missing or malformed JSON throws here and ends with a null result.
            JSONObject command = new JSONObject(commandJson);
            if(command.has("commandId"))
                commandId = command.getLong("commandId");

            if(command.has("data")) {
                // An empty data object counts as having no command info.
                if(!command.getJSONObject("data").toString().equalsIgnoreCase("{}")) {
                    JSONObject data = command.getJSONObject("data");
                    if(data.has("commandInfo"))
                        commandInfoJson = data.getString("commandInfo");
                    else
                        commandInfoJson = null;
                } else {
                    commandInfoJson = null;
                }
            } else if(command.has("commandInfo")) {
                commandInfoJson = command.getString("commandInfo");
            } else {
                commandInfoJson = null;
            }
        } catch(Exception e) {
            commandInfoJson = null;
        }

        if(!TextUtils.isEmpty(commandInfoJson))
            commandInfo = (CommandInfo) JsonUtils.fromJson(commandInfoJson, CommandInfo.class);

        // Only missing fields are filled, so values already in the command info are kept.
        if(commandInfo!=null && commandInfo.getCommandId()==null)
            commandInfo.setCommandId(commandId);

        if(commandInfo!=null && commandInfo.getPhoneId()==null)
            commandInfo.setPhoneId(String.valueOf(phoneId));

        return commandInfo;
    }

    /**
     * Load the parent phone ID from shared prefs
     * @param context   context used for shared prefs
     * @return the parent phone ID, 0 if not found or if context is null
     */
    public static long getParentPhoneId(Context context) {
        if(context==null)
            return 0L;

        SharedPreferences pref = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        // A result of 0 means no parent phone ID is stored.
        return pref.getLong("parentPhoneId", 0L);
    }

    /**
     * Checks whether a plan name is a monthly or annual plan
     * @param planName  plan name to check
     * @return true if the name contains "monthly" or "annual"
     */
    public static final boolean isRecurringPlan(String planName) {
        // The match is case-sensitive, so "Monthly" does not count.
        return planName!=null && (planName.contains("monthly") || planName.contains("annual"));
    }

    /**
     * Writes the list of all time slots to shared prefs as json
     * @param context           context used for shared prefs
     * @param allTimeSlots  object to be serialized
     */
    public static final void saveAllTimeSlots(Context context, List allTimeSlots) {
        if(context==null || allTimeSlots==null)
            return;

        Gson gson = new Gson();
        AllTimeSlots timeSlotsList = new AllTimeSlots();
        timeSlotsList.setAllTimeSlots(allTimeSlots);

        String appsCacheInJson = gson.toJson(timeSlotsList);

        SharedPreferences pref = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        // One fixed key, so each save replaces the previous time slot list.
        edit.putString("_allTimeSlot", appsCacheInJson);
        edit.apply();
    }
}
