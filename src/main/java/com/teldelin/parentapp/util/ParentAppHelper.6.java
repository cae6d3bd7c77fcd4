package com.teldelin.parentapp.util;

import webfilter.WebFilterFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.UpdateAppControlSyncTask3;
import com.teldelin.parentapp.fragment.dialogs.ThreeContentOneButtonDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.TwoContentOneButtonDialogFragment;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.GCMReceived800Message;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.LicenseStatus;
import com.teldelin.parentapp.vo.NeedUpdateAllowBrowserResult;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;
import com.teldelin.parentapp.vo.RefreshIosAppScheduleResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.SendEmailNoticeData;
import com.teldelin.parentapp.vo.SendEmailNoticeRequest;
import com.teldelin.parentapp.vo.SendEmailNoticeResponse;
import com.teldelin.parentapp.vo.UITimeSlots;
import com.teldelin.parentapp.vo.UpdateAppControlRequest;
import com.teldelin.parentapp.vo.kidsPhoneId;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ParentAppHelper extends StatusViewBase {
    private static final String logTag = ParentAppHelper.class.getSimpleName();
    private static int counter;
    private static TwoContentOneButtonDialogFragment twoContentDialog;
    private static ThreeContentOneButtonDialogFragment threeContentDialog;
    private static long firstTime;
    private static long secondTime;
    private UITimeSlots timeSlots;

    static String getLogTag() {
        return logTag;
    }

    static ThreeContentOneButtonDialogFragment getThreeContentDialog() {
        return threeContentDialog;
    }

    static TwoContentOneButtonDialogFragment getTwoContentDialog() {
        return twoContentDialog;
    }

    /**
     * Dismisses the progress dialog before asking, so only one dialog is on screen. The message
     * depends on allowbrowser. Cancelling is handled by UpdateBrowserClickListener with the same
     * arguments.
     */
    public static void showUpdateBrowserDialog(WebFilterFragment webFilterFragment, Long phoneid, boolean allowbrowser, NeedUpdateAllowBrowserResult result) {
        webFilterFragment.dismissProcessDialog();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(webFilterFragment.getActivity());
        String infoStr = allowbrowser?webFilterFragment.getActivity().getString(2131888122):webFilterFragment.getActivity().getString(2131888121);
        builder.setMessage(infoStr)
                .setPositiveButton(2131888138, new DialogInterface.OnClickListener() {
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
        builder.setNegativeButton(2131887256, new UpdateBrowserClickListener(allowbrowser, webFilterFragment, result, phoneid));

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
                            ParentAppHelper.saveKidFlag(webFilterFragment.getActivity(), phoneid, "_appControlSendStatus", false);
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

    private static AlertDialog alertDialog;
    private static AlertDialog messageDialog;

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
            DialogHelper.showMessageDialog(
                    context,
                    context.getString(2131888069),
                    context.getString(2131888066) +
                            "\n\n" +
                            context.getString(2131888068)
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

         banner_layout.setBackgroundColor(activity.getResources().getColor(2131100564));
         tv1.setTextColor(activity.getResources().getColor(2131099650));
         banner_layout.setVisibility(View.VISIBLE);
         tv1.setText(2131887665);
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
        phoneId.longValue();
        return null;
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
                    = (RefreshCallBlockResponse) AppUtils.fromJson(callBlockResponseJson, RefreshCallBlockResponse.class);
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
            t.send(new HitBuilders.EventBuilder().d("SendSyncAppEmail")
                    .c(cat)
                    .e("new_account_pa")
                    .setValue(1L)
                    .build());
        } else {
            t.send(new HitBuilders.EventBuilder().d("SendSyncAppEmail")
                    .c(cat)
                    .e("existing_ac")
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
                            SendEmailNoticeResponse response1 = (SendEmailNoticeResponse) AppUtils.fromJson(response, SendEmailNoticeResponse.class);
                            DialogHelper.showMessageDialog(activity, null, response1.getDescription());
                        } else if (newStatus == 1001) {
                            DialogHelper.showMessageDialog(activity, null, activity.getString(2131886990));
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
     * Returns the value of the first key that isSimilarName accepts. HashMap iteration order is
     * not defined, so when several keys match, which one wins is not fixed. Keys must be Strings,
     * otherwise the cast throws.
     */
    public static Object findValueByFuzzyKey(HashMap hashMap, String strFriendlyName, Type type) {
        Iterator iter = hashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String strKey = (String) entry.getKey();
            if (isSimilarName(strKey, strFriendlyName)) {
                return entry.getValue();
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
        String phoneNumber = (String) ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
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
        String phoneNumber = (String) getInstance().getPhoneIdToNumberMap().get(phoneId);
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
            return appPreferences.getLong2("PREFS_KEY_LAST_KID_UPDATE_TIME_FROM_ALL_DEVICES");
        }
        return -1;
    }
    public static long getLastKidUpdateTimeFromServerPush(Context context) {
        if (context != null) {
            AppPreferences appPreferences = new AppPreferences(context);
            return appPreferences.getLong2("PREFS_KEY_LAST_KID_UPDATE_TIME_FROM_SERVER_PUSH");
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
    public static String joinAsParenthesizedList(List<String> items) {
        StringBuffer result = new StringBuffer();
        result.append(" (");  // beginning of list
        for (String item : items) {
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
}
