package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshSafeDrivingSyncTask;
import com.teldelin.parentapp.fragment.dialogs.HowAreWeDoingDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.IOSDMDInfoDialog;
import com.teldelin.parentapp.fragment.dialogs.RateOnPlayStoreDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.WouldYouLikeToShareDialogFragment;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.CheckPurchaseStatusReqeuset;
import com.teldelin.parentapp.vo.CheckPurchaseStatusResponse;
import com.teldelin.parentapp.vo.KidLocationResponse;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;
import com.teldelin.parentapp.vo.RefreshSafeDrivingResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;

/**
 * Static helpers for the parent app. They cover prompt dialogs, per-phone caches in the
 * "parrentapp" preferences and purchase status checks.
 */
public class ParentAppHelper extends StatusViewBase {
  private static final String TAG;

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
        msg = context.getResources().getString(2131887059);
        break;
      case 130:
        msg = context.getResources().getString(2131887867);
        break;
      case 140:
        msg = context.getResources().getString(2131887971);
        break;
      case 150:
        msg = context.getResources().getString(2131887907);
        break;
      case 160:
        msg = context.getResources().getString(2131886717);
        break;
      case 170:
        // Code 170 picks between two messages, depending on isDeviceSupported3.
        msg = context.getResources().getString(2131886422);
        if(isDeviceSupported3(context)){
          msg = context.getResources().getString(2131886616);
        }
        break;
      case 180:
        msg = context.getResources().getString(2131886350);
        break;
      case 190:
        msg = context.getResources().getString(2131887054);
        break;
      case 200:
        msg = context.getResources().getString(2131888005);
        break;
      case 210:
        msg = context.getResources().getString(2131887580);
        break;
      case 290:
        msg = context.getResources().getString(2131888071);
        break;
      case 630:
        msg = context.getResources().getString(2131886815);
        break;
      case 670:
        msg = context.getResources().getString(2131887055);
        break;
      case 700:
        msg = context.getResources().getString(2131886710);
        break;
      case 710:
        msg = context.getResources().getString(2131886358);
        break;
      case 740:
        msg = context.getResources().getString(2131886289);
        break;
      case 780:
        msg = context.getResources().getString(2131886370);
        break;
      case 790:
        msg = context.getResources().getString(2131886361);
        break;
      case 795:
        msg = context.getResources().getString(2131886362);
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
      kidsPhoneId phone = (kidsPhoneId) iterator.next();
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
  public static boolean isDeviceSupported2(Context context) {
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
    syncAllDevices(context, new DeviceInfoSync.DeviceInfoListener() {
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

    LogUtils.d(TAG, " getSendStatusChange ");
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
        if (phone.getBilling() != null && isAnnualOrMonthlyPlan(phone.getBilling().getProductId())) {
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

}
