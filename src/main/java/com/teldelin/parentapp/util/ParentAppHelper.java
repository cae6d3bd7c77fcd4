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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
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
import com.teldelin.parentapp.vo.ReportAppUsageDaysData;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.UITimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.asynctask.RefreshSafeDrivingSyncTask;
import com.teldelin.parentapp.fragment.dialogs.HowAreWeDoingDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.IOSDMDInfoDialog;
import com.teldelin.parentapp.fragment.dialogs.RateOnPlayStoreDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.WouldYouLikeToShareDialogFragment;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.CheckPurchaseStatusReqeuset;
import com.teldelin.parentapp.vo.KidLocationResponse;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;
import com.teldelin.parentapp.vo.RefreshSafeDrivingResponse;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import org.apache.http.client.ClientProtocolException;
import com.teldelin.parentapp.fragment.reports.DialogFragments.EnableDetailedReportDialogFrag;
import com.teldelin.parentapp.fragment.reports.DialogFragments.TitleContentWithPositiveButtonListenerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.CompoundButton;
import com.teldelin.parentapp.fragment.reports.DialogFragments.GenericOKButtonDialogFragmentStrings;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.RefreshIosAppScheduleResponse;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import java.util.Arrays;
import webfilter.WebFilterStore;
import webfilter.WebFilterFragment;
import android.content.pm.PackageManager;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SwitchCompat;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.activity.NotificationDisplayActivity;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.fragment.LocationFragment;
import com.teldelin.parentapp.fragment.LockSettingFragment;
import com.teldelin.parentapp.fragment.MonitorTextFragment;
import com.teldelin.parentapp.fragment.SafeDrivingFragment;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3AppsFragment;
import com.teldelin.parentapp.vo.AlertConfigData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonSyntaxException;
import com.teldelin.parentapp.asynctask.UpdateAppControlSyncTask3;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.GCMReceived800Message;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.LicenseStatus;
import com.teldelin.parentapp.vo.NeedUpdateAllowBrowserResult;
import com.teldelin.parentapp.vo.SendEmailNoticeData;
import com.teldelin.parentapp.vo.SendEmailNoticeRequest;
import com.teldelin.parentapp.vo.SendEmailNoticeResponse;
import com.teldelin.parentapp.vo.UpdateAppControlRequest;
import java.lang.reflect.Type;
import java.util.TimeZone;
import android.os.Handler;
import android.widget.FrameLayout;
import com.teldelin.parentapp.vo.AdminAlertVo;
import java.util.regex.Pattern;
import app.report.ReportHelper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import androidx.fragment.app.DialogFragment;
import com.teldelin.parentapp.fragment.reports.DialogFragments.FirstUseDetailedReportsNotEnabledDialogFrag;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.ReportUpdateResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import android.view.LayoutInflater;
import com.google.android.material.textview.MaterialTextView;
import com.teldelin.parentapp.vo.DailyReportGcmResponse;
import com.teldelin.parentapp.vo.RefreshAlertHistoryResponse;
import com.teldelin.parentapp.vo.RefreshGeoZoneResponse;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.teldelin.parentapp.vo.GeoZone;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;
import com.teldelin.parentapp.vo.TrackLocation;
import java.io.PrintWriter;
import java.io.StringWriter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.app.PendingIntent;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import com.teldelin.parentapp.vo.AllKidDevicesRequest;
import com.teldelin.parentapp.vo.DeviceSetting;

/**
 * Helper methods that store and load parent app data as JSON in the shared "parrentapp" prefs
 * file, and show common dialogs.
 * <p>
 * Static helpers for the parent app. They cover prompt dialogs, per-phone caches in the
 * "parrentapp" preferences and purchase status checks.
 * <p>
 * Helper methods for the purchase status, the kid phone details and the
 * prompts about detailed reports, message details, call blocking and app updates.
 * <p>
 * Reads and writes the "parrentapp" preferences and builds the table rows for geo zones and time
 * slots. Most methods return early, or return empty or null, until an activity is set.
 */
public class ParentAppHelper extends BaseAppHelper {
    private static final String logTag = "ParentAppHelper";
    /**
     * Holds 4 * 60 * 60 * 1000 = 14,400,000, the number of milliseconds in four hours.
     */
    private static long cachedPhoneId = 4 * 60 * 60 * 1000;
    public static ParentAppHelper instance = new ParentAppHelper();
    /**
     * The main activity
     */
    private Activity activity;
    private Context appContext;
    /**
     * The cached list of kids phones
     * Loaded on the first findKidsPhoneById call from the stored registration and reused
     * afterwards without rereading prefs.
     * Refreshed from each saved register response.
     */
    private static List kidsPhoneIds;
    private UITimeSlots timeSlots;
    private Integer deviceType;
    private Boolean active = false;
    private static long lastRefreshTime = -1;
    /**
     * Holds the labels that compareApplications places first.
     */
    public static final List cachedKidsList = new ArrayList();
    /**
     * Read by updateCommandStatus and refreshFragmentAfterCommand to choose which screen to
     * refresh; when it matches no case, nothing is refreshed.
     */
    public static Fragment currentFragment = null;
    public static Fragment secondaryFragment = null;
    /**
     * The cached fade in animation
     */
    public static Animation fadeInAnimation = null;
    /**
     * The cached fade out animation
     */
    public static Animation fadeOutAnimation = null;
    /**
     * The cached flag
     */
    public static Boolean cachedFlag = false;

    private static TwoContentOneButtonDialogFragment  twoButtonDialog ;

    private static ThreeContentOneButtonDialogFragment threeButtonDialog ;

    /**
     * The cached alert dialog
     */
    private static AlertDialog alertDialog = null;

    /**
     * The cached message dialog
     */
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
            builder.setTitle(R.string.no_communication_title);
            builder.setMessage(R.string.no_communication_message);

            // The title and message are joined and passed to the reason helper along with the
            // view.
            str = context.getString(R.string.no_communication_title) + "\n" + context.getString(R.string.no_communication_message);

            View dialogLayout = fragment.getActivity().getLayoutInflater().inflate(R.layout.dialog_support,null);
            // The reason is only filled when a phone ID is given and the layout has the reason
            // view.
            if(phoneId!=null  && dialogLayout!=null && dialogLayout.findViewById(R.id.no_comm_reason)!=null) {

                // A null result from the helper means there is no reason to show, so the reason
                // view is hidden.
                if(SupportEmailHelper.showSupportEmailLink(fragment.getActivity(), dialogLayout, phoneId, str, reason, time)==null)
                    dialogLayout.findViewById(R.id.no_comm_reason).setVisibility(View.GONE);
                else
                    dialogLayout.findViewById(R.id.no_comm_reason).setVisibility(View.VISIBLE);
            }
            builder.setView(dialogLayout);

            // This click does nothing except dismiss the dialog.
            builder.setPositiveButton(R.string.button_ok_label, null);

            // Track if user ever looks at the help link
            builder.setNeutralButton(R.string.button_help, new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showHelpFragment(fragment);
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("NoCommsDialog")
                            .setAction("ButtonClick")
                            .setLabel("MoreInfoRequested")
                            .setValue(1)
                            .build());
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

        AppPreferences prefs = new AppPreferences(context);

        // Get Firebase Remote Config object
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        prefs.getLong(prefName);
        long curTime = System.currentTimeMillis();

        // Only need to fetch the parameters again after this much time has elapsed
        boolean shouldFetch = isFetchIntervalExpired(context, paramName, localName, prefName, 3600L);

        // Final copies so the anonymous listener can capture them.
        final String outParamName = paramName;
        final String outLocalName = localName;
        final AppPreferences outPrefs = prefs;

        if(shouldFetch==true) {
            remoteConfig.fetch(3600L)
            .addOnCompleteListener(new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    if(task.isSuccessful()) {
                        boolean supportsRevocation = remoteConfig.getBoolean(outParamName);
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
        builder.setTitle(activity.getString(R.string.generic_error_title));

        builder.setPositiveButton(activity.getString(R.string.button_ok_label),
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
        if(!AppUtils.isEmpty(data)) {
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

        Boolean hasMessengerApp = getStoredMessengerApp(context, kidPhoneId);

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
            builder.setMessage(R.string.generic_error_message);
        builder.setCancelable(true);
        builder.setTitle(activity.getString(R.string.command_failed_title));
        builder.setPositiveButton(activity.getString(R.string.button_ok_label),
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

        RefreshPhoneUsageResponse usageResponse = AppUtils.fromJson(phoneUsageJson, RefreshPhoneUsageResponse.class);
        if(usageResponse!=null) {
            try {
                // The usage data field is encoded and has to be decoded before it parses as daily
                // records; only the first day's collection time is returned.
                ReportAppUsageDaysData usageDays = AppUtils.fromJson(GzipStringCodec.decompressString(usageResponse.getData()),
                        ReportAppUsageDaysData.class);
                if(usageDays!=null && usageDays.getData()!=null && !usageDays.getData().isEmpty()) {
                    return usageDays.getData().get(0).getCollectedAt();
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
        if(!AppUtils.isEmpty(data)) {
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

        AppPreferences prefsStore = new AppPreferences(activity);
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
        regResponse = getInstance().loadRegisterResponse();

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
        AllKidDevicesResponse twoKidDevicesResponse = AppUtils.fromJson(allKidDevicesResponse, AllKidDevicesResponse.class);

        AppPreferences prefsStore = new AppPreferences(context);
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
        String commandJson = new AppPreferences(context).getString(phoneId + keySuffix);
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
            commandInfo = AppUtils.fromJson(commandInfoJson, CommandInfo.class);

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
  private static final String TAG = "ParentAppHelper";

  /**
   * Show the rating prompts, or one of the feedback, rate or share dialogs.
   * 
   * @param activity
   */
  public static void showFeedbackPrompt(FragmentActivity activity) {
    if (activity == null) {
      return;
    }
    if (DemoUtils.isDemoMode(activity)) {
      return;
    }
    Date currentDate = new Date();
    boolean showRate = RateShareUtils.shouldPromptForRating(activity, currentDate);
    // Rating prompts take precedence. Returning here keeps a single call from stacking two
    // prompts.
    if (showRate) {
      RateShareUtils.checkAndShowPrompts(activity, currentDate, false);
      return;
    }
    FragmentManager fm = activity.getSupportFragmentManager();
    // check if ios dmd dialog showing
    IOSDMDInfoDialog dialog = (IOSDMDInfoDialog) fm.findFragmentByTag("IOS_DMD_DIALOG");
    // The tag must match the one used in showIosDmdInfoDialog. No prompt is shown while that
    // dialog is visible and not being removed.
    if (dialog != null && dialog.getDialog() != null && dialog.getDialog() != null
        && dialog.getDialog().isShowing() && !dialog.isRemoving()) {
      // ios dmd dialog showing, do not display any prompt this time.
      return;
    }

    AppPreferences appPreferences = new AppPreferences(activity);
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    try {
      // The else-if chain adds at most one dialog per call, in priority order: feedback, then
      // rate, then share.
      if (RatingPrompt.shouldAskForRating(activity)) {
        fragmentTransaction.add(HowAreWeDoingDialogFragment.newInstance(
            activity.getResources().getString(R.string.how_are_we_doing), activity
                .getResources().getString(R.string.appcontrol_feedback_cares)), "HOW_ARE_WE_DOING");
        // commitAllowingStateLoss lets the commit go ahead after state is saved, but the dialog is
        // not restored if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
        // record current time stamp.
        appPreferences.putLong("_lastAskDate", System.currentTimeMillis());
        // increase ask count;
        appPreferences.putInt("_ask_count", appPreferences.getIntWithDefault("_ask_count", 0) + 1);
      } else if (RatingPrompt.shouldAskForRatingAfterThumbs(activity)) {
        fragmentTransaction.add(
            RateOnPlayStoreDialogFragment.newInstance(0, 0, 2),
            "RATE");
        fragmentTransaction.commitAllowingStateLoss();
        // record current time stamp.
        appPreferences.putLong("_lastRateDate", System.currentTimeMillis());
      } else

      if (ShareAppHelper.shouldPromptForShare(activity)) {
        fragmentTransaction.add(
            WouldYouLikeToShareDialogFragment.newInstance(2),
            "PROMPTED_SHARE");
        fragmentTransaction.commitAllowingStateLoss();
        appPreferences.putLong("_lastPromotedShareDate", System.currentTimeMillis());
      }
    } catch (IllegalStateException e) {
      // for IllegalStateException: Can not perform this action after onSaveInstanceState
    }
  }

  /**
   * Show the iOS setup dialog, once per phone.
   * 
   * @param activity
   * @param phoneId
   */
  public static void showIosOrOsxDialog(Activity activity, long phoneId) {
    if (activity == null) {
      return;
    }
    // Ids of zero or below are never shown the dialog.
    if (phoneId <= 0) {
      return;
    }
    AppPreferences prefs = new AppPreferences(activity);
    String prefsText = prefs.getString("PREFS_KEY_IOS_OR_OSX_SHOWN_DIALOG");
    ArrayList<Long> prefsShownDialogs = new ArrayList<Long>();
    if (!TextUtils.isEmpty(prefsText)) {
      // The parsed list may be null, which is handled before recording at the end.
      prefsShownDialogs = (ArrayList<Long>) AppUtils.fromJsonType(prefsText,
          new TypeToken<ArrayList<Long>>() {
          }.getType());
    }
    if (prefsShownDialogs != null && !prefsShownDialogs.isEmpty()) {
      for (Long shownPhoneId : prefsShownDialogs) {
        // Compares primitive values rather than boxed references. Null entries in the stored list
        // are skipped.
        if (shownPhoneId != null && shownPhoneId.longValue() == phoneId) {
          return;
        }
      }
    }
    kidsPhoneId phone = ParentAppHelper.findKidsPhoneById(activity, phoneId);
    int appStatus = ParentAppHelper.getKidAppStatus(activity, phoneId);
    // Only device type 10 continues, the same value isIosManagedPhone checks.
    if (phone == null || phone.getDeviceType() == null
        || phone.getDeviceType().intValue() != 10) {
      return;
    }
    // Passes only when appStatus is 1, or when appStatus is 0 and the phone has an app code. For
    // example, status 1 with no app code passes, status 0 with no app code returns, and status 2
    // always returns.
    if ((phone.getAppCode() == null || appStatus != 0) && appStatus != 1) {
      return;
    }
    String name = ParentAppHelper.getPhoneDisplayName(activity, String.valueOf(phoneId));

    // Status 1 gets the two-button dialog. The only other case that reaches here is status 0 with
    // an app code, which gets the three-button dialog.
    if (appStatus == 1) {
      // app running, but status not syncup, show the reason.
      showTwoButtonDialog(activity, activity.getString(R.string.message_app_running_status_not_synced, name),
          new String[] { activity.getString(R.string.button_cancel),
              activity.getString(R.string.button_ok) },
          true);
    } else {
      // app not installed
      showThreeButtonDialog(activity, activity.getString(R.string.action_add_iphone_message, name),
          new String[] {
              activity.getString(R.string.action_add_iphone_button_install_security),
              activity.getString(R.string.action_add_iphone_button_i_installed_security),
              activity.getString(R.string.button_view_setup_instructions) },
          false);
    }

    // record shown dialog.
    if (prefsShownDialogs == null) {
      prefsShownDialogs = new ArrayList<Long>();
    }
    // The phone is recorded after either dialog, so it is never shown again for this id. The early
    // return above keeps the list free of duplicates.
    prefsShownDialogs.add(phoneId);
    prefs.putString("PREFS_KEY_IOS_OR_OSX_SHOWN_DIALOG", AppUtils.toJson(prefsShownDialogs));
  }

  /**
   * Get error message base on error code.
   * 
   * @param context
   * @param errorCode
   * @return
   */
  public static String getErrorMessage(Context context, Integer errorCode) {
    // Returns "" for a null context, a null code or an unlisted code.
    String msg = "";
    if (context == null) {
      return msg;
    }

    if (errorCode != null) {
      switch (errorCode) {
      case 120:
        msg = context.getResources().getString(R.string.server_error_120);
        break;
      case 130:
        msg = context.getResources().getString(R.string.server_error_130);
        break;
      case 140:
        msg = context.getResources().getString(R.string.server_error_140);
        break;
      case 150:
        msg = context.getResources().getString(R.string.server_error_150);
        break;
      case 160:
        msg = context.getResources().getString(R.string.server_error_160);
        break;
      case 170:
        // Code 170 picks between two messages, depending on isSelectedPhoneSupported.
        msg = context.getResources().getString(R.string.server_error_170);
        if(isSelectedPhoneSupported(context)){
          msg = context.getResources().getString(R.string.unread_messages_title);
        }
        break;
      case 180:
        msg = context.getResources().getString(R.string.server_error_180);
        break;
      case 190:
        msg = context.getResources().getString(R.string.server_error_190);
        break;
      case 200:
        msg = context.getResources().getString(R.string.server_error_200);
        break;
      case 210:
        msg = context.getResources().getString(R.string.server_error_210);
        break;
      case 290:
        msg = context.getResources().getString(R.string.server_error_290);
        break;
      case 630:
        msg = context.getResources().getString(R.string.server_error_630);
        break;
      case 670:
        msg = context.getResources().getString(R.string.server_error_670);
        break;
      case 700:
        msg = context.getResources().getString(R.string.server_error_700);
        break;
      case 710:
        msg = context.getResources().getString(R.string.server_error_710);
        break;
      case 740:
        msg = context.getResources().getString(R.string.server_error_740);
        break;
      case 780:
        msg = context.getResources().getString(R.string.server_error_780);
        break;
      case 790:
        msg = context.getResources().getString(R.string.server_error_790);
        break;
      case 795:
        msg = context.getResources().getString(R.string.server_error_795);
        break;
      default:
        break;
      }
    }
    return msg;
  }

  /**
   * Check if SafeDrive is enabled or not.
   * 
   * @param activity
   * @param phoneId
   * @return
   */
  public static Boolean getSafeDriveAvailable(Activity activity, Long phoneId) {
    // A null result means unknown: no activity, no register response, no matching phone, or a
    // refresh that has just been started.
    if (activity == null) {
      return null;
    }
    RegisterResponse registerResponse = loadRegisterResponse(activity);
    if (registerResponse == null) {
      return null;
    }
    List<kidsPhoneId> phones = registerResponse.getKidsPhoneId();
    Iterator<kidsPhoneId> iterator = phones.iterator();
    while (iterator.hasNext()) {
      kidsPhoneId phone = iterator.next();
      if (phone.getID().equals(phoneId)) {
        // A parent-side value wins over the kid-side cached safe-driving response.
        if (phone.getSafeDriveAvailable() != null) {
          // if parent side cached value, then return parent side cached value.
          return phone.getSafeDriveAvailable();
        } else {
          // check kid side cached value.
          RefreshSafeDrivingResponse response = SafeDrivingManager.loadSafeDrivingResponse(activity,
              phoneId);
          if (response != null) {
            return isSafeDrivingEnabled(response);
          } else {
            // no cached value on either side, try to refresh data from kid side
            RefreshSafeDrivingSyncTask task = new RefreshSafeDrivingSyncTask(activity, phoneId, true,
                false, true);
            // The refresh runs asynchronously, so this call still returns null. The result is seen
            // only by a later call.
            task.execute();
          }
        }
      }
    }
    return null;
  }

  /**
   * Check if current Android phone is supported
   * 
   * @param context
   * @return return true means device is supported.
   */
  public static boolean isAppCodeAtLeast261(Context context) {
    boolean ret = false;
    if (context == null) {
      return ret;
    }
    int deviceStatus = getDeviceStatus(context);
    Long mPhoneid = getSelectedPhoneId(context);
    if (mPhoneid != null) {
      Integer appCode = getAppCode(context, mPhoneid);
      if (deviceStatus == 0 && appCode != null) {
        // Accepts app codes in [261, 1000001) or >= 1000261. For example, 300 and 1000300 give
        // true, while 200 and 1000100 give false. deviceStatus must also be 0.
        if (appCode.intValue() >= 261 && appCode.intValue() < 1000001) {
          ret = true;
        } else if (appCode.intValue() >= 1000261) {
          ret = true;
        }
      }
    }
    return ret;
  }

  /**
   * Save AppControlAppGroupList
   * 
   * @param activity
   * @param appGroup
   */
  public static final void saveAppControlAppGroups(Activity activity,
      AppControlAppGroupList appGroup) {
    if (activity != null) {
      String serializedString = new Gson().toJson(appGroup);
      // Mode 0 is Context.MODE_PRIVATE, and this is the same "parrentapp" file the other caches
      // use. apply() writes to disk asynchronously.
      SharedPreferences sharedpreferences = activity.getSharedPreferences("parrentapp", 0);
      SharedPreferences.Editor editor = sharedpreferences.edit();
      editor.putString("_APPCONTROL_APP_GROUPS", serializedString);
      editor.apply();
    }
  }

  /**
   * Show iOS DMD Info Dialog
   * 
   * @param activity
   */
  public static void showIosDmdInfoDialog(Activity activity) {
    if (activity == null) {
      return;
    }
    if (shouldShowIosMdmDialog(activity)) {
      // The activity must be a FragmentActivity, or this cast throws ClassCastException.
      FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fm.beginTransaction();
      fragmentTransaction.add(IOSDMDInfoDialog.newInstance(), "IOS_DMD_DIALOG");
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  /**
   * Sync the info of all devices.
   * 
   * @param context
   */
  public static void syncAllDeviceInfo(Context context) {
    if (context == null) {
      return;
    }
    long serverTime = getLastKidUpdateTimeFromAllDevices(context);
    long lastServerPushTime = getLastKidUpdateTimeFromServerPush(context);
    AppPreferences appPrefs = new AppPreferences(context);
    long lastSyncTime = appPrefs.getLong("PREFS_KEY_LAST_SYNC_ALL_DEVICE_TIME");

    long currTime = Calendar.getInstance().getTimeInMillis();
    long diff = currTime - lastServerPushTime;
    // cache for half day.
    final long CACHE_TIME_IN_MILLIS = TimeUnit.HOURS.toMillis(12);
    if (diff > CACHE_TIME_IN_MILLIS) {
      currTime = Calendar.getInstance().getTimeInMillis();
      TimeUnit.HOURS.toMillis(12);
    }
    // The success callback is empty, so callers get no notice when the sync finishes.
    syncAllDevices(context, new DeviceInfoRepository.DeviceInfoListener() {
      @Override
      public void onOnAllDeviceInfoSuccess() {

      }
    });
  }

  /**
   * Get lower case app name
   * 
   * @param app
   * @return return app name with lower case. return blank String if app name is null.
   */
  public static final String getLowerCaseAppName(KidsApplication app) {
    // app must not be null. Locale.US keeps the lowercasing the same whatever the device locale
    // is.
    if (app.getAppName() == null) {
      return "";
    }
    return app.getAppName().toLowerCase(Locale.US);
  }

  /**
   * Get the saved send-status-change flag of a phone.
   * 
   * @param context
   * @param mPhoneid
   * @param suffix
   * @return return false if context is null.
   */
  public static final Boolean getSendStatusChange(Context context, Long mPhoneid, String suffix) {

    DebugLog.d(TAG, " getSendStatusChange ");
    if (context == null) {
      return false;
    }
    SharedPreferences sharedpreferences = context.getSharedPreferences("parrentapp", 0);
    // The key is the phone id joined to the suffix, so 42 with "_x" gives "42_x". A null id gives
    // a key starting with "null". The default is false.
    return sharedpreferences.getBoolean(mPhoneid + suffix, false);
  }

  /**
   * Check if current device is in MDM mode.
   * 
   * @param context
   * @param phoneId
   * @return
   */
  public static boolean isDeviceManaged(Context context, Long phoneId) {
    boolean ret = false;
    if (context == null || phoneId == null) {
      return ret;
    }
    int appStatus = getKidAppStatus(context, phoneId);
    // Status 1 or 2 always counts as managed, status 0 defers to isSupportedDevice, and any other
    // status gives false.
    if (appStatus == 1
        || appStatus == 2) {
      ret = true;
    } else if (appStatus == 0) {
      ret = isSupportedDevice(context, phoneId);
    }
    return ret;
  }

  /**
   * Save AppControlResponse to AppPreferences
   * 
   * @param activity
   * @param phoneId
   * @param response
   */
  public static final void saveAppControlResponse(Context activity, Long phoneId,
      RefreshAppControlResponse response) {
    if (activity == null) {
      return;
    }
    if (phoneId == null) {
      return;
    }
    if (response == null) {
      return;
    }
    String serializedString = new Gson().toJson(response);
    SharedPreferences sharedpreferences = activity.getSharedPreferences("parrentapp", 0);
    SharedPreferences.Editor editor = sharedpreferences.edit();
    // The key has the form "<phoneId>_appcontrol", for example "42_appcontrol". A new save
    // replaces the previous response.
    editor.putString(phoneId.toString() + "_appcontrol",
        serializedString);
    editor.apply();
  }

  /**
   * Handle KidLocationResponse
   * 
   * @param activity
   * @param phoneId
   * @param response
   */
  public static void handleKidLocationResponse(Activity activity, Long phoneId,
      KidLocationResponse response) {
    if (response != null) {
      response.getResponseCode();
      response.getDescription();
    }
  }

  /**
   * Check if network available or not.
   * 
   * @param context
   * @return return false if context is null, or exception happened.
   */
  public static boolean isNetworkAvailable(Context context) {
    boolean networkAvailable = false;
    if (context == null) {
      return false;
    }
    try {
      ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
      // The network must be both available and connected. Any exception, including a null
      // ConnectivityManager, leaves the result false.
      networkAvailable = activeNetwork != null && activeNetwork.isAvailable()
          && activeNetwork.isConnected();
    } catch (Exception e) {
      // treat any failure as no network
    }
    return networkAvailable;

  }

  /**
   * Get current phone's device status
   * 
   * @param context
   * @return
   */
  public static final int getDeviceStatus(Context context) {
    return getDeviceType(context, getSelectedPhoneId(context));
  }

  /**
   * Format Duration in hour, and minute.
   * 
   * @param duration
   * @return
   */
  public static String formatDuration(Context context, Integer duration) {
    // A null, -1 or 0 duration means no restriction, and -2 means disabled. Both checks apply only
    // when a context is given.
    if (context != null && (duration == null || duration == -1 || duration == 0)) {
      return context.getString(R.string.no_restriction);
    }
    if (context != null && duration == -2) {
      return context.getString(R.string.appcontrol_disabled);
    }

    // If neither the hour part nor the minute part is positive, the result is the empty string.
    int[] timeArray = splitMinutesToHourAndMinute(duration);
    int hour = timeArray[0];
    int minute = timeArray[1];
    String displayDurationStr = "";
    if (hour > 0) {
      if (hour == 1) {
        displayDurationStr = String.valueOf(hour) + "h";
      } else {
        displayDurationStr = String.valueOf(hour) + "h";
      }
    }
    if (minute > 0) {
      if (!TextUtils.isEmpty(displayDurationStr)) {
        displayDurationStr += " ";
      }
      displayDurationStr += String.valueOf(minute) + "m";
    }
    return displayDurationStr;
  }

  /**
   * Check if current mPhoneid is iOS. or not
   * 
   * @param context
   * @return
   */
  public static boolean isIosPhoneManaged(Context context) {
    if (context == null) {
      return false;
    }
    Long mPhoneid = getSelectedPhoneId(context);
    return isIosManagedPhone(context, mPhoneid);
  }

  /**
   * Save AppleRestrictions from RefreshAppleRestrictionsResponse, under the response's kid phone
   * id, or under the selected phone if the response has none.
   * 
   * @param context
   * @param response
   *          , cannot be null
   */
  public static final void updateAppleRestrictions(Context context,
      RefreshAppleRestrictionsResponse response) {

    // response must not be null. If it has no kid phone id and no phone is selected, the save
    // below does nothing.
    saveAppleRestrictionsResponse(
        context,
        response.getKidPhoneId() != null ? new Long(response.getKidPhoneId())
            : getSelectedPhoneId(context), response);
  }

  /**
   * Handle ParentResponse
   * 
   * @param activity
   * @param phoneId
   * @param response
   */
  public static void handleParentResponse(Activity activity, Long phoneId, ParentResponse response) {
    if (response != null) {
      response.getResponseCode();
      response.getDescription();
    }
  }

  /**
   * Check purchase status reactively.
   * 
   * @param context
   * @param onlyTrialPlan
   *          check all phones if true, otherwise only subscriptions due for a check.
   * @param checkPurchaseRequest
   *          log new purchases to analytics.
   */
  private static final void checkPurchaseStatus(Context context, boolean onlyTrialPlan,
      boolean checkPurchaseRequest) {
    if (context == null) {
      return;
    }
    // In demo mode no purchase check is sent.
    if (DemoUtils.isDemoMode(context)) {
      return;
    }
    List<String> nextCheckPlansPhoneIds = new ArrayList<String>();
    RegisterResponse responseWrapper = loadRegisterResponse(context);
    if (responseWrapper == null) {
      return;
    }
    List<kidsPhoneId> phoneIds = responseWrapper.getKidsPhoneId();
    if (phoneIds == null) {
      return;
    }
    // Checks every phone when onlyTrialPlan is set or a retry is pending. Otherwise it checks only
    // annual or monthly plans that are not cancelled and whose next check time has passed.
    if (onlyTrialPlan || shouldRetryPurchaseCheck(context)) {
      // manually to add all kid android ids.
      for (int i = 0; i < phoneIds.size(); i++) {
        nextCheckPlansPhoneIds.add(phoneIds.get(i).getID().toString());
      }
    } else {
      long currTime = new Date().getTime();
      // manually to add kid android ids that need to check.
      for (kidsPhoneId phone : phoneIds) {
        if (phone.getBilling() != null && isRecurringPlan(phone.getBilling().getProductId())) {
          if (!Boolean.TRUE.equals(phone.getBilling().getIsSubCancelled())) {
            if (phone.getBilling().getSubNextCheckTime() != null) {
              // Must be strictly earlier than now. A phone with no next check time is never picked
              // on this path.
              if (phone.getBilling().getSubNextCheckTime() < currTime) {
                nextCheckPlansPhoneIds.add(phone.getID().toString());
              }
            }
          }
        }
      }
    }

    // No request is sent when no phone is due for a check.
    if (nextCheckPlansPhoneIds.isEmpty()) {
      return;
    }

    CheckPurchaseStatusReqeuset request = new CheckPurchaseStatusReqeuset();

    request.setKidIds(nextCheckPlansPhoneIds);
    SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
    String response = null;
    long parentPhoneId = 0;

    String deviceId = preferences.getString("userid", "");
    // The id defaults to 0 when no parent phone id is stored.
    parentPhoneId = preferences.getLong("parentPhoneId", 0);
    request.setParentPhoneId(parentPhoneId);

    Gson gson = new Gson();

    String message = gson.toJson(request);

    // Up to three attempts. A non-JSON response or an I/O error moves on to the next attempt, and
    // the first handled JSON response ends the method.
    for (int i = 0; i < 3; i++) {
      try {
        // The failure flag is set before every attempt and cleared only after a JSON response is
        // handled, so it stays true when all three attempts fail or an exception escapes the loop.
        saveFailedCheckPurchaseStatusFlag(context, true);
        // Invoke API
        response = ServerApi.requestWithFallback("/checkPurchaseStatus", message, context);
        if (!ServerApi.isJsonResponse(response)) {
          continue;
        }
        // The raw response is stored before it is parsed, and is stored even when it has no data.
        savePurchaseStatusResponse(context, response);
        CheckPurchaseStatusResponse checkResponse = gson.fromJson(response,
            CheckPurchaseStatusResponse.class);
        if (checkResponse.getData() != null) {
          // Each phone takes the first Billing whose phone id matches. A phone with no match keeps
          // the billing it already had.
          for (kidsPhoneId phone : phoneIds) {
            Iterator<Billing> it = checkResponse.getData().iterator();
            while (it.hasNext()) {
              Billing billing = it.next();
              if (phone.getID().equals(billing.getPhoneId())) {
                phone.setBilling(billing);
                break;
              }
            }
          }
          // Saves the register response with its updated billing, so later reads such as
          // getTrialExpTime see the new data.
          saveRegisterResponse(context, responseWrapper);
          if (checkPurchaseRequest) {
            List<CheckPurchaseStatusResponse.LicenseInfo> infoList = getAllLicenses(context, checkResponse);
            if (infoList != null) {
              for (CheckPurchaseStatusResponse.LicenseInfo info : infoList) {
                SharedPreferences shPref = context.getSharedPreferences("parrentapp", 0);
                String orderIds = shPref.getString("ORDER_SENT_TO_ANALYTICS_KEY", "");
                // orderIds is every order id already reported, joined with no separator. A
                // purchase event is logged only when this string does not yet contain the order
                // id.
                if (!orderIds.contains(info.getOrderId())) {
                  double value = 0f;
                  if (info.getPrice() != null) {
                    String price = info.getPrice();
                    // Only the "$" sign is stripped, so "$4.99" becomes 4.99. A price that still
                    // is not a number makes Double.valueOf throw NumberFormatException, which
                    // neither catch block below handles.
                    price = price.replace("$", "");
                    value = Double.valueOf(price);
                  }

                  TextUtils.isEmpty(info.getCurrency());
                  String product = info.getProductId();
                  String itemCategory = "subscriptions";
                  // A product id containing "onetime" or "one_time" is reported as "one_time".
                  // Anything else, including a null id, is reported as "subscriptions".
                  if (product != null && product.contains("onetime")) {
                    itemCategory = "one_time";
                  }
                  if (product != null && product.contains("one_time")) {
                    itemCategory = "one_time";
                  }
                  final Bundle params = new Bundle();
                  params.putString(FirebaseAnalytics.Param.ITEM_ID, product);
                  params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
                  params.putString(FirebaseAnalytics.Param.COUPON, "");
                  params.putString(FirebaseAnalytics.Param.SOURCE, "external");
                  params.putDouble(FirebaseAnalytics.Param.VALUE, value);
                  // The currency falls back to USD when none is given.
                  if (TextUtils.isEmpty(info.getCurrency())) {
                    params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                  } else {
                    params.putString(FirebaseAnalytics.Param.CURRENCY, info.getCurrency());
                  }
                  FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                  firebaseAnalytics.logEvent("purchase", params);

                  // remember the order so it is reported only once
                  SharedPreferences.Editor editor = shPref.edit();
                  orderIds += info.getOrderId();
                  editor.putString("ORDER_SENT_TO_ANALYTICS_KEY", orderIds);
                  editor.apply();
                }
              }
            }
          }

        }
        // Also cleared when the response has no data, since that still counts as a handled
        // response.
        saveFailedCheckPurchaseStatusFlag(context, false);
        return;
      } catch (ClientProtocolException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Get App Version
   * 
   * @param context
   * @return return null if some param is null.
   */
  public static final String getAppVersion(Context context) {
    if (context == null) {
      return null;
    }
    Long mPhoneid = getSelectedPhoneId(context);
    kidsPhoneId phone = findKidsPhoneById(context, mPhoneid);
    if (phone != null && phone.getAppVersion() != null) {
      return phone.getAppVersion();
    }
    return null;
  }

  /**
   * Get trial expiration time
   * 
   * @param context
   * @param Phoneid
   * @return return 0 if context is null.
   */
  public static Long getTrialExpTime(Context context, Long Phoneid) {
    // Returns 0 when the phone has no trial time. If several phones share the id, the last match
    // wins. A non-numeric value makes Long.valueOf throw.
    Long trailExpTime = 0L;
    if (context == null) {
      return trailExpTime;
    }
    RegisterResponse responseWrapper = loadRegisterResponse(context);
    if (responseWrapper == null) {
      return trailExpTime;
    }
    List<kidsPhoneId> phoneIds = responseWrapper.getKidsPhoneId();
    for (kidsPhoneId phone : phoneIds) {
      if (phone.getID().equals(Phoneid) && phone.getBilling() != null
          && phone.getBilling().getTrailExpTime() != null
          && !phone.getBilling().getTrailExpTime().equals("")) {
        trailExpTime = Long.valueOf(phone.getBilling().getTrailExpTime());
      }
    }
    return trailExpTime;
  }

  /**
   * Check if current mPhoneid is iOS. or not
   * 
   * @param context
   * @return return false if context or mPhpneid is null.
   */
  public static boolean isIosManagedPhone(Context context, Long mPhoneid) {

    if (context == null || mPhoneid == null) {
      return false;
    }
    int deviceType = getDeviceType(context, mPhoneid);
    int appMode = getDeviceAppMode(context);
    // Requires device type 10 together with app mode 1 or 2.
    if (deviceType == 10
        && (appMode == 2 || appMode == 1)) {
      // return true for iOS ask parent dialog.
      return true;
    }
    return false;
  }

  /**
   * Serialize and save RefreshAppleRestrictionsResponse to AppPreferences.
   * 
   * @param activity
   * @param phoneId
   * @param response
   */
  public static final void saveAppleRestrictionsResponse(Context activity, Long phoneId,
      RefreshAppleRestrictionsResponse response) {
    if (activity == null) {
      return;
    }
    if (phoneId == null) {
      return;
    }

    if (response == null) {
      return;
    }
    String serializedString = new Gson().toJson(response);
    SharedPreferences sharedpreferences = activity.getSharedPreferences("parrentapp", 0);
    SharedPreferences.Editor editor = sharedpreferences.edit();
    // The key has the form "<phoneId>_applerestrictions". A new save replaces the previous
    // response.
    editor.putString(phoneId.toString() + "_applerestrictions",
        serializedString);
    editor.apply();
  }




	/**
	 * With inWorker the method returns at once, before the background thread finishes. Otherwise
	 * the work runs on the caller's thread.
	 */
	public static final void syncPurchaseStatus(final Context context, final boolean withLicenses, boolean inWorker, final boolean forceCheck) {
		if (inWorker) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ParentAppHelper.applyLockState(context, withLicenses, forceCheck);
				}
			}).start();
		} else {
			checkPurchaseStatus(context, withLicenses, forceCheck);
		}
	}

	/**
	 * Returns 0 both for a null context and when no phone has been selected.
	 */
	public static final Long getSelectedPhoneId(Context context) {
		if (context == null) {
			return 0L;
		}
		return context.getSharedPreferences("parrentapp", 0).getLong("selectedPhoneNewId", 0L);
	}

	/**
	 * Falls back to the stored purchase response when none is passed. Returns null when there is
	 * no context or no license information.
	 */
	public static final List getUnusedLicenses(Context context, CheckPurchaseStatusResponse checkPurchaseStatusResponse) {
		if (context == null) {
			return null;
		}

		if (checkPurchaseStatusResponse == null) {
			checkPurchaseStatusResponse = getCheckPurchaseStatusResponse(context);
		}

		if (checkPurchaseStatusResponse != null && checkPurchaseStatusResponse.getAllLicenses() != null) {
			return checkPurchaseStatusResponse.getAllLicenses().getUnusedLicenseList();
		}

		return null;
	}

	/**
	 * Returns true once the write is queued. apply() writes to disk asynchronously, and the JSON
	 * is stored without being checked.
	 */
	public static final boolean savePurchaseStatusResponse(Context context, String json) {
		boolean success = false;

		if (context == null || json == null) {
			return success;
		}

		SharedPreferences myPrefs = context.getSharedPreferences("parrentapp", 0);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		Gson gson = new Gson();
		prefsEditor.putString("key_checkPurchaseStatusResponse", json);
		prefsEditor.apply();

		success = true;

		return success;
	}

	public static final String getAppVersion(Context context, Long selectedPhoneId) {
		if (context == null) {
			return null;
		}

		kidsPhoneId phone = findKidsPhoneById(context, selectedPhoneId);
		if (phone != null && phone.getAppVersion() != null) {
			return phone.getAppVersion();
		}

		return null;
	}

	public static boolean isSupportedDevice(Context context, Long kidId) {
		if (context == null || kidId == null) {
			return false;
		}
		kidsPhoneId phone = findKidsPhoneById(context, kidId);
		int appStatus = getKidAppStatus(context, kidId);
		// Supported only for device type exactly 10 with a known app code and app status 0.
		if (phone != null && phone.getDeviceType() != null && phone.getDeviceType().intValue() == 10 && phone.getAppCode() != null && appStatus == 0) {
			return true;
		}

		return false;
	}

	public static boolean isAncillaryAppSupported(Context context) {
		if (context == null) {
			return false;
		}
		Long selectedPhoneId = getSelectedPhoneId(context);
		if (selectedPhoneId != null) {
			kidsPhoneId phone = findKidsPhoneById(context, selectedPhoneId);
			// An empty ancillary type fails both checks below, and the type is compared ignoring
			// case.
			if (phone != null && !TextUtils.isEmpty(phone.getAncillaryAppId())) {
				// the Windows companion app needs code 6 or newer, the others code 10 or newer
				if (!TextUtils.isEmpty(phone.getAncillaryAppType())
						&& "WINDOWS".equals(phone.getAncillaryAppType().toUpperCase()) && phone.getAncillaryAppCode() != null
						&& phone.getAncillaryAppCode().intValue() >= 6) {
					return true;
				}
				if (!TextUtils.isEmpty(phone.getAncillaryAppType())
						&& !"WINDOWS".equals(phone.getAncillaryAppType().toUpperCase()) && phone.getAncillaryAppCode() != null
						&& phone.getAncillaryAppCode().intValue() >= 10) {
					return true;
				}
			}
		}
		return false;
	}

	public static void putBooleanPref(Context context, boolean value, String key) {
		if (context == null) {
			return;
		}
		SharedPreferences myPrefs = context.getSharedPreferences("parrentapp", 0);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean(key, value);
		prefsEditor.apply();
	}

	/**
	 * Returns true only when a dialog was shown. Devices whose type is not 0, or whose app code is
	 * unknown, never get a prompt.
	 */
	public static boolean showAppUpdatePrompt(Fragment fragment, boolean forceShow, long kidId, boolean isDetailedReport, boolean isMessages, boolean isMessagesGlobalEnabled) {
		if (fragment == null || fragment.getActivity() == null) {
			return false;
		}

		Integer appCode = getAppCode(fragment.getActivity(), kidId);
		int deviceType = getDeviceType(fragment.getActivity(), kidId);
		if(appCode == null || deviceType != 0){
			return false;
		}

		boolean isDetailedCallAllow = ReportHelper.getCollectDetailedCall(fragment.getActivity(), kidId);
		boolean isDetailedSmsAllow = ReportHelper.getCollectDetailedSms(fragment.getActivity(), kidId);
		kidsPhoneId phoneID = findKidsPhoneById(fragment.getActivity(), kidId);

		int major = 0;
		try {
			// Takes the leading component, so "8.1" gives 8. A null or non-numeric OS leaves 0,
			// which selects the pre-9 branch.
			String ver[] = phoneID.getOs().split("\\.");
			major = Integer.valueOf(ver[0]);
		} catch (Exception e) {
			// unknown OS version, treated as 0
		}

		// Codes from 219 to 999999 split on OS major version below or from 9. Code 1000000 enters
		// this block but matches neither inner branch, so it returns false. Codes up to 218 or
		// above 1000000 use the plain checks further down.
		if ((appCode > 218 && appCode <= 1000000)) {
			if (appCode > 218 && appCode < 1000000 && major < 9) {
				Boolean messengerApp = getStoredMessengerApp(fragment.getActivity(), kidId);
				if(isDetailedReport) {//detailed reports check
					String informationFirst = fragment.getActivity().getResources().getString(R.string.detailed_report_update_title);
					// A null messenger flag is treated like true, so this dialog does not appear.
					if(messengerApp != null && !messengerApp){
						StringBuilder informationSecond = new StringBuilder();
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_intro));
						informationSecond.append("\n\n");
						String positive;
						DialogInterface.OnClickListener listener;
						String negative;
						if(!isDetailedCallAllow) {
							informationSecond.append(fragment.getActivity().getResources().getString(R.string.report_overview_info_title));
							informationSecond.append("\n");
							informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_paragraph));
							informationSecond.append("\n\n");
							informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_messenger_paragraph));
							informationSecond.append("\n\n");
							informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_closing));
							positive = fragment.getActivity().getResources().getString(R.string.button_not_now);
							negative = fragment.getActivity().getResources().getString(R.string.detailed_report_update_later);
							// The click handler casts the host activity, so that activity must
							// implement OnDetailedReportsChangedListener or the click throws
							// ClassCastException.
							listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity())
											.onDetailedReportsChangeRequested(kidId, 1, true);
								}
							};
						} else {
							informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_paragraph));
							informationSecond.append("\n\n");
							informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_messenger_paragraph));
							positive = fragment.getActivity().getResources().getString(R.string.button_ok_label);
							// With detailed calls already on, the dialog has only a positive
							// button and no listener.
							negative = null;
							listener = null;
						}
						TitleContentWithPositiveButtonListenerDialog updatesDialog = TitleContentWithPositiveButtonListenerDialog.newInstance(informationFirst, informationSecond.toString(), positive, negative);
						updatesDialog.setListener(listener);
						updatesDialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
						return true;
					}
					if(!isDetailedCallAllow || !isDetailedSmsAllow) {
						showFirstUseDetailedReportsDialog(fragment, kidId, isDetailedCallAllow, isDetailedSmsAllow);
						return true;
					}
				} else if(isMessages) {
					if(messengerApp != null && !messengerApp){
						showGenericOkDialogForFragment(fragment, forceShow, fragment.getActivity().getString(R.string.messenger_not_enabled_title), fragment.getActivity().getString(R.string.detailed_report_messenger_paragraph));
						return true;
					}
					if(!isDetailedSmsAllow) {
						showSmsDetailsNotEnabled(fragment);
						return true;
					}
				} else if(isMessagesGlobalEnabled && !isDetailedCallAllow){
					showDetailedReportNotEnabled(fragment);
					return true;
				}
			} else if (appCode > 218 && appCode < 1000000 && major >= 9) {
				Boolean messengerApp = getStoredMessengerApp(fragment.getActivity(), kidId);
				if(isDetailedReport) {
					String informationFirst = fragment.getActivity().getResources().getString(R.string.detailed_report_update_title);
					StringBuilder informationSecond = new StringBuilder();
					informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_intro));
					informationSecond.append("\n");
					String positive;
					String negative = null;
					DialogInterface.OnClickListener listener;
					if(messengerApp != null && !messengerApp){
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.report_overview_info_title));
						informationSecond.append("\n");
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_paragraph));
						informationSecond.append("\n\n");
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_messenger_paragraph));
						informationSecond.append("\n\n");
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_os9_messenger_off));
						positive = fragment.getActivity().getResources().getString(R.string.button_ok_label);
						listener = null;
					} else if(!isDetailedSmsAllow){
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.report_overview_info_title));
						informationSecond.append("\n");
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_paragraph));
						informationSecond.append("\n\n");
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_sms_not_allowed));
						positive = fragment.getActivity().getResources().getString(R.string.button_not_now);
						negative = fragment.getActivity().getResources().getString(R.string.detailed_report_update_later_sms);
						listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity())
										.onDetailedReportsChangeRequested(kidId, 0, true);
							}
						};
					} else {
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.report_overview_info_title));
						informationSecond.append("\n\n");
						informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_os9_messenger_off));
						positive = fragment.getActivity().getResources().getString(R.string.button_ok_label);
						listener = null;
					}
					// For OS 9 and above the dialog always shows, even when every detail setting
					// is already on.
					TitleContentWithPositiveButtonListenerDialog updatesDialog = TitleContentWithPositiveButtonListenerDialog.newInstance(informationFirst, informationSecond.toString(), positive, negative, true, fragment.getActivity().getString(R.string.detailed_report_help_url));
					updatesDialog.setListener(listener);
					updatesDialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
					return true;
				}
				if(isMessages) {
					if(messengerApp != null && !messengerApp){
						showGenericOkDialogForFragment(fragment, forceShow, fragment.getActivity().getString(R.string.messenger_not_enabled_title), fragment.getActivity().getString(R.string.detailed_report_messenger_paragraph));
						return true;
					}
					if(!isDetailedSmsAllow) {
						showSmsDetailsNotEnabled(fragment);
						return true;
					}
				} else if(isMessagesGlobalEnabled){
					showGenericOkDialogInChildManager(fragment, forceShow, fragment.getActivity().getString(R.string.detailed_calls_not_enabled_title), fragment.getActivity().getString(R.string.detailed_report_os9_messenger_off), true, fragment.getActivity().getString(R.string.detailed_report_help_url));
					return true;
				}
			}
		} else if(isDetailedReport) {
			if(!isDetailedCallAllow || !isDetailedSmsAllow) {
				showFirstUseDetailedReportsDialog(fragment, kidId, isDetailedCallAllow, isDetailedSmsAllow);
				return true;
			}
		} else {
			if(isMessagesGlobalEnabled && !isDetailedCallAllow) {
				showDetailedReportNotEnabled(fragment);
				return true;
			}
			if(isMessages && !isDetailedSmsAllow) {
				showSmsDetailsNotEnabled(fragment);
				return true;
			}
		}

		return false;
	}

	public static boolean showCallBlockPrompt(Fragment fragment, boolean forceShow, long kidId, boolean isDetailedReport, boolean isMessages, boolean isMessagesGlobalEnabled) {
		if (fragment == null || fragment.getActivity() == null) {
			return false;
		}

		Integer appCode = getAppCode(fragment.getActivity(), kidId);
		int deviceType = getDeviceType(fragment.getActivity(), kidId);
		if(appCode == null || deviceType != 0){
			return false;
		}

		Boolean messengerApp = getStoredMessengerApp(fragment.getActivity(), kidId);
		int message;
		// Message 0 means there is no call-block text to add. Codes below 298 always get one fixed
		// message.
		if(appCode < 298){
			message = R.string.call_block_prompt_old;
		} else {
			message = 0;
		}
		if(appCode >= 298 && appCode < 1000001){
			// Call-block details are keyed by the selected phone id, not by kidId, for example
			// "12345_callblock". When nothing is stored, no prompt of any kind is shown.
			String callBlockDetails = (new AppPreferences(fragment.getActivity())).getString(getSelectedPhoneId(fragment.getActivity()) + "_callblock");
			if(TextUtils.isEmpty(callBlockDetails)){
				return false;
			}
			boolean permitBlockedCalls = isCallBlockEnabled(fragment.getActivity());
			boolean redirectCalls = isCallRedirectingPermitted(fragment.getActivity());
			// The second message is used when either blocked calls or redirection is not
			// permitted. Otherwise message stays 0 for these codes.
			if(!permitBlockedCalls || !redirectCalls){
				message = R.string.call_block_prompt_new;
			}
		}

		boolean isDetailedSmsAllow = ReportHelper.getCollectDetailedSms(fragment.getActivity(), kidId);
		if(isDetailedReport) {//detailed reports check
			String informationFirst = fragment.getActivity().getResources().getString(R.string.detailed_report_update_title);
			StringBuilder informationSecond = new StringBuilder();
			informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_intro));
			informationSecond.append("\n");
			if(messengerApp != null && !messengerApp){
				if(message > 0) {
					informationSecond.append(fragment.getActivity().getResources().getString(R.string.report_overview_info_title));
					informationSecond.append("\n");
				}
				StringBuilder updateText = informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_paragraph))
						.append("\n\n").append(fragment.getActivity().getResources().getString(R.string.detailed_report_messenger_paragraph));
				if(message > 0){
					updateText.append("\n\n").append(fragment.getActivity().getResources().getString(message));
				}
				String okText = fragment.getActivity().getResources().getString(R.string.button_ok_label);
				TitleContentWithPositiveButtonListenerDialog updateDialog = TitleContentWithPositiveButtonListenerDialog.newInstance(informationFirst, informationSecond.toString(), okText, null, true, fragment.getActivity().getString(R.string.detailed_report_help_url));
				updateDialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
				return true;
			}
			String positive;
			DialogInterface.OnClickListener listener;
			String negative;
			if(!isDetailedSmsAllow){
				if(message > 0){
					informationSecond.append(fragment.getActivity().getResources().getString(R.string.report_overview_info_title));
					informationSecond.append("\n");
				}
				informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_update_paragraph));
				informationSecond.append("\n\n");
				informationSecond.append(fragment.getActivity().getResources().getString(R.string.detailed_report_sms_not_allowed));
				positive = fragment.getActivity().getResources().getString(R.string.button_not_now);
				negative = fragment.getActivity().getResources().getString(R.string.detailed_report_update_later_sms);
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((EnableDetailedReportDialogFrag.OnDetailedReportsChangedListener) fragment.getActivity())
								.onDetailedReportsChangeRequested(kidId, 0, true);
					}
				};
			} else {
				// With SMS details already on and no call-block message, there is nothing to tell,
				// so no dialog is shown.
				if(message <= 0){
					return false;
				}
				informationSecond.append(fragment.getActivity().getResources().getString(R.string.report_overview_info_title));
				informationSecond.append("\n\n");
				informationSecond.append(fragment.getActivity().getResources().getString(message));
				positive = fragment.getActivity().getResources().getString(R.string.button_ok_label);
				listener = null;
				negative = null;
			}

			TitleContentWithPositiveButtonListenerDialog callBlockDialog = TitleContentWithPositiveButtonListenerDialog.newInstance(informationFirst, informationSecond.toString(), positive, negative, true, fragment.getActivity().getString(R.string.detailed_report_help_url));
			callBlockDialog.setListener(listener);
			callBlockDialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
			return true;
		}
		if(isMessages) {
			if(messengerApp != null && !messengerApp){
				showGenericOkDialogForFragment(fragment, forceShow, fragment.getActivity().getString(R.string.messenger_not_enabled_title), fragment.getActivity().getString(R.string.detailed_report_messenger_paragraph));
				return true;
			}
			if(!isDetailedSmsAllow){
				showSmsDetailsNotEnabled(fragment);
				return true;
			}
		} else if(isMessagesGlobalEnabled && message > 0){
			showGenericOkDialogInChildManager(fragment, forceShow, fragment.getActivity().getString(R.string.detailed_calls_not_enabled_title), fragment.getActivity().getString(message), true, fragment.getActivity().getString(R.string.detailed_report_help_url));
			return true;
		}

		return false;
	}

	/**
	 * The dialog is kept in a static field so the button handler can dismiss it through
	 * getThreeContentDialog(). The activity must be a FragmentActivity, because of the cast below.
	 */
	public static void showThreeButtonDialog(final Activity activity, String title, String[] content, final boolean isShareOnEmailDefault) {
		if(activity == null){
			return;
		}
		threeButtonDialog = ThreeContentOneButtonDialogFragment.newInstance(title, content, (isShareOnEmailDefault ? new String[]{activity.getString(R.string.share_option_button_email)} : new String[]{activity.getString(R.string.share_option_button)}), new View.OnClickListener[]{new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ParentAppHelper.getThreeContentDialog().dismiss();
				if(isShareOnEmailDefault) {
					boolean accountCreated = ShareAppHelper.isAccountCreatedFromParentApp(activity);
					ShareAppHelper.shareByIphoneSms(activity, accountCreated);
				} else{
					ParentAppHelper.sendSyncAppEmailDefault(activity);
				}
			}
		}});

		FragmentTransaction ft = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
		ft.add(threeButtonDialog, "ThreeContentOneButtonDialogFragment");
		// Allows the dialog to be added after the activity state was saved. In that case the
		// dialog may not survive a state restore.
		ft.commitAllowingStateLoss();
	}

	private static final void refreshPurchaseStatus(Context context, boolean withLicenses) {
		if (context == null) {
			return;
		}
		// Demo accounts never contact the server.
		if (DemoUtils.isDemoMode(context)) {
			return;
		}

		// The request only ever covers the selected phone, sent as a decimal string. It is "0"
		// when no phone is stored.
		List kidIds = new ArrayList<>();
		kidIds.add("" + getSelectedPhoneId(context).longValue());

		RegisterResponse resp = loadRegisterResponse(context);
		if (resp == null) {
			return;
		}

		List<kidsPhoneId> phones = resp.getKidsPhoneId();
		if (phones == null) {
			return;
		}
		if (kidIds.isEmpty()) {
			return;
		}

		CheckPurchaseStatusReqeuset request = new CheckPurchaseStatusReqeuset();
		request.setKidIds(kidIds);
		SharedPreferences sharedPref = context.getSharedPreferences("parrentapp", 0);
		sharedPref.getString("userid", "");
		request.setParentPhoneId(sharedPref.getLong("parentPhoneId", 0L));
		Gson gson = new Gson();
		String requestJson = gson.toJson(request);

		// up to three attempts; a successful response ends the method
		for (int attempt = 0; attempt < 3; attempt++) {
			try {
				// The failure flag is raised before every attempt and cleared only after a valid
				// response has been fully processed. If all three attempts fail, or an exception
				// other than the two caught below escapes, the flag stays true.
				saveFailedCheckPurchaseStatusFlag(context, true);
				String responseJson = ServerApi.requestWithFallback("/checkPurchaseStatus", requestJson, context);
				// An invalid response saves nothing and moves to the next attempt. After the
				// third, the method returns with the failure flag set.
				if (!ServerApi.isJsonResponse(responseJson)) {
					continue;
				}
				// The raw JSON is stored before it is parsed, so it is kept even when getData() is
				// null.
				savePurchaseStatusResponse(context, responseJson);
				CheckPurchaseStatusResponse pResp = gson.fromJson(responseJson, CheckPurchaseStatusResponse.class);
				if (pResp.getData() != null) {
					for (kidsPhoneId phone : phones) {
						for (Billing bl : pResp.getData()) {
							// Only the first Billing whose phone id matches is attached. Phones
							// with no matching entry keep the billing they already had.
							if (phone.getID().equals(bl.getPhoneId())) {
								phone.setBilling(bl);
								break;
							}
						}
					}

					// The register response is written back only when the response carried billing
					// data.
					saveRegisterResponse(context, resp);

					List<CheckPurchaseStatusResponse.LicenseInfo> unusedLicenseInfos;
					if (withLicenses && (unusedLicenseInfos = getAllLicenses(context, pResp)) != null) {
						for (CheckPurchaseStatusResponse.LicenseInfo licenseInfo : unusedLicenseInfos) {
							// Preferences are read again for each license so that each check sees
							// the ids appended by the previous iteration. apply() updates the
							// in-memory values at once.
							SharedPreferences mPrefs = context.getSharedPreferences("parrentapp", 0);
							String sentOrdersSet = mPrefs.getString("ORDER_SENT_TO_ANALYTICS_KEY", "");

							// Already-sent order ids are concatenated into one string with no
							// separator, and this check is a substring match. An id that appears
							// anywhere in that string counts as sent, even across two ids: after
							// "ab" and "cd" the stored value is "abcd", so "bc" is skipped.
							if (!sentOrdersSet.contains(licenseInfo.getOrderId())) {
								double price = 0;
								if (licenseInfo.getPrice() != null) {
									// Only "$" is stripped, so "$4.99" becomes 4.99. Any other
									// symbol or separator makes Double.valueOf throw
									// NumberFormatException, which is not caught here. It leaves
									// the loop with the failure flag still set.
									String cleanedPrice = licenseInfo.getPrice().replace("$", "");
									price = Double.valueOf(cleanedPrice);
								}
								String currencyCode = "";
								if (!TextUtils.isEmpty(licenseInfo.getCurrency())) {
									currencyCode = licenseInfo.getCurrency();
								}

								String product_id = licenseInfo.getProductId();
								String item_category = "subscriptions";

								// Both the "onetime" and "one_time" spellings count as one-time.
								// Every other product id, including null, is logged as a
								// subscription.
								if (product_id != null && product_id.contains("onetime")) {
									item_category = "one_time";
								}
								if (product_id != null && (product_id.contains("one_time"))) {
									item_category = "one_time";
								}

								Bundle params = new Bundle();
								params.putString(FirebaseAnalytics.Param.ITEM_ID, product_id);
								params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item_category);
								params.putString(FirebaseAnalytics.Param.COUPON, "");
								params.putString(FirebaseAnalytics.Param.SOURCE, "external");
								params.putDouble(FirebaseAnalytics.Param.VALUE, price);
								// An empty or null currency is reported as USD.
								if (TextUtils.isEmpty(licenseInfo.getCurrency())) {
									params.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
								} else {
									params.putString(FirebaseAnalytics.Param.CURRENCY, licenseInfo.getCurrency());
								}
								FirebaseAnalytics.getInstance(context).logEvent("purchase", params);

								sentOrdersSet += licenseInfo.getOrderId();

								SharedPreferences.Editor ordersEditor = mPrefs.edit();
								ordersEditor.putString("ORDER_SENT_TO_ANALYTICS_KEY", sentOrdersSet);
								ordersEditor.apply();
							}
						}
					}
				}
				saveFailedCheckPurchaseStatusFlag(context, false);
				return;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


    public static final void requestChildPurchaseStatus(Context context, boolean useGetWithWcf,
                                                        boolean alwaysCheckPurchaseStatus) {
        if (context == null) {
            return;
        }

        AppPreferences preferences = new AppPreferences(context);
        // A negative value means the time has not been loaded in this process yet. It is read from
        // preferences, and 0 when absent, so the first request after install goes through.
        if (lastRefreshTime < 0) {
            lastRefreshTime = preferences.getLongWithDefault("REQUEST_CHILD_PURCHASE_STATUS_TIME_INTERVAL", 0L);
        }

        // Returns early while fewer than cachedPhoneId milliseconds have passed since the last
        // request. That field holds the throttle interval here.
        if (System.currentTimeMillis() - lastRefreshTime < cachedPhoneId) {
            return;
        }

        // The time is stamped before the refresh starts. Calls inside the window are skipped even
        // if this refresh later fails.
        lastRefreshTime = System.currentTimeMillis();

        preferences.putLong("REQUEST_CHILD_PURCHASE_STATUS_TIME_INTERVAL", System.currentTimeMillis());

        // With useGetWithWcf the work runs on a new background thread. Otherwise it runs on the
        // caller's thread.
        if (useGetWithWcf) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    applyLockStateSimple(context, alwaysCheckPurchaseStatus);
                }
            }).start();
        } else {
            refreshPurchaseStatus(context, alwaysCheckPurchaseStatus);
        }
    }

    public static final String getKidsPhoneOs(Context context) {
        if (context == null) {
            // Is null without a context or when the selected phone is not found.
            return null;
        }
        kidsPhoneId currentKidsPhone = findKidsPhoneById(context, getSelectedPhoneId(context));

        if (currentKidsPhone != null) {
            return currentKidsPhone.getOs();
        }
        return null;
    }

    public static boolean hasActiveSubscription(Context context) {
        boolean hasActiveSubscription = false;

        if (context != null) {
            AppPreferences preferences = new AppPreferences(context);

            String registerResponseStr = preferences.getString("regResponse");
            if (!TextUtils.isEmpty(registerResponseStr)) {
                RegisterResponse response = AppUtils.fromJson(registerResponseStr, RegisterResponse.class);

                // A kid counts only when billing says isSub is true and the product id exists
                // without "family" in it.
                if (response != null && response.getKidsPhoneId() != null && !response.getKidsPhoneId().isEmpty()) {
                    for (kidsPhoneId kid : response.getKidsPhoneId()) {
                        if (kid.getBilling() != null) {
                            if (kid.getBilling().getIsSub() != null && kid.getBilling().getIsSub()) {
                                if (kid.getBilling().getProductId() != null &&
                                        !kid.getBilling().getProductId().contains("family")) {
                                    hasActiveSubscription = true;
                                }
                            }
                        }
                    }
                }
            }

            // Fall back to the unused licenses of the stored purchase status
            if (!hasActiveSubscription) {
                String statusString = preferences.getString("key_checkPurchaseStatusResponse");
                if (!TextUtils.isEmpty(statusString)) {
                    CheckPurchaseStatusResponse checkPurchaseStatusResponse = AppUtils.fromJson(statusString, CheckPurchaseStatusResponse.class);

                    if (checkPurchaseStatusResponse != null && checkPurchaseStatusResponse.getAllLicenses() != null) {
                        // Any unused license counts as an active subscription.
                        List<CheckPurchaseStatusResponse.LicenseInfo> unusedLicenseList = checkPurchaseStatusResponse.getAllLicenses().getUnusedLicenseList();
                        hasActiveSubscription = unusedLicenseList != null && !unusedLicenseList.isEmpty();
                    }
                }
            }
        }

        return hasActiveSubscription;
    }

    public static boolean isLegacyOsVersion(Context context) {
        if (context == null) {
            return false;
        }
        Integer AppCode = getAppCode(context, getSelectedPhoneId(context));
        int deviceType = getDeviceType(context, getSelectedPhoneId(context));
        if (AppCode != null && deviceType == 0) {

            kidsPhoneId kidsPhoneId = ParentAppHelper.findKidsPhoneById(context, getSelectedPhoneId(context));

            Integer version;
            try {
                String os = kidsPhoneId.getOs();
                // The major version is the text before the first dot, so "10.2" gives 10. A
                // missing phone or a non-numeric OS gives false.
                version = Integer.valueOf(os.split("\\.")[0]);
            } catch (Exception ex) {
                return false;
            }

            // Needs an OS major version of 10 or more together with a code below 1000001.
            return version >= 10 && AppCode < 1000001;

        }
        return false;
    }

    public static final void saveCommandResponse(Context context, GcmCommandParentResponse gcmData, String commandType) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String json = new Gson().toJson(gcmData);
        SharedPreferences.Editor editor = preferences.edit();
        // The key is the phone id followed by the command type, so phone 42 with "X" gives "42X".
        editor.putString(gcmData.getPhoneId() + commandType, json);
        DebugLog.debug(logTag, gcmData.getPhoneId() + commandType);
        editor.apply();
    }

    public static void showTwoButtonDialog(Activity activity,
                                           String title,
                                           String[] contentList,
                                           boolean daily) {
        if (activity == null) {
            return;
        }

        final boolean forShare = daily;

        // The daily flag picks both the button label and the action: SMS share or sync email.
        twoButtonDialog = TwoContentOneButtonDialogFragment.newInstance(title,
                contentList,
                new String[]{daily
                        ? activity.getString(R.string.share_by_sms)
                        : activity.getString(R.string.send_email_btn)},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler dismisses the dialog before starting the share or the email.
                        getTwoContentDialog().dismiss();

                        if (forShare) {
                            boolean isOurAccount = ShareAppHelper.isAccountCreatedFromParentApp(activity);
                            ShareAppHelper.shareByIphoneSms(activity, isOurAccount);
                        } else {
                            sendSyncAppEmailDefault(activity);
                        }
                    }
                }});

        // The activity must be a FragmentActivity, or this cast throws.
        FragmentTransaction fragmentTransaction = ((FragmentActivity) activity).getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(twoButtonDialog, "TwoContentOneButtonDialogFragment");
        // Allowing state loss avoids the exception when this runs after onSaveInstanceState. In
        // that case the dialog may not survive a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static final int compareApplications(KidsApplication o1, KidsApplication o2) {
        // Apps whose label is in cachedKidsList sort before all others. Inside each group the
        // order is by lower-cased name. If only o1 is listed the result is -1, and if only o2 is
        // listed it is 1.
        if (!cachedKidsList.contains(o1.getLabel()) || !cachedKidsList.contains(o2.getLabel())) {
            if (cachedKidsList.contains(o1.getLabel())) {
                return -1;
            } else if (cachedKidsList.contains(o2.getLabel())) {
                return 1;
            } else {
                return getLowerCaseAppName(o1).compareTo(getLowerCaseAppName(o2));
            }
        } else {
            return getLowerCaseAppName(o1).compareTo(getLowerCaseAppName(o2));
        }
    }


    public static final void hideActionButton(Activity activity) {
        if (activity == null) {
            return;
        }
        Button actionButton = (Button) activity.findViewById(R.id.action_button);
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    public static boolean isVersionInRange(Context context, Long kidsPhoneId) {
        if (context == null || kidsPhoneId == null) {
            return false;
        }
        boolean result = false;
        int deviceType = getDeviceType(context, kidsPhoneId);
        Integer AppCode = getAppCode(context, kidsPhoneId);
        if (AppCode == null) {
            return false;
        }
        if (deviceType == 0) {
            // Two accepted code bands: 255 to 1000000, and 1000255 upward. For example, 300 gives
            // true, 1000100 gives false and 1000300 gives true.
            if ((AppCode >= 255 && AppCode < 1000001) || AppCode >= 1000255) {
                result = true;
            }
        }
        return result;
    }

    public static final void saveCommandResponseWithKey(Context context, GcmCommandParentResponse gcmData, String commandType, String subKey) {
        if (context == null) {
            return;
        }
        AppPreferences pref = new AppPreferences(context);
        String json = AppUtils.toJson(gcmData);
        // The key is subKey followed by commandType, with no separator.
        pref.putString(subKey + commandType, json);
    }

    public static void showSuggestedTabletUpdateMessage(Context context) {
        if (context == null) {
            return;
        }
        Long selectedPhoneId = getSelectedPhoneId(context);

        // The suggestion is shown only when no tablet update is required. A per-phone flag limits
        // it to once per phone.
        if (selectedPhoneId != null && !isTabletUpdateRequired(context)) {
            AppPreferences pref = new AppPreferences(context);
            boolean shown = pref.getBoolean(selectedPhoneId + "_SUGGESTED_TABLET_APP_UPDATED_SOCIAL_MESSAGE");

            if (!shown) {
                DialogUtils.showMessageDialog(context,
                        context.getString(R.string.dialog_promo_suggested_tablet_update_title),
                        context.getString(R.string.dialog_promo_suggested_tablet_suggested_update_1)
                                + "\n\n" +
                                context.getString(R.string.dialog_promo_suggested_tablet_suggested_update_2));
                pref.putBoolean(selectedPhoneId + "_SUGGESTED_TABLET_APP_UPDATED_SOCIAL_MESSAGE",
                        true);
            }
        }
    }

    public static boolean containsInt(int[] intArray, int key) {
        // Sorts the caller's array in place, because binarySearch needs sorted input. The caller
        // sees its array reordered.
        Arrays.sort(intArray);
        return Arrays.binarySearch(intArray, key) >= 0;
    }

    public static String getDailyReportNotificationData(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp",
                Context.MODE_PRIVATE);
        return preferences.getString("_daily_report_notification_data", "");
    }

    public static CommandInfo createCommandInfo(Integer status,
                                                String description,
                                                Long selectedPhoneId,
                                                Integer executionType) {
        CommandInfo commandInfo = new CommandInfo();

        commandInfo.setStatus(status);
        commandInfo.setDescription(description);
        // Execution time and creation time are read separately, so they can differ by a few
        // milliseconds.
        commandInfo.setExecutionTime(Calendar.getInstance().getTimeInMillis());
        commandInfo.setCreateAt(Calendar.getInstance().getTimeInMillis());
        // A null phone id is stored as the text "null".
        commandInfo.setPhoneId(String.valueOf(selectedPhoneId));
        commandInfo.setCommandType(executionType);

        return commandInfo;
    }

    public static boolean hasMissingNotificationListenerPermission(Context context, Long kidsPhoneId) {
        if (context == null || kidsPhoneId == null) {
            return false;
        }

        boolean isPermissionsNotOKAndroid = false;
        int deviceType = getDeviceType(context, kidsPhoneId);
        Integer AppCode = getAppCode(context, kidsPhoneId);

        if (deviceType == 0) {
            AppPreferences preferences = new AppPreferences(context);
            String criticalAppPermissionCommand = preferences.getString(kidsPhoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");

            if (!TextUtils.isEmpty(criticalAppPermissionCommand)) {
                CriticalAppPermissionsResponse commandResponse = AppUtils.fromJson(criticalAppPermissionCommand, CriticalAppPermissionsResponse.class);
                if (commandResponse != null) {
                    Boolean allPermissionsGranted = areAllPermissionsGranted(
                            commandResponse,
                            new String[]{"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"});

                    // Here the upper bound of the lower band is below 1000000, one less than in
                    // isVersionInRange. A null result from areAllPermissionsGranted counts as not
                    // missing.
                    if (allPermissionsGranted != null && !allPermissionsGranted &&
                            AppCode != null && ((AppCode >= 255 && AppCode < 1000000) || AppCode >= 1000255)) {
                        isPermissionsNotOKAndroid = !allPermissionsGranted;
                    }
                }
            }
        }

        return isPermissionsNotOKAndroid;
    }

    public static void showGenericOkDialogForFragment(Fragment genericFragment, boolean pending,
                                                      String title, String message) {
        showGenericOkDialogInChildManager(genericFragment, pending, title, message, false, null);
    }

    public static String formatAppNames(Context context, String appList) {

        if (context == null || TextUtils.isEmpty(appList) || !appList.contains(",")) {
            return appList;
        }

        // Splits on ", " first. If that yields a single part, as with "A,B", it splits on a bare
        // comma instead.
        String[] appListArray = appList.split(", ");

        if (appListArray != null && appListArray.length == 1) {
            appListArray = appList.split(",");
        }

        // "A, B" gives "A +1" plus the and_more text. "A, B, C, D" gives "A, B +2" plus the
        // more_apps text.
        if (appListArray.length == 2) {
            return appListArray[0] + " +" + (appListArray.length - 1) + " " +
                    context.getString(R.string.and_more);
        } else if (appListArray.length > 2) {
            return appListArray[0] + ", " + appListArray[1] + " +" + (appListArray.length - 2) + " " +
                    context.getString(R.string.more_apps);
        } else {
            return appList;
        }
    }

    public static boolean getDailyReportNotificationFlag(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        return preferences.getBoolean("_daily_report_notification_flag", false);
    }

    /**
     * Stores the value under the raw key, its digits-only form and its last-ten-char digits form.
     * Only the last form keeps an existing entry. Any exception stops silently, leaving the
     * variants added so far.
     */
    private static void putKeyVariants(String key, String value, HashMap<String, String> map) {
        if (key == null || key.trim().length() <= 0) {
            return;
        }

        map.put(key, value);
        try {
            String key1 = key.replaceAll("\\D+", "");
            map.put(key1, value);
            String key2 = StringUtils.digitsOnly(key);
            key2 = StringUtils.takeLastTenChars(key2);
            if (key2 != null && key2.length() > 0 && !map.containsKey(key2)) {
                map.put(key2, value);
            }
        } catch (Exception ex) {
        }
    }

    public static boolean isNotificationListenerMissing(Context context, Long kidsPhoneId) {
        if (context == null || kidsPhoneId == null) {
            return false;
        }

        boolean isPermissionsNotOKAmazon = false;
        int deviceType = getDeviceType(context, kidsPhoneId);

        // Only device type 1 is checked, with no app-code band. A null grant result counts as not
        // missing.
        if (deviceType == 1) {
            AppPreferences preferences = new AppPreferences(context);
            String criticalAppPermissionCommand = preferences.getString(kidsPhoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");

            if (!TextUtils.isEmpty(criticalAppPermissionCommand)) {
                CriticalAppPermissionsResponse commandResponse = AppUtils.fromJson(criticalAppPermissionCommand, CriticalAppPermissionsResponse.class);

                if (commandResponse != null) {
                    Boolean allPermissionsGranted = areAllPermissionsGranted(
                            commandResponse,
                            new String[]{"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE"});
                    if (allPermissionsGranted != null) {
                        isPermissionsNotOKAmazon = !allPermissionsGranted;
                    }
                }
            }
        }

        return isPermissionsNotOKAmazon;
    }

    public static void saveDailyReportNotification(Context context, boolean flag, String data) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).edit();
        editor.putBoolean("_daily_report_notification_flag", flag);
        // A null data value removes the stored data; it is not kept as an empty value.
        if (data == null) {
            editor.remove("_daily_report_notification_data");
        } else {
            editor.putString("_daily_report_notification_data", data);
        }
        editor.apply();
    }

    public static void showGenericOkDialogInChildManager(Fragment genericFragment,
                                                         boolean pending, String title, String message,
                                                         boolean showStorageButton, String buttonText) {
        FragmentManager childManager = genericFragment.getChildFragmentManager();
        showGenericOkDialogForManager(childManager, pending, title, message, showStorageButton, buttonText);
    }

    public static final ProgressDialog createProgressDialog(Activity activity,
                                                            String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Neither back nor an outside touch closes this dialog. The caller must dismiss it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public static String getDeviceLabel(Activity activity, Long kidsPhoneId, int deviceType, String defaultMessage) {
        if (activity == null || kidsPhoneId == null) {
            // defaultMessage is used only when the activity or phone id is missing.
            return defaultMessage;
        }

        int actualDeviceType = getDeviceType(activity, kidsPhoneId);
        // Type 10, type 1 and every other type each pick their own string pair.
        if (actualDeviceType == 10) {
            return activity.getResources().getString(R.string.device_label_ios,
                    activity.getResources().getString(R.string.device_type_ios));
        } else {
            if (actualDeviceType == 1) {
                return activity.getResources().getString(R.string.device_label_tablet,
                        activity.getResources().getString(R.string.device_type_android));
            } else {
                return activity.getResources().getString(R.string.device_label_other,
                        activity.getResources().getString(R.string.device_type_android));
            }
        }
    }

    public static boolean isEligibleForTabletRestriction(Context context, Long kidsPhoneId) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        int deviceStatus = getDeviceStatus(context);
        if (kidsPhoneId != null) {
            Integer AppCode = getAppCode(context, kidsPhoneId);
            if (deviceStatus == 0 && AppCode != null) {
                // Device status 0 with a code from 256 to 1000000, or 1000256 upward.
                if ((AppCode >= 256 && AppCode < 1000001) || AppCode >= 1000256) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isTabletUpdateRequired(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;
        int deviceStatus = getDeviceStatus(context);
        Long kidsPhoneId = getSelectedPhoneId(context);
        if (kidsPhoneId != null) {
            Integer AppCode = getAppCode(context, kidsPhoneId);
            if (deviceStatus == 1 && AppCode != null) {
                // Device status 1 with a code from 71 to 1000000, or 1000071 upward.
                if ((AppCode >= 71 && AppCode < 1000001) || AppCode >= 1000071) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static final boolean saveFailedCheckPurchaseStatusFlag(Context context, boolean failedLicenseCheck) {
        if (context == null) {
            return false;
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();

        editor.putBoolean("saveFailedCheckPurchaseStatusForAllKids", failedLicenseCheck);
        editor.apply();


        // Returns true whenever a context is given. The write is applied asynchronously.
        return true;
    }

    public static void showGenericOkDialogForManager(FragmentManager genericFragment,
                                                     boolean pending, String title, String message,
                                                     boolean showStorageButton, String buttonText) {
        // Every generic OK dialog uses the "noReportTodayDialog" tag. While one is attached,
        // further calls show nothing.
        GenericOKButtonDialogFragmentStrings genericOKButtonDialogFragmentStrings = (GenericOKButtonDialogFragmentStrings) genericFragment.findFragmentByTag("noReportTodayDialog");
        if (genericOKButtonDialogFragmentStrings == null) {
            int iconResource = R.layout.dialog_title_content;
            genericOKButtonDialogFragmentStrings = GenericOKButtonDialogFragmentStrings.newInstance(title, message, iconResource, showStorageButton, buttonText);
            // When pending is set, the dialog is built but never shown.
            if (!pending) {
                try {
                    // show throws IllegalStateException once the manager has saved its state. The
                    // dialog is then dropped instead of crashing.
                    genericOKButtonDialogFragmentStrings.show(genericFragment, "noReportTodayDialog");
                } catch (IllegalStateException ex) {
                    // ignored
                }
            }
        }
    }

    public static void createNotificationChannels(Context context) {
        if (context == null) {
            return;
        }
        AppPreferences preferences = new AppPreferences(context);
        // Channels "0", "1" and "2" share one flag and channel "3" has its own. An install that
        // already created the first set still gets channel 3 on a later run.
        if (!preferences.getBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_IS_CREATED")) {
            NotificationChannel channel;
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // Create the NotificationChannel
            String name = context.getString(R.string.channel_name_1);
            String description = context.getString(R.string.channel_name_1);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel("1", name, importance);
            channel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            name = context.getString(R.string.channel_name);
            description = context.getString(R.string.channel_name);
            importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel("0", name, importance);
            channel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

            name = context.getString(R.string.channel_name_2);
            description = context.getString(R.string.channel_name_2);
            importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel("2", name, importance);
            channel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            // The flag is set even when NotificationManager was null, so no channel is attempted
            // again on later calls.
            preferences.putBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_IS_CREATED", true);
        }

        if (!preferences.getBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_3_IS_CREATED")) {
            NotificationChannel channel;
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // Create the NotificationChannel
            String name = context.getString(R.string.channel_name_3);
            String description = context.getString(R.string.channel_name_3_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            channel = new NotificationChannel("3", name, importance);
            channel.setDescription(description);
            // A silent channel: no sound, vibration or lights.
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            preferences.putBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_3_IS_CREATED", true);
        }
    }

    public static final int getDeviceType(Context context, Long kidsPhoneId) {
        return getDeviceTypeOf(findKidsPhoneById(context, kidsPhoneId));
    }

    public static boolean isLegacyAndroidDevice(Context context) {
        if (context == null) {
            return false;
        }
        boolean result = false;

        Long kidsPhoneId = getSelectedPhoneId(context);

        if (kidsPhoneId != null) {
            int deviceType = getDeviceType(context, kidsPhoneId);
            if (deviceType == 0) {
                kidsPhoneId kidsPhoneId1 = findKidsPhoneById(context, kidsPhoneId);

                Integer version;
                try {
                    String os = kidsPhoneId1.getOs();
                    version = Integer.valueOf(os.split("\\.")[0]);
                } catch (Exception ex) {
                    return false;
                }

                // Major version 10 or higher is legacy whatever the app code. Version 9 is legacy
                // only with a code below 1000001. All other versions are not.
                if (version >= 10) {
                    return true;
                }
                if (version != 9) {
                    return false;
                }

                Integer AppCode = getAppCode(context, kidsPhoneId);

                if (AppCode != null) {
                    return AppCode < 1000001;
                } else {
                    return false;
                }
            }
        }
        return result;
    }

    public static boolean isWebFilterEnabled(Context context, Long kidsPhoneId) {
        if (kidsPhoneId == null || context == null) {
            return false;
        }

        boolean isEnabled = false;

        RefreshWebFilterResponse webFilterData = WebFilterStore.getWebFilter(context, kidsPhoneId);
        if (webFilterData != null) {

            if (webFilterData.getData() != null && webFilterData.getData().getWebFilterEnabled() != null) {
                if (webFilterData.getData().getWebFilterEnabled()) {
                    isEnabled = true;
                }
            }
        }

        return isEnabled;
    }

    public static final void confirmSwitchChange(Context context, CompoundButton switchCompat, DialogInterface.OnClickListener listener) {
        confirmSwitchWithDialog(context,
                R.string.dialog_filter_app_switch_off_title,
                R.string.dialog_filter_app_switch_off_message,

                switchCompat,
                listener);
    }

    public static final ProgressDialog createDefaultProgressDialog(Context context, AsyncTask task) {
        return createCancellableProgressDialog(context, task, "Processing...");
    }

    /**
     * Returns -1 when the phone or its device type is unknown.
     */
    public static final int getDeviceTypeOf(kidsPhoneId selectedKidsPhone) {
        if (selectedKidsPhone != null && selectedKidsPhone.getDeviceType() != null) {
            return selectedKidsPhone.getDeviceType();
        }

        return -1;
    }

    private static boolean isControlPatternAllowed(KidsApplication kidsApplication) {
        // No control pattern means allowed. Only pattern 1 blocks.
        if (kidsApplication.getControlPattern() == null) {
            return true;
        }
        return kidsApplication.getControlPattern().intValue() != 1;
    }

    /**
     * When the web filter store has no enabled flag for this child, the Apple restrictions data
     * decides.
     */
    public static boolean isWebFilterEnabledForChild(Context context, long childPhoneId) {
        if (context == null) {
            return false;
        }
        RefreshWebFilterResponse refreshWebFilterResponse = WebFilterStore.getWebFilter(context, childPhoneId);
        if (refreshWebFilterResponse != null && refreshWebFilterResponse.getData() != null
                && refreshWebFilterResponse.getData().getWebFilterEnabled() != null) {
            return refreshWebFilterResponse.getData().getWebFilterEnabled();
        } else {
            RefreshAppleRestrictionsResponse restrictionsResponse = loadAppleRestrictions(context, childPhoneId);
            if (restrictionsResponse != null && restrictionsResponse.getData() != null
                    && restrictionsResponse.getData().getWebFilterEnabled() != null) {
                return restrictionsResponse.getData().getWebFilterEnabled();
            }
        }

        return false;
    }

    public static final void saveIosAppScheduleForKid(Context context, Long kidId, RefreshIosAppScheduleResponse createRequest) {
        saveIosAppSchedule(context, kidId.toString(), createRequest);
    }

    public static final void confirmSwitchWithDialog(Context context,
                                                     int title, int message,
                                                     final CompoundButton v,
                                                     final DialogInterface.OnClickListener dialogClick) {
        // A tag of "1" marks an uncheck made by the cancel handlers below. That setChecked(false)
        // calls back in here, and this branch swallows it once by moving the tag to "2", so it
        // does not trigger the action again.
        if (v.getTag() != null && v.getTag().equals("1") && !v.isChecked()) {
            v.setTag("2");
            return;
        }

        // Any other entry resets the tag, so the next uncheck made by a cancel handler is
        // recognised afresh.
        v.setTag("0");

        // The confirmation dialog appears only when isVersionAtLeast4_4 accepts the kid phone's OS
        // and the switch is checked. Every other case runs the action directly.
        if (isVersionAtLeast4_4(getKidsPhoneOs(context))) {
            if (v.isChecked()) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
                builder.setTitle(title)
                        .setIcon(R.drawable.ic_warning_dialog)
                        .setMessage(message);
                builder.setPositiveButton(R.string.turn_it_off, dialogClick);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        v.setTag("1");
                        v.setChecked(false);
                        v.requestFocus();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        v.setTag("1");
                        v.setChecked(false);
                        v.requestFocus();
                    }
                });
                builder.show();
            } else {
                // The action runs at once with a null dialog and which 0, so the listener must
                // accept a null DialogInterface.
                dialogClick.onClick(null, 0);
                v.requestFocus();
            }
        } else {
            dialogClick.onClick(null, 0);
            v.requestFocus();
        }
    }

    public static final ProgressDialog createCancellableProgressDialog(Context context,
                                                                       final AsyncTask task, String messageString) {
        if (context != null) {

            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            // Back cancels the dialog and cancels the task with interruption. An outside touch
            // does not.
            progressDialog.setCancelable(true);

            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        DebugLog.verbose("dialog onCancel:", task.getStatus().toString());
                        task.cancel(true);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            if (messageString == null) {
                progressDialog.setMessage("Processing...");
            } else {
                progressDialog.setMessage(messageString);
            }
            return progressDialog;
        }
        // Without a context no dialog is created and callers get null.
        return null;
    }

    /**
     * Truncates toward zero and goes negative when d2 is before d1. For example, 36 hours apart
     * gives 1, and a 23-hour day gives 0.
     */
    public static int daysBetween(Date d1, Date d2) {
        return (int) TimeUnit.DAYS.convert(d2.getTime() - d1.getTime(), TimeUnit.MILLISECONDS);
    }

    public static final boolean isCurrentKidsPhone(Context context, Long kidsPhoneId) {
        if (kidsPhoneId == null || context == null) {
            return false;
        }
        // Is false when no phone is selected, since equals gets null.
        return kidsPhoneId.equals(getSelectedPhoneId(context));
    }



	private static int statusCode;


	public static final RefreshAllApplicationResponse loadAllApplications(Context context, Long kidsPhoneId)
	{
		if ((context == null) || (kidsPhoneId == null))
		{
			return null;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		// An empty string means nothing was stored for this phone, and null is returned.
		final String savedAppSet = parrentappPrefs.getString(kidsPhoneId.toString() + "_allApplications", "");

		RefreshAllApplicationResponse refreshAllApplication = null;

		if (savedAppSet.length() > 0)
		{
			refreshAllApplication = new Gson().fromJson(savedAppSet, RefreshAllApplicationResponse.class);

			// Only a non-empty list is sorted, so callers get stored applications already in
			// order.
			if ((refreshAllApplication.getData() != null) && (!refreshAllApplication.getData().isEmpty()))
			{
				sortKidsApplications(refreshAllApplication.getData());
			}
		}

		return refreshAllApplication;
	}

	public static final void sortKidsApplications(List data)
	{
		// Sorts in place, so the list must be mutable and hold KidsApplication items.
		Collections.sort(data, new Comparator<KidsApplication>()
		{
			@Override
			public int compare(KidsApplication a1, KidsApplication a2)
			{
				// Folds the result of compareApplications into -1, 0 or 1.
				if (ParentAppHelper.compareApplications(a1, a2) > 0)
				{
					return 1;
				}

				if (ParentAppHelper.compareApplications(a1, a2) < 0)
				{
					return -1;
				}

				return 0;
			}
		});
	}

	public static boolean updateCommandStatus(Context context, long id, String appIsSendingCommand, int timeout,
			String commandType)
	{
		return updateCommandStatus(context, id, appIsSendingCommand, timeout, commandType, null);
	}

	/**
	 * Shows the default banner when no command is stored for the phone; otherwise marks the banner
	 * as "GCM" and lets the web filter screen handle the command status.
	 */
	public static void updateCommandStatus(Activity activity, Long kidsPhoneId, String sendStatusKey,
			String commandKey, String description, boolean forceRefresh, String caller)
	{
		if (activity == null)
		{
			return;
		}
		ParentAppHelper.getInstance().setActivity(activity);
		// forceRefresh skips the send-status check and always reads the stored command.
		if (!forceRefresh && getSendStatusChange(activity, kidsPhoneId, sendStatusKey))
		{
			setupTopBanner(activity);
		}
		else
		{
			GcmCommandParentResponse gcmCommandForPhone = loadGcmCommandForPhone(activity, kidsPhoneId, commandKey);
			TextView bannerVariable = (TextView) activity.findViewById(R.id.banner_text1);

			if (gcmCommandForPhone != null)
			{
				// With a stored command but no banner view, the method returns before tagging.
				if (bannerVariable == null)
				{
					return;
				}
				bannerVariable.setTag("GCM");

				if ((activity instanceof MainActivity))
				{
					Fragment fragment = currentFragment;
					if ((fragment instanceof WebFilterFragment))
					{
						((WebFilterFragment) fragment).commonHandleCommandStatus(kidsPhoneId, 0, forceRefresh);
					}
				}
			}
			else
			{
				LinearLayout bannerLayout = (LinearLayout) activity.findViewById(R.id.banner_layout);

				if (bannerVariable != null)
				{
					bannerVariable.setText(activity.getResources().getString(R.string.command_status_neutral));
					bannerVariable.setTextColor(activity.getResources().getColor(R.color.FontColor));
				}

				if (bannerLayout != null)
				{
					bannerLayout.setBackgroundColor(activity.getResources().getColor(R.color.grey));
				}
			}
		}
	}

	public static final void showCommandDescription(Activity activity, Long kidsPhoneId,
			String defaultDescription, String preferenceKey, String sendingFlag, boolean isOverDefaultDesprition)
	{
		if (activity == null)
		{
			return;
		}
		TextView myTextViewx = (TextView) activity.findViewById(R.id.banner_text1);
		if (myTextViewx == null)
		{
			return;
		}
		ParentAppHelper.getInstance().setActivity(activity);

		// A set isOverDefaultDesprition flag, or a null preferenceKey, skips the send-status check
		// and goes straight to the stored command.
		if ((!isOverDefaultDesprition) && (preferenceKey != null)
				&& (getSendStatusChange(activity, kidsPhoneId, preferenceKey)))
		{
			setupTopBanner(activity);
			return;
		}
		else
		{
			GcmCommandParentResponse gcmCommandParentResponse = loadGcmCommandForPhone(activity, kidsPhoneId,
					sendingFlag);

			if (gcmCommandParentResponse != null)
			{
				myTextViewx.setTag("GCM");

				// Falls back to the current time when the command has no execution time.
				Calendar gcmDate = Calendar.getInstance();
				if ((gcmCommandParentResponse.getCommandInfo() != null)
						&& (gcmCommandParentResponse.getCommandInfo().getExecutionTime() != null))
				{
					gcmDate.setTimeInMillis(gcmCommandParentResponse.getCommandInfo().getExecutionTime().longValue());
				}
				// The text and style change only when the command carries a description. Otherwise
				// only the "GCM" tag is set.
				if ((gcmCommandParentResponse.getCommandInfo() != null) &&
						(gcmCommandParentResponse.getCommandInfo().getDescription() != null))
				{
					myTextViewx.setText(defaultDescription +
							gcmCommandParentResponse.getCommandInfo().getDescription() + " \n " +
							gcmDate.getTime());

					BaseAppHelper.applyCommandStatusStyle(activity, gcmCommandParentResponse, isOverDefaultDesprition);
				}
			}
		}
	}

	public static Boolean isSafeDrivingEnabled(RefreshSafeDrivingResponse loadSafeDriving)
	{
		if (loadSafeDriving.getData() != null)
		{
			// A null mode counts as disabled. Null data gives null, and a null argument throws.
			return Boolean.valueOf(Boolean.TRUE.equals(loadSafeDriving.getData().getSafeDrivingMode()));
		}

		return null;
	}

	public static final void saveLockUnlockState(Context context, String kidsPhoneId, String keyPostfix,
			String pinCode)
	{
		if (context == null)
		{
			return;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);

		final SharedPreferences.Editor editor = parrentappPrefs.edit();
		// Key is phone id + postfix + "_lockunlock". In SharedPreferences, a null pinCode removes
		// the entry.
		editor.putString(kidsPhoneId + keyPostfix + "_lockunlock", pinCode);
		editor.apply();
	}

	/**
	 * Matches on contactId only and removes just the first match. A contact with an empty id on
	 * either side never matches. The result tells callers whether anything changed.
	 */
	private static final boolean removeContactFromList(List contacts, KidsContact contact)
	{
		boolean ret = false;

		for (final Iterator iterator = contacts.iterator(); iterator.hasNext();)
		{
			final KidsContact kidsContact = (KidsContact) iterator.next();

			if ((!AppUtils.isEmpty(kidsContact.getContactId()))
					&& (!AppUtils.isEmpty(contact.getContactId()))
					&& (kidsContact.getContactId().equals(contact.getContactId())))
			{
				iterator.remove();
				ret = true;
				break;
			}
		}

		return ret;
	}

	public static int[] parseHourMinute(String timeValue)
	{
		if (TextUtils.isEmpty(timeValue))
		{
			return null;
		}
		if (timeValue.contains(":"))
		{
			int[] returnValue = new int[2];
			// Expects "H:M" with numeric parts: "08:30" gives {8, 30}. Text without a colon gives
			// null. Any part after a second colon is ignored, and a non-numeric part throws.
			String[] parseValue = timeValue.split(":");
			returnValue[0] = Integer.valueOf(parseValue[0]).intValue();
			returnValue[1] = Integer.valueOf(parseValue[1]).intValue();

			return returnValue;
		}

		return null;
	}

	public static int[] splitMinutesToHourAndMinute(int minAll)
	{
		int[] hourAndMinute = new int[2];

		// 135 gives {2, 15}. Java division truncates toward zero, so -75 gives {-1, -15}.
		int hour = minAll / 60;

		int minute = minAll % 60;

		hourAndMinute[0] = hour;
		hourAndMinute[1] = minute;

		return hourAndMinute;
	}

	public static boolean isDateInFuture(String dateStr)
	{
		boolean isFutureDate = false;
		try
		{
			DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date now = new Date();

			Date saveDate = new Date();

			saveDate = format.parse(dateStr);

			// A time equal to now counts as future, while isPastDateTime needs it strictly before
			// now, so the two never both return true. Null or unparseable text returns false. The
			// text is read in the device's default time zone.
			if ((now.before(saveDate)) || (now.equals(saveDate)))
			{
				isFutureDate = true;
			}
		}
		catch (Exception localException) {}

		return isFutureDate;
	}

	public static boolean isPastDateTime(String dateStr)
	{
		boolean isPastDate = false;
		try
		{
			DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date now = new Date();

			Date saveDate = new Date();

			saveDate = format.parse(dateStr);

			// Unparseable or null input gives false here too.
			isPastDate = now.after(saveDate);
		}
		catch (Exception localException) {}

		return isPastDate;
	}

	public static final void removePhoneNumberAndSave(Context context, Long kidsPhoneId,
			RefreshAllContactsResponse refreshAllContactsResponse, KidsContact kidsContact)
	{
		if ((refreshAllContactsResponse != null) && (refreshAllContactsResponse.getData() != null)
				&& (removeContactFromList(refreshAllContactsResponse.getData(), kidsContact)))
		{
			// Saves only when a contact was actually removed.
			saveAllContacts(context, kidsPhoneId, refreshAllContactsResponse);
		}
	}

	public static final RefreshAllContactsResponse loadAllContacts(Context context, Long kidsPhoneId)
	{
		if (context == null)
		{
			return null;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		// Only context is checked, so kidsPhoneId must be non-null here.
		final String savedAppSet = parrentappPrefs.getString(kidsPhoneId.toString() + "_allContacts", "");

		RefreshAllContactsResponse refreshAllContactsResponse = null;

		if (savedAppSet.length() > 0)
		{
			refreshAllContactsResponse = new Gson().fromJson(savedAppSet, RefreshAllContactsResponse.class);
		}

		return refreshAllContactsResponse;
	}

	public static final void saveSendStatusForPhone(Context context, Long kidsPhoneId, String keyToSave,
			Boolean newStatus)
	{
		if ((kidsPhoneId != null) && (kidsPhoneId.toString() != null))
		{
			saveSendStatus(context, kidsPhoneId.toString(), keyToSave, newStatus);
		}
	}

	public static final void sleepBriefly()
	{
		try
		{
			// Blocks the calling thread for 2 seconds.
			Thread.sleep(2000L);
		}
		catch (InterruptedException localInterruptedException)
		{
			localInterruptedException.printStackTrace();
		}
	}

	public static final void sleepWithBackoff(int retryCount)
	{
		try
		{
			// Waits 3 s per attempt: retryCount 0 waits 3 s, 2 waits 9 s. On interrupt the flag is
			// set again so the caller can still see it.
			Thread.sleep((retryCount + 1) * 3000);
		}
		catch (InterruptedException localInterruptedException)
		{
			Thread.currentThread().interrupt();
		}
	}

	public static final boolean shouldRetryPurchaseCheck(Context context)
	{
		if (context == null)
		{
			return false;
		}

		final SharedPreferences parrentapp = context.getSharedPreferences("parrentapp",
				0);

		// Defaults to true when the flag was never saved, so the check is retried.
		return parrentapp.getBoolean("saveFailedCheckPurchaseStatusForAllKids", true);
	}

	public static final void removeCallBlockContact(Context context, Long kidsPhoneId,
			KidsContact kidsContact)
	{
		if ((context == null) || (kidsPhoneId == null) || (kidsContact == null))
		{
			return;
		}

		RefreshCallBlockResponse refreshCallBlockResponse = CallBlockManager.loadCallBlockResponse(context, kidsPhoneId);

		if ((refreshCallBlockResponse != null) && (refreshCallBlockResponse.getData() != null)
				&& (refreshCallBlockResponse.getData().getContacts() != null)
				&& (removeContactFromList(refreshCallBlockResponse.getData().getContacts(), kidsContact)))
		{
			// Writes back only when the call-block list changed.
			CallBlockManager.saveCallBlockResponse(context, kidsPhoneId, refreshCallBlockResponse);
		}
	}

	public static final RefreshAppControlResponse loadAppControl(Context context, Long kidsPhoneId)
	{
		if ((context == null) || (kidsPhoneId == null))
		{
			return null;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		final String savedSettings = parrentappPrefs.getString(kidsPhoneId + "_appcontrol", "");

		RefreshAppControlResponse refreshAppControlResponse = null;

		if (savedSettings.length() > 0)
		{
			refreshAppControlResponse = new Gson().fromJson(savedSettings, RefreshAppControlResponse.class);
		}

		return refreshAppControlResponse;
	}

	public static final void saveIosAppSchedule(Context context, String kidsPhoneId,
			RefreshIosAppScheduleResponse refreshIosAppScheduleResponse)
	{
		if ((context == null) || (kidsPhoneId == null) || (refreshIosAppScheduleResponse == null))
		{
			return;
		}

		Gson gson = new Gson();
		String jsonSettingResponse = gson.toJson(refreshIosAppScheduleResponse);

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		final SharedPreferences.Editor editor = parrentappPrefs.edit();

		editor.putString(kidsPhoneId + "_ios_app_schedule", jsonSettingResponse);
		editor.apply();
	}

	public static void refreshFragmentAfterCommand(Activity activity, int command, Long kidsPhoneId,
			boolean hasError)
	{
		if (activity == null)
		{
			return;
		}
		boolean currentPhoneSelected = (isCurrentKidsPhone(activity, kidsPhoneId));
		if (currentPhoneSelected)
		{
			// Acts only while this phone is selected and the screen paired with the command is
			// showing. Any other combination does nothing.
			if ((command == 500) && ((currentFragment instanceof LocationFragment)))
			{
				((LocationFragment) currentFragment).refreshGUIWithCommandResponse();
			}
			else if ((command == 320) && ((currentFragment instanceof LocationFragment)))
			{
				// nothing to refresh for this command on the location screen
			}
			else if ((command == 130) && ((currentFragment instanceof MonitorTextFragment)))
			{
				MonitorTextController.getInstance().setActivity(activity);
				MonitorTextController.getInstance().updateCommandStatus(kidsPhoneId, true);
			}
			else if ((command == 140) && ((currentFragment instanceof TrackFragment)))
			{
				TrackLocationHelper.getInstance().setActivity(activity);
				TrackLocationHelper.getInstance().handleCommandStatus(kidsPhoneId, true);
			}
			else if ((command == 120) && ((currentFragment instanceof LockSettingFragment)))
			{
				LockSettingHelper.getInstance().setActivity(activity);
				LockSettingHelper.getInstance().updateLockSettingView(kidsPhoneId, true);
			}
			else if ((command == 150) && ((currentFragment instanceof TimeLimitsFragment)))
			{
				TimeLimitManager.getInstance().setActivity(activity);
				TimeLimitManager.getInstance().updateSendStatus(kidsPhoneId, true);
			}
			else if ((command == 170) && ((currentFragment instanceof CallBlockFragment)))
			{
				CallBlockManager.getInstance().setActivity(activity);
				CallBlockManager.getInstance().handleCommandStatus(kidsPhoneId, true);
			}
			else if ((command == 210) && ((currentFragment instanceof SafeDrivingFragment)))
			{
				SafeDrivingManager.getInstance().setActivity(activity);
				SafeDrivingManager.getInstance().updateSendStatus(kidsPhoneId, true);
			}
			else if ((command == 290) && ((currentFragment instanceof WebFilterFragment)))
			{
				// forceRefresh is true, so the banner is rebuilt from the stored command whatever
				// the send status is.
				updateCommandStatus(activity, kidsPhoneId, "_webfilterSendStatus", "_webfilterGCMCommand_Msg", activity
						.getResources().getString(R.string.web_filter_command_status), true, "ParentAppHelper - updateCommandStatusOnSMSFallbackSendOrACK");
			}
			else if ((command == 160) && ((currentFragment instanceof DeviceSettingFragment)))
			{
				DeviceSettingManager.getInstance().setActivity(activity);
				DeviceSettingManager.getInstance().updateGcmStatus(true);
			}
			else if (command == 180)
			{
				if ((currentFragment instanceof AppControl3AppsFragment))
				{
					AppControlHelper.getInstance().setActivity(activity);
					AppControlHelper.getInstance().updateSendStatusView(kidsPhoneId, true);
				}
				else if ((currentFragment instanceof AppControlFragment))
				{
					AppControlHelper.getInstance().setActivity(activity);
					AppControlHelper.getInstance().updateSendStatusView(kidsPhoneId, true);
				}
			}
		}
	}

	public static Boolean areAllPermissionsGranted(CriticalAppPermissionsResponse criticalAppPermissionsResponse, String[] permissions)
	{
		// Status -99 counts as not granted. getCommandInfo is dereferenced here, so data with
		// permissions must carry command info.
		if ((criticalAppPermissionsResponse == null)
				|| (criticalAppPermissionsResponse.getData() == null)
				|| (criticalAppPermissionsResponse.getData()
				.getPermissions() == null)
				|| (criticalAppPermissionsResponse.getData()
				.getPermissions().size() == 0)
				|| ((criticalAppPermissionsResponse.getData().getCommandInfo().getStatus()).intValue() == -99))
		{
			return Boolean.valueOf(false);
		}
		Map<String, String> permissionsGranted = criticalAppPermissionsResponse.getData().getPermissions();
		int grantedCount = 0;
		for (String permissionName : permissions)
		{
			if ((permissionsGranted.get(permissionName) != null) && ("1".equalsIgnoreCase(permissionsGranted.get(permissionName))))
			{
				grantedCount++;
			}
		}
		// Every name asked for must map to "1", ignoring case. For example, ["a","b"] with {a:"1",
		// b:"0"} counts 1 of 2 and gives false. An empty name array gives true once the checks
		// above pass.
		return Boolean.valueOf(permissions.length == grantedCount);
	}

	public static final AlertConfigData loadAlertConfig(Context context, Long kidsPhoneId)
	{
		AlertConfigData alertConfigData = null;
		if ((context != null) && (kidsPhoneId != null))
		{
			final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
			final String savedConfig = parrentappPrefs.getString(kidsPhoneId.toString() + "_alertConfig", "");

			if (!AppUtils.isEmpty(savedConfig))
			{
				alertConfigData = new Gson().fromJson(savedConfig, AlertConfigData.class);
			}

			// A default object is returned when nothing is stored. Null comes back only for a null
			// context or phone id.
			if (alertConfigData == null)
			{
				alertConfigData = new AlertConfigData();
			}
		}

		return alertConfigData;
	}

	public static boolean isFetchIntervalExpired(Context context, String configName, String configValue,
			String lastFetchKey, Long intervalSeconds)
	{
		if (context == null)
		{
			return false;
		}

		final AppPreferences appPreferences = new AppPreferences(context);
		com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
		long lastFetchTime = appPreferences.getLong(lastFetchKey);
		long now = System.currentTimeMillis();

		// a negative stored time means nothing was fetched yet
		return (lastFetchTime < 0L) || (now - lastFetchTime > intervalSeconds.longValue() * 1000L);
	}

	public static boolean hasSmsLogData(ReportSMSLogDaysData smsLogDaysData)
	{
		if (smsLogDaysData == null)
		{
			return false;
		}

		if ((smsLogDaysData.getData() != null) && (!smsLogDaysData.getData().isEmpty()))
		{
			// Looks only at the first day's record: it counts when either message data or app
			// tables are present.
			ReportSmsLogDayRecords records = smsLogDaysData.getData().get(0);
			if (records == null)
			{
				return false;
			}

			if ((records.getData() != null) && (!records.getData().isEmpty()))
			{
				return true;
			}

			if ((records.getAppsDataTables() != null) && (!records.getAppsDataTables().isEmpty()))
			{
				return true;
			}
		}

		return false;
	}

	private static boolean hasOnlyAppsData(ReportSMSLogDaysData smsLogDaysData)
	{
		if (smsLogDaysData == null)
		{
			return false;
		}

		if ((smsLogDaysData.getData() != null) && (!smsLogDaysData.getData().isEmpty()))
		{
			ReportSmsLogDayRecords records = smsLogDaysData.getData().get(0);
			if (records == null)
			{
				return false;
			}

			// True only when message data is null or empty and app tables are present.
			if (((records.getData() == null) || (records.getData().isEmpty()))
					&& (records.getAppsDataTables() != null)
					&& (!records.getAppsDataTables().isEmpty()))
			{
				return true;
			}
		}

		return false;
	}

	public static final boolean saveRegisterResponse(Context context, RegisterResponse registerResponse)
	{
		if ((context == null) || (registerResponse == null))
		{
			return false;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		final SharedPreferences.Editor editor = parrentappPrefs.edit();

		editor.putString("regResponse", new Gson().toJson(registerResponse));
		editor.apply();

		// The static id list is updated at once, while the preference write from apply() finishes
		// in the background.
		kidsPhoneIds = registerResponse.getKidsPhoneId();

		return true;
	}

	public static String readAssetFile(Context context, String fileName)
	{
		if (context == null)
		{
			return "";
		}

		StringBuilder content = new StringBuilder();
		try
		{
			InputStream stream = context.getAssets().open(fileName);
			// readLine drops line breaks and lines are joined with no separator, so the result is
			// one run of text. On an IOException, whatever was read so far is returned.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
			while (true)
			{
				String line = reader.readLine();
				if (line == null)
				{
					break;
				}

				// lines containing "p.p" are left out
				if (!line.contains("p.p"))
				{
					content.append(line);
				}
			}
			reader.close();
		}
		catch (IOException localIOException) {}

		return content.toString();
	}

	public static Boolean updateSafeDriveAvailable(Activity activity, Long selectedId, Boolean hasSafeDrive)
	{
		RegisterResponse registerResponse = loadRegisterResponse(activity);
		// Null means no register response is stored.
		if (registerResponse == null)
		{
			return null;
		}
		boolean updated = false;
		// Sets the flag only where it is still null, so a value already stored is never
		// overwritten. The response is saved only when something changed.
		for (kidsPhoneId phoneId : registerResponse.getKidsPhoneId())
		{
			if (phoneId.getID().equals(selectedId))
			{
				if (phoneId.getSafeDriveAvailable() == null)
				{
					phoneId.setSafeDriveAvailable(hasSafeDrive);
					updated = true;
				}
			}
		}
		if (updated)
		{
			saveRegisterResponse(activity, registerResponse);
		}
		return Boolean.valueOf(updated);
	}

	public static boolean isKidPhoneBlocked(Context context, Long selectedId)
	{
		return false;
	}

	public static int getDeviceAppMode(Context activity)
	{
		// Reports the status for the currently selected phone.
		int status = getKidAppStatus(activity, getSelectedPhoneId(activity));
		return status;
	}

	/**
	 * Returns 2 when the device of type 10 has an ancillary app and the kid app, 1 when it has only
	 * the ancillary app, 0 for other devices of type 10, and -1 otherwise.
	 */
	public static int getKidAppStatus(Context context, Long selectedId)
	{
		if ((selectedId != null) && (context != null))
		{
			kidsPhoneId kidsphone = findKidsPhoneById(context, selectedId);

			if ((kidsphone != null)
					&& (kidsphone.getDeviceType() != null)
					&& (kidsphone.getDeviceType().intValue() == 10))
			{
				if ((!TextUtils.isEmpty(kidsphone.getAncillaryAppId()))
						&& (kidsphone.getHasKidApp() != null)
						&& (kidsphone.getHasKidApp().booleanValue()))
				{
					return 2;
				}

				if ((!TextUtils.isEmpty(kidsphone.getAncillaryAppId()))
						&& ((kidsphone.getHasKidApp() == null) || (!kidsphone.getHasKidApp().booleanValue())))
				{
					return 1;
				}

				return 0;
			}
		}

		return -1;
	}

	public static boolean isWebViewInstalled(Context activity)
	{
		boolean isWebViewInstalled = false;
		if (activity == null)
		{
			return isWebViewInstalled;
		}
		PackageManager pm = activity.getPackageManager();
		try
		{
			// Checks just this package name. NameNotFoundException leaves the result false.
			pm.getPackageInfo("com.google.android.webview", 0);
			isWebViewInstalled = true;
		}
		catch (android.content.pm.PackageManager.NameNotFoundException localNameNotFoundException) {}

		DebugLog.info("WebView Installed: %s", Boolean.valueOf(isWebViewInstalled));

		return isWebViewInstalled;
	}

	public static Boolean isDialerAppEnabled(Context context, Long kidsPhoneId)
	{
		if ((context != null) && (kidsPhoneId != null))
		{
			// A forced dialer app takes precedence over the stored device setting. Null means the
			// setting is unknown.
			if (isDialerAppForced(context, kidsPhoneId))
			{
				return Boolean.TRUE;
			}

			RefreshDeviceSettingResponse deviceSettingResponse = DeviceSettingManager.loadDeviceSetting(context,
					kidsPhoneId);

			if ((deviceSettingResponse != null) && (deviceSettingResponse.getData() != null)
					&& (deviceSettingResponse.getData().getDialerApp() != null))
			{
				return deviceSettingResponse.getData().getDialerApp();
			}
		}

		return null;
	}

	public static boolean isIosVersionSupported(String kidsPhoneOs)
	{
		boolean isSupport = false;
		if (kidsPhoneOs == null)
		{
			return isSupport;
		}

		// Only the text after the "iOS_" prefix is compared with 13.3; versions at or above it are
		// supported.
		kidsPhoneOs = kidsPhoneOs.replace("iOS_", "");

		isSupport = getShortOsVersion(kidsPhoneOs).compareTo(getShortOsVersion("13.3.")) >= 0;

		return isSupport;
	}

	public static final RefreshAppleRestrictionsResponse loadAppleRestrictions(Context context, Long kidsPhoneId)
	{
		if ((context == null) || (kidsPhoneId == null))
		{
			return null;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		final String savedSettings = parrentappPrefs.getString(kidsPhoneId + "_applerestrictions", "");

		RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = null;

		if (savedSettings.length() > 0)
		{
			refreshAppleRestrictionsResponse = new Gson().fromJson(savedSettings,
					RefreshAppleRestrictionsResponse.class);
		}

		return refreshAppleRestrictionsResponse;
	}

	public static final void saveKidAppSmsStatus(Context context, Long kidsPhoneId, Integer status)
	{
		DebugLog.log("alex", "saved saveKidAppSMSStatus>>>" + status);
		if (context == null)
		{
			return;
		}

		final AppPreferences appSettingsPreferences = new AppPreferences(context);
		if (status != null)
		{
			// A null status is stored as 3 instead of keeping the previous value.
			appSettingsPreferences.putInt(kidsPhoneId + "_LAST_KID_PHONE_SMS_STATUS",
					status.intValue());
		}
		else
		{

			appSettingsPreferences.putInt(kidsPhoneId + "_LAST_KID_PHONE_SMS_STATUS",
					3);
		}
	}

	public static final boolean isDeviceFeatureEnabled(Context context)
	{
		if (context == null)
		{
			return false;
		}

		int deviceStatus = getDeviceStatus(context);
		// Statuses 0 and 1 each need a different minimum app version; any other status gives
		// false.
		if (deviceStatus == 0)
		{
			return isAppVersionAtLeast2_4_5(context);
		}
		if (deviceStatus == 1)
		{
			return isAppVersionAtLeast2_3_3(context);
		}
		return false;
	}

	public static int getStatusCode()
	{
		return statusCode;
	}

	public static final void showToggleConfirmDialog(Context context, int title, int body,
			SwitchCompat toggle, DialogInterface.OnClickListener yesClickListener)
	{
		// A tag of "1" is set only by the decline and cancel handlers below, just before they
		// uncheck the toggle. When the toggle arrives here unchecked with that tag, this call is
		// taken as the echo of that reset: the tag becomes "2" and neither the dialog nor the
		// listener runs.
		if ((toggle.getTag() != null) && (toggle.getTag().equals("1")) &&
				(!toggle.isChecked()))
		{
			toggle.setTag("2");
			return;
		}

		// Any other call clears the marker, so a later uncheck by the user is not mistaken for the
		// reset.
		toggle.setTag("0");

		// The confirm dialog appears only when the phone OS passes this check and the toggle is
		// being turned on. Turning off, or an older OS, runs the listener at once.
		if (isVersionAtLeast4_4(getKidsPhoneOs(context)))
		{
			if (toggle.isChecked())
			{
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
				builder.setTitle(title).setIcon(R.drawable.alert_icon).setMessage(body);

				builder.setPositiveButton(R.string.status_toggle_yes, yesClickListener);

				builder.setNegativeButton(R.string.status_toggle_no, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						toggle.setTag("1");
						toggle.setChecked(false);
						toggle.requestFocus();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						toggle.setTag("1");
						toggle.setChecked(false);
						toggle.requestFocus();
					}
				});
				builder.show();
			}
			else
			{
				// The listener is called with a null dialog and which 0, so it must not rely on
				// either argument.
				yesClickListener.onClick(null, 0);
				toggle.requestFocus();
			}
		}
		else
		{
			yesClickListener.onClick(null, 0);
			toggle.requestFocus();
		}
	}

	public static boolean containsAny(String inputString, String[] items)
	{
		// An empty array returns false. An empty string among the items matches any input.
		for (int i = 0; i < items.length; i++) {
            if (inputString.contains(items[i])) {
                return true;
            }
        }
		return false;
	}
    private static long firstTime;
    private static long secondTime;

    static String getLogTag() {
        return logTag;
    }

    static ThreeContentOneButtonDialogFragment getThreeContentDialog() {
        return threeButtonDialog;
    }

    static TwoContentOneButtonDialogFragment getTwoContentDialog() {
        return twoButtonDialog;
    }

    /**
     * Dismisses the progress dialog before asking, so only one dialog is on screen. The message
     * depends on allowbrowser. Cancelling is handled by UpdateBrowserClickListener with the same
     * arguments.
     */
    public static void showUpdateBrowserDialog(WebFilterFragment webFilterFragment, Long phoneid, boolean allowbrowser, NeedUpdateAllowBrowserResult result) {
        webFilterFragment.dismissProcessDialog();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(webFilterFragment.getActivity());
        String infoStr = allowbrowser?webFilterFragment.getActivity().getString(R.string.update_browser_allowed):webFilterFragment.getActivity().getString(R.string.update_browser_not_allowed);
        builder.setMessage(infoStr)
                .setPositiveButton(R.string.button_confirm_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (allowbrowser) {
                            result.getMmgBrowserApplication().setControlPattern(0);
                            AppControlHelper.saveAppControlApplication(webFilterFragment.getActivity(), result.getMmgBrowserApplication());
                        } else {
                            result.getChromeApplication().setControlPattern(0);
                            AppControlHelper.saveAppControlApplication(webFilterFragment.getActivity(), result.getChromeApplication());
                        }
                        // This check runs after the branch above on purpose. For result code 3 the
                        // app from getChromeApplication ends up saved with pattern 1, even when
                        // the else branch has just saved it with 0. Keep this order.
                        if (result.getResult() == 3) {
                            result.getChromeApplication().setControlPattern(1);
                            AppControlHelper.saveAppControlApplication(webFilterFragment.getActivity(), result.getChromeApplication());
                        }
                        // Sent only after the local saves above, and only from the positive
                        // button.
                        ParentAppHelper.sendAppControlUpdate(webFilterFragment, phoneid, result.getOnCompletedListener());
                    }
                });
        builder.setNegativeButton(R.string.button_cancel_label, new UpdateBrowserClickListener(allowbrowser, webFilterFragment, result, phoneid));

        builder.show();
    }

    /**
     * Builds the app-control request through the task, then posts it with request code 110. It
     * expects a reply with code 180, and alwaysSend is fixed to true.
     */
    public static void sendAppControlUpdate(WebFilterFragment webFilterFragment, Long phoneid, NeedUpdateAllowBrowserResult.OnCompletedListener onCompletedListener) {
        boolean alwaysSend = true;
        UpdateAppControlSyncTask3 task = new UpdateAppControlSyncTask3(webFilterFragment.getActivity(), phoneid, alwaysSend, false);
        UpdateAppControlRequest request = task.preCreateRequest();
        // fillRequestForPhone writes the parent id into phoneId first and then overwrites it with
        // phoneid, so the request carries the kid's id.
        ParentAppHelper.fillRequestForPhone(webFilterFragment.getActivity(), request, 180, phoneid);

        HttpPostHelper<BaseGCMResponseData> helper = HttpPostHelper.Builder
                .start(BaseGCMResponseData.class).url("/rest/appcontrol").activity(webFilterFragment.getActivity()).jobId(1000)
                .phoneId(phoneid).requestCommandCode(110).receiveCommandCode(180)
                .lastGCMResponseStoreKey("_appcontrolGCMCommand_Msg")
                .isShowPopupWhenTimeout(false).isShowErrorPopup(false).jsonRequest(AppUtils.toJson(request))
                .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                    @Override
                    public void onStatusChange(int newStatus, Bundle data) {
                        // Status 1000 is ignored. Any other status fires the completion callback
                        // and resets the kid's _appControlSendStatus flag to false. This can
                        // happen once per status change.
                        if (newStatus != 1000)  {
                            if (onCompletedListener!=null) onCompletedListener.onCompleted();
                            ParentAppHelper.saveSendStatusForPhone(webFilterFragment.getActivity(), phoneid, "_appControlSendStatus", false);
                        }
                    }
                    @Override
                    public void onTimeoutOrKidNotValid() {
                        if (onCompletedListener!=null) onCompletedListener.onCompleted();
                    }
                })
                .build();

        helper.execute();
    }


    static void setFirstAlertDialog(AlertDialog dialog) {
        alertDialog = dialog ;
    }
    static void setSecondAlertDialog(AlertDialog dialog) {
        messageDialog = dialog ;
    }

    /**
     * Shows the warning at most once per phone id. The flag is written only when the dialog was
     * actually shown, so a later check can still show it.
     */
    public static void showSocialMonitorPermissionWarning(Context context) {
        if (context == null) return;

        Long phoneId = getSelectedPhoneId(context);
        if (phoneId == null) return;

        AppPreferences prefs = new AppPreferences(context);
        if (prefs.getBoolean(phoneId + "_SHOWN_SOCIAL_MONITOR_PERMISSION_IS_DISABLE")) {
            return;
        }

        if (isNotificationListenerMissing(context, phoneId)) {
            DialogUtils.showMessageDialog(
                    context,
                    context.getString(R.string.social_monitor_warning_title),
                    context.getString(R.string.social_monitor_warning_1) +
                            "\n\n" +
                            context.getString(R.string.social_monitor_warning_2)
            );
            prefs.putBoolean(
                    phoneId + "_SHOWN_SOCIAL_MONITOR_PERMISSION_IS_DISABLE",
                    true
            );
        }
    }

    /**
     * Rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15px, and 16dp at
     * density 2.75 gives 44px.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * Does nothing when the activity's layout lacks either the banner or its text view.
     */
    public static final void setupTopBanner(final Activity activity) {
        final View banner_layout = (LinearLayout)activity.findViewById(R.id.banner_layout);
        final TextView tv1 = (TextView) activity.findViewById(R.id.banner_text1);
        if (banner_layout == null || tv1 == null) return;

         banner_layout.setBackgroundColor(activity.getResources().getColor(R.color.yellow));
         tv1.setTextColor(activity.getResources().getColor(R.color.FontColor));
         banner_layout.setVisibility(View.VISIBLE);
         tv1.setText(R.string.warning_banner_text);
    }

    /**
     * Key is type + state + "_lockunlock". A missing value, or a null context, gives "".
     */
    public static final String getLockUnlockState(Context context,String type,String state) {
      if (context == null) return "";
      SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
      return  sharedPreferences.getString(type+state+"_lockunlock", "");
    }
    public static Boolean isSupported298ForCurrentKid(Context context) {
       return isSupported298(context, getSelectedPhoneId(context));
    }
    /**
     * Returns null, not false, when support cannot be judged. That covers a null context or phone
     * id, a device type other than 0, an OS major version below 10, or an OS string that cannot be
     * parsed. Callers must check for null before unboxing.
     */
    public static Boolean isSupported298(Context context, Long phoneId) {
        if (context == null || phoneId == null) return null;
        // Check os version
        if (getDeviceType(context, phoneId) == 0) {
            kidsPhoneId kpi = findKidsPhoneById(context, phoneId);
            try {
                // Only the major version counts: "10.1" gives 10, "9" gives 9. A null kid or OS
                // string throws and ends up in the catch below.
                int os = Integer.valueOf(kpi.getOs().split("\\.")[0]);
                if ( os < 10) return null;
            }  catch (Exception ex) {
                return null;
            }

        } else {
            return null;
        }

        Integer ac = getAppCode(context, phoneId);
        if (ac == null) return null;
        // There are two accepted app-code ranges, 298 to 1000000 and 1000298 upwards. So 300 and
        // 1000300 pass, while 1000100 does not.
        if (ac >= 298 && ac < 1000001 || ac >= 1000298) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean isSupported279ForCurrentKid(Context context) {
        return isSupported279(context, getSelectedPhoneId(context));
    }
    public static Boolean isSupported279(Context context, Long phoneId) {
        if (context == null || phoneId == null) return null;
        // Check os version
        if (getDeviceType(context, phoneId) == 0) {
            kidsPhoneId kpi = findKidsPhoneById(context, phoneId);
            try {
                int os = Integer.valueOf(kpi.getOs().split("\\.")[0]);
                if ( os < 10) return null;
            }  catch (Exception ex) {
                return null;
            }

        } else {
             return null;
        }

        Integer ac = getAppCode(context, phoneId);
        if (ac == null) return null;
        // Same two-range rule with 279 as the base: 279 to 1000000, or 1000279 and above.
        if (ac >= 279 && ac < 1000001 || ac >= 1000279) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Treats names as similar when they are equal. Otherwise both must be longer than 2
     * characters, and one must contain the other, or contain the other with its first character
     * dropped. The lengths must then differ by less than 4, and by at most 1 unless both are 5 or
     * more characters long.
     */
    public static boolean isSimilarName(String name1, String name2) {
        if (name1 == null || name2 == null) return false;

        if (name1.equals(name2)) return true;

        // For example, "Tom" and "Mom" match because "Mom" contains "om". "John" and "Johnny" do
        // not: they are contained but differ by 2 and "John" is shorter than 5.
        if ( name1.length() > 2 && name2.length() > 2 && (name1.contains(name2) || name2.contains(name1) || name1.contains(name2.substring(1)) || name2.contains(name1.substring(1)))) {
            if (Math.abs(name1.length() - name2.length()) < 4) {
                if (name1.length() >=5 && name2.length() >=5) {
                    return true;
                } else if (Math.abs(name1.length() - name2.length()) > 1) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }
    public static TimeZone getKidTimeZone(Context context) {
        Long phoneId = getSelectedPhoneId(context);
        kidsPhoneId phone = findKidsPhoneById(context, phoneId);
        return (phone != null && phone.getTimeZoneId() != null) ? TimeZone.getTimeZone(phone.getTimeZoneId()) : null;
    }
    /**
     * Returns 0 when context is null or the kid has no registration date.
     */
    public static final long getKidRegistrationTime(Context context, Long phoneId) {
        if (context == null) return 0;
        kidsPhoneId kpi = findKidsPhoneById(context, phoneId);

        return kpi.getRegistrationDate()!=null ? kpi.getRegistrationDate():0;
    }

    /**
     * Returns null when nothing is stored for this phone or the stored JSON parses to null. A
     * JsonSyntaxException from Gson is not caught here.
     */
    public static final RefreshIosAppScheduleResponse getIosAppSchedule(Context context, Long phoneId) {
        if (context == null) return null;
        SharedPreferences mSetting = context.getSharedPreferences("parrentapp", 0);

        String scheduleJson = mSetting.getString(phoneId + "_ios_app_schedule", "");
        if (scheduleJson.length() > 0) {
            Gson gson = new Gson();
            RefreshIosAppScheduleResponse data
                    = gson.fromJson(scheduleJson, RefreshIosAppScheduleResponse.class);
            if (data != null ) {
               return data;
            }
        }
        return null;
    }

    /**
     * False for any device type other than 0, and for an OS string that is missing or cannot be
     * parsed.
     */
    public static boolean isOsVersionAtLeast10(Context context) {
        if (context == null ) return false;

        Long phoneId = getSelectedPhoneId(context);
        if (phoneId == null) return false;

        if (getDeviceType(context, phoneId) == 0) {
            kidsPhoneId kpi =  findKidsPhoneById(context, phoneId);
            try {
                int os = Integer.valueOf(kpi.getOs().split("\\.")[0]);
                if ( os >= 10) return true;
            }  catch (Exception ex) {
                return false;
            }

        }
        return false;
    }

    /**
     * True only when the stored call-block response has a call-redirecting permission of exactly
     * 1. A missing, empty or unparsable entry gives false.
     */
    public static boolean isCallRedirectingPermitted(Context context) {
        if (context == null) return false;

        boolean result = false;
        Long phoneId = getSelectedPhoneId(context);

        AppPreferences appPreferences = new AppPreferences(context);
        String callBlockResponseJson = appPreferences.getString(phoneId + "_callblock");

        if (!TextUtils.isEmpty(callBlockResponseJson)) {
            RefreshCallBlockResponse response
                    = AppUtils.fromJson(callBlockResponseJson, RefreshCallBlockResponse.class);
            if (response != null && response.getData() != null) {
                Integer flag = response.getData().getCallRedirectingPermission();

                if (flag != null && flag == 1) result = true;
            }
        }
        return result;
    }

    public static void sendSyncAppEmailDefault(Activity activity) {
        sendSyncAppEmail(activity, false);
    }
    /**
     * The analytics action depends on whether the account was created from this app. The category
     * depends on fromNoChildDevice.
     */
    public static void sendSyncAppEmail(final Activity activity, boolean fromNoChildDevice) {
        if (activity == null) return;

        Tracker t = MyApplication.getTracker();
        boolean isNewAC = ShareAppHelper.isAccountCreatedFromParentApp(activity);
        String cat = fromNoChildDevice?"NoChildDevice":"PhoneUsage";
        if(isNewAC) {
            t.send(new HitBuilders.EventBuilder().setCategory("SendSyncAppEmail")
                    .setAction(cat)
                    .setLabel("new_account_pa")
                    .setValue(1L)
                    .build());
        } else {
            t.send(new HitBuilders.EventBuilder().setCategory("SendSyncAppEmail")
                    .setAction(cat)
                    .setLabel("existing_ac")
                    .setValue(1L)
                    .build());
        }
        SendEmailNoticeRequest request = new SendEmailNoticeRequest();
        request.setData(new SendEmailNoticeData());
        request.getData().setNoticeID("install_sync_app");

        SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        long parentId = sharedPreferences.getLong("parentPhoneId", 0L);
        // Without a positive stored parent id, the request goes out without one.
        if (parentId > 0) {
            request.setParentPhoneId(parentId);
        }

        HttpPostHelper<BaseGCMResponseData> helper = HttpPostHelper.Builder
                .start(BaseGCMResponseData.class).url("/rest/parent/sendEmailNotice").activity(activity).jobId(1000)
                .phoneId(0L).requestCommandCode(110)
                .isShowPopupWhenTimeout(false).isShowErrorPopup(false).jsonRequest(AppUtils.toJson(request))
                .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                    @Override
                    public void onStatusChange(int newStatus, Bundle data) {
                        // Status 1004 shows the description returned by the server. Status 1001
                        // shows a fixed message. All other statuses, and timeouts, show nothing.
                        if (newStatus == 1004) {
                            String response = data.getString("RESPONSE_RESULT");
                            SendEmailNoticeResponse response1 = AppUtils.fromJson(response, SendEmailNoticeResponse.class);
                            DialogUtils.showMessageDialog(activity, null, response1.getDescription());
                        } else if (newStatus == 1001) {
                            DialogUtils.showMessageDialog(activity, null, activity.getString(R.string.status_1001_message));
                        }
                    }
                    @Override
                    public void onTimeoutOrKidNotValid() {

                    }
                })
                .build();

        helper.execute();
    }
    /**
     * Returns the value of the first key that isSimilarName accepts. Map iteration order is
     * not defined, so when several keys match, which one wins is not fixed. Keys must be Strings,
     * otherwise the cast throws.
     */
    public static <T> T findValueByFuzzyKey(Map hashMap, String strFriendlyName, Type type) {
        Iterator iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String strKey = (String) entry.getKey();
            if (isSimilarName(strKey, strFriendlyName)) {
                return (T) entry.getValue();
            }
        }
        return null;
    }
    /**
     * The selected phone comes from selectedPhoneNewId. Zero or a missing value sends "0", and a
     * phone number that is absent or empty is sent as "".
     */
    public static final void fillRequestForCurrentPhone(Context context, BaseRequest request, int commandCode) {
        if (context == null) return;
        fillBaseRequest(context, request, commandCode);
        // Get current selected Phone id.
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long phoneId = sharedPreferences.getLong("selectedPhoneNewId", 0L);
        if (phoneId > 0) {
            request.setPhoneId(String.valueOf(phoneId));
        } else {
            request.setPhoneId("0");
        }
        String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            request.setPhoneNumber(phoneNumber);
        } else {
            request.setPhoneNumber("");
        }

    }

    /**
     * A null or non-positive phoneId is sent as "0".
     */
    public static final void fillRequestForPhone(Context context, BaseRequest request, int commandCode, Long phoneId) {
        if (request == null || context == null) return;

        fillBaseRequest(context, request, commandCode);

        if (phoneId != null && phoneId > 0) {
            request.setPhoneId(String.valueOf(phoneId));
        } else {
            request.setPhoneId("0");
        }
        String phoneNumber = getInstance().getPhoneIdToNumberMap().get(phoneId);
        if (phoneNumber != null && phoneNumber.length() > 0) {
            request.setPhoneNumber(phoneNumber);
        } else {
            request.setPhoneNumber("");
        }

    }


    /**
     * Sets the command code, the user id when it is non-empty, and the parent id when it is
     * positive. The parent id is also written into phoneId, so callers that target a kid must set
     * phoneId afterwards.
     */
    public static final void fillBaseRequest(Context context, BaseRequest request, int commandCode) {
        if (request == null || context == null) return;

        request.setCode(String.valueOf(commandCode));

        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("userid", "");
        if (userId.length() > 0) {
            request.setUserID(userId);
        }
        long parendId = sharedPreferences.getLong("parentPhoneId", 0);
        if (parendId > 0) {
            request.setParentPhoneId(parendId);
            request.setPhoneId(String.valueOf(parendId));
        }
    }

    /**
     * Returns -1 only for a null context; otherwise it returns whatever is stored.
     */
    public static long getLastKidUpdateTimeFromAllDevices(Context context) {
        if (context != null) {
            AppPreferences appPreferences = new AppPreferences(context);
            return appPreferences.getLong("PREFS_KEY_LAST_KID_UPDATE_TIME_FROM_ALL_DEVICES");
        }
        return -1;
    }
    public static long getLastKidUpdateTimeFromServerPush(Context context) {
        if (context != null) {
            AppPreferences appPreferences = new AppPreferences(context);
            return appPreferences.getLong("PREFS_KEY_LAST_KID_UPDATE_TIME_FROM_SERVER_PUSH");
        }
        return -1;
    }
    /**
     * The rule depends on the device status. For status 0, 246 to 999999 or 1000248 upwards
     * passes. For status 1, 60 to 1000000 or 1000060 upwards passes. Any other status, or a
     * missing app code, gives false.
     */
    public static boolean isFeatureEnabledForVersion(final Context context) {
        if (context == null) return false;
        int ds = ParentAppHelper.getDeviceStatus(context);
        Long phoneId = getSelectedPhoneId(context);
        if (phoneId == null) return false;
        Integer appCode = getAppCode(context, phoneId);
        if (ds == 0 && appCode != null ) {
            return appCode >= 246 && appCode < 1000000 || appCode >= 1000248;
        }
        if (ds == 1 && appCode != null )
            return appCode >= 60  && appCode < 1000001 || appCode >= 1000060;

        return false;
    }
    public static String getShortOsVersion(String os) {

        return splitAndPad(os, ".", 4);
    }

    /**
     * For example, 7 gives "07" and 12 gives "12".
     */
    public static String padTwoDigits(int number) {

        if (number < 10) {

            return "0" + number;
        }

        return String.valueOf(number);
    }
    /**
     * Logs a purchase event only when the changed flag is exactly 0 and the order id is not yet in
     * the stored string of reported ids.
     */
    public static void trackPurchaseAnalytics(Context context, String cmdMessage) {
        if (context == null) return;
        Gson gson = new Gson();
        try {
            GCMReceived800Message rsp = gson.fromJson(cmdMessage, GCMReceived800Message.class);
            GCMReceived800Message.Command800 extraData = rsp.getExtraData();
            GCMReceived800Message.Command800PurchaseInfo purchaseInfo = extraData.getPurchase();
            SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String ordersString = sharedPreferences.getString("ORDER_SENT_TO_ANALYTICS_KEY", "");
            if (extraData.getChangedFlag() != null
                    && extraData.getChangedFlag().intValue() == 0) {
                int index = ordersString.indexOf(purchaseInfo.getOrderId());
                if (index == -1) { // order not yet reported
                    double realPrice = Double.valueOf(purchaseInfo.getRealPrice());
                    String itemId = purchaseInfo.getProductId();
                    String itemCategory = "subscriptions";
                    // A product id containing either "onetime" or "one_time" is reported as
                    // one_time. Anything else, including a null id, is reported as subscriptions.
                    if (itemId != null && itemId.contains("onetime")) {
                        itemCategory = "one_time";
                    }
                    if (itemId != null && itemId.contains("one_time")) {
                        itemCategory = "one_time";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
                    bundle.putString(FirebaseAnalytics.Param.COUPON, "");
                    bundle.putString("source", "external");
                    bundle.putDouble(FirebaseAnalytics.Param.VALUE, realPrice);
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, purchaseInfo.getRealPriceCurrency());
                    FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                    // The order id is appended only after the event is logged. apply() stores it
                    // asynchronously.
                    ordersString = ordersString + purchaseInfo.getOrderId();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("ORDER_SENT_TO_ANALYTICS_KEY", ordersString);
                    editor.apply();
                }
            }
        } catch (JsonSyntaxException ex) {

        }
    }
    /**
     * Returns an empty list when context is null or no registration response is stored. Otherwise
     * it returns one LicenseStatus per kid for its main billing, plus one for each extra billing.
     */
    public static List getKidLicenseStatuses(final Context context) {
        List kidLicenseStatuses = new ArrayList<LicenseStatus>();
        if (context == null) return kidLicenseStatuses;
        AppPreferences appPreferences = new AppPreferences(context);
        List<kidsPhoneId> kidsPhones = new ArrayList<kidsPhoneId>();
        String regResponseString = appPreferences.getString("regResponse");
        if (!TextUtils.isEmpty(regResponseString)) {
            RegisterResponse rr
                    = (RegisterResponse) AppUtils.fromJson(regResponseString, RegisterResponse.class);
            if (rr != null && rr.getKidsPhoneId() != null && !rr.getKidsPhoneId().isEmpty()) {
                kidsPhones = rr.getKidsPhoneId();
                String checkPurchaseStatusStatus = appPreferences.getString("key_checkPurchaseStatusResponse");
                CheckPurchaseStatusResponse purchaseStatusResponse = (CheckPurchaseStatusResponse) AppUtils.fromJson(checkPurchaseStatusStatus, CheckPurchaseStatusResponse.class);
                if (purchaseStatusResponse != null && purchaseStatusResponse.getAllLicenses() != null
                        && purchaseStatusResponse.getAllLicenses().getKidsLicenses() != null) {
                    List<CheckPurchaseStatusResponse.DeviceAllLicensesInfo> allLicensesInfos = purchaseStatusResponse.getAllLicenses().getKidsLicenses();
                    for (kidsPhoneId kp : kidsPhones) {
                        for (CheckPurchaseStatusResponse.DeviceAllLicensesInfo licensesInfo : allLicensesInfos) {
                            if (kp == null || licensesInfo == null || kp.getBilling() == null
                                    || kp.getBilling().getPhoneId() == null
                                    || licensesInfo.getPhoneId() == null) continue;
                            if (kp.getBilling().getPhoneId().equals(licensesInfo.getPhoneId())) {
                                // Only kids with at least two applied licenses get extra billings.
                                if (licensesInfo.getAppliedLicenses() != null && !licensesInfo.getAppliedLicenses().isEmpty()
                                        && licensesInfo.getAppliedLicenses().size() > 1) { // This kids has 2 or + lic;
                                    for (CheckPurchaseStatusResponse.LicenseInfo li: licensesInfo.getAppliedLicenses()) {
                                        if (li.getOrderId() != null
                                                && kp.getBilling().getOrderId() != null
                                                && !kp.getBilling().getOrderId().equals(li.getOrderId())) {  // order number is different, add it
                                            kidsPhoneId kid = new kidsPhoneId();
                                            kid.setName(kp.getName());
                                            kid.setPhoneNumber(kp.getPhoneNumber());
                                            kid.setID(kp.getID());
                                            Billing b2 = new Billing();
                                            b2.setPhoneId(kp.getBilling().getPhoneId());
                                            b2.setSub(true);
                                            b2.setIsTrail(false);
                                            b2.setIsTrailExp(false);
                                            b2.setOrderId(li.getOrderId());
                                            b2.setProductId(li.getProductId());
                                            b2.setPurchaseTimeMillis(String.valueOf(li.getPurchaseTime()));
                                            b2.setBillingChannel(li.getBillingChannel());
                                            kid.setBilling(b2);
                                            if (kp.getBillings() == null) {
                                                kp.setBillings(new ArrayList<Billing>());
                                            }
                                            kp.getBillings().add(b2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // done for multi OrderId processing

                kidLicenseStatuses = new ArrayList<LicenseStatus>();
                for (kidsPhoneId kpi : kidsPhones) {
                    String labelName = kpi.getName();
                    String phoneNumber = kpi.getPhoneNumber();
                    // if No name found use phone number;
                    if (labelName == null || labelName.isEmpty()) {
                        labelName = phoneNumber;
                    }
                    LicenseStatus status = new LicenseStatus();
                    status.setPhoneId(kpi.getID());
                    status.setPhoneName(labelName);
                    status.setBilling(kpi.getBilling());
                    kidLicenseStatuses.add(status);


                    if (kpi.getBillings() != null && !kpi.getBillings().isEmpty()) {
                        for (Billing b : kpi.getBillings()){
                            LicenseStatus status2 = new LicenseStatus();
                            status2.setPhoneId(kpi.getID());
                            status2.setPhoneName(labelName);
                            status2.setBilling(b);
                            kidLicenseStatuses.add(status2);
                        }
                    }

                }
            }
        }
        return  kidLicenseStatuses;
    }
    /**
     * For example, ["a", "b"] gives " (a, b)". An empty list gives just ")", because the trim also
     * removes the opening " (".
     */
    public static String joinAsParenthesizedList(List<?> items) {
        StringBuffer result = new StringBuffer();
        result.append(" (");  // beginning of list
        for (Object item : items) {
            result.append(item);      // append actual list item
            result.append(", ");        // append comma
        }
        result.replace(result.length()-2, result.length(), "");  // remove last comma
        result.append(")");  // end of list
        return result.toString();
    }

    static void applyLockState(final Context context, boolean ignoreTrailExpired, boolean forceRefresh )
    {
        checkPurchaseStatus(context, ignoreTrailExpired, forceRefresh);
    }
    static void applyLockStateSimple(final Context context, boolean forceRefresh)
    {
        refreshPurchaseStatus(context, forceRefresh);
    }

    public static final List fixedEntries = new ArrayList();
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
        statusCode = i;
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

            Boolean messengerStatus = getStoredMessengerApp(fragment.getActivity(), selectedPhoneId);
            boolean collectSmsDetailed = ReportHelper.getCollectDetailedSms(fragment.getActivity(), selectedPhoneId);

            AppPreferences preferences = new AppPreferences(fragment.getActivity());

            // This check runs before any version branch. A phone inside the version range that is
            // not collecting detailed SMS always gets this blocking dialog, whatever its messenger
            // status or app code.
            if (isVersionInRange(fragment.getActivity(), selectedPhoneId) && !collectSmsDetailed) {
                TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                        fragment.getActivity().getString(R.string.detailed_report_blocking_title),
                        fragment.getActivity().getString(R.string.detailed_sms_not_collected, getFallbackText(fragment.getActivity(), "and")),
                        fragment.getActivity().getString(R.string.button_confirm_ok), fragment.getActivity().getString(R.string.button_cancel_label));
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
                            showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(R.string.detailed_sms_collected_title), fragment.getActivity().getString(R.string.detailed_sms_collected_old_app, getFallbackText(fragment.getActivity(), "or")));
                            return 1;
                        }
                        // The order matters here. An empty log is reported before the app-data
                        // check, so the timed dialog can only follow a log that has records.
                        if (!hasSmsLogData(detailedSMSSummaryData)) {
                            String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(R.string.report_data_empty);
                            showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(R.string.report_no_data), errorMessage);
                            return 1;
                        }
                        if (hasOnlyAppsData(detailedSMSSummaryData) && !WebFilterStore.isChildAppInstalled(fragment.getActivity()) && !MessengerAppChecker.getMessengerStatus(fragment.getContext(), selectedPhoneId).equals("enabled")) {
                            // The flag key combines the phone id and the dialog number, for
                            // example "42_ONTIMED_DIALOG_3". Each timed dialog therefore appears
                            // at most once per phone. The flag is written only after show(), so an
                            // early return leaves it unset.
                            if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_3")) {
                                return 3; //already displayed
                            }
                            TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                    fragment.getActivity().getString(R.string.detailed_report_timed_title),
                                    fragment.getActivity().getString(R.string.detailed_report_timed_3, getFallbackText(fragment.getActivity(), "and")),
                                    fragment.getActivity().getString(R.string.button_ok_label), null);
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
                                fragment.getActivity().getString(R.string.detailed_report_blocking_title),
                                fragment.getActivity().getString(R.string.detailed_report_blocking_old_app, getFallbackText(fragment.getActivity(), "or")),
                                fragment.getActivity().getString(R.string.button_confirm_ok), fragment.getActivity().getString(R.string.button_cancel_label));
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
                            fragment.getActivity().getString(R.string.detailed_report_blocking_title),
                            fragment.getActivity().getString(R.string.detailed_report_blocking_new_app, getFallbackText(fragment.getActivity(), "and")),
                            fragment.getActivity().getString(R.string.button_confirm_ok), fragment.getActivity().getString(R.string.button_cancel_label));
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
                                    fragment.getActivity().getString(R.string.detailed_report_blocking_title),
                                    fragment.getActivity().getString(R.string.detailed_report_blocking_sms_old_app, getFallbackText(fragment.getActivity(), "and")),
                                    fragment.getActivity().getString(R.string.button_confirm_ok), fragment.getActivity().getString(R.string.button_cancel_label));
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
                                fragment.getActivity().getString(R.string.detailed_report_blocking_title),
                                fragment.getActivity().getString(R.string.detailed_report_blocking_sms_new_app, getFallbackText(fragment.getActivity(), "and")),
                                fragment.getActivity().getString(R.string.button_confirm_ok), fragment.getActivity().getString(R.string.button_cancel_label));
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
                            String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(R.string.report_no_data);
                            showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(R.string.report_no_data), errorMessage);
                            return 1;
                        }
                        if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_6")) {
                            return 3; //already displayed
                        }
                        TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                fragment.getActivity().getString(R.string.detailed_report_timed_title),
                                fragment.getActivity().getString(R.string.detailed_report_timed_6, getFallbackText(fragment.getActivity(), "and")),
                                fragment.getActivity().getString(R.string.button_ok_label), null);
                        dialog.setNegativeButtonClickListener(negativeListener);
                        dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                        preferences.putBoolean(selectedPhoneId + "_ONTIMED_DIALOG_6", true);
                        return 2;
                    }
                    // From 255 up, an empty log is tested with the flag set to true. Below 255 it
                    // is tested with false.
                    if (isSmsLogEmpty(detailedSMSSummaryData, true)) {
                        String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(R.string.report_data_empty);
                        showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(R.string.report_no_data), errorMessage);
                        return 1;
                    }
                    // If the log is neither empty nor has records, nothing is shown and the method
                    // ends with 0.
                    if (hasSmsLogData(detailedSMSSummaryData)) {
                        if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_7")) {
                            return 3; //already displayed
                        }
                        TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                fragment.getActivity().getString(R.string.detailed_report_timed_title),
                                fragment.getActivity().getString(R.string.detailed_report_timed_7, getFallbackText(fragment.getActivity(), "and")),
                                fragment.getActivity().getString(R.string.button_ok_label), null);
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
                            String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(R.string.report_data_empty);
                            showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(R.string.report_no_data), errorMessage);
                            return 1;
                        }
                        if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_10")) {
                            return 3; //already displayed
                        }
                        TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                                fragment.getActivity().getString(R.string.social_monitor_warning_title),
                                fragment.getActivity().getString(R.string.detailed_report_social_1, getFallbackText(fragment.getActivity(), "and")),
                                fragment.getActivity().getString(R.string.button_ok_label), null);
                        dialog.setNegativeButtonClickListener(negativeListener);
                        dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                        preferences.putBoolean(selectedPhoneId + "_ONTIMED_DIALOG_10", true);
                        return 2;
                    }
                    if (isSmsLogEmpty(detailedSMSSummaryData, true)) {
                        //EMPTY sms
                        String errorMessage = infoMessageString != null ? infoMessageString.getText().toString() : fragment.getActivity().getString(R.string.report_data_empty);
                        showGenericOkDialogForFragment(fragment, isPromoPage, fragment.getActivity().getString(R.string.report_no_data), errorMessage);
                        return 1;
                    }
                    if (preferences.getBoolean(selectedPhoneId + "_ONTIMED_DIALOG_11")) {
                        return 3; //already displayed
                    }
                    TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                            fragment.getActivity().getString(R.string.social_monitor_warning_title),
                            fragment.getActivity().getString(R.string.detailed_report_social_2, getFallbackText(fragment.getActivity(), "and")),
                            fragment.getActivity().getString(R.string.button_ok_label), null);
                    dialog.setNegativeButtonClickListener(negativeListener);
                    dialog.show(fragment.getChildFragmentManager(), "TitleContentWithPositiveButtonListenerDialog");
                    preferences.putBoolean(selectedPhoneId + "_ONTIMED_DIALOG_11", true);
                    return 2;
                }
                if (appCode < 1000255) {
                    TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                            fragment.getActivity().getString(R.string.detailed_report_blocking_title),
                            fragment.getActivity().getString(R.string.detailed_report_new_app_1, getFallbackText(fragment.getActivity(), "and")),
                            fragment.getActivity().getString(R.string.button_confirm_ok), fragment.getActivity().getString(R.string.button_cancel_label));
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
                        fragment.getActivity().getString(R.string.detailed_report_blocking_title),
                        fragment.getActivity().getString(R.string.detailed_report_new_app_2, getFallbackText(fragment.getActivity(), "and")),
                        fragment.getActivity().getString(R.string.button_confirm_ok), fragment.getActivity().getString(R.string.button_cancel_label));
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
                    && !ReportHelper.getCollectDetailedSms(fragment.getActivity(), selectedPhoneId)
                    ) {
                TitleContentWithPositiveButtonListenerDialog dialog = TitleContentWithPositiveButtonListenerDialog.newInstance(
                        fragment.getActivity().getString(R.string.detailed_report_blocking_title),
                        fragment.getActivity().getString(R.string.detailed_report_plain),
                        fragment.getActivity().getString(R.string.button_confirm_ok), fragment.getActivity().getString(R.string.button_cancel_label));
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
        return context.getString(R.string.report_fallback_text);
    }

    /**
     * Null, -1 and 0 mean tracking is not activated, and -2 means disabled by the parent. Both
     * checks apply only when a context is given.
     */
    public static String formatDurationInWords(Context context, Integer minutes) {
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




    /**
     * A CDMA phone counts as having service regardless of SIM state. GSM needs a SIM that is not
     * absent. Any other phone type returns false.
     */
    public static boolean hasCellularService(Context c) {
        if (c == null) return false;
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA
                || (phoneType == TelephonyManager.PHONE_TYPE_GSM && tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT)) {
            return true;
        }
        return false;
    }

    /**
     * Nothing is stored when the context is null. The same rule holds for
     * saveLastServerPushUpdateTime.
     */
    public static void saveLastAllDevicesUpdateTime(Context activity, long time) {
        if (activity != null) {
            AppPreferences ap = new AppPreferences(activity);
            ap.putLong("PREFS_KEY_LAST_KID_UPDATE_TIME_FROM_ALL_DEVICES", time);
        }
    }

    public static final void showButton(Activity activity, Button btnButton) {
        // The animation is loaded once into a static field and shared by every button and activity
        // that calls this.
        if (fadeOutAnimation == null && null != activity)
            fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

        // Only a disabled or INVISIBLE button is faded in. An enabled button that is GONE is left
        // as it is.
        if (!btnButton.isEnabled() || View.INVISIBLE == btnButton.getVisibility()) {
            btnButton.setVisibility(View.VISIBLE);
            btnButton.setEnabled(true);
            btnButton.startAnimation(fadeOutAnimation);
        }
    }







    public static Fragment firstFragment;

    public static Fragment secondFragment;


    private static int cachedValue;


    /**
     * Saves a command result for the given phone.
     *
     * @param c        Context
     * @param phoneID  phoneID
     * @param command  command
     * @param prefsKey prefsKey for savin
     * @param status   status
     * @param reason   fail or success reason
     * @param response Server response
     */
    public static final void saveParentCommandResult(
            final Context c, String phoneID, int command, String prefsKey,
            Integer status, String reason, ParentResponse response) {
        if (phoneID != null) {
            GcmCommandParentResponse cmd =
                    loadGcmCommand(c, phoneID, prefsKey);

            // Take the status from the server's response code.
            if (response != null
                    && response.getResponseCode() != null
                    && status != null && status == 3) {
                // A caller passing status 3 defers to the server: when the response carries a
                // response code, its parsed value replaces the status, e.g. status 3 with response
                // code "200" is saved as 200. Any other status is saved as given.
                status = AppUtils.parseIntSafe(response.getResponseCode());
            }

            if (cmd != null) {
                CommandInfo commandInfo = cmd.getCommandInfo();

                if (commandInfo == null) {
                    commandInfo = new CommandInfo();
                }

                if (response != null) {
                    commandInfo.setCreateAt(response.getCreatedAt());
                    commandInfo.setCommandId(
                            response.getCommandId());
                    commandInfo.setExecutionTime(response.getCreatedAt());
                }

                // This guarantees a saved execution time: when the response lacks a creation time,
                // the current time is used.
                if (commandInfo.getExecutionTime() == null) {
                    commandInfo.setExecutionTime(
                            Calendar.getInstance().getTimeInMillis());
                }

                commandInfo.setDescription(reason);
                commandInfo.setStatus(status);
                commandInfo.setCommandType(command);
                cmd.setCommandInfo(commandInfo);

                // Command id precedence is the response's command id, then its data field; with
                // neither, a loaded record keeps the id it already had.
                if (response != null && response.getCommandId() != null) {
                    cmd.setCommandId(response.getCommandId());
                } else if (response != null && response.getData() != null) {
                    cmd.setCommandId(response.getData());
                }
            } else {
                // With no stored command for this key, a new record is built with command code
                // 110.
                cmd = new GcmCommandParentResponse();
                cmd.setCommandCode(110);
                CommandInfo ci = new CommandInfo();
                ci.setCommandType(command);
                ci.setStatus(status);
                ci.setDescription(reason);

                if (response != null) {
                    ci.setExecutionTime(response.getCreatedAt());
                    ci.setCreateAt(response.getCreatedAt());
                    ci.setCommandId(response.getCommandId());
                }

                if (ci.getExecutionTime() == null) {
                    ci.setExecutionTime(Calendar.getInstance().getTimeInMillis());
                }

                cmd.setCommandInfo(ci);

                if (response != null && response.getCommandId() != null) {
                    cmd.setCommandId(response.getCommandId());
                } else if (response != null && response.getData() != null) {
                    cmd.setCommandId(response.getData());
                }
            }

            // Long.valueOf throws NumberFormatException on a non-numeric phoneID, and since this
            // runs before saveCommandResponse, nothing is stored in that case.
            cmd.setPhoneId(Long.valueOf(phoneID));

            saveCommandResponse(c, cmd, prefsKey);
        } else {
            //show some error dialog
            if (c instanceof Activity) {
                ((Activity) c).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ParentAppHelper.showReasonDialog(
                                (Activity) c,
                                c.getResources().getString(R.string.alert_title_error),
                                "phoneID is Null");
                    }
                });
            }
        }
    }

    public static boolean isAndroidAppCodeSupported(Context context, Long phoneId) {
        boolean isSupported = false;
        if (context != null && phoneId != null) {
            int type = getDeviceType(context, phoneId);
            Integer androidAppCode = getAppCode(context, phoneId);
            // This has the same lower bound of 221 as isAppVersionInRange, but no upper bound, and
            // it uses the per-phone device type.
            if (type == 0 && androidAppCode != null && androidAppCode >= 221) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    /**
     * Returns the kid's name, or the phone number when no name is set.
     */
    public static final String getKidDisplayName(kidsPhoneId device) {
        if (device == null) {
            return "";
        }
        // An empty name falls back to the phone number, which is returned as stored. A null device
        // gives "".
        return AppUtils.isEmpty(device.getName()) ? device.getPhoneNumber() : device.getName();
    }

    public static void saveLastServerPushUpdateTime(Context context, long time) {
        if (context != null) {
            AppPreferences ap = new AppPreferences(context);
            ap.putLong("PREFS_KEY_LAST_KID_UPDATE_TIME_FROM_SERVER_PUSH", time);
        }
    }

    /**
     * This method is used to save command results in response to web server status update calls
     *
     * @param activity
     * @param phoneID
     * @param command
     * @param statusCode
     * @param prefsKey
     * @param status
     * @param reason
     * @param response ReportUpdateResponse
     */
    public static final void saveReportUpdateResult(
            final Activity activity, String phoneID, int command, int statusCode,
            String prefsKey, Integer status, String reason, ReportUpdateResponse response) {

        if (phoneID != null) {
            GcmCommandParentResponse cmd = loadGcmCommand(activity, phoneID, prefsKey);
            // Take the status from the server's response code.
            if (response != null
                    && response.getResponseCode() != null
                    && status != null && status == 3) {
                status = AppUtils.parseIntSafe(response.getResponseCode());
            }
            if (cmd != null) {
                CommandInfo commandInfo = cmd.getCommandInfo();
                if (commandInfo == null) {
                    commandInfo = new CommandInfo();
                }
                // Only the presence of a response matters here; none of its fields are read except
                // the response code above. Creation and execution time become the current time and
                // the command id becomes 0.
                if (response != null) {
                    commandInfo.setCreateAt(System.currentTimeMillis());
                    commandInfo.setCommandId(0L);
                    commandInfo.setExecutionTime(System.currentTimeMillis());
                }
                if (commandInfo.getExecutionTime() == null) {
                    commandInfo.setExecutionTime(
                            Calendar.getInstance().getTimeInMillis());
                }
                commandInfo.setDescription(reason);
                commandInfo.setStatus(status);
                commandInfo.setCommandType(command);
                // An existing record takes statusCode as its command code, while a new record
                // below always gets 110 and statusCode is not used.
                cmd.setCommandCode(statusCode);
                cmd.setCommandInfo(commandInfo);
            } else {
                cmd = new GcmCommandParentResponse();
                cmd.setCommandCode(110);
                CommandInfo ci = new CommandInfo();
                ci.setCommandType(command);
                ci.setStatus(status);
                ci.setDescription(reason);
                if (response != null) {
                    ci.setCreateAt(System.currentTimeMillis());
                    ci.setCommandId(0L);
                    ci.setExecutionTime(System.currentTimeMillis());
                }
                if (ci.getExecutionTime() == null) {
                    ci.setExecutionTime(Calendar.getInstance().getTimeInMillis());
                }
                cmd.setCommandInfo(ci);
            }
            cmd.setPhoneId(Long.valueOf(phoneID));
            saveCommandResponse(activity, cmd, prefsKey);
        } else {
            // This path calls activity without a null check, so callers pass a non-null activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ParentAppHelper.showReasonDialog(
                            activity,
                            activity.getResources().getString(R.string.alert_title_error),
                            "phoneID is Null");
                }
            });
        }
    }

    public static boolean isSelectedPhoneSupported(Context context) {
        return isVersion219Supported(context);
    }

    public static boolean isKidsPhoneSupported(Context context, Long phoneId) {
        return isVersion219SupportedForPhone(context, phoneId);
    }

    /**
     * Parse version from string typically force string to be X.Y.Z format
     *
     * @return int[] with version where int[0] = major, int[1]=minor,
     * int[2]=patch presented in a form: major.minor.patch
     */
    public static final int[] parseVersionParts(String versionString) {
        int[] vp = new int[]{0, 0, 0};

        if (!AppUtils.isEmpty(versionString)) {
            String[] vs = versionString.split("\\.");

            if (vs.length == 2) {
                vp[0] = AppUtils.parseIntSafe(vs[0]);
                vp[1] = AppUtils.parseIntSafe(vs[1]);
            }

            if (vs.length == 3) {
                vp[0] = AppUtils.parseIntSafe(vs[0]);
                vp[1] = AppUtils.parseIntSafe(vs[1]);
                vp[2] = AppUtils.parseIntSafe(vs[2]);
            }
        }

        return vp;
    }

    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view != null) {
            // Explicitly type cast the ViewGroup.LayoutParams to MarginLayoutParams
            Object layoutParamsObj = view.getLayoutParams();
            // Margins only apply when the parent's layout params support them; otherwise this does
            // nothing. requestLayout makes the new margins take effect.
            if (layoutParamsObj instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParamsObj).setMargins(left, top, right, bottom);
                view.requestLayout();
            }
        }
    }


    public static final void hideButton(Activity activity, final Button btnButton) {
        if (fadeInAnimation == null && null != activity)
            fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);

        // The button stays VISIBLE while the fade runs, and is disabled at once so it cannot be
        // tapped again. It becomes INVISIBLE only when the animation ends.
        if (btnButton.isEnabled() || btnButton.getVisibility() == View.VISIBLE) {
            btnButton.setVisibility(View.VISIBLE);
            btnButton.setEnabled(false);
            // The listener is set on the shared cached animation, so each call replaces the
            // listener from the previous call.
            fadeInAnimation.setAnimationListener(
                    new Animation.AnimationListener() {
                        public void onAnimationEnd(Animation animation) {
                            btnButton.setVisibility(View.INVISIBLE);
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationStart(Animation animation) {
                        }
                    });
            btnButton.startAnimation(fadeInAnimation);
        }
    }


    public static final void updateButtonState(
            Activity activity, Long phoneId, String prefsKey, int btnID) {
        if (activity != null) {
            Boolean isSendStatusChange = getSendStatusChange(activity, phoneId, prefsKey);
            Button button = (Button) activity.findViewById(btnID);
            if (button != null) {
                if (isSendStatusChange) {
                    showButton(activity, button);
                } else {
                    hideButton(activity, button);
                }
            }
        }
    }

    /**
     * This returns an empty list, never null, when no activity is given, nothing is stored, or the
     * stored JSON has no groups.
     */
    public static final List getAppControlGroups(Activity activity) {
        List<AppControlAppGroup> appGroupList = new ArrayList<>();
        String k = "_APPCONTROL_APP_GROUPS";
        String jo = "";

        if (activity != null) {
            SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
            jo = prefs.getString(k, "");
        }

        if (jo.length() > 0) {
            AppControlAppGroupList appControlAppGroupList = new Gson().fromJson(jo, AppControlAppGroupList.class);

            if (appControlAppGroupList != null && appControlAppGroupList.getAllAppControlAppGroups() != null) {
                appGroupList = appControlAppGroupList.getAllAppControlAppGroups();
            }

        }

        return appGroupList;
    }

    public static final void showView(Activity activity, View btnButton) {
        if (fadeOutAnimation == null && null != activity)
            fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);

        if (!btnButton.isEnabled() || View.INVISIBLE == btnButton.getVisibility()) {
            btnButton.setVisibility(View.VISIBLE);
            btnButton.setEnabled(true);
            btnButton.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Provides list of {@link kidsPhoneId} from the stored {@link RegisterResponse}
     *
     * @param c Context to load {@link RegisterResponse} from.
     * @return List of {@link kidsPhoneId}
     */
    public static final List getKidsPhoneIds(Context c) {
        // Unlike getAppControlGroups, this returns null rather than an empty list when there is no
        // context or no stored registration.
        if (c == null) {
            return null;
        }

        RegisterResponse rr = loadRegisterResponse(c);

        if (rr != null) {
            return rr.getKidsPhoneId();
        }

        return null;
    }

    public static String getMessengerAppSeparateStatus(CriticalAppPermissionsResponse criticalPermissionResponse) {
        if (criticalPermissionResponse != null && criticalPermissionResponse.getData() != null) {

            if (criticalPermissionResponse.getData().getPermissions() != null &&
                    criticalPermissionResponse.getData().getPermissions().size() != 0) {

                // A command status of -99 forces "disabled" even when the permission is present.
                // This needs commandInfo and its status to be non-null whenever the permissions
                // map is non-empty.
                if (criticalPermissionResponse.getData().getCommandInfo().getStatus().intValue() == -99) {
                    return "disabled";
                }

                for (Map.Entry<String, String> pair : criticalPermissionResponse.getData().getPermissions().entrySet()) {
                    // The key is matched case-insensitively and the first match wins. A null or
                    // empty map, or a missing key, gives "disabled".
                    if (pair.getKey().equalsIgnoreCase("messengerAppSeparate")) {
                        return pair.getValue();
                    }
                }
            }
        }
        return "disabled";
    }

    public static boolean isDeviceEligibleForFeature(Context context){
        if (context != null){
            int type = getDeviceStatus(context);
            Long selectedDevice = getSelectedPhoneId(context);
            if (selectedDevice!=null){
                return isOsVersionSupported(context,selectedDevice);
            }
        }
        return false;
    }


    private static void showFirstUseDetailedReportsDialog(
            Fragment parent,
            long phoneId,
            boolean fromRegister,
            boolean showReports) {
        DialogFragment dialog =
                FirstUseDetailedReportsNotEnabledDialogFrag.newInstance(
                        phoneId,
                        fromRegister,
                        showReports);
        // Showing a dialog after the fragment's state has been saved throws IllegalStateException.
        // The dialog is then just not shown.
        try {
            dialog.show(
                    parent.getChildFragmentManager(),
                    "firstUseDetailedReportsNotEnabledDialog");
        } catch (IllegalStateException e) {
        }
    }




    public static final boolean isFeatureSupportedForVersion(Context c, Long phoneId, String versionName) {
        boolean featureSupported = false;
        if (c == null) return false;
        int major = getMajorVersion(versionName);
        int minor = getMinorVersion(versionName);
        int patch = getPatchVersion(versionName);
        if (versionName == null) return false;

        if (getDeviceType(c, phoneId) == 0) {
            // The check for a pre-release name is case-sensitive, so "Beta" does not match. For
            // type 0, "2.4.0" or any 3.x qualifies, but "2.3.9" does not.
            if (versionName.contains("alpha") || versionName.contains("beta") || versionName.contains("test")) {
                featureSupported = true;
            }

            if (major == 2 && minor >= 4 && patch >= 0) {
                featureSupported = true;
            }

            if (major == 2 && minor >= 4) {
                featureSupported = true;
            }

            if (major > 2) {
                featureSupported = true;
            }


        } else if (getDeviceType(c, phoneId) == 1) {
            if (versionName.contains("alpha") || versionName.contains("beta") || versionName.contains("test")) {
                featureSupported = true;
            }

            // Type 1 devices also accept 2.3.2 and later 2.3 patches, e.g. "2.3.2" qualifies and
            // "2.3.1" does not. Any other device type always returns false.
            if (major == 2 && minor >= 3 && patch >= 2) {
                featureSupported = true;
            }

            if (major == 2 && minor >= 4) {
                featureSupported = true;
            }

            if (major > 2) {
                featureSupported = true;
            }

        }
        return featureSupported;
    }


    public static List getAllLicenses(Context c, CheckPurchaseStatusResponse response) {
        if (c == null) return null;
        if (response == null) {
            response = getCheckPurchaseStatusResponse(c);
        }
        List lincenseInfoAllAppliedLicenseAppliedOnForGraphUse = new ArrayList();
        List list1 = getUnusedLicenses(c, response);
        if (list1 != null) {
            lincenseInfoAllAppliedLicenseAppliedOnForGraphUse.addAll(list1);
        }
        List lincenseInfoAllAppliedLicenseUsedKidsForGraphUse = new ArrayList();
        // Applied licenses are merged across all kids without repeats by order id, keeping the
        // first one seen. For example, kid A with orders 1, 2 and kid B with orders 2, 3 gives 1,
        // 2, 3. Unused licenses always come before them in the result.
        if (response != null && response.getAllLicenses() != null && response.getAllLicenses().getKidsLicenses() != null) {
            for (CheckPurchaseStatusResponse.DeviceAllLicensesInfo deviceLicenseInfo : response.getAllLicenses().getKidsLicenses()) {
                if (deviceLicenseInfo.getAppliedLicenses() != null) {
                    boolean containOrderId = false;
                    for (CheckPurchaseStatusResponse.LicenseInfo lincenseInfo : deviceLicenseInfo.getAppliedLicenses()) {
                        if (lincenseInfoAllAppliedLicenseUsedKidsForGraphUse.isEmpty()) {
                            lincenseInfoAllAppliedLicenseUsedKidsForGraphUse.add(lincenseInfo);
                        } else {
                            containOrderId = false;
                            for (CheckPurchaseStatusResponse.LicenseInfo LicenseInfo2 : (List<CheckPurchaseStatusResponse.LicenseInfo>) lincenseInfoAllAppliedLicenseUsedKidsForGraphUse) {
                                if (lincenseInfo.getOrderId().equals(LicenseInfo2.getOrderId())) {
                                    containOrderId = true;
                                    break;
                                }
                            }
                            if (!containOrderId) {
                                lincenseInfoAllAppliedLicenseUsedKidsForGraphUse.add(lincenseInfo);
                            }
                        }
                    }
                }

            }
        }
        lincenseInfoAllAppliedLicenseAppliedOnForGraphUse.addAll(lincenseInfoAllAppliedLicenseUsedKidsForGraphUse);
        return lincenseInfoAllAppliedLicenseAppliedOnForGraphUse;
    }

    /**
     * Every permission key is given the same value. A new map is built on each call.
     */
    public static CriticalAppPermissionsData createDefaultPermissions(String unknown) {
        CriticalAppPermissionsData criticalAppPermissionsData = new CriticalAppPermissionsData();
        criticalAppPermissionsData.setPermissions(new HashMap<String, String>());
        criticalAppPermissionsData.getPermissions().put("android.permission.CAMERA", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_CALL_LOG", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.WRITE_CALL_LOG", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.PROCESS_OUTGOING_CALLS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_CONTACTS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.WRITE_CONTACTS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.ACCESS_COARSE_LOCATION", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.ACCESS_FINE_LOCATION", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_PHONE_STATE", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.CALL_PHONE", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.SEND_SMS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_SMS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.RECEIVE_MMS", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.READ_EXTERNAL_STORAGE", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.WRITE_EXTERNAL_STORAGE", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.SYSTEM_ALERT_WINDOW", unknown);
        criticalAppPermissionsData.getPermissions().put("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", unknown);
        criticalAppPermissionsData.getPermissions().put("callScreeningPermission", unknown);
        criticalAppPermissionsData.getPermissions().put("accessibilityServiceEnabled", unknown);
        criticalAppPermissionsData.getPermissions().put("uninstallProtection", unknown);
        criticalAppPermissionsData.getPermissions().put("messengerApp", unknown);
        return criticalAppPermissionsData;
    }


    public static boolean isOsVersionSupported(Context context, Long selectedKid) {
        if (context == null || selectedKid == null) return false;
        if (getDeviceType(context, selectedKid) == 0) {
            kidsPhoneId device = findKidsPhoneById(context, selectedKid);
            int osMajor = 0;

            try {
                // The OS major version is the text before the first dot: "9.0" gives 9 and "10"
                // gives 10. A missing device or an unparsable OS string returns false through the
                // catch.
                osMajor = Integer.valueOf(device.getOs().split("\\.")[0]);
            } catch (Exception e) {
                return false;
            }
            Integer androidAppCode = getAppCode(context, selectedKid);
            // Both bounds must hold: an app code from 231 to 1000000 inclusive, together with an
            // OS major version of 9 or more.
            if (androidAppCode != null && androidAppCode >= 231 && androidAppCode < 1000001) {
                if (osMajor >= 9) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String readRawResource(Context context, int resId) {
        if (context == null) return "";
        InputStream inputStream = context.getResources().openRawResource(resId);
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while ((line = buf.readLine()) != null) text.append(line).append('\n');
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buf.close();
            } catch (IOException e) {
            }
        }
        return text.toString();
    }

    private void showMessageDialog(String messageStr) {
        // Showing a dialog over a finishing activity can fail, so nothing is shown in that case.
        if (activity != null && !activity.isFinishing()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setMessage(messageStr);
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int which) {

                }
            });
            builder.create();
            builder.show();
        }
    }

    public static boolean isVersionCompatible(Context context) {
        boolean isCompatible = false;
        if (context == null) return false;
        Long selectedDevice = getSelectedPhoneId(context);

        selectedDevice.longValue();

        Integer androidAppCode = getAppCode(context, selectedDevice);

        if (androidAppCode != null) {
            // With a known app code, only the code decides: 181 or more is compatible. Otherwise
            // the version name decides. A beta name needs major 3. Other names need 3.0.1 or later
            // within 3.x, or a major of 4 or more. "3.0.0" and "2.9.9" are rejected.
            if (androidAppCode >= 181) {
                isCompatible = true;
            }
        } else {
            String versionName = getKidAppVersion(context, selectedDevice);
            int major = getMajorVersion(versionName);
            int minor = getMinorVersion(versionName);
            int patch = getPatchVersion(versionName);
            if (versionName == null) return false;
            if (versionName.contains("beta")) {
                if (major == 3 && minor >= 0 && patch >= 0) {
                    isCompatible = true;
                }
            } else if (major == 3 && minor >= 0 && patch >= 1) {
                isCompatible = true;
            } else if (major == 3 && minor >= 1) {
                isCompatible = true;
            } else if (major <= 3) {
                isCompatible = false;
            } else {
                isCompatible = true;
            }
        }

        return isCompatible;
    }


    public static final List getAllTimeSlots(Context c, Long kidId) {

        List<TimeSlots> allTimeSlots = new ArrayList<>();
        String k = "_allTimeSlot";
        SharedPreferences p = c.getSharedPreferences("parrentapp", 0);
        String jo = p.getString(k, "");
        //checking time slot for kids phone Id
        if (jo.length() == 0) {
            jo = p.getString(kidId.toString() + "_allTimeSlot", "");
            AllTimeSlots parentResponse = new Gson().fromJson(jo, AllTimeSlots.class);
            if (parentResponse != null && parentResponse.getAllTimeSlots() != null) {
                allTimeSlots = parentResponse.getAllTimeSlots();
            }
        }
        if (jo.length() > 0) {
            AllTimeSlots parentResponse = new Gson().fromJson(jo, AllTimeSlots.class);
            if (parentResponse != null && parentResponse.getAllTimeSlots() != null) {
                allTimeSlots = parentResponse.getAllTimeSlots();
            }
        }
        return allTimeSlots;
    }

    private static int getIconResId() {
        return R.drawable.ic_stat_notify;
    }

    public static boolean isAppVersionInRange(Context context) {
        boolean isInRange = false;
        if (context != null) {
            int type = getDeviceStatus(context);
            Long selectedDevice = getSelectedPhoneId(context);
            if (selectedDevice != null) {
                Integer androidAppCode = getAppCode(context, selectedDevice);
                // This uses the overall device status, not the per-phone device type. The app code
                // must be from 221 to 1000000 inclusive.
                if (type == 0 && androidAppCode != null && androidAppCode > 220 && androidAppCode < 1000001) {
                    isInRange = true;
                }
            }
        }
        return isInRange;

    }

    public static void cacheKidsPhoneIds(Context context) {
        RegisterResponse registerResponse = loadRegisterResponse(context);
        if (registerResponse != null) {
            if (registerResponse.getKidsPhoneId() != null) {
                // A missing list keeps the previously cached value instead of clearing it.
                kidsPhoneIds = registerResponse.getKidsPhoneId();
            }
        }
    }

    public static void showPositiveMessageDialog(Activity activity, String messageStr) {
        if (activity != null) {
            if (messageStr != null) {
                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
                builder.setMessage(messageStr);
                builder.setPositiveButton(activity.getString(R.string.common_ok_caps), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create();
                builder.show();

            }
        }

    }

    /**
     * This returns whether SMS approval is allowed. As a side effect, a stored approval flag is
     * cleared when it is not allowed. Any device type other than 0 is never allowed.
     */
    public static boolean resetSmsApprovalIfNotAllowed(Context context, long phoneId) {
        if (context == null) return false;

        //check if minimum requirements for kid version and device are met
        boolean isUseSMSApprovalAllowed = true;
        int type = getDeviceType(context, phoneId);
        if (type == 0) {
            Integer androidAppCode = getAppCode(context, phoneId);
            if (androidAppCode != null) {
                if (androidAppCode < 181) {
                    isUseSMSApprovalAllowed = false;
                }
            } else {
                String versionName = getKidAppVersion(context, phoneId);
                int major = getMajorVersion(versionName);
                int minor = getMinorVersion(versionName);
                int patch = getPatchVersion(versionName);
                // Without an app code, a null version name or a major of 2 or less disallows it,
                // e.g. "2.9.0" is rejected and "3.0.0" is allowed.
                if (versionName == null || major <= 2) {
                    isUseSMSApprovalAllowed = false;
                }
            }
        } else {
            isUseSMSApprovalAllowed = false;
        }
        if (!isUseSMSApprovalAllowed) {
            String KEY_PREF_NAME = "parrentapp";
            SharedPreferences prefs = context.getSharedPreferences(KEY_PREF_NAME, 0);
            //if requirements not met,save default value to approve sms as false
            boolean isUseSmsApproved = prefs.getBoolean("USE_SMS_APPROVED_PREFS_KEY" + phoneId, false);
            // The preference is only written when it is currently true, so repeated calls do not
            // rewrite it. apply() saves in the background.
            if (isUseSmsApproved == true) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("USE_SMS_APPROVED_PREFS_KEY" + phoneId, false);
                editor.apply();
            }
        }

        return isUseSMSApprovalAllowed;
    }




    public static int getAppAccessMode(Context context) {
        if (context == null) {
            return 0;
        }
        AppPreferences appPreferences = new AppPreferences(context);
        int appAccessMode = appPreferences.getIntWithDefault("_appAccessMode", 0);
        // Mode 3 needs biometrics. If they are no longer available, the mode is reset to 0 and
        // written back, so the fallback persists rather than being applied only to this read.
        if (appAccessMode == 3 && !BiometricHelper.isBiometricAvailable(context)) {
            appAccessMode = 0;
            appPreferences.putInt("_appAccessMode", appAccessMode);
        }
        return appAccessMode;
    }

    public static TimeZone getDefaultTimeZone() {
        return TimeZone.getDefault();
    }

    public static Boolean getStoredMessengerApp(Context context, Long selectedPhoneId) {
        if (context == null || selectedPhoneId == null) {
            return null;
        }
        RefreshDeviceSettingResponse resp = DeviceSettingManager.loadDeviceSetting(context, selectedPhoneId);
        if (resp != null && resp.getData() != null && resp.getData().getMessengerApp() != null) {
            return resp.getData().getMessengerApp();
        }
        return null;
    }

    public static final void clearSavedRegistration(Activity activity, boolean clearLocalId) {
        if (activity == null) {
            return;
        }
        try {
            if (clearLocalId) {
                SharedPreferences prefs = activity.getSharedPreferences("parrentapp", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("gcmRegId");
                editor.apply();
            }
            GcmRegistrationHelper.refreshGcmToken(activity);
        } catch (UnsupportedOperationException localUnsupportedOperationException) {
        }
    }

    private static void showDetailedReportNotEnabled(Fragment PhoneInfoParentFragment) {
        long selectedPhoneNewId = ParentAppHelper.getSelectedPhoneId(PhoneInfoParentFragment.getActivity());
        String title;
        String text;
        if (ParentAppHelper.isDeviceSupported(PhoneInfoParentFragment.getActivity())) {
            title = PhoneInfoParentFragment.getActivity().getResources().getString(R.string.detailed_calls_not_enabled_title);
            text = PhoneInfoParentFragment.getActivity().getResources().getString(R.string.detailed_calls_not_enabled_supported);
            DialogFragment fragment = EnableDetailedReportDialogFrag.newInstance(title, text,
                    R.layout.dialog_title_content,
                    1,
                    selectedPhoneNewId);
            try {
                fragment.show(PhoneInfoParentFragment.getChildFragmentManager(), "showDialogCallDetailsNotEnabled");
            } catch (IllegalStateException i) {

            }
            return;

        }

        title = PhoneInfoParentFragment.getActivity().getString(R.string.detailed_calls_not_enabled_title);
        text = PhoneInfoParentFragment.getActivity().getResources().getString(R.string.detailed_calls_not_enabled_unsupported);
        DialogFragment fragment = EnableDetailedReportDialogFrag.newInstance(title, text,
                R.layout.dialog_title_content,
                1,
                selectedPhoneNewId);
        try {
            fragment.show(PhoneInfoParentFragment.getChildFragmentManager(), "showDialogCallDetailsNotEnabled");
        } catch (IllegalStateException i) {

        }
    }

    public static final boolean isSupportedVersion(Context context) {
        if (context == null) {
            return false;
        }

        String versionStr = getAppVersion(context);
        int major = getMajorVersion(versionStr);
        int minor = getMinorVersion(versionStr);
        int patch = getPatchVersion(versionStr);
        boolean supported = false;

        if (versionStr != null) {

            // Under major 1 the patch test applies at every minor. For example, 1.8.1 and 1.9.1
            // pass but 1.9.0 does not. Any 2.x and any major above 2 pass.
            if (major == 1 && minor >= 8 && patch >= 1) {
                supported = true;
            }

            if (major == 2 && minor >= 0 && patch >= 0) {
                supported = true;
            }

            if (major == 2 && minor >= 0) {
                supported = true;
            }

            if (major > 2) {
                supported = true;
            }

        }

        // Device app mode 1 overrides every version check below, even when the version string is
        // null or unparsable.
        if (getDeviceAppMode(context) == 1) {
            return true;
        }

        return supported;

    }

    public static final AppControlAppGroupList getAppControlAppGroups(Context context) {
        if (context == null) {
            return null;
        }

        String bulkJson = new String("");
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
        bulkJson = preferences.getString("_APPCONTROL_APP_GROUPS", "");

        AppControlAppGroupList groups = null;
        // An empty string means nothing has been stored, and the method then returns null instead
        // of parsing.
        if (bulkJson.length() > 0) {
            Gson gson = new Gson();
            groups = gson.fromJson(bulkJson, AppControlAppGroupList.class);
        }

        return groups;
    }

    public static final String getKidAppVersion(Context context, Long phoneId) {
        if (context == null) {
            return null;
        }
        kidsPhoneId phone = findKidsPhoneById(context, phoneId);
        if (phone != null && phone.getAppVersion() != null) {

            String appVersion = phone.getAppVersion();

            return appVersion;
        }

        return null;

    }

    public static boolean isFirstLaunch(Context context) {
        if (context == null) {
            return false;
        }

        AppPreferences appPreferences = new AppPreferences(context);
        // A missing key reads as -1, so only an explicitly stored 0 means first launch.
        int firstLaunch = appPreferences.getIntWithDefault("STATUS_SEND_APP_FIRST_LAUNCHED_PREFS_KEY", -1);

        return (firstLaunch == 0);
    }

    private static void filterAlertsByConfig(Context context, RefreshAlertHistoryResponse data, Long phoneId) {
        if (context == null) {
            return;
        }

        AlertConfigData config = loadAlertConfig(context, phoneId);

        // The alert list is filtered in place, so the caller's response object changes. Removal
        // goes through the iterator to avoid ConcurrentModificationException. Alert types not
        // listed here are always kept.
        List<AdminAlertVo> alertList = data.getData();
        if (alertList != null) {
            Iterator<AdminAlertVo> it = alertList.iterator();
            while (it.hasNext()) {
                AdminAlertVo vo = it.next();
                if (vo.getAlertType() == 1 && !config.getCallBlock()) {
                    it.remove();
                } else if (vo.getAlertType() == 2 && !config.getSmsBlock()) {
                    it.remove();
                } else if (vo.getAlertType() == 3 && !config.getAppInstall()) {
                    it.remove();
                } else if (vo.getAlertType() == 6 && !config.getTextMonitor()) {
                    it.remove();
                } else if (vo.getAlertType() == 12 && !config.getTimeOrZoneChange()) {
                    it.remove();
                } else if (vo.getAlertType() == 12 && !config.getTimeOrZoneChange()) {
                    it.remove();
                }
            }
        }

    }

    private static void showSmsDetailsNotEnabled(Fragment fragment) {
        String text;
        long selectedPhoneNewId = ParentAppHelper.getSelectedPhoneId(fragment.getActivity());
        String title;
        DialogFragment enableFrag;
        if (ParentAppHelper.getDeviceStatus(fragment.getActivity()) == 10) {
            title = fragment.getActivity().getResources().getString(R.string.detailed_sms_not_enabled_ios_title);
            text = fragment.getActivity().getResources().getString(R.string.detailed_sms_not_enabled_ios);
            enableFrag = EnableDetailedReportDialogFrag.newInstance(title, text,
                    R.layout.dialog_title_content,
                    0,
                    selectedPhoneNewId);
        } else if (ParentAppHelper.isDeviceSupported(fragment.getActivity())) {
            title = fragment.getActivity().getResources().getString(R.string.detailed_sms_not_enabled_title);
            text = fragment.getActivity().getResources().getString(R.string.detailed_sms_not_enabled_supported);

            enableFrag = EnableDetailedReportDialogFrag.newInstance(title, text,
                    R.layout.dialog_title_content,
                    0,
                    selectedPhoneNewId);
        } else {
            title = fragment.getActivity().getResources().getString(R.string.detailed_sms_not_enabled_title);
            text = fragment.getActivity().getResources().getString(R.string.detailed_sms_not_enabled_unsupported);

            enableFrag = EnableDetailedReportDialogFrag.newInstance(title, text,
                    R.layout.dialog_title_content,
                    0,
                    selectedPhoneNewId);
        }

        try {
            enableFrag.show(fragment.getChildFragmentManager(), "showDialogSMSDetailsNotEnabled");
        } catch (IllegalStateException i) {

        }
    }

    public static final boolean isBetaBuild(Context context) {
        if (context == null) {
            return false;
        }

        String versionStr = getAppVersion(context);
        int major = getMajorVersion(versionStr);
        int minor = getMinorVersion(versionStr);
        int patch = getPatchVersion(versionStr);
        boolean supported = false;

        if (versionStr != null) {

            // Pre-release markers anywhere in the string count on their own, whatever the numeric
            // parts are.
            if (versionStr.contains("alpha")
                    || versionStr.contains("beta")
                    || versionStr.contains("test")) {
                supported = true;
            }

            // Same shape as isSupportedVersion. 1.8.6 and up pass, any 1.9+ passes, and any major
            // above 1 passes.
            if (major == 1 && minor >= 8 && patch >= 6) {
                supported = true;
            }

            if (major == 1 && minor >= 9) {
                supported = true;
            }

            if (major > 1) {
                supported = true;
            }

        }

        return supported;

    }

    /**
     * The dot is escaped because split takes a regex and a bare "." would match every character.
     * For example, "3.0.1" gives 3, while null, "" or a non-numeric first part such as "beta" give
     * 0.
     */
    public static final int getMajorVersion(String version) {
        if (version == null) {
            return 0;
        }

        String[] parts = version.split("\\.");

        if (parts.length >= 1) {
            try {
                return Integer.parseInt(parts[0]);
            } catch (Exception e) {

            }
        }

        return 0;
    }

    public static String[] getBillingSummary(Context context, Billing billing) {
        String[] result = new String[2];

        boolean isSub = billing.getIsSub();
        // An expired trial counts as no trial. A subscription takes precedence over a trial.
        boolean trial = billing.getIsTrail() && !billing.getIsTrailExp();

        if (isSub) {

            String productTitle = context.getString(2131887034);
            String purchaseTime = "";
            String productId = null;
            productId = billing.getProductId();

            DateFormat dateFormat = DateFormat.getDateInstance();
            Calendar purchaseCal = Calendar.getInstance();
            purchaseCal.setTimeInMillis(Long.valueOf(billing.getPurchaseTimeMillis()));
            purchaseTime = dateFormat.format(purchaseCal.getTime());

            // With a product id, the title comes from PurchaseUtil and the purchase date gets a
            // label prefix.
            if (!TextUtils.isEmpty(productId)) {
                productTitle = PurchaseUtil.getProductDisplayName(context, productId);
                purchaseTime = context.getString(2131887499) + " " + purchaseTime;
            }

            // A positive expiry time replaces the purchase-date text entirely, so the second line
            // shows the expiry when both are known.
            if (billing.getSubExpTime() != null && billing.getSubExpTime() > 0) {
                DateFormat dateFormat1 = DateFormat.getDateInstance();
                Calendar expCal = Calendar.getInstance();
                expCal.setTimeInMillis(billing.getSubExpTime());
                String expirationDate = dateFormat1.format(expCal.getTime());
                purchaseTime = context.getString(2131886841) + " " + expirationDate;
            }

            result[0] = productTitle;
            result[1] = purchaseTime;

        } else if (trial) {
            DateFormat dateFormat = DateFormat.getDateInstance();
            Calendar trialCal = Calendar.getInstance();

            if (TextUtils.isEmpty(billing.getTrailExpTime())) {
                // no stored expiry: the trial ends 14 days after the stored date
                trialCal.setTimeInMillis(ReportHelper.getRegistrationDate2(context, billing.getPhoneId()));
                trialCal.add(Calendar.DATE, 14);
            } else {
                // The stored expiry is read as epoch milliseconds. A non-numeric string throws
                // NumberFormatException.
                trialCal.setTimeInMillis(Long.valueOf(billing.getTrailExpTime()));
            }

            String expireDate = dateFormat.format(trialCal.getTime());

            result[0] = context.getString(2131887980);
            result[1] = context.getString(2131886795) + " " + expireDate;

        } else {
            // Neither subscribed nor in an active trial. Both lines are fixed strings.
            result[0] = context.getString(2131887337);
            result[1] = context.getString(2131887979);
        }

        return result;
    }

    public static boolean isLegacyAppVersion(Context context) {
        if (context == null) {
            return false;
        }

        int deviceStatus = getDeviceStatus(context);

        Long selectedPhoneNewId = getSelectedPhoneId(context);
        if (selectedPhoneNewId != null) {
            Integer appCode = getAppCode(context, selectedPhoneNewId);

            // Legacy means device status 0 and an app code in the inclusive range 219..254. A null
            // code or no selected phone is never legacy.
            if (deviceStatus == 0
                    && appCode != null
                    && appCode >= 219
                    && appCode <= 254) {
                return true;
            }
        }

        return false;
    }

    public static final void setTextSafe(TextView view, String text) {
        if (view == null) {
            return;
        }

        if (text == null) {
            text = "";
        }

        view.setText(text);

    }

    public static void showEmptyAlertDialog(Activity activity, Long phoneId, int dialogType, String deviceName) {
        showMessageDialog(activity, phoneId, dialogType, deviceName);
    }

    public static final boolean isFeatureSupported(Context context, Long phoneId, int feature) {
        if (context == null) {
            return false;
        }

        Integer appCode = getAppCode(context, phoneId);
        if (appCode != null) {
            // When an app code is known, it alone decides. Only feature 0 with code 181 or more is
            // supported. The version string is consulted only when the code is null.
            if (feature != 0 || appCode < 181) {
                return false;
            }

            return true;
        }

        String versionStr = getAppVersion(context, phoneId);
        int major = getMajorVersion(versionStr);
        int minor = getMinorVersion(versionStr);
        int patch = getPatchVersion(versionStr);
        boolean supported = false;

        if (versionStr == null) {
            return false;
        }

        // Any 3.x from 3.0.1 passes for every feature. Majors above 3 pass only for feature 0, so
        // 4.0.0 with feature 1 returns false.
        if (major == 3 && minor >= 0 && patch >= 1) {
            supported = true;
        }

        if (major == 3 && minor >= 1) {
            supported = true;
        }

        if (feature == 0 && major > 3) {
            supported = true;
        }

        return supported;

    }

    /**
     * Uses the same rules as the major and patch parsers. For example, "2" has no second part and
     * gives 0.
     */
    public static final int getMinorVersion(String version) {
        if (version == null) {
            return 0;
        }

        String[] parts = version.split("\\.");

        if (parts.length >= 2) {
            try {
                return Integer.parseInt(parts[1]);
            } catch (Exception e) {

            }
        }

        return 0;
    }

    public static String[] getPhoneBillingSummary(Context context, kidsPhoneId phone) {
        return getBillingSummary(context, phone.getBilling());
    }

    public static boolean isAncillaryAppOutdated(Context context) {
        if (context == null) {
            return false;
        }
        Long selectedPhoneId = getSelectedPhoneId(context);
        if (selectedPhoneId != null) {
            kidsPhoneId phone = findKidsPhoneById(context, selectedPhoneId);
            if (phone != null && !TextUtils.isEmpty(phone.getAncillaryAppId())) {
                // The type comparison ignores case. Windows apps below code 6 and other types
                // below 10 count as outdated. A missing type or code never counts.
                if (!TextUtils.isEmpty(phone.getAncillaryAppType())
                        && "WINDOWS".equals(phone.getAncillaryAppType().toUpperCase())
                        && phone.getAncillaryAppCode() != null
                        && phone.getAncillaryAppCode() < 6) {
                    return true;
                }
                if (!TextUtils.isEmpty(phone.getAncillaryAppType())
                        && !"WINDOWS".equals(phone.getAncillaryAppType().toUpperCase())
                        && phone.getAncillaryAppCode() != null
                        && phone.getAncillaryAppCode() < 10) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void handleAlertHistoryJson(Context context, String json) {
        final RefreshAlertHistoryResponse refreshAlertHistoryResponse = new Gson().fromJson(json, RefreshAlertHistoryResponse.class);
        Long deviceSerialNo = refreshAlertHistoryResponse.getKidPhoneId();

        // Filtering happens before the emptiness check. A list emptied by the per-phone config is
        // neither saved nor notified.
        filterAlertsByConfig(context, refreshAlertHistoryResponse, deviceSerialNo);

        List<AdminAlertVo> alertList = refreshAlertHistoryResponse.getData();
        if (alertList != null && !alertList.isEmpty()) {
            AlertHelper.saveAlertHistory(context, deviceSerialNo, refreshAlertHistoryResponse);
            showAlertHistoryNotification(context, json, deviceSerialNo, refreshAlertHistoryResponse);
        }
    }

    public static void showHelpDialog(Activity activity, Long newId, int deviceType, String deviceName, long timeMillis) {
        // Only one help dialog is tracked, through the static field. Any previous one is dismissed
        // and released first, even when the new activity is null. Dismiss failures are ignored,
        // for example when its window is already gone.
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) { }
            alertDialog = null;
        }

        if (activity == null) {
            return;
        }

        String help = getDeviceLabel(activity, newId, deviceType, deviceName);
        AlertDialog.Builder dialogBuilder = new MaterialAlertDialogBuilder(activity);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(activity.getString(R.string.help_dialog_title));
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View lyt_dialog = layoutInflater.inflate(R.layout.dialog_support, null);
        MaterialTextView alertMessage = ((MaterialTextView) lyt_dialog.findViewById(R.id.alertMessage));
        if (alertMessage != null) {
            alertMessage.setText(Html.fromHtml(help));
            alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The ticket is a plain-text copy of the help text for the send-message button, with <br/>
        // turned into newlines.
        String ticket = activity.getString(R.string.help_dialog_title)
                + "\n" +
                help.replace("<br/>", "\n");

        // the link markup is replaced by plain text in the message
        String link = "SMS Commands";
        // Everything from the first anchor tag onward is dropped. For example, "Use <a
        // href=...>..." becomes "Use SMS Commands".
        if (ticket.contains("<a"))
            ticket = ticket.substring(0, ticket.indexOf("<a")) + link;

        if (newId != null) {
            if (lyt_dialog.findViewById(R.id.sendMessageButton) != null) {
                // The button is hidden whenever the setup helper returns null, and shown
                // otherwise.
                if (SupportEmailHelper.showSupportEmailLink(activity, lyt_dialog, newId, ticket, deviceType, timeMillis) == null)
                    lyt_dialog.findViewById(R.id.sendMessageButton).setVisibility(View.GONE);
                else
                    lyt_dialog.findViewById(R.id.sendMessageButton).setVisibility(View.VISIBLE);
            }

        }

        dialogBuilder.setView(lyt_dialog);

        dialogBuilder.setPositiveButton(activity.getString(R.string.button_ok_label), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogInterface.dismiss();
                setFirstAlertDialog(null);
            }
        });

        // If the activity's window token is invalid, BadTokenException is swallowed. No dialog is
        // shown, and the static field stays null from the reset above.
        try {
            dialogBuilder.create();
            alertDialog = dialogBuilder.show();
            TextView tx = alertDialog.findViewById(android.R.id.message);
            tx.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (WindowManager.BadTokenException bte) {
        }

    }

    public static final boolean isRecentVersion(Context context) {
        if (context == null) {
            return false;
        }

        String versionStr = getAppVersion(context);
        int major = getMajorVersion(versionStr);
        int minor = getMinorVersion(versionStr);
        int patch = getPatchVersion(versionStr);
        boolean supported = false;

        if (versionStr != null) {

            if (versionStr.contains("alpha")
                    || versionStr.contains("beta")
                    || versionStr.contains("test")) {
                supported = true;
            }

            // Passes 2.3.8+, any 2.4+, any 3+, or a pre-release marker. For example, 2.3.7 fails
            // and 2.4.0 passes.
            if (major == 2 && minor >= 3 && patch >= 8) {
                supported = true;
            }

            if (major == 2 && minor >= 4) {
                supported = true;
            }

            if (major > 2) {
                supported = true;
            }

        }

        return supported;

    }

    /**
     * A missing or non-numeric third part gives 0. For example, "2.3.8-beta" fails to parse
     * "8-beta" and yields patch 0.
     */
    public static final int getPatchVersion(String version) {
        if (version == null) {
            return 0;
        }

        String[] parts = version.split("\\.");

        if (parts.length >= 3) {
            try {
                return Integer.parseInt(parts[2]);
            } catch (Exception e) {

            }
        }

        return 0;
    }

    public static String[] getBillingSummaryByPhoneId(Context context, Long newId) {
        if (context == null || newId == null) {
            return null;
        }

        AppPreferences appPreferences = new AppPreferences(context);
        String regResponseJson = appPreferences.getString("regResponse");
        if (TextUtils.isEmpty(regResponseJson)) {
            return null;
        }

        RegisterResponse regResponse = (RegisterResponse) AppUtils.fromJson(regResponseJson, RegisterResponse.class);
        if (regResponse == null || regResponse.getKidsPhoneId() == null || regResponse.getKidsPhoneId().isEmpty()) {
            return null;
        }

        // Matches on the billing record's phone id and returns the first phone that matches. With
        // no match, no stored response or no phones, the result is null.
        Iterator i = regResponse.getKidsPhoneId().iterator();
        while (i.hasNext()) {
            kidsPhoneId item = (kidsPhoneId) i.next();
            if (item.getBilling() != null && item.getBilling().getPhoneId() != null && item.getBilling().getPhoneId().equals(newId)) {
                return getPhoneBillingSummary(context, item);
            }

        }

        return null;
    }

    public static final boolean isVersionAtLeast4_4(String version) {
        int[] parts = parseVersionParts(version);
        // Passes for 5+ on the first part, or 4 with a second part of at least 4. For example, 4.3
        // is false and 4.4 is true.
        if (parts[0] >= 5) return true;
        if (parts[0] == 4 && parts[1] >= 4) return true;
        return false
                ;
    }

    public static final boolean saveAlertConfig(Context context, Long phoneId, AlertConfigData data) {
        if (context == null || data == null)
            return false;
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", 0);
        final SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        // The config is stored per phone under "<phoneId>_alertConfig", so phoneId must be
        // non-null. apply() writes asynchronously, but a read right after sees the new value.
        editor.putString(phoneId.toString() + "_alertConfig", gson.toJson(data));
        editor.apply();

        return true;
    }

    public boolean isLoggedIn() {
        if (appContext == null) {
            return false;
        }
        SharedPreferences sharedPref = appContext.getSharedPreferences("parrentapp", 0);
        String userName = sharedPref.getString("userName", "");
        String userId = sharedPref.getString("userid", "");

        if (userName.length() > 0 && userId.length() > 0) {
            return true;
        } else
            return false;
    }

    public String[] getKidsPhoneNames() {
        if (activity == null) {
            return null;
        }

        SharedPreferences sharedPref = activity.getSharedPreferences("parrentapp", 0);
        String regResponse = sharedPref.getString("regResponse", "");
        RegisterResponse regResponseVo = new Gson().fromJson(regResponse, RegisterResponse.class);
        String[] kidsPhoneArray;
        if (regResponseVo != null && regResponseVo.getKidsPhoneId() != null && !regResponseVo.getKidsPhoneId().isEmpty()) {
            // The array is one slot longer than the phone list, and its last slot stays null. With
            // no stored response or no phones, a single null slot is returned. Gson returns null
            // for an empty string, which lands in the else branch.
            kidsPhoneArray = new String[regResponseVo.getKidsPhoneId().size() + 1];
            int i = 0;
            Iterator itr = regResponseVo.getKidsPhoneId().iterator();
            while (itr.hasNext()) {
                kidsPhoneId kidsPhoneIdVo = (kidsPhoneId) itr.next();
                // An empty or null name falls back to the phone number.
                if (kidsPhoneIdVo.getName() != null && kidsPhoneIdVo.getName().length() > 0) {
                    kidsPhoneArray[i] = kidsPhoneIdVo.getName();
                } else {
                    kidsPhoneArray[i] = kidsPhoneIdVo.getPhoneNumber();
                }
                i++;
            }
        } else {
            kidsPhoneArray = new String[1];
        }

        return kidsPhoneArray;

    }

    public UITimeSlots getTimeSlots() {
        return timeSlots;
    }

    public String getSelectedPhoneNumber() {
        if (activity == null) {
            return null;
        }

        SharedPreferences preferences = activity.getSharedPreferences("parrentapp", 0);
        Long selectedId = preferences.getLong("selectedPhoneNewId", 0);
        // A stored id of 0 means no phone is selected.
        if (selectedId == 0) {
            return null;
        }

        HashMap map = new HashMap();
        String regResponse = preferences.getString("regResponse", "");
        RegisterResponse regResponseVo = new Gson().fromJson(regResponse, RegisterResponse.class);
        if (regResponseVo != null && regResponseVo.getKidsPhoneId() != null && !regResponseVo.getKidsPhoneId().isEmpty()) {
            Iterator itr = regResponseVo.getKidsPhoneId().iterator();
            while (itr.hasNext()) {
                kidsPhoneId kidsPhoneIdVo = (kidsPhoneId) itr.next();
                // If two phones share an id, the later one wins in the map.
                map.put(kidsPhoneIdVo.getID(), kidsPhoneIdVo.getPhoneNumber());
            }
        }

        return (String) map.get(selectedId);

    }

    public void handleDailyReportGcm(String extraMessage) {
        Gson gson = new Gson();
        DailyReportGcmResponse daily = gson.fromJson(extraMessage, DailyReportGcmResponse.class);
        // Reports are saved and the notification state is set only when the message carries a kid
        // phone id.
        if (daily.getKidPhoneId() != null) {
            ReportHelper.saveDailyReports(appContext, daily.getKidPhoneId(), daily);
            saveDailyReportNotification(appContext, true, gson.toJson(daily));
        }
    }

    public void saveGeoZone(RefreshGeoZoneResponse geoZoneResponse) {
        SharedPreferences preferences = activity.getSharedPreferences("parrentapp", 0);
        Long selectedPhoneNewId = preferences.getLong("selectedPhoneNewId", 0);
        Gson gson = new Gson();
        String json = gson.toJson(geoZoneResponse);
        SharedPreferences.Editor editor = preferences.edit();
        // The zone is keyed by the selected phone. With none selected, it lands under "0_geoZone".
        editor.putString(selectedPhoneNewId + "_geoZone", json);
        editor.apply();
    }

    public void saveSendStatus(String key, Boolean value) {
        DebugLog.d(getClass().getSimpleName(), " saveSendStatus ");
        // Falls back to the activity's application context and caches it in the field for later
        // calls.
        if (appContext == null && activity != null) {
            appContext = activity.getApplicationContext();
        }

        // A null value is ignored rather than stored, so an existing flag for the key is left
        // unchanged.
        if (appContext == null || value == null) {
            return;
        }

        SharedPreferences prefs = appContext.getSharedPreferences("parrentapp", 0);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    public RefreshAllApplicationResponse getAllApplications() {
        if (activity == null) {
            return null;
        }

        RefreshAllApplicationResponse eaprsp = null;
        String allBulkJson = new String("");
        SharedPreferences preferences = activity.getSharedPreferences("parrentapp", 0);
        Long phoneId = preferences.getLong("selectedPhoneNewId", 0);
        // The cache is per selected phone under "<phoneId>_allApplications". An empty value means
        // nothing is cached and null is returned.
        allBulkJson = preferences.getString(phoneId + "_allApplications", "");

        if (allBulkJson.length() > 0) {
            Gson gson = new Gson();
            eaprsp = gson.fromJson(allBulkJson, RefreshAllApplicationResponse.class);
            if (eaprsp.getData() != null && !eaprsp.getData().isEmpty()) {
                // The parsed list is sorted in place before being returned.
                sortKidsApplications(eaprsp.getData());
            }
        }

        return eaprsp;
    }

    public RegisterResponse saveRegisterResponse(RegisterResponse regrsp) {
        if (regrsp != null) {
            SharedPreferences sharedPref = appContext.getSharedPreferences("parrentapp", 0);
            SharedPreferences.Editor editor = sharedPref.edit();
            Gson gson = new Gson();
            String json = gson.toJson(regrsp);
            editor.putString("regResponse", json);
            editor.apply();
            // apply() updates the in-memory preferences immediately, so this read-back already
            // returns the new JSON.
            String regResponse = sharedPref.getString("regResponse", "");
            DebugLog.log("robin", "saved>>>" + regResponse);
            // The phone list is kept in a static field shared by all instances, replaced on every
            // save.
            kidsPhoneIds = regrsp.getKidsPhoneId();
        }
        return regrsp;
    }

    @Override
    public Context getContext() {
        return appContext;
    }

    public Boolean getSendStatusFlag() {
        return active;
    }


    /* Sets the current activity and keeps its application context */
    public void setActivity(Activity activity) {
        this.activity = activity;
        // Keeps the application context as well, so the context outlives the activity.
        this.appContext = activity.getApplicationContext();
    }

    @Override
    public void setContext(Context context) {
        // Sets only the context. Methods that need the activity still return early.
        this.appContext = context;
    }

    public void showError(Exception e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        String msg = activity.getResources().getString(R.string.error_occured);
        showMessageDialog(msg);
    }

    public void saveTrackLocation(RefreshTrackLocationResponse trackResponse) {
        if (activity == null) return;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = "";
        Gson gson = new Gson();
        json = gson.toJson(trackResponse);
        Long selectedPhoneNewId = prefs.getLong("selectedPhoneNewId", 0L);
        // Each child phone has its own track entry. For example, phone id 42 gives the key
        // "42_track". With no phone selected the id defaults to 0, giving "0_track". A new save
        // replaces the previous entry for that phone.
        String key = selectedPhoneNewId+"_track";
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, json);
        // apply writes in the background, so a read right after this call is served from memory.
        editor.apply();
    }

    public RefreshGeoZoneResponse loadGeoZones() {
        if (activity == null) return null;
        SharedPreferences prefs =
                activity.getSharedPreferences(
                        "parrentapp", Context.MODE_PRIVATE);
        RefreshGeoZoneResponse geoZoneResponse;
        Long selectedPhoneNewId = prefs.getLong("selectedPhoneNewId", 0L);
        // Uses the same per-phone key scheme as the track entry, e.g. "42_geoZone".
        String key = selectedPhoneNewId+"_geoZone";
        String geoJson = prefs.getString(key, "");
        // An absent entry reads as the empty default and returns null, just like a missing
        // activity.
        if (geoJson.length() > 0) {
            geoZoneResponse = new Gson().fromJson(geoJson, RefreshGeoZoneResponse.class);
        } else {
            return null;
        }
        return geoZoneResponse;
    }

    public void populateGeoZoneList() {
        if (activity == null) return;
        TableLayout geoZoneTable = activity.findViewById(R.id.tblLayoutTrack);

        if (geoZoneTable == null) return;
        geoZoneTable.removeAllViews();

        RefreshGeoZoneResponse geoZoneList = loadGeoZones();

        //*****************************************************************************
        // populate zones
        //*****************************************************************************

        int currIndex = 0;
        if (geoZoneList != null && geoZoneList.getData() != null && geoZoneList.getData().size() > 0) {
            for (GeoZone geoZone : geoZoneList.getData()) {
                TableRow tr = new TableRow(this.activity);
                tr.setBackgroundResource(R.drawable.i_selectable_item);
                // Row ids run 100, 101, 102 and so on in list order.
                tr.setId(100 + currIndex);
                // Rows and their buttons carry the GeoZone as a tag, so each listener reads its
                // zone back from the clicked view.
                tr.setTag(geoZone);

                ViewGroup.LayoutParams trParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(trParams);

                tr.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        GeoZone geoZoneLocal = (GeoZone) ((TableRow) v).getTag();
                        Button b = v.findViewById(R.id.i_zone_select_button);
                        if (geoZoneLocal != null && geoZoneLocal.getStatus() != null && geoZoneLocal.getStatus()) {
                            b.setBackgroundResource(R.drawable.zone_selected);
                        } else {
                            b.setBackgroundResource(R.drawable.zone_not_selected);
                        }
                    }
                });

                LinearLayout rowDetails = new LinearLayout(this.activity);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowDetails.setOrientation(LinearLayout.VERTICAL);

                // Add zone name and checkbox
                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root ignores the layout's own root parameters. That is why
                // each addView passes rowParams explicitly.
                View nameAndCheckbox = inflater.inflate(R.layout.i_zone_name_and_select_checkbox, null);

                TextView zoneNameView = nameAndCheckbox.findViewById(R.id.i_zone_name);
                zoneNameView.setId(200);

                Button zoneCheckButton = nameAndCheckbox.findViewById(R.id.i_zone_select_button);
                zoneCheckButton.setTag(geoZone);
                // A null status is shown as not selected.
                if (geoZone.getStatus() != null && geoZone.getStatus()) {
                    zoneCheckButton.setBackgroundResource(R.drawable.zone_selected);
                } else {
                    zoneCheckButton.setBackgroundResource(R.drawable.zone_not_selected);
                }

                zoneCheckButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Button b = v.findViewById(R.id.i_zone_select_button);
                        // The tag holds the GeoZone from the list loaded when the rows were built.
                        // Toggling its status changes that object, which is then written back.
                        final GeoZone geoZoneLocal = (GeoZone) b.getTag();
                        if (geoZoneLocal.getStatus() != null && geoZoneLocal.getStatus()) { //UPDATE to false
                            geoZoneLocal.setStatus(false);
                            b.setBackgroundResource(R.drawable.zone_not_selected);

                        } else { //UPDATE to true
                            geoZoneLocal.setStatus(true);
                            b.setBackgroundResource(R.drawable.zone_selected);
                        }

                        saveZoneStatus(geoZoneLocal);

                        Button btnSetZones = getHostActivity(ParentAppHelper.this).findViewById(R.id.saveButton);
                        // Any toggle or delete enables the Save button, so the changed zones
                        // can be sent on.
                        btnSetZones.setEnabled(true);
                    }

                    private void saveZoneStatus(GeoZone geoZone) {
                        RefreshGeoZoneResponse geoZoneResponse = loadGeoZones();
                        // Rows are built only when loadGeoZones returned data, so a stored list is
                        // expected here. Saving rewrites the whole stored response, not just this
                        // zone.
                        List<GeoZone> oldZones = geoZoneResponse.getData();
                        List<GeoZone> newZones = new ArrayList<GeoZone>();

                        // Zones are matched by name ignoring case, so "Home" and "home" count as
                        // one zone. The clicked zone replaces its match and is appended last, so
                        // saving moves it to the end of the list. Zones with a null name are
                        // dropped.
                        for (GeoZone zone : oldZones) {
                            if (zone.getZoneName() != null) {
                                if (!zone.getZoneName().equalsIgnoreCase(geoZone.getZoneName())) {
                                    newZones.add(zone);
                                }
                            }
                        }
                        newZones.add(geoZone);
                        geoZoneResponse.setData(newZones);
                        saveGeoZone(geoZoneResponse);
                    }

                });

                rowDetails.addView(nameAndCheckbox, rowParams);
                // add the zone delete control
                LayoutInflater zoneControlsLayout = (LayoutInflater) this.activity.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
                View zoneControlLayout = zoneControlsLayout.inflate(R.layout.i_zone_delete_button, null);
                TextView zoneControlsLayoutText = zoneControlLayout.findViewById(R.id.i_zone_name);
                zoneControlsLayoutText.setId(800);
                ImageButton zoneDeleteButton = zoneControlLayout.findViewById(R.id.zoneDeleteButton);
                zoneDeleteButton.setId(400);
                zoneDeleteButton.setTag(geoZone);
                zoneDeleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageButton b = (ImageButton) v;
                        final GeoZone geoZoneLocal = (GeoZone) b.getTag();
                        deleteZone(geoZoneLocal);
                        Button btnSetZones = getHostActivity(ParentAppHelper.this).findViewById(R.id.saveButton);
                        btnSetZones.setEnabled(true);
                    }

                    private void deleteZone(GeoZone geoZone) {
                        RefreshGeoZoneResponse geoZoneResponse = loadGeoZones();
                        List<GeoZone> oldZones = geoZoneResponse.getData();
                        List<GeoZone> newZones = new ArrayList<GeoZone>();

                        for (GeoZone zone : oldZones) {
                            if (zone.getZoneName() != null) {
                                if (!zone.getZoneName().equalsIgnoreCase(geoZone.getZoneName())) {
                                    newZones.add(zone);
                                }
                            }
                        }
                        geoZoneResponse.setData(newZones);

                        saveGeoZone(geoZoneResponse);

                        // Rebuilds every row from the list just saved. populateGeoZoneList clears
                        // the table first, so the deleted row disappears and the others are
                        // renumbered.
                        populateGeoZoneList();
                    }
                });

                zoneNameView.setText(geoZone.getZoneName());


                if (geoZone.getTimeslots() != null && geoZone.getTimeslots().size() > 0) {
                    int timeslotNum = 0;
                    for (TimeSlots ts : geoZone.getTimeslots()) {
                        View currentTimeSlotView =
                                inflater.inflate(R.layout.i_zone_add_timeslot_number, null);
                        TextView timeSlotName =
                                currentTimeSlotView.findViewById(R.id.i_zone_name);
                        // Time slot name views get ids 200 + n and day views get 300 + n, where n
                        // counts slots within this zone.
                        timeSlotName.setId(200 + timeslotNum);

                        timeSlotName.setText(TimeSlotUtils.formatTimeSlot(ts));

                        TextView timeSlotDays =
                                currentTimeSlotView.findViewById(R.id.i_zone_days);
                        timeSlotDays.setId(300 + timeslotNum);
                        timeSlotDays.setText(TimeSlotUtils.getDaysDescription(null, ts.getMultiplePattern()));
                        rowDetails.addView(currentTimeSlotView, rowParams);
                        ++timeslotNum;
                    }
                }
                rowDetails.addView(zoneControlLayout, rowParams);
                tr.addView(rowDetails);
                geoZoneTable.addView(tr, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                currIndex++;
            }
        }
    }

    public void populateTimeSlotTable(List<TimeSlots> timeSlots, int populateDefault) {
        if (activity == null) return;
        TableLayout timeSlotTable;

        // A value of 0 fills the time slot table. Any other value fills the track table instead.
        if (populateDefault == 0) {
            timeSlotTable = (TableLayout) activity.findViewById(R.id.tblLayoutTimeSlots);
        } else {
            timeSlotTable = (TableLayout) activity.findViewById(R.id.tblLayoutTrack);
        }


        // A null or empty list still clears the table, so the empty-state check below shows the
        // empty text.
        if (timeSlots == null || timeSlots.isEmpty()) {
            timeSlotTable.removeAllViews();
        } else {

            timeSlotTable.removeAllViews();
            int i = 0;
            for (TimeSlots slot : timeSlots) {
                final TableRow tr = new TableRow(this.activity);
                tr.setId(100 + i);
                tr.setTag(slot);

                ViewGroup.LayoutParams trParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tr.setLayoutParams(trParams);

                LinearLayout rowDetails = new LinearLayout(this.activity);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowDetails.setOrientation(LinearLayout.VERTICAL);


                LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService
                        (Activity.LAYOUT_INFLATER_SERVICE);
                View rowNumber = inflater.inflate(R.layout.row_help_number, null);

                TextView rowNumText = rowNumber.findViewById(R.id.help_row_number);
                // Slots without a label show the generic time slot string.
                if (slot.getLabel() != null) {
                    rowNumText.setText(slot.getLabel());
                } else {
                    rowNumText.setText(R.string.Timeslot);
                }



                TextView rowTimeDays = rowNumber.findViewById(R.id.help_row_time_days);
                rowTimeDays.setText(TimeSlotUtils.formatTimeSlot(slot) + " " +
                        TimeSlotUtils.getDaysDescription(this.appContext, slot.getMultiplePattern()));

                rowDetails.addView(rowNumber, rowParams);
                tr.addView(rowDetails);
                timeSlotTable.addView(tr, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                i++;
            }
        }
        TextView emptyTxt = activity.findViewById(R.id.emptyElement);
        // Visibility follows the row count after the rebuild: no rows hides the table and shows
        // emptyElement.
        if(timeSlotTable.getChildCount() == 0) {
            emptyTxt.setVisibility(View.VISIBLE);
            timeSlotTable.setVisibility(View.GONE);
        }
        else {
            emptyTxt.setVisibility(View.GONE);
            timeSlotTable.setVisibility(View.VISIBLE);
        }
    }



    public void setActive(Boolean isActive) {
        this.active = isActive;
    }

    public void setSelectedIndex(Integer selectedIndex) {
        this.deviceType = selectedIndex;
    }

    public void setTimeSlots(UITimeSlots timeSlots) {
        this.timeSlots = timeSlots;
    }

    public HashMap getPhoneNameToIdMap() {
        HashMap phoneNameToIdMap = new HashMap();
        if (activity == null) return phoneNameToIdMap;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");

        Gson gson = new Gson();
        String[] phoneList;

        final RegisterResponse regResponse = gson.fromJson(json, RegisterResponse.class);

        int phoneIndex = 0;
        // Nothing stored, or no phones, gives an empty map rather than null.
        if (regResponse != null && regResponse.getKidsPhoneId() != null && !regResponse.getKidsPhoneId().isEmpty()) {
            phoneList = new String[regResponse.getKidsPhoneId().size()];

            for (kidsPhoneId kidsPhone : regResponse.getKidsPhoneId()) {
                // The display name is the phone's name, or its phone number when the name is null
                // or empty. Two phones with the same display name share one key, and the later one
                // wins.
                if (kidsPhone.getName() != null && kidsPhone.getName().length() > 0) {
                    phoneList[phoneIndex] = kidsPhone.getName();
                } else {
                    phoneList[phoneIndex] = kidsPhone.getPhoneNumber();
                }

                phoneNameToIdMap.put(phoneList[phoneIndex], kidsPhone.getID());
                phoneIndex++;
            }
        }
        return phoneNameToIdMap;
    }

    public HashMap<Long, String> getPhoneIdToNumberMap() {
        HashMap<Long, String> phoneIdToNumberMap = new HashMap<Long, String>();
        if (activity == null) return phoneIdToNumberMap;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");

        Gson gson = new Gson();

        final RegisterResponse regResponse = gson.fromJson(json, RegisterResponse.class);

        if (regResponse != null && regResponse.getKidsPhoneId() != null && !regResponse.getKidsPhoneId().isEmpty()) {
            for (kidsPhoneId kidsPhone : regResponse.getKidsPhoneId()) {
                // Keyed by phone ID, so a repeated ID keeps the last phone number.
                phoneIdToNumberMap.put(kidsPhone.getID(), kidsPhone.getPhoneNumber());
            }
        }
        return phoneIdToNumberMap;
    }

    public HashMap getPhoneIdToNameMap() {
        HashMap phoneIdToNameMap = new HashMap();
        if (activity == null) return phoneIdToNameMap;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");

        Gson gson = new Gson();
        String[] phoneList;

        final RegisterResponse regResponse = gson.fromJson(json, RegisterResponse.class);

        int phoneIndex = 0;
        if (regResponse != null && regResponse.getKidsPhoneId() != null && !regResponse.getKidsPhoneId().isEmpty()) {
            phoneList = new String[regResponse.getKidsPhoneId().size()];

            for (kidsPhoneId kidsPhone : regResponse.getKidsPhoneId()) {
                if (kidsPhone.getName() != null && kidsPhone.getName().length() > 0) {
                    phoneList[phoneIndex] = kidsPhone.getName();
                } else {
                    phoneList[phoneIndex] = kidsPhone.getPhoneNumber();
                }

                // Uses the same name-or-number fallback as getPhoneNameToIdMap, but keyed by ID.
                phoneIdToNameMap.put(kidsPhone.getID(), phoneList[phoneIndex]);
                phoneIndex++;
            }
        }
        return phoneIdToNameMap;
    }

    public RegisterResponse loadRegisterResponse() {
        // Reads through appContext rather than activity, so it also works after setContext alone
        // with no activity set.
        if (appContext == null) return null;
        SharedPreferences prefs = appContext.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");
        Gson gson = new Gson();

        RegisterResponse regResponse = json != null ? gson.fromJson(json, RegisterResponse.class) : null;
        return regResponse;
    }

    public List getKidsPhoneList() {
        List kidsPhoneIdList = new ArrayList();
        if (activity == null) return kidsPhoneIdList;
        SharedPreferences prefs = activity.getSharedPreferences(
                "parrentapp",
                Context.MODE_PRIVATE);
        String json = prefs.getString("regResponse", "");

        Gson gson = new Gson();

        final RegisterResponse regResponse = gson.fromJson(json, RegisterResponse.class);

        if (regResponse != null && regResponse.getKidsPhoneId() != null && !regResponse.getKidsPhoneId().isEmpty()) {
            for (kidsPhoneId kidsPhone : regResponse.getKidsPhoneId()) {
                kidsPhoneIdList.add(kidsPhone);
            }
        }

        // trailing entry standing for all phones
        kidsPhoneId allKidsPhones = new kidsPhoneId();
        // This entry is always appended, even when no phones are stored, so the list is never
        // empty. Its ID and device type are -1 and its clicked number is -2, which keeps it apart
        // from the real phones listed before it.
        allKidsPhones.setName(activity.getString(R.string.all_phones));
        allKidsPhones.setID(-1L);
        allKidsPhones.setDeviceType(-1);
        allKidsPhones.setClickedNum(-2L);

        kidsPhoneIdList.add(allKidsPhones);

        return kidsPhoneIdList;
    }

    /**
     * Returns the one instance that the class creates when it loads.
     */
    public static ParentAppHelper getInstance() {
        return instance;
    }

    /**
     * Gives the anonymous classes the activity of the helper they belong to.
     */
    static Activity getHostActivity(ParentAppHelper helper) {
        return helper.activity;
    }

    /**
     * Returns the app code of the kid app on the given phone, or null when the phone is not in the
     * stored registration or has no app code.
     */
    public static Integer getAppCode(Context context, Long kidsPhoneId) {
        kidsPhoneId phone = findKidsPhoneById(context, kidsPhoneId);
        if (phone == null) {
            return null;
        }
        return phone.getAppCode();
    }

    /**
     * Loads the command response that saveCommandResponse stored under the phone id followed by
     * the key. Returns null when nothing is stored.
     */
    public static final GcmCommandParentResponse loadGcmCommand(Context context, String phoneId, String key) {
        if (context == null) {
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String json = preferences.getString(phoneId + key, "");
        if (json.length() == 0) {
            return null;
        }
        return new Gson().fromJson(json, GcmCommandParentResponse.class);
    }

    /**
     * Same as loadGcmCommand, for a numeric phone id.
     */
    public static final GcmCommandParentResponse loadGcmCommandForPhone(Context context, Long phoneId, String key) {
        if (phoneId == null) {
            return null;
        }
        return loadGcmCommand(context, phoneId.toString(), key);
    }

    /**
     * Loads the stored iOS one-time app command of the selected phone.
     */
    public static final GcmCommandParentResponse loadIosAppOnetimeGcmCommand(Context context) {
        return loadGcmCommandForPhone(context, getSelectedPhoneId(context), "_iosAppOnetimeGCMCommand_Msg");
    }

    /**
     * Stores the send-status flag under the phone id followed by the key, where getSendStatusChange
     * and isPrefFlagSet read it. A null value leaves the stored flag as it is.
     */
    public static final void saveSendStatus(Context context, String kidsPhoneId, String keyToSave, Boolean newStatus) {
        if (context == null || newStatus == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("parrentapp", 0).edit();
        editor.putBoolean(kidsPhoneId + keyToSave, newStatus);
        editor.apply();
    }

    public static final void saveSendStatus(Context context, Long kidsPhoneId, String keyToSave, Boolean newStatus) {
        saveSendStatusForPhone(context, kidsPhoneId, keyToSave, newStatus);
    }

    /**
     * Sets the status and description of the command stored under the phone id and key. A
     * non-null shownNoResponseDialog is stored as the command's "no response dialog shown" flag.
     * Returns false when no command is stored.
     */
    public static boolean updateCommandStatus(Context context, long id, String key, int status,
                                              String description, Boolean shownNoResponseDialog) {
        GcmCommandParentResponse cmd = loadGcmCommand(context, String.valueOf(id), key);
        if (cmd == null || cmd.getCommandInfo() == null) {
            return false;
        }
        CommandInfo commandInfo = cmd.getCommandInfo();
        commandInfo.setStatus(status);
        commandInfo.setDescription(description);
        if (shownNoResponseDialog != null) {
            commandInfo.setShownNoResponseSmsCommandDialogYet(shownNoResponseDialog);
        }
        saveCommandResponseWithKey(context, cmd, key, String.valueOf(id));
        return true;
    }

    /**
     * Sets the status and description of the stored command and leaves its "no response dialog
     * shown" flag as it is.
     */
    public static void runCommandWithoutFlag(Context context, Long id, String key, int status, String description) {
        if (id == null) {
            return;
        }
        updateCommandStatus(context, id, key, status, description, null);
    }

    public static boolean isDemoMode(Context context) {
        return DemoUtils.isDemoMode(context);
    }

    /**
     * Fetches the kid device list from the server on a background thread, stores it with
     * storeKidDevices and then calls the listener. Nothing is called when the request fails.
     */
    public static void syncAllDevices(final Context context, final DeviceInfoRepository.DeviceInfoListener listener) {
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                AllKidDevicesRequest request = new AllKidDevicesRequest();
                fillBaseRequest(context, request, 360);
                request.setTime(getLastKidUpdateTimeFromAllDevices(context));
                try {
                    String response = ServerApi.requestWithFallback("/rest/parent/getAllKidDevices", new Gson().toJson(request), context);
                    if (!ServerApi.isJsonResponse(response)) {
                        return;
                    }
                    AllKidDevicesResponse allKidDevicesResponse = new Gson().fromJson(response, AllKidDevicesResponse.class);
                    if (allKidDevicesResponse == null || !"0".equals(allKidDevicesResponse.getResponseCode())) {
                        return;
                    }
                    storeKidDevices(context, response, System.currentTimeMillis());
                    cacheKidsPhoneIds(context);
                    new AppPreferences(context).putLong("PREFS_KEY_LAST_SYNC_ALL_DEVICE_TIME", System.currentTimeMillis());
                } catch (Exception e) {
                    DebugLog.d(logTag, "syncAllDevices failed: " + e.getMessage());
                    return;
                }
                if (listener != null) {
                    listener.onOnAllDeviceInfoSuccess();
                }
            }
        }).start();
    }

    /**
     * Same as syncAllDevices. With onlyWhenExpired the sync is skipped while the last one is less
     * than 12 hours old.
     */
    public static void syncAllDevicesInBackground(Activity activity, DeviceInfoRepository.DeviceInfoListener listener, boolean onlyWhenExpired) {
        if (activity == null) {
            return;
        }
        if (onlyWhenExpired) {
            long lastSyncTime = new AppPreferences(activity).getLongWithDefault("PREFS_KEY_LAST_SYNC_ALL_DEVICE_TIME", 0L);
            if (System.currentTimeMillis() - lastSyncTime < TimeUnit.HOURS.toMillis(12)) {
                return;
            }
        }
        syncAllDevices(activity.getApplicationContext(), listener);
    }

    /**
     * Opens the SMS app with the number and text filled in; the parent sends it.
     */
    public static void sendSmsIntent(Activity activity, String phoneNumber, String content) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", content);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DebugLog.d(logTag, "no SMS app: " + e.getMessage());
        }
    }

    public static void sendAnalyticsEvent(String category, String action, String label) {
        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(1L).build());
    }

    /**
     * Returns the phone number of the kid phone with this id, or null when it is not known.
     */
    public static String getKidPhoneNumber(Context context, String phoneId) {
        if (context == null || TextUtils.isEmpty(phoneId)) {
            return null;
        }
        try {
            return getPhoneNumber(context, Long.valueOf(phoneId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getPhoneNumber(Context context, Long phoneId) {
        kidsPhoneId phone = findKidsPhoneById(context, phoneId);
        return phone != null ? phone.getPhoneNumber() : null;
    }

    public static boolean isIosKidPhone(Context context, Long phoneId) {
        return getDeviceType(context, phoneId) == 10;
    }

    public static final kidsPhoneId getSelectedKidsPhone(Context context) {
        return findKidsPhoneById(context, getSelectedPhoneId(context));
    }

    /**
     * True when the alert list holds unread alerts of the selected phone.
     */
    public static boolean hasUnreadMessages(Context context) {
        if (context == null) {
            return false;
        }
        return AlertHelper.getUnreadAlertCount(context, getSelectedPhoneId(context)) > 0;
    }

    /**
     * True when the kid phone reported the permission as not granted in its last critical
     * permission report; false when nothing is known.
     */
    private static boolean isKidPermissionDenied(Context context, Long kidsPhoneId, String permission) {
        if (context == null || kidsPhoneId == null) {
            return false;
        }
        String json = new AppPreferences(context).getString(kidsPhoneId + "_CRITICAL_APP_PERMISSION_COMMAND_MSG");
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        CriticalAppPermissionsResponse response = AppUtils.fromJson(json, CriticalAppPermissionsResponse.class);
        if (response == null) {
            return false;
        }
        Boolean granted = areAllPermissionsGranted(response, new String[]{permission});
        return granted != null && !granted;
    }

    public static boolean isSmsReportRestricted(Context context) {
        return isKidPermissionDenied(context, getSelectedPhoneId(context), "android.permission.READ_SMS");
    }

    public static boolean isCallLogUnavailable(Context context, Long kidsPhoneId) {
        return isKidPermissionDenied(context, kidsPhoneId, "android.permission.READ_CALL_LOG");
    }

    /**
     * True for a selected Android phone whose kid app may read SMS.
     */
    public static boolean isAndroidOsVersionAllowingSmsRead(Context context) {
        return getDeviceStatus(context) == 0 && !isSmsReportRestricted(context);
    }

    public static boolean isCallLogSupported(Context context) {
        return isAndroidAppCodeSupported(context, getSelectedPhoneId(context));
    }

    /**
     * True when the server reports the web filter off for the selected tablet, so the drawer menu
     * without it is used.
     */
    public static boolean isWebFilterSkippedForTablet(Context context) {
        kidsPhoneId phone = getSelectedKidsPhone(context);
        return phone != null && Boolean.FALSE.equals(phone.getWebFilterEnabled());
    }

    public static boolean isWebFilterSkippedForIos(Context context) {
        kidsPhoneId phone = getSelectedKidsPhone(context);
        return phone != null && Boolean.FALSE.equals(phone.getWebFilterEnabled());
    }

    /**
     * The collection time is passed around as the text of its milliseconds; null when it is not a
     * number.
     */
    public static Long parseCollectedAt(String collectedAt) {
        if (TextUtils.isEmpty(collectedAt)) {
            return null;
        }
        try {
            return Long.valueOf(collectedAt);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * True when the stored call-block data of the selected phone carries a contact block mode.
     */
    public static boolean isContactBlockSupported(Context context) {
        RefreshCallBlockResponse response = loadCallBlock(context);
        return response != null && response.getData() != null && response.getData().getContactBlockMode() != null;
    }

    /**
     * True only when the stored call-block response has a call-screening permission of exactly 1.
     */
    public static boolean isCallBlockEnabled(Context context) {
        RefreshCallBlockResponse response = loadCallBlock(context);
        if (response != null && response.getData() != null) {
            Integer flag = response.getData().getCallScreeningPermission();
            return flag != null && flag == 1;
        }
        return false;
    }

    private static RefreshCallBlockResponse loadCallBlock(Context context) {
        if (context == null) return null;
        String callBlockResponseJson = new AppPreferences(context).getString(getSelectedPhoneId(context) + "_callblock");
        if (TextUtils.isEmpty(callBlockResponseJson)) {
            return null;
        }
        return AppUtils.fromJson(callBlockResponseJson, RefreshCallBlockResponse.class);
    }

    public static boolean isAppControl3Supported(Context context) {
        return isAppCodeAtLeast261(context);
    }

    /**
     * The block mode stored with the selected phone's app control, or 1 when none is stored.
     */
    public static int getDefaultBlockMode(Context context) {
        RefreshAppControlResponse response = loadAppControl(context, getSelectedPhoneId(context));
        if (response != null && response.getData() != null && response.getData().getAppBlockMode() != null) {
            return response.getData().getAppBlockMode();
        }
        return 1;
    }

    /**
     * Returns the stored Apple restrictions of the phone as JSON text, or "" when none are stored.
     */
    public static String getAppleRestrictions(Context context, long phoneId) {
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences("parrentapp", 0).getString(phoneId + "_applerestrictions", "");
    }

    /**
     * SMS commands can only reach an Android phone.
     */
    public static boolean isSmsFallbackSupported(Context context, long phoneId) {
        return getDeviceType(context, phoneId) == 0;
    }

    /**
     * The stored device setting of the selected phone, or null.
     */
    public static DeviceSetting getSelectedDeviceInfo(Context context) {
        RefreshDeviceSettingResponse response = DeviceSettingManager.loadDeviceSetting(context, getSelectedPhoneId(context));
        return response != null ? response.getData() : null;
    }

    /**
     * True when the kid device reports its usage-stats state.
     */
    public static boolean supportsUsageStats(DeviceSetting setting) {
        return setting != null && setting.getUsageStatsEnabled() != null;
    }

    /**
     * True when the selected Android phone reports a dialer app setting.
     */
    public static boolean isDialerMode(Context context) {
        DeviceSetting setting = getSelectedDeviceInfo(context);
        return getDeviceStatus(context) == 0 && setting != null && setting.getDialerApp() != null;
    }

    /**
     * True when the kid app runs in dialer mode, where the dialer app cannot be turned off.
     */
    public static boolean isDialerAppForced(Context context, Long kidsPhoneId) {
        RefreshDeviceSettingResponse response = DeviceSettingManager.loadDeviceSetting(context, kidsPhoneId);
        return response != null && response.getData() != null && "dialer".equalsIgnoreCase(response.getData().getKidAppMode());
    }

    public static boolean isDialerAreaHidden(Context context) {
        return isDialerAppForced(context, getSelectedPhoneId(context));
    }

    public static boolean isCameraControlEnabled(Context context) {
        DeviceSetting setting = getSelectedDeviceInfo(context);
        return setting != null && setting.getCameraEnabled() != null;
    }

    public static final void showTimeChangeAlertDialog(Context context, CompoundButton switchCompat, DialogInterface.OnClickListener listener) {
        confirmSwitchWithDialog(context,
                R.string.confirm_time_change_alert_title,
                R.string.confirm_time_change_alert_message,
                switchCompat,
                listener);
    }

    /**
     * Records that the stored settings must be sent again.
     */
    public static void setRefreshNeeded(Activity activity, boolean refreshNeeded) {
        if (activity == null) {
            return;
        }
        getInstance().setActivity(activity);
        getInstance().setActive(refreshNeeded);
    }

    /**
     * Same rule as isVersion221Supported, with 222 as the threshold.
     */
    public static boolean isPremiumAppCodeActive(Context context) {
        if (context == null) {
            return false;
        }
        Integer appCode = getAppCode(context, getSelectedPhoneId(context));
        return getDeviceStatus(context) == 0 && appCode != null && appCode >= 222;
    }

    /**
     * True when the phone was registered before the end of the iOS MDM dialog window.
     */
    private static boolean isRegisteredBeforeCutoff(kidsPhoneId phone) {
        if (phone == null || phone.getRegistrationDate() == null) {
            return false;
        }
        try {
            Date cutoff = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2019-03-01 23:59:59");
            return phone.getRegistrationDate() < cutoff.getTime();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Posts a notification for the newest alert of the response; a tap opens that alert alone in
     * NotificationDisplayActivity (AlertHistoryFragment in notification mode).
     */
    private static void showAlertHistoryNotification(Context context, String json, Long phoneId, RefreshAlertHistoryResponse response) {
        AdminAlertVo alert = getLatestAlert(response.getData());
        if (context == null || alert == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "2");
        builder.setAutoCancel(true);
        builder.setSmallIcon(getIconResId());
        builder.setContentTitle(getPhoneDisplayName(context, String.valueOf(phoneId)));
        builder.setContentText(AlertHelper.getAlertText(context, alert.getAlertType(), alert.getContent()));

        Intent intent = new Intent(context, NotificationDisplayActivity.class);
        intent.putExtra(NotificationDisplayActivity.EXTRA_PHONE_ID, phoneId);
        intent.putExtra(NotificationDisplayActivity.NOTIFICATION_TYPE_KEY, NotificationDisplayActivity.NOTIFICATION_TYPE_ALERT);
        intent.putExtra("input_json", new Gson().toJson(alert));
        int notificationId = NotificationUtils.nextNotificationId();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, flags));
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }

    /**
     * Compares the browsers' control patterns with the web filter's browser choice. Result 4:
     * Chrome must be blocked; 3: the safe browser must be allowed and Chrome blocked; 1: only the
     * safe browser must be allowed; 2: Chrome must be allowed. Null when nothing has to change.
     */
    public static NeedUpdateAllowBrowserResult checkBrowserAllowance(WebFilterFragment webFilterFragment, Long phoneId, Boolean useBrowser) {
        RefreshAllApplicationResponse applications = loadAllApplications(webFilterFragment.getActivity(), phoneId);
        if (applications == null || applications.getData() == null || useBrowser == null) {
            return null;
        }
        KidsApplication chrome = null;
        KidsApplication browser = null;
        for (Object item : applications.getData()) {
            KidsApplication app = (KidsApplication) item;
            if ("com.android.chrome".equals(app.getLabel())) {
                chrome = app;
            } else if ("com.teldelin.childapp".equals(app.getLabel())) {
                browser = app;
            }
        }
        boolean chromeAllowed = chrome != null && (chrome.getControlPattern() == null || chrome.getControlPattern() == 0);
        boolean browserBlocked = browser != null && browser.getControlPattern() != null && browser.getControlPattern() != 0;
        if (useBrowser) {
            if (browserBlocked && chromeAllowed) {
                return new NeedUpdateAllowBrowserResult(3, browser, chrome);
            }
            if (browserBlocked) {
                return new NeedUpdateAllowBrowserResult(1, browser, chrome);
            }
            if (chromeAllowed) {
                return new NeedUpdateAllowBrowserResult(4, browser, chrome);
            }
        } else if (chrome != null && !chromeAllowed) {
            return new NeedUpdateAllowBrowserResult(2, browser, chrome);
        }
        return null;
    }

    /**
     * Shows the view while the send-status flag of the phone is set, and hides it otherwise.
     */
    public static final void updateSendStatusView(Activity activity, Long phoneId, String prefsKey, int viewId) {
        if (activity != null) {
            View view = activity.findViewById(viewId);
            if (view != null) {
                view.setVisibility(getSendStatusChange(activity, phoneId, prefsKey) ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Names that updateContactName recorded for phone numbers.
     */
    private static final HashMap contactNames = new HashMap();

    /**
     * Replaces a phone number by the name of the selected kid's contact with that number. Text
     * that matches no contact is returned as it is.
     */
    public static String formatNameOrNumber(Context context, String nameOrNumber) {
        if (TextUtils.isEmpty(nameOrNumber)) {
            return nameOrNumber;
        }
        if (contactNames.containsKey(nameOrNumber)) {
            return (String) contactNames.get(nameOrNumber);
        }
        RefreshAllContactsResponse contacts = loadAllContacts(context, getSelectedPhoneId(context));
        if (contacts != null && contacts.getData() != null) {
            for (Object item : contacts.getData()) {
                KidsContact contact = (KidsContact) item;
                if (!TextUtils.isEmpty(contact.getName()) && (isSamePhoneNumber(nameOrNumber, contact.getPhoneNo())
                        || isSamePhoneNumber(nameOrNumber, contact.getPhoneMobile()))) {
                    return contact.getName();
                }
            }
        }
        return nameOrNumber;
    }

    public static void updateContactName(String name, String number) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
            contactNames.put(number, name);
        }
    }

    /**
     * Compares the digits only. When the lengths differ, the shorter number must end the longer
     * one and have at least 7 digits, so a missing country code still matches.
     */
    public static boolean isSamePhoneNumber(String number1, String number2) {
        if (TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)) {
            return false;
        }
        String digits1 = number1.replaceAll("[^0-9]", "");
        String digits2 = number2.replaceAll("[^0-9]", "");
        if (digits1.length() == 0 || digits2.length() == 0) {
            return false;
        }
        if (digits1.equals(digits2)) {
            return true;
        }
        int minLength = Math.min(digits1.length(), digits2.length());
        return minLength >= 7 && digits1.substring(digits1.length() - minLength)
                .equals(digits2.substring(digits2.length() - minLength));
    }

    /**
     * Passes a push message text to the push dispatcher, as the messaging service does.
     */
    public void handleMessage(String message) {
        try {
            GcmCommandHandler.handleGcmCommand(appContext, message, new JSONObject(message));
        } catch (Exception e) {
            DebugLog.d(logTag, "handleMessage failed: " + e.getMessage());
        }
    }

    /**
     * Drops what this instance holds for the previously selected phone.
     */
    public void resetCurrentPhoneData(Activity activity) {
        setActivity(activity);
        timeSlots = null;
        deviceType = null;
        active = false;
    }

    /**
     * Marks app control settings as changed and not yet sent.
     */
    public void markAppControlChanged(Activity activity) {
        setActivity(activity);
        active = true;
    }

    /**
     * Marks device settings as changed and not yet sent.
     */
    public void markSettingsChanged(Activity activity) {
        setActivity(activity);
        active = true;
    }
}
