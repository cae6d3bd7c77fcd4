/*
 * Runs the SMS fallback for commands sent to a kid phone when the push result reports a failure
 * status, and handles the SMS replies that come back. sendCommandViaSmsFallback decides whether to
 * offer SMS, and the three- and four-button dialogs ask the user. A Retry click parks its
 * arguments in the static pending fields; startWaitingForSmsAck then starts a reply timer, and
 * sendSmsCommandAndShowStatus builds and dispatches the hashed JSON message. Replies arrive
 * through handleSmsCommandResponse, which turns them into command results and may show a
 * diagnostics dialog, while checkAdminCommand turns admin SMS text into a local broadcast. State
 * is shared through the "parrentapp" preferences, keyed by kid phone id and command code, and
 * through static dialog and pending fields; the methods touch views and build Handler with no
 * Looper argument, so they must run on a Looper thread.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.ReportRequestGetUpdateAsyncTask;
import com.teldelin.parentapp.fragment.LocationFragment;
import com.teldelin.parentapp.fragment.LockUnlockFragment;
import com.teldelin.parentapp.fragment.dialogs.ThreeButtonDialogFragment;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.LatestLocation;
import com.teldelin.parentapp.vo.LocationGcm;
import com.teldelin.parentapp.vo.LocationGcmResponse;
import com.teldelin.parentapp.vo.LockUnlock;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.ReportUpdateResponse;
import com.teldelin.parentapp.vo.SmsResponseCommandVO;

import java.util.Date;
import java.util.StringTokenizer;

import commandcodes.CommandCodeMapper;
import locations.LocationStore;

/**
 * Every member is static, so the class is used through its static methods and keeps process-wide
 * state in the fields below.
 */
public abstract class TextCommandUtil {
    private static final String logTag = "TextCommandUtil";

    /**
     * currentActivity and the pending fields carry one retry request from a dialog's Retry button
     * into startPendingSmsAck. The button sets all of them and calls clearPendingCommand in the
     * same click, and resetAllState clears them right after use. pendingSecondFlag becomes
     * isCallerFourButtonDialog and pendingThirdFlag becomes isCallerAutoRetrySmsHelper.
     */
    private static Activity currentActivity;
    private static String pendingContent;
    private static Long pendingPhoneId;
    private static int pendingCommandCode;
    private static Long pendingCommandId;
    private static Object pendingData;
    private static boolean pendingGroupFlag;
    private static boolean pendingSecondFlag;
    private static boolean pendingThirdFlag;

    /**
     * Receives the outcome of the backend request that asks the server to text the kid phone. It
     * is created in dispatchSmsToKidPhone with a Handler of the calling thread, so onReceiveResult
     * runs on that thread and can show a snackbar on the stored activity.
     */
    private static class HttpSMSResultReceiver extends ResultReceiver {
        Activity activity;

        public HttpSMSResultReceiver(Activity activity, Handler handler) {
            super(handler);
            this.activity = activity;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle data) {
            // Only result codes -21, -20 and 1004 show the server's RESPONSE_DESCRIPTION to the
            // user; every other code, and an empty description, stays silent. data is read without
            // a null check, so these codes must arrive with a Bundle.
            if (resultCode == -21 ||
                    resultCode == -20 ||
                    resultCode == 1004) {
                String description = data.getString("RESPONSE_DESCRIPTION", null);

                if (!TextUtils.isEmpty(description)) {
                    TextCommandUtil.showSnackbar(activity, description, false, null, null);
                }
            }

            super.onReceiveResult(resultCode, data);
        }
    }

    /**
     * The four-button and three-button dialogs currently shown, or null. Each show method
     * dismisses the previous dialog first, and the dismiss methods set the field back to null, so
     * at most one dialog of each kind is tracked.
     */
    private static ThreeButtonDialogFragment fourButtonDialog;

    private static ThreeButtonDialogFragment threeButtonDialog;

    /**
     * Reads the last stored SMS command record for one kid phone and command code from
     * "parrentapp", under the key phoneId + commandCode + "_sms_command_status". For phone "42"
     * and code 320 the key is "42320_sms_command_status"; saveSmsCommandStatus writes the same
     * key.
     */
    private static SmsResponseCommandVO getSmsCommandStatus(Context context, String phoneId, int commandCode) {
        String smsCommandStatusJson = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE)
                .getString(phoneId + String.valueOf(commandCode) + "_sms_command_status", "");

        // A missing key reads as the default, which AppUtils.isEmpty rejects, so with no stored
        // record the method returns null without parsing anything.
        if (!AppUtils.isEmpty(smsCommandStatusJson)) {
            return new Gson().fromJson(smsCommandStatusJson, SmsResponseCommandVO.class);
        }

        return null;
    }

    /**
     * Decides when to show the diagnostics dialog for an SMS reply. Status -1 shows it at once.
     * Otherwise, if a push result for this command is stored with a failure status
     * (isGcmResultMissing returns false), the dialog waits 5000 ms; every other case shows it at
     * once.
     */
    private static void maybeShowUserSmsDiagnostics(Activity activity, SmsResponseCommandVO smsCommandStatus) {
        int commandCode = smsCommandStatus.getC();
        Long commandId = smsCommandStatus.getCi();
        Long phoneId = smsCommandStatus.getPi();

        int commandStatusFromACK = smsCommandStatus.getS();
        if (commandStatusFromACK == -1) {
            Log.d(logTag, "maybeShowUserSMSDiagnostics: commandStatusFromACK is -1, SHOW IT NOW");
            showSmsDiagnostics(activity, smsCommandStatus);
            return;
        }

        if (!isGcmResultMissing(activity, phoneId, commandCode, commandId)) {
            Log.d(logTag, "maybeShowUserSMSDiagnostics: No GCM, so start timer to allow for GCM message to arrive");
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // Looper thread. The posted Runnable keeps the activity and the record alive until it
            // fires.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(logTag, "maybeShowUserSMSDiagnostics: No GCM after POST SMS ACK Timer Expired, just show what we have");
                    showSmsDiagnostics(activity, smsCommandStatus);
                }
            }, 5000);
        } else {
            Log.d(logTag, "maybeShowUserSMSDiagnostics: Have GCM success already, so show dialog");
            showSmsDiagnostics(activity, smsCommandStatus);
        }
    }

    private static void onSmsCommandSent(Activity activity, Long commandId, int commandCode, Long phoneId) {
        // Intentionally empty
    }

    /**
     * Entry point after a push attempt returns gcmResponseStatus. Statuses 30, 31, 32 and 4, with
     * a non-zero commandId and a non-null phoneId, lead to an SMS offer. Status 2 instead checks a
     * stored SMS reply for the same command, and any other status does nothing. gcmResponseStatus
     * and commandId are unboxed, so both must be non-null.
     */
    public static void sendCommandViaSmsFallback(Activity activity,
                                                 String phoneId,
                                                 Long commandId,
                                                 Integer commandCode,
                                                 Integer gcmResponseStatus) {
        AppPreferences prefs = new AppPreferences(activity);
        prefs.getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3);

        // Main use case where we want to send SMS fallback
        if ((gcmResponseStatus == 30
                || gcmResponseStatus == 31
                || gcmResponseStatus == 32
                || gcmResponseStatus == 4)
                && commandId.longValue() != 0L
                && phoneId != null) {
            // The numeric kidPhoneId goes to the dialogs, while the text phoneId is used for
            // preference and helper lookups. The content passed on is the kid phone number from
            // getKidPhoneNumber.
            Long kidPhoneId = AppUtils.parseLongSafe(phoneId);

            // Codes 190 and 200 send the stored lock/unlock pattern as the SMS data. If no pattern
            // is stored for this phone and code, no dialog is shown and nothing is sent.
            if (commandCode == 190 || commandCode == 200) {
                String pattern = ParentAppHelper.getLockUnlockState(activity, phoneId, commandCode.toString());
                if (pattern != null && !"".equals(pattern)) {
                    LockUnlock lockState = new LockUnlock();

                    lockState.setPattern(pattern);
                    // Status 4 gets the three-button dialog; statuses 30, 31 and 32 get the
                    // four-button dialog. The same split is used in every branch below.
                    if (gcmResponseStatus == 4) {
                        TextCommandUtil.sendSmsWithThreeButtons(activity,
                                ParentAppHelper.getKidPhoneNumber(activity, phoneId),
                                kidPhoneId,
                                commandCode,
                                commandId,
                                lockState,
                                false,
                                gcmResponseStatus);
                    } else {
                        TextCommandUtil.sendSmsWithFourButtons(activity,
                                ParentAppHelper.getKidPhoneNumber(activity, phoneId),
                                kidPhoneId,
                                commandCode,
                                commandId,
                                lockState,
                                false,
                                gcmResponseStatus);
                    }
                }

            } else if (commandCode == 50 ||
                    commandCode == 20 ||
                    commandCode == 230 ||
                    commandCode == 30) {

                // isLastCommand means it is the last item in the current group
                boolean isLastCommand = false;

                // If item does not yet exist, initialize it
                if (ReportRequestGetUpdateAsyncTask.currentActiveGroupTaskCommandIdMap.get(commandCode) == null &&
                        !ReportRequestGetUpdateAsyncTask.currentActiveGroupHadSentSmsCommand) {

                    // The -1 value only marks the code as seen; the decision rests on the map
                    // size. Example: with currentActiveGroupItemCount 3, the first two report
                    // codes raise the size to 1 and 2 and send nothing. The third makes it 3 and
                    // becomes isLastCommand, so one SMS is offered for the whole group.
                    ReportRequestGetUpdateAsyncTask.currentActiveGroupTaskCommandIdMap.put(commandCode, Long.valueOf(-1));

                    // If I am the last item and we have not yet sent any SMS commands
                    if (ReportRequestGetUpdateAsyncTask.currentActiveGroupTaskCommandIdMap.size() == ReportRequestGetUpdateAsyncTask.currentActiveGroupItemCount &&
                            !ReportRequestGetUpdateAsyncTask.currentActiveGroupHadSentSmsCommand) {
                        isLastCommand = true;
                    }
                } else {
                    // If I am the last item and we have not yet sent any SMS commands
                    if (ReportRequestGetUpdateAsyncTask.currentActiveGroupTaskCommandIdMap.size() == ReportRequestGetUpdateAsyncTask.currentActiveGroupItemCount &&
                            !ReportRequestGetUpdateAsyncTask.currentActiveGroupHadSentSmsCommand) {
                        // A code already in the map can still be the last command if the size
                        // matches and no SMS has gone out yet. Once
                        // currentActiveGroupHadSentSmsCommand is true, no later code in the group
                        // is offered.
                        isLastCommand = true;
                    }
                }

                // Only the last command of the group is sent by SMS
                if (isLastCommand) {
                    // latestReportCmd is passed as true, so sendSmsCommandAndShowStatus marks the
                    // group as having sent its SMS once the user retries.
                    if (gcmResponseStatus == 4) {
                        TextCommandUtil.sendSmsWithThreeButtons(activity,
                                ParentAppHelper.getKidPhoneNumber(activity, phoneId),
                                kidPhoneId,
                                commandCode,
                                commandId,
                                null,
                                true,
                                gcmResponseStatus);
                    } else {
                        TextCommandUtil.sendSmsWithFourButtons(activity,
                                ParentAppHelper.getKidPhoneNumber(activity, phoneId),
                                kidPhoneId,
                                commandCode,
                                commandId,
                                null,
                                true,
                                gcmResponseStatus);
                    }
                }
            } else {
                // Every other command code is offered by SMS on its own, with no group check and
                // no extra data.
                if (gcmResponseStatus == 4) {
                    TextCommandUtil.sendSmsWithThreeButtons(activity,
                            ParentAppHelper.getKidPhoneNumber(activity, phoneId),
                            kidPhoneId,
                            commandCode,
                            commandId,
                            null,
                            false,
                            gcmResponseStatus);
                } else {
                    TextCommandUtil.sendSmsWithFourButtons(activity,
                            ParentAppHelper.getKidPhoneNumber(activity, phoneId),
                            kidPhoneId,
                            commandCode,
                            commandId,
                            null,
                            false,
                            gcmResponseStatus);
                }
            }
        } else if (gcmResponseStatus != 44 && gcmResponseStatus == 2) {
            // A push success (status 2) can arrive after an SMS reply for the same command was
            // stored; checkGcmCommandForSmsAck decides whether that reply still needs a dialog.
            checkGcmCommandForSmsAck(activity, phoneId, commandCode, commandId, gcmResponseStatus);
        }
    }

    /**
     * Shows the diagnostics dialog for a stored SMS reply once the push for the same command
     * succeeded. It returns without a dialog when no reply is stored, the stored command id
     * differs, the stored status is -1 or 0, or a dialog was already shown for this command id on
     * this phone.
     */
    private static void checkGcmCommandForSmsAck(Activity activity, String phoneId, int commandCode, long commandId, int gcmResponseStatus) {
        if (gcmResponseStatus != 2) {
            Log.d(logTag, "onGCMCommandReceivedCheckForSMSACK: Bail out as GCM status not 2-Success");
            return;
        }

        SmsResponseCommandVO smsCommandStatus = getSmsCommandStatus(activity, phoneId, commandCode);
        if (smsCommandStatus != null) {
            // A stored record with no command id compares as 0.
            long smsCommandStatusCommandId = smsCommandStatus.getCi() != null ? smsCommandStatus.getCi().longValue() : 0;

            if (commandId == smsCommandStatusCommandId) {
                Log.d(logTag, "onGCMCommandReceivedCheckForSMSACK: Command ID Matched");
                // Do NOT check for error logic if we timed out
                if (smsCommandStatus.getS() != null && smsCommandStatus.getS().intValue() == -1) {
                    Log.d(logTag, "onGCMCommandReceivedCheckForSMSACK: Bail Out as SMS ACK Status -1 (TIME OUT)");
                    return;
                }

                // Do NOT check for error logic for no Internet
                if (smsCommandStatus.getS() != null && smsCommandStatus.getS().intValue() == 0) {
                    Log.d(logTag, "onGCMCommandReceivedCheckForSMSACK: Bail Out as SMS ACK Status 0 (NO INTERNET)");
                    return;
                }

                // Bail out if we already showed dialog for same command
                if (commandId == getLastCommsErrorCommandId(activity, phoneId)) {
                    Log.d(logTag, "onGCMCommandReceivedCheckForSMSACK: Bail Out as we alraedy showed one for this commandID");
                    return;
                }

                Log.d(logTag, "onGCMCommandReceivedCheckForSMSACK: Call to maybe show dialog");
                showSmsCommandDialog(activity, smsCommandStatus);
            } else {
                Log.d(logTag, "onGCMCommandReceivedCheckForSMSACK: Command NOT matched. NOP.");
            }
        }
    }

    /**
     * Handles a decoded SMS reply from the kid phone. It stores the reply, and when a failed push
     * result is stored for the same command it rewrites the reply as a command result. Report and
     * generic codes become a GcmCommandParentResponse, content "320" becomes a location response,
     * and codes 190 and 200 become a lock/unlock result. Every reply then goes to
     * maybeShowUserSmsDiagnostics. content is dereferenced for code comparisons, so it must be
     * non-null on that path.
     */
    public static void handleSmsCommandResponse(Activity activity, SmsResponseCommandVO smsCommandStatus, String content) {
        int commandCode = smsCommandStatus.getC();
        Long commandId = smsCommandStatus.getCi();
        Long phoneId = smsCommandStatus.getPi();

        String detail = smsCommandStatus.getD();
        Integer commandStatus = smsCommandStatus.getS();

        // A timed out ACK (-1) is not stored
        if (smsCommandStatus.getS() == null || smsCommandStatus.getS().intValue() != -1) {
            // A reply with status -1 leaves whatever record is already stored in place, such as
            // the one written when the SMS was sent.
            saveSmsCommandStatus(activity, phoneId, commandCode, smsCommandStatus);
        }

        // The reply is turned into a command result only when isGcmResultMissing returns false,
        // which means a push result with a failure status is stored for this exact command. With
        // no stored result, or a successful one, only the diagnostics step at the end runs.
        if (!isGcmResultMissing(activity, phoneId, commandCode, commandId)) {
            if (190 != commandCode && 200 != commandCode) {
                // Non-lock replies are recorded under code 110 unless content names one of the
                // report codes, in which case that code is used instead.
                Integer commandCodeSms = 110;
                Integer commandStatusSms;
                // Maps the SMS status to a command status: -1 becomes 44, 99 stays 99, and 0
                // becomes 3 with the offline text; anything else becomes 12. Example: status 1
                // with content "20" gives 12, the failed-command text and commandCodeSms 20.
                // Status 1 with content "999" gives 12 and keeps code 110.
                if (commandStatus == -1) {
                    commandStatusSms = 44;
                } else if (commandStatus == 99) {
                    commandStatusSms = commandStatus;
                } else if (commandStatus == 0) {
                    commandStatusSms = 3;
                    detail = activity.getString(R.string.failed_phone_offline);
                } else if ("230".equalsIgnoreCase(content)
                        || "20".equalsIgnoreCase(content)
                        || "30".equalsIgnoreCase(content)
                        || "50".equalsIgnoreCase(content)
                        || "560".equalsIgnoreCase(content)) {
                    commandStatusSms = 12;
                    detail = activity.getString(R.string.normal_failed_cmd);
                    commandCodeSms = AppUtils.parseIntSafe(content);
                } else {
                    commandStatusSms = 12;
                    detail = activity.getString(R.string.normal_failed_cmd);
                }

                // Covers the -1 and 99 branches, which keep the reply's own detail, when that
                // detail is empty.
                if (detail == null || "".equals(detail)) {
                    detail = activity.getString(R.string.normal_failed_cmd);
                }

                // The response and its CommandInfo share one createAt timestamp, and the origin is
                // recorded as "sms".
                GcmCommandParentResponse gcmCommandParentResponse = new GcmCommandParentResponse();
                Long createAt = System.currentTimeMillis();
                gcmCommandParentResponse.setCreateAt(createAt);
                gcmCommandParentResponse.setCommandId(commandId);
                gcmCommandParentResponse.setPhoneId(phoneId);
                gcmCommandParentResponse.setCommandCode(commandCodeSms);

                CommandInfo commandInfo = new CommandInfo();
                commandInfo.setCommandId(commandId);
                commandInfo.setCreateAt(createAt);
                commandInfo.setCommandType(commandCode);
                commandInfo.setExecutionTime(createAt);
                commandInfo.setPhoneId(phoneId.toString());
                commandInfo.setStatus(commandStatusSms);
                commandInfo.setDescription(detail);
                commandInfo.setFrom("sms");
                gcmCommandParentResponse.setCommandInfo(commandInfo);

                boolean usedLastKnownLocation = true;
                if ("230".equalsIgnoreCase(content)
                        || "20".equalsIgnoreCase(content)
                        || "30".equalsIgnoreCase(content)
                        || "50".equalsIgnoreCase(content)
                        || String.valueOf(560).equalsIgnoreCase(content)) {
                    // Store the result as the latest result for report update,
                    // this will be overwritten in the case of GCM
                    MyGcmListenerService.saveCommand(activity,
                            gcmCommandParentResponse,
                            phoneId.toString(),
                            "_latestReportGCMCommand_Msg");

                    // The result is saved first so that the report screen can read it. The live
                    // fragment is touched only when it shows this kid phone: status 12 refreshes
                    // the data for content, statuses 1 and 4 put detail into the status area, and
                    // any other status leaves it as it is.
                    if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                        if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
                            if (commandStatusSms == 12) {
                                ((ReportPhoneUsageFragment) ParentAppHelper.currentFragment).
                                        refreshUIWhenDataReceiveFromGCM(content, null);
                            } else if (commandStatusSms == 1) {
                                ((ReportPhoneUsageFragment) ParentAppHelper.currentFragment).
                                        setStatusAreaError(phoneId, -1, detail);
                            } else if (commandStatusSms == 4) {
                                ((ReportPhoneUsageFragment) ParentAppHelper.currentFragment).
                                        setStatusAreaError(phoneId, -1, detail);
                            }
                        }
                    }
                } else if (content.equals("320")) {
                    // For location replies every status other than -1 starts as 12 with the
                    // location-sent text; the payload parsing below may replace both.
                    if (commandStatus.intValue() != -1) {
                        commandStatusSms = 12;
                        detail = activity.getString(R.string.sms_command_location_sent);
                    }

                    // Location payload: latitude,longitude[,accuracy[,lastKnown[,extra]]]
                    String location = smsCommandStatus.getL();
                    Double latitude;
                    Double longitude;
                    Double accuracy;
                    // Example: "12.5,40.1,20,1" gives latitude 12.5, longitude 40.1, accuracy 20,
                    // usedLastKnownLocation true and status 90. "12.5,40.1" gives no accuracy and
                    // usedLastKnownLocation false. A non-numeric part makes Double.valueOf throw
                    // NumberFormatException, which goes up to the caller.
                    if (location != null && location.contains(",")) {
                        String[] parts = location.split(",");
                        latitude = Double.valueOf(parts[0]);
                        longitude = Double.valueOf(parts[1]);
                        accuracy = parts.length >= 3 ? Double.valueOf(parts[2]) : null;
                        // usedLastKnownLocation stays true only when a fourth part exists and
                        // equals "1"; any other value, including "0", clears it.
                        if (parts.length < 4 || parts[3].equalsIgnoreCase("0") || !parts[3].equalsIgnoreCase("1")) {
                            usedLastKnownLocation = false;
                        }
                        if (parts.length >= 5) {
                            Integer.valueOf(parts[4]);
                        }
                        commandStatusSms = 90;
                        detail = activity.getString(R.string.sms_location_coordinates);
                    } else {
                        // Without a comma, "-1" becomes status 5 and "0" becomes status 55, each
                        // with its own text. Any other value, null included, keeps the status and
                        // text set above and records no coordinates.
                        if (location != null && "-1".equals(location)) {
                            commandStatusSms = 5;
                            detail = activity.getString(R.string.sms_location_unavailable);
                        } else if (location != null && "0".equals(location)) {
                            commandStatusSms = 55;
                            detail = activity.getString(R.string.sms_location_off);
                        }
                        latitude = null;
                        accuracy = null;
                        longitude = null;
                        usedLastKnownLocation = false;
                    }
                    // The status and text are set again because the parsing above may have changed
                    // them after commandInfo was filled.
                    commandInfo.setStatus(commandStatusSms);
                    commandInfo.setDescription(detail);

                    // The location response uses phoneId as both the kid phone id and the phone
                    // id, and is always tagged with code 320.
                    LocationGcmResponse locationGcmResponse = new LocationGcmResponse();
                    locationGcmResponse.setKidPhoneId(phoneId);
                    locationGcmResponse.setPhoneId(phoneId);
                    locationGcmResponse.setCommandCode(320);
                    locationGcmResponse.setCommandId(commandId);
                    locationGcmResponse.setCreateAt(createAt);

                    LocationGcm locationGcm = new LocationGcm();
                    locationGcm.setCommandInfo(commandInfo);
                    // The reply is stored as the latest location only when both latitude and
                    // longitude parsed, and a missing accuracy is stored as 0.0. The response
                    // itself is saved in either case, so the location screen can show the status
                    // even without coordinates.
                    if (latitude != null && longitude != null) {
                        LatestLocation latestLocation = new LatestLocation();
                        latestLocation.setCreateAt(System.currentTimeMillis());
                        if (accuracy != null) {
                            latestLocation.setAccuracy(accuracy);
                        } else {
                            latestLocation.setAccuracy(0.0);
                        }
                        latestLocation.setAddress(null);
                        latestLocation.setPhoneId(phoneId);
                        latestLocation.setTrack(false);
                        latestLocation.setUsedLastKnowLocation(false);
                        latestLocation.setLatitude(latitude);
                        latestLocation.setLongitude(longitude);
                        latestLocation.setUsedLastKnowLocation(usedLastKnownLocation);
                        locationGcm.setLatestLocation(latestLocation);
                        locationGcmResponse.setData(locationGcm);
                        LocationStore.saveLatestLocation(activity, phoneId, locationGcmResponse);
                    } else {
                        locationGcmResponse.setData(locationGcm);
                    }
                    LocationHelper.saveLocationGcmResponse(activity, locationGcmResponse, phoneId.toString());

                    if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                        if (ParentAppHelper.currentFragment instanceof LocationFragment) {
                            LocationFragment locationFragment = (LocationFragment) ParentAppHelper.currentFragment;
                            locationFragment.refreshGUIWithCommandResponse();
                        }
                    }
                } else if (matchAndApplyCommandResponse(activity, gcmCommandParentResponse)) {
                    // Any other code goes through matchAndApplyCommandResponse, and the visible
                    // fragment is refreshed only if the saved command accepted this result.
                    ParentAppHelper.refreshFragmentAfterCommand(activity, commandCode, phoneId, true);
                }
            } else {
                // Codes 190 and 200: a -1 reply becomes status 44 with the reply's detail, and
                // anything else becomes status 2 with the success text. The result is applied and
                // the lock screen redrawn whether or not matchAndApplyCommandResponse accepted it.
                GcmCommandParentResponse gcmCommandParentResponse = new GcmCommandParentResponse();
                Long createAt = System.currentTimeMillis();
                gcmCommandParentResponse.setCreateAt(createAt);
                gcmCommandParentResponse.setCommandId(commandId);
                gcmCommandParentResponse.setPhoneId(phoneId);

                CommandInfo commandInfo = new CommandInfo();
                commandInfo.setCommandId(commandId);
                commandInfo.setCreateAt(createAt);
                commandInfo.setCommandType(commandCode);
                commandInfo.setExecutionTime(createAt);
                commandInfo.setPhoneId(phoneId.toString());

                if (commandStatus.intValue() == -1) {
                    commandInfo.setStatus(44);
                    commandInfo.setDescription(detail);
                } else {
                    commandInfo.setStatus(2);
                    commandInfo.setDescription(activity.getString(R.string.success_command));
                }
                commandInfo.setFrom("sms");
                gcmCommandParentResponse.setCommandInfo(commandInfo);
                matchAndApplyCommandResponse(activity, gcmCommandParentResponse);

                if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                    if (ParentAppHelper.currentFragment instanceof LockUnlockFragment) {
                        LockUnlockFragment lockUnlockFragment = (LockUnlockFragment) ParentAppHelper.currentFragment;
                        lockUnlockFragment.refreshGUI();
                    }
                }
            }
        }

        // Runs for every reply, whether or not it was turned into a result above.
        maybeShowUserSmsDiagnostics(activity, smsCommandStatus);
    }

    /**
     * True when more than 86400000 ms (24 hours) have passed since saveCommsErrorShownTime last
     * ran; with no saved time the default 0 makes it true. Example: shown at time T, a call at T +
     * 23 h returns false and one at T + 25 h returns true.
     */
    private static boolean shouldShowCommsErrorReason(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        long lastViewErrorTime = sharedPreferences.getLong("LAST_COMMS_ERROR_REASON_SHOWN_TIME_PREFS_KEY", 0L);

        long nowTime = System.currentTimeMillis();

        // Only show once in 24 hours
        return (nowTime - lastViewErrorTime) > 86400000L;
    }

    /**
     * Returns the JSON part of an admin SMS, or null. The text must start with the admin prefix
     * and split on '$' into exactly two tokens, the second wrapped in braces. Example: the prefix
     * followed by {"c":5} yields {"c":5}. A message with another '$', such as one carrying a hash
     * section, gives three tokens and returns null.
     */
    private static String extractAdminCommandJson(String smsContent) {
        if (smsContent.startsWith("admin msg,pls ignore$")) {
            StringTokenizer adminSMS = new StringTokenizer(smsContent, "$");
            if (adminSMS.countTokens() == 2) {
                adminSMS.nextToken();
                String adminPayload = adminSMS.nextToken();
                if (isJsonObjectString(adminPayload)) {
                    return adminPayload;
                }
            }
        }

        return null;
    }

    /**
     * Records the current time as the moment a comms error dialog was shown;
     * shouldShowCommsErrorReason measures its 24-hour gap from this value.
     */
    private static void saveCommsErrorShownTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        long nowTime = System.currentTimeMillis();
        editor.putLong("LAST_COMMS_ERROR_REASON_SHOWN_TIME_PREFS_KEY", nowTime);
        editor.apply();
    }

    /**
     * Stores the record as Gson JSON under phoneId + commandCode + "_sms_command_status",
     * replacing any earlier record for that phone and code. apply() writes to disk asynchronously,
     * but reads in this process see the new value at once.
     */
    private static void saveSmsCommandStatus(Context context,
                                             Long phoneId,
                                             int commandCode,
                                             SmsResponseCommandVO sms) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        String smsCommandStatusJson = new Gson().toJson(sms);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(phoneId +
                String.valueOf(commandCode) +
                "_sms_command_status", smsCommandStatusJson);
        editor.apply();
    }

    /**
     * Stores the response if it belongs to the saved command and that command has not succeeded yet.
     */
    public static final boolean matchAndApplyCommandResponse(Activity activity,
                                                             GcmCommandParentResponse gcmCommandParentResponse) {
        CommandInfo commandInfo = gcmCommandParentResponse.getCommandInfo();
        // The command type must map to a key in CommandCodeMapper, and the CommandInfo must carry
        // a non-empty phone id; otherwise nothing is stored and false is returned. commandInfo is
        // dereferenced directly, so the response must have one.
        String commandCodeStr = CommandCodeMapper.getCommandKey(commandInfo.getCommandType());
        if(commandCodeStr == null){
            return false;
        }

        String phoneIdStr = commandInfo.getPhoneId() != null ? commandInfo.getPhoneId() : "";
        if (phoneIdStr.equalsIgnoreCase("")) {
            return false;
        }

        GcmCommandParentResponse savedGcmCommandParentResponse = ParentAppHelper.loadGcmCommand(activity, phoneIdStr, commandCodeStr);
        if(savedGcmCommandParentResponse != null) {
            // A saved command already at status 2 is never overwritten, so a late or duplicate
            // reply cannot undo a success.
            if (((savedGcmCommandParentResponse.getCommandInfo()) != null) &&
                    (savedGcmCommandParentResponse.getCommandInfo().getStatus()) == 2) {
                // success = 2 already
                return false;
            }

            // Both sides take the command id from CommandInfo first and fall back to the top-level
            // id. Example: a saved info id of null with top-level id 7 matches a new info id of 7.
            // A saved id that is null on both levels matches nothing.
            Long loadedCommandId = null;
            if (savedGcmCommandParentResponse.getCommandInfo() != null &&
                    savedGcmCommandParentResponse.getCommandInfo().getCommandId() != null) {
                loadedCommandId = savedGcmCommandParentResponse.getCommandInfo().getCommandId();
            }
            if(loadedCommandId==null) {
                loadedCommandId = savedGcmCommandParentResponse.getCommandId();
            }

            Long newCommandId = null;
            if(commandInfo.getCommandId()!= null) {
                newCommandId = commandInfo.getCommandId();
            }else{
                newCommandId = gcmCommandParentResponse.getCommandId();
            }

            // match command id
            if(loadedCommandId != null && ( loadedCommandId.equals(newCommandId) )) {
                // After an id match, MyGcmListenerService.shouldProcessCommand makes the final
                // decision. Only then is the response saved under the command key and a
                // notification sent with the saved command id and the new status.
                if(MyGcmListenerService.shouldProcessCommand(savedGcmCommandParentResponse,
                        gcmCommandParentResponse,
                        true)){
                    ParentAppHelper.saveCommandResponse(activity, gcmCommandParentResponse, commandCodeStr);

                    MyGcmListenerService.sendNotification(activity,
                            commandInfo.getCommandType(),
                            phoneIdStr,
                            loadedCommandId,
                            commandInfo.getStatus());

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Broadcasts an admin command on GCM_TO_PARENT_COMMUNICATION with the code as "message", "sms"
     * as "from" and the raw JSON. Receivers registered with LocalBroadcastManager in this process
     * get it.
     */
    private static void sendAdminCommandBroadcast(Context context, int commandCode, String data, int status) {
        DebugLog.debug(logTag, "sendNotification ");
        Intent intent = new Intent("GCM_TO_PARENT_COMMUNICATION");

        intent.putExtra("message", String.valueOf(commandCode));
        intent.putExtra("from", "sms");
        intent.putExtra("JSON", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Builds and dispatches one SMS command, first recording a waiting result so that screens show
     * the SMS is under way. The JSON is an SmsResponseCommandVO with the command id, the code,
     * status 1 and, for 190 and 200, the data. Afterwards the same record is stored again with the
     * phone id and status -1 as the sent-out marker.
     */
    private static void sendSmsCommandAndShowStatus(Activity activity,
                                             String content,
                                             Long phoneId,
                                             int commandCode,
                                             Long commandId,
                                             Object data,
                                             boolean latestReportCmd,
                                             boolean isCallerAutoRetrySmsHelper) {
        // Only device type 0 takes the SMS path; any other type returns before anything is stored
        // or sent.
        if (ParentAppHelper.getDeviceType(activity, phoneId) != 0) {
            return;
        }

        // The message is the admin prefix, then the hash text, then "$", then the JSON. If hashing
        // throws, the hash and its "$" are left out and the JSON follows the prefix directly.
        StringBuffer buffer = new StringBuffer();
        buffer.append("admin msg,pls ignore$");

        String jsonStr = null;
        SmsResponseCommandVO sms = null;

        // Lock and unlock commands carry their data in the SMS
        if (commandCode == 190 || commandCode == 200) {
            sms = new SmsResponseCommandVO();
            sms.setCi(commandId);
            sms.setC(commandCode);
            sms.setData(data);
            sms.setS(1);
            jsonStr = AppUtils.toJson(sms);
        } else {
            sms = new SmsResponseCommandVO();
            sms.setCi(commandId);
            sms.setC(commandCode);
            sms.setS(1);
            jsonStr = AppUtils.toJson(sms);
        }

        try {
            // The hash input is phoneId's decimal text followed by the JSON, so the receiver must
            // rebuild it in that order. Base64.DEFAULT wraps lines and ends with a newline, so
            // that newline sits just before the '$'.
            byte[] digest = MessageHasher.sha1Bytes(phoneId.toString().concat(jsonStr));
            String base64 = new String(Base64.encode(digest, Base64.DEFAULT));
            buffer.append(base64);
            buffer.append("$");
        } catch (Exception e) {
            e.printStackTrace();
        }

        buffer.append(jsonStr);

        String smsStatusDescription = activity.getString(R.string.normal_sms_command) ;

        // Marks the report group as served, so sendCommandViaSmsFallback offers no further SMS for
        // that group.
        if (latestReportCmd) {
            ReportRequestGetUpdateAsyncTask.currentActiveGroupHadSentSmsCommand = true;
        }

        //  If it is for the latest report update
        if (commandCode == 230 ||
                commandCode == 20 ||
                commandCode == 30 ||
                commandCode == 50) {
            // Report codes record a pending report result with code 500 and status 1 under
            // "_latestReportGCMCommand_Msg", and switch a visible report screen to its
            // waiting-for-SMS state.
            ReportUpdateResponse gcmCommandParentResponse = new ReportUpdateResponse();
            gcmCommandParentResponse.setData(commandId);
            gcmCommandParentResponse.setResponseCode("0");

            ParentAppHelper.saveReportUpdateResult(activity, phoneId.toString(), 500, commandCode,
                    "_latestReportGCMCommand_Msg",
                    1,
                    smsStatusDescription,
                    gcmCommandParentResponse);

            if (activity instanceof MainActivity) {
                Fragment currrent = ((MainActivity)activity).getSupportFragmentManager().findFragmentById(R.id.container);

                if (currrent instanceof ReportPhoneUsageFragment) {
                    ((ReportPhoneUsageFragment)currrent).setStatusAreaWaitingForKidSmsResponse();
                }
            }
        } else if (commandCode == 560) {
            // Code 560 records a parent command result with status 13 and puts a visible report
            // screen into the same waiting state.
            ParentResponse gcmCommandParentResponse = new ParentResponse();
            gcmCommandParentResponse.setCommandId(commandId);
            gcmCommandParentResponse.setData(commandId);
            gcmCommandParentResponse.setCreatedAt(System.currentTimeMillis());
            gcmCommandParentResponse.setResponseCode("0");

            ParentAppHelper.saveParentCommandResult(activity,
                    phoneId.toString(),
                    commandCode,
                    CommandCodeMapper.getCommandKey(commandCode),
                    13,
                    smsStatusDescription,
                    gcmCommandParentResponse);

            if (activity instanceof MainActivity) {
                Fragment currrent = ((MainActivity)activity).getSupportFragmentManager().findFragmentById(R.id.container);

                if (currrent instanceof ReportPhoneUsageFragment) {
                    ((ReportPhoneUsageFragment)currrent).setStatusAreaWaitingForKidSmsResponse();
                }
            }
        } else if (commandCode == 320) {
            // Code 320 writes a location response directly to phoneId + "_locationgcm_Msg". Its
            // status is 16 when the last SMS route is 2 and 15 otherwise; a visible location
            // screen for this phone is then refreshed.
            LocationGcmResponse gcmCommandParentResponse = new LocationGcmResponse();
            gcmCommandParentResponse.setKidPhoneId(phoneId);
            gcmCommandParentResponse.setCommandCode(320);
            gcmCommandParentResponse.setCommandId(commandId);

            LocationGcm data1 = new LocationGcm();
            CommandInfo commandInfo = new CommandInfo();

            commandInfo.setCommandId(commandId);
            commandInfo.setCreateAt(System.currentTimeMillis());
            commandInfo.setCommandType(320);
            commandInfo.setExecutionTime(System.currentTimeMillis());
            commandInfo.setPhoneId(String.valueOf(phoneId));

            AppPreferences prefs = new AppPreferences(activity);
            int lastSmsCommandStatus = prefs.getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3);

            int commandStatusOnFailure = 15;
            if (lastSmsCommandStatus == 2) {
                commandStatusOnFailure = 16;
            }

            commandInfo.setStatus(commandStatusOnFailure);
            commandInfo.setDescription(smsStatusDescription);
            commandInfo.setFrom("sms");
            data1.setCommandInfo(commandInfo);
            gcmCommandParentResponse.setData(data1);

            // store it.
            Gson gson = new Gson();
            SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String jsonCommandInfo = gson.toJson(gcmCommandParentResponse);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(phoneId + "_locationgcm_Msg", jsonCommandInfo);

            editor.apply();

            if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                if (ParentAppHelper.currentFragment instanceof LocationFragment) {
                    LocationFragment locationFragment = (LocationFragment) ParentAppHelper.currentFragment;

                    locationFragment.refreshGUIWithCommandResponse();
                }
            }
        } else if (commandCode == 190 || commandCode == 200) {
            // Codes 190 and 200 record a status only while the lock screen for this phone is
            // showing; otherwise nothing is recorded before sending.
            if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                if (ParentAppHelper.currentFragment instanceof LockUnlockFragment) {
                    int lastKidPhoneStatus = new AppPreferences(activity).getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3);
                    int smsFallbackStatus = 15;
                    if (lastKidPhoneStatus == 2) {
                        smsFallbackStatus = 16;
                    }

                    ParentAppHelper.runCommandWithoutFlag(activity,
                            phoneId,
                            CommandCodeMapper.getCommandKey(commandCode),
                            smsFallbackStatus,
                            "");

                    LockUnlockFragment lockUnlockFragment = (LockUnlockFragment) ParentAppHelper.currentFragment;
                    lockUnlockFragment.commonHandleCommandStatus(phoneId, commandCode);
                }
            }
        } else {
            // Every other code records a parent command result with status 15 or 16, chosen by the
            // same route rule, and refreshes the current fragment.
            ParentResponse gcmCommandParentResponse = new ParentResponse();
            gcmCommandParentResponse.setCommandId(commandId);
            gcmCommandParentResponse.setData(commandId);
            gcmCommandParentResponse.setCreatedAt(System.currentTimeMillis());
            gcmCommandParentResponse.setResponseCode("0");

            AppPreferences prefs = new AppPreferences(activity);
            int lastKidPhoneStatus = prefs.getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3);

            int commandStatus = 15;
            if (lastKidPhoneStatus == 2) {
                commandStatus = 16;
            }

            ParentAppHelper.saveParentCommandResult(activity,
                    phoneId.toString(),
                    commandCode,
                    CommandCodeMapper.getCommandKey(commandCode),
                    commandStatus,
                    smsStatusDescription,
                    gcmCommandParentResponse);

            ParentAppHelper.refreshFragmentAfterCommand(activity, commandCode, phoneId, true);
        }

        // The outgoing record is reused as the sent-out marker: with the phone id added and status
        // -1, getSmsCommandStatus finds it until a reply with another status replaces it.
        sms.setPi(phoneId);
        sms.setS(-1);

        // Saving the GCM error id marks this command as an automatic retry, and
        // showSmsCommandDialog compares against it to pick the last-error texts. The dialog Retry
        // buttons in this class pass false here.
        if (isCallerAutoRetrySmsHelper) {
            saveGcmErrorCommandId(activity, commandId.longValue(), String.valueOf(phoneId));
        }

        // we save this as it was sent out
        saveSmsCommandStatus(activity, phoneId, commandCode, sms);

        // The arguments shift here: the built SMS text goes in as content, and the caller's
        // content goes in as the kid phone number.
        dispatchSmsToKidPhone(activity, buffer.toString(), content, String.valueOf(phoneId), String.valueOf(commandId), String.valueOf(commandCode));

        onSmsCommandSent(activity, commandId, commandCode, phoneId);
    }

    public static void sendSmsWithThreeButtons(Activity activity,
                                        String content,
                                        Long phoneId,
                                        int commandCode,
                                        Long commandId,
                                        Object data,
                                        boolean latestReportCmd,
                                        Integer gcmCommandResponseStatus) {
        // Offers the three-button dialog only when resetSmsApprovalIfNotAllowed returns true, the
        // SMS agreement state is 1 and the last SMS route is 2 or 3. Any other route logs
        // Not_Possible, and an agreement state other than 1, such as the 2 written by Reset, logs
        // Disabled; neither case shows anything.
        if (ParentAppHelper.resetSmsApprovalIfNotAllowed(activity, phoneId)) {
            // If we use SMS
            if (getUseSmsAgreedState(activity, phoneId) == 1) {
                // If Device already has an SMS mechanism
                AppPreferences prefs = new AppPreferences(activity);
                int lastSmsMechanism = prefs.getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3);

                if (lastSmsMechanism == 2 ||
                        lastSmsMechanism == 3) {
                    showThreeButtonSmsDialog(activity,
                            content,
                            phoneId,
                            commandCode,
                            commandId,
                            data,
                            latestReportCmd,
                            gcmCommandResponseStatus);
                } else {
                    ParentAppHelper.sendAnalyticsEvent("SMS_Fallback",
                            "Not_Possible",
                            String.valueOf(commandCode));
                }
            } else {
                // We have specifically turned off SMS usage
                ParentAppHelper.sendAnalyticsEvent("SMS_Fallback",
                        "Disabled",
                        String.valueOf(commandCode));
            }
        }
    }

    /**
     * Makes the same checks as sendSmsWithThreeButtons but shows the four-button dialog, whose
     * Retry path shows an action snackbar and sends after a 3000 ms delay.
     */
    public static void sendSmsWithFourButtons(Activity activity,
                                        String content,
                                        Long phoneId,
                                        int commandCode,
                                        Long commandId,
                                        Object data,
                                        boolean latestReportCmd,
                                        Integer gcmCommandResponseStatus) {
        if (ParentAppHelper.resetSmsApprovalIfNotAllowed(activity, phoneId)) {
            // If we use SMS
            if (getUseSmsAgreedState(activity, phoneId) == 1) {
                // If Device already has an SMS mechanism
                AppPreferences prefs = new AppPreferences(activity);
                int lastSmsMechanism = prefs.getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3);

                if (lastSmsMechanism == 2 ||
                        lastSmsMechanism == 3) {
                    showFourButtonSmsDialog(activity,
                            content,
                            phoneId,
                            commandCode,
                            commandId,
                            data,
                            latestReportCmd,
                            gcmCommandResponseStatus);
                } else {
                    ParentAppHelper.sendAnalyticsEvent("SMS_Fallback",
                            "Not_Possible",
                            String.valueOf(commandCode));
                }
            } else {
                // We have specifically turned off SMS usage
                ParentAppHelper.sendAnalyticsEvent("SMS_Fallback",
                        "Disabled",
                        String.valueOf(commandCode));
            }
        }
    }

    /**
     * Sends the SMS by the last stored route for this kid phone. Route 2 asks the backend service
     * to text the phone; route 3 opens the SMS app through ParentAppHelper.sendSmsIntent when a
     * number is known; any other value sends nothing. It returns true on every path, so the result
     * says nothing about delivery.
     */
    private static boolean dispatchSmsToKidPhone(Activity activity,
                                              String content,
                                              String kidPhoneNumber,
                                              String kidPhoneId,
                                              String commandId,
                                              String commandCode) {
        AppPreferences prefs = new AppPreferences(activity);
        int lastKidPhoneStatus = prefs.getIntWithDefault(kidPhoneId +
                "_LAST_KID_PHONE_SMS_STATUS", 3);
        if (lastKidPhoneStatus == 2) {
            ParentAppHelper.sendAnalyticsEvent("SMS_Fallback",
                    "Server",
                    String.valueOf(commandCode));
            // From Android O the request is handed to the job service's enqueue with id 1000;
            // older versions start the service directly through an explicit component. Both carry
            // the same extras, including the result receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(activity, BroadCastReceiverBackendHttpPostJobIntentService.class);
                intent.putExtra("REQUEST", "REQUEST_SERVER_SEND_SMS_TO_KID_PHONE");
                intent.putExtra("RECEIVER", new HttpSMSResultReceiver(activity, new Handler()));
                intent.putExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_KID_PHONEID", kidPhoneId);
                intent.putExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_KID_CONTENT", content);
                intent.putExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_COMMAND_ID", commandId);

                BroadCastReceiverBackendHttpPostJobIntentService.enqueue(activity, intent, 1000);
            } else {
                ComponentName comp = new ComponentName(activity.getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
                Intent intent = new Intent().setComponent(comp);

                intent.putExtra("REQUEST", "REQUEST_SERVER_SEND_SMS_TO_KID_PHONE");
                intent.putExtra("RECEIVER", new HttpSMSResultReceiver(activity, new Handler()));
                intent.putExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_KID_PHONEID", kidPhoneId);
                intent.putExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_KID_CONTENT", content);
                intent.putExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_COMMAND_ID", commandId);

                activity.startService(intent);
            }
        } else if (lastKidPhoneStatus == 3) {
            // On route 3 the analytics event is sent first, so an empty number skips the intent
            // after the event is already logged.
            ParentAppHelper.sendAnalyticsEvent("SMS_Fallback",
                    "Intent",
                    String.valueOf(commandCode));
            if (!TextUtils.isEmpty(kidPhoneNumber)) {
                ParentAppHelper.sendSmsIntent(activity, kidPhoneNumber, content);
            }
        }

        return true;
    }

    /**
     * Replays the parked retry request through startWaitingForSmsAck, then clears every pending
     * field and dismisses both dialogs. The pending fields must be set before this runs.
     */
    private static void startPendingSmsAck() {
        startWaitingForSmsAck(currentActivity,
                pendingContent,
                pendingPhoneId,
                pendingCommandCode,
                pendingCommandId,
                pendingData,
                pendingGroupFlag,
                pendingSecondFlag,
                pendingThirdFlag);
        resetAllState();
    }

    /**
     * Stores commandId under LAST_GCM_ERROR_COMMAND_ID_PREFS_KEY + phoneId, replacing the previous
     * id for that phone.
     */
    private static void saveGcmErrorCommandId(Context context, long commandId, String phoneId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("LAST_GCM_ERROR_COMMAND_ID_PREFS_KEY" +
                phoneId, commandId);
        editor.apply();
    }

    /**
     * Stores the command id of the last comms error dialog for each phone;
     * checkGcmCommandForSmsAck reads it through getLastCommsErrorCommandId to avoid a second
     * dialog for the same command.
     */
    private static void saveCommsErrorCommandId(Context context, long commandId, String phoneId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("LAST_COMMS_ERROR_REASON_SHOWN_COMMAND_ID_PREFS_KEY" +
                phoneId, commandId);
        editor.apply();
    }

    /**
     * Starts the reply timer for an SMS command and then sends it. Route 2 uses status 16 and a
     * 60000 ms period, and route 3 uses status 15 and 30000 ms. Any other route leaves
     * actionMessage empty, so neither the timer nor the SMS happens.
     */
    private static void startWaitingForSmsAck(Activity activity,
                                       String content,
                                       Long phoneId,
                                       int commandCode,
                                       Long commandId,
                                       Object data,
                                       boolean latestReportCmd,
                                       boolean isCallerFourButtonDialog,
                                       boolean isCallerAutoRetrySmsHelper) {

        // The snackbar action sets the SMS agreement state for this phone to 2, which later calls
        // to the send methods treat as SMS turned off.
        View.OnClickListener onAuthorizeUseSms = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences prefs = new AppPreferences(activity);
                prefs.putInt("USE_SMS_AGREED_PREFS_KEY" + String.valueOf(phoneId),
                        2);
            }
        };

        AppPreferences prefs = new AppPreferences(activity);
        int lastSmsMechanism = prefs.getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3);
        String actionMessage = "";
        int commandStatus = 0;
        long delayTime  = 0;

        if (lastSmsMechanism == 2) {
            actionMessage = activity.getResources().getString(R.string.waiting_for_reply_sms_using_server);
            commandStatus = 16;
            delayTime = 60000L;
        } else if (lastSmsMechanism == 3) {
            actionMessage = activity.getResources().getString(R.string.waiting_for_reply_sms_using_intent);
            commandStatus = 15;
            delayTime = 30000L;
        } else {
            // We can leave the actionMessage as empty
        }

        // The timer request carries the phone id, command id, code, status and period, and is
        // queued before the SMS itself is sent.
        if (!TextUtils.isEmpty(actionMessage)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(activity, BroadCastReceiverBackendHttpPostJobIntentService.class);
                intent.putExtra("REQUEST", "REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER");
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_KID_PHONEID", phoneId);
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_COMMAND_ID", commandId);
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_COMMAND_CODE", commandCode);
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_NEW_STATUS", commandStatus);
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_PERIOD", delayTime);

                BroadCastReceiverBackendHttpPostJobIntentService.enqueue(activity, intent, 1000);
            } else {
                ComponentName comp = new ComponentName(activity.getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
                Intent intent = new Intent().setComponent(comp);

                intent.putExtra("REQUEST", "REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER");
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_KID_PHONEID", phoneId);
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_COMMAND_ID", commandId);
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_COMMAND_CODE", commandCode);
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_NEW_STATUS", commandStatus);
                intent.putExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_PERIOD", delayTime);

                activity.startService(intent);
            }

            // The four-button caller shows a snackbar with an action and sends after 3000 ms; the
            // three-button caller shows a plain snackbar and sends at once.
            if (isCallerFourButtonDialog) {
                showSnackbar(activity, actionMessage, true, activity.getResources().getString(R.string.change_to_allow), onAuthorizeUseSms);

                // Send the command after 3 seconds
                final Handler handler = new Handler();
                // The posted Runnable holds the activity until it runs, and it sends even if the
                // snackbar action was tapped in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resendSmsCommand(activity,
                                content,
                                phoneId,
                                commandCode,
                                commandId,
                                data,
                                latestReportCmd,
                                isCallerAutoRetrySmsHelper);
                    }
                }, 3000);
            } else {
                showSnackbar(activity, actionMessage, false, null, null);

                sendSmsCommandAndShowStatus(activity,
                        content,
                        phoneId,
                        commandCode,
                        commandId,
                        data,
                        latestReportCmd,
                        isCallerAutoRetrySmsHelper);
            }
        }
    } // END of startWaitingForSmsAck

    /**
     * Shows a long snackbar with fixed colours on the activity's content view, and does nothing
     * for a null activity or a missing content view. The action is added only when useAction is
     * true and both actionText and onClickListener are non-null.
     */
    public static void showSnackbar(Activity activity, String message, boolean useAction, String actionText, View.OnClickListener onClickListener) {
        if (activity != null && activity.findViewById(android.R.id.content) != null) {
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            if (useAction && actionText != null && onClickListener != null) {
                snackbar.setAction(actionText, onClickListener);
                snackbar.setActionTextColor(activity.getResources().getColor(R.color.text_dark_blue_color));
            }

            View sbView = snackbar.getView();
            sbView.setBackgroundColor(activity.getResources().getColor(R.color.token_light_gray));

            // Looks up the Material snackbar text view by its library id in order to recolour the
            // message.
            TextView tv = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            tv.setTextColor(activity.getResources().getColor(R.color.text_default_gray_color));

            snackbar.show();
        }
    }

    /**
     * Shows the three-button SMS dialog used for push status 4. Reset sets the agreement state to
     * 2, Done only closes the dialog, and Retry parks the request with both caller flags false, so
     * startWaitingForSmsAck sends immediately. The activity must be a FragmentActivity.
     */
    private static void showThreeButtonSmsDialog(Activity activity,
                                          String content,
                                          Long phoneId,
                                          int commandCode,
                                          Long commandId,
                                          Object data,
                                          boolean latestReportCmd,
                                          Integer gcmCommandResponseStatus) {

        // Removes any dialog still tracked from an earlier call, so the static field refers only
        // to the new one.
        dismissThreeButtonDialog();

        if (activity != null) {
            AppPreferences prefs = new AppPreferences(activity);
            String actionString = CommandCodeMapper.getActionName(activity, commandCode, phoneId);
            // The text depends on the last SMS route: 2 picks the server wording and every other
            // value the intent wording. Both are formatted with the command's action name and the
            // content argument.
            int messageStringId = prefs.getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3) == 2 ?
                    R.string.normal_failed_cmd_dialog_server_description_2 : R.string.normal_failed_cmd_dialog_intent_description_2 ;

            // Labels and listeners are matched by position: reset, done, retry.
            threeButtonDialog  = ThreeButtonDialogFragment.newInstance("",
                    activity.getString(messageStringId,
                            actionString,
                            content),
                    phoneId,
                    gcmCommandResponseStatus,
                    new String[] {activity.getApplicationContext().getResources().getString(R.string.reset),
                            activity.getApplicationContext().getResources().getString(R.string.done_key),
                            activity.getApplicationContext().getResources().getString(R.string.retry_qm)
                    },
                    new View.OnClickListener[] {
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    prefs.putInt("USE_SMS_AGREED_PREFS_KEY" + String.valueOf(phoneId), 2);

                                    TextCommandUtil.hideThreeButtonDialog();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TextCommandUtil.hideThreeButtonDialog();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The order matters: every pending field is set before
                                    // clearPendingCommand, which runs startPendingSmsAck at once
                                    // and then clears them. The hide call that follows finds the
                                    // dialog already dismissed by resetAllState.
                                    setCurrentActivity(activity);
                                    setPendingContent(content);
                                    setPendingPhoneId(phoneId);
                                    setPendingCommandCode(commandCode);
                                    setPendingCommandId(commandId);
                                    setPendingData(data);
                                    setPendingGroupFlag(latestReportCmd);
                                    setPendingSecondFlag(false);
                                    setPendingThirdFlag(false);
                                    clearPendingCommand();
                                    TextCommandUtil.hideThreeButtonDialog();
                                }
                            }
                    });



            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, but the transaction is then not kept if that state is restored.
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(threeButtonDialog, "THREE BUTTON");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Shows the four-button SMS dialog used for push statuses 30, 31 and 32. The first two buttons
     * open the SMS help dialog, and the first also sets the agreement state to 2. Retry parks the
     * request with the four-button flag set, so startWaitingForSmsAck shows the action snackbar
     * and sends after 3000 ms.
     */
    private static void showFourButtonSmsDialog(Activity activity,
                                          String content,
                                          Long phoneId,
                                          int commandCode,
                                          Long commandId,
                                          Object data,
                                          boolean latestReportCmd,
                                          Integer gcmCommandResponseStatus) {

        dismissFourButtonDialog();

        if (activity != null) {
            AppPreferences prefs = new AppPreferences(activity);
            String actionString = CommandCodeMapper.getActionName(activity, commandCode, phoneId);
            int messageStringId = prefs.getIntWithDefault(phoneId + "_LAST_KID_PHONE_SMS_STATUS", 3) == 2 ?
                    R.string.normal_failed_cmd_dialog_server_description_2 : R.string.normal_failed_cmd_dialog_intent_description_2 ;

            fourButtonDialog  = ThreeButtonDialogFragment.newInstance("",
                    activity.getString(messageStringId,
                            actionString,
                            content),
                    phoneId,
                    gcmCommandResponseStatus,
                    new String[] {activity.getApplicationContext().getResources().getString(R.string.reset),
                            activity.getApplicationContext().getResources().getString(R.string.done_key),
                            activity.getApplicationContext().getResources().getString(R.string.retry_qm)
                            },
                    new View.OnClickListener[] {
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Display Help
                                    ParentAppHelper.showHelpDialog(activity,
                                            phoneId,
                                            gcmCommandResponseStatus,
                                            activity.getString(R.string.send_sms_message_html),
                                            new Date().getTime());

                                    TextCommandUtil.hideFourButtonDialog();
                                    // The agreement state is written after the dialog is hidden,
                                    // and it makes the next offer for this phone log Disabled
                                    // instead of showing a dialog.
                                    prefs.putInt("USE_SMS_AGREED_PREFS_KEY" + String.valueOf(phoneId), 2);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Display Help
                                    ParentAppHelper.showHelpDialog(activity,
                                            phoneId,
                                            gcmCommandResponseStatus,
                                            activity.getString(R.string.send_sms_message_html),
                                            new Date().getTime());

                                    TextCommandUtil.hideFourButtonDialog();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setCurrentActivity(activity);
                                    setPendingContent(content);
                                    setPendingPhoneId(phoneId);
                                    setPendingCommandCode(commandCode);
                                    setPendingCommandId(commandId);
                                    setPendingData(data);
                                    setPendingGroupFlag(latestReportCmd);
                                    // pendingSecondFlag true becomes isCallerFourButtonDialog;
                                    // pendingThirdFlag false means no GCM error id is saved for
                                    // this send.
                                    setPendingSecondFlag(true);
                                    setPendingThirdFlag(false);
                                    clearPendingCommand();
                                    TextCommandUtil.hideFourButtonDialog();
                                }
                            }
                    });



            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fourButtonDialog, "FOUR BUTTON");
            ft.commitAllowingStateLoss();
        }
    }

    // Returns false only when the stored GCM result for this command shows a non-success status
    private static boolean isGcmResultMissing(Activity activity, long kidPhoneId, int commandCode, long commandId) {
        // Code 320 checks the stored location response. Its command id comes from CommandInfo,
        // falling back to the top-level id, and only the statuses listed below count as failure.
        // Example: an id match with status 90 returns true, and one with status 44 returns false.
        if (commandCode == 320) {
            LocationGcmResponse locationGcmResponse = LocationHelper.loadLocationGcmResponse(activity, kidPhoneId);

            if (locationGcmResponse != null) {
                if (locationGcmResponse.getData() != null &&
                        locationGcmResponse.getData().getCommandInfo() != null) {
                    CommandInfo commandInfoGcm = locationGcmResponse.getData().getCommandInfo();
                    Long commandIdGcm = commandInfoGcm.getCommandId();
                    if(commandIdGcm == null) {
                        commandIdGcm = locationGcmResponse.getCommandId();
                    }

                    if (commandIdGcm != null && commandIdGcm.longValue() == commandId) {
                        int commandStatusGcm = commandInfoGcm.getStatus();

                        if (commandStatusGcm == 31 ||
                                commandStatusGcm == 30 ||
                                commandStatusGcm == 32 ||
                                commandStatusGcm == 4 ||
                                commandStatusGcm == 44 ||
                                commandStatusGcm == 1 ||
                                commandStatusGcm == 13 ||
                                commandStatusGcm == 3 ||
                                commandStatusGcm == 12 ||
                                commandStatusGcm == AppUtils.parseIntSafe("-3")) {
                            return false;
                        }
                    }
                }
            }
        } else {
            // Other codes check the stored push command for the phone. The top-level command id is
            // tried first, and the CommandInfo id only when the top-level one is null or
            // different. Any non-null status other than 2 counts as failure, while a null status
            // does not.
            String commandCodeStr = CommandCodeMapper.getCommandKey(commandCode);
            GcmCommandParentResponse gcmCommandParentResponse = ParentAppHelper.loadGcmCommandForPhone(activity, kidPhoneId, commandCodeStr);
            if (gcmCommandParentResponse != null) {
                if (gcmCommandParentResponse.getCommandId() != null &&
                        gcmCommandParentResponse.getCommandId().longValue() == commandId) {
                    if (gcmCommandParentResponse.getCommandInfo() != null &&
                            gcmCommandParentResponse.getCommandInfo().getStatus() != null &&
                            gcmCommandParentResponse.getCommandInfo().getStatus().intValue() != 2) {
                        return false;
                    }
                } else if (gcmCommandParentResponse.getCommandInfo() != null &&
                        gcmCommandParentResponse.getCommandInfo().getCommandId() != null &&
                        gcmCommandParentResponse.getCommandInfo().getCommandId().longValue() == commandId &&
                        gcmCommandParentResponse.getCommandInfo().getStatus() != null &&
                        gcmCommandParentResponse.getCommandInfo().getStatus().intValue() != 2) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Defaults to 0 when no retry was recorded for the phone, so it matches only a command id of
     * 0.
     */
    private static long getLastGcmErrorCommandId(Context context, String phoneId) {
        return context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).
                getLong("LAST_GCM_ERROR_COMMAND_ID_PREFS_KEY" +  phoneId, 0);
    }

    private static long getLastCommsErrorCommandId(Context context, String phoneId) {
        return context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE).
                getLong("LAST_COMMS_ERROR_REASON_SHOWN_COMMAND_ID_PREFS_KEY" +  phoneId, 0);
    }

    /**
     * Picks the comms error text from mode and warning, using the last-error variants when
     * hasError is true. Mode 0 with warning 0 always returns a text; the other known pairs need
     * shouldShowCommsErrorReason, and everything else returns null. Example: mode 1 and warning 0,
     * last shown 2 hours ago, give null, so showSmsCommandDialog shows no dialog.
     */
    private static String getCommsErrorMessage(Context context, int mode, int warning, boolean hasError) {
        boolean errorReasonCanShow = shouldShowCommsErrorReason(context);
        String errorMessage = null;

        if (mode == 0 && warning == 0) {
            errorMessage = hasError ? context.getString(R.string.comms_error_default_last_error) : context.getString(R.string.comms_error_default);
            return errorMessage;
        }

        if (mode == 0 && warning == 1) {
            if (errorReasonCanShow) {
                return hasError ? context.getString(R.string.comms_error_warning_last_error) : context.getString(R.string.comms_error_warning);
            }
        } else if (mode == 1 && warning == 0) {
            if (errorReasonCanShow) {
                return hasError ? context.getString(R.string.comms_error_sms_mode_last_error) : context.getString(R.string.comms_error_sms_mode);
            }
        } else if (mode == 1 && warning == 1 && errorReasonCanShow) {
            return hasError ? context.getString(R.string.comms_error_sms_mode_last_error) : context.getString(R.string.comms_error_sms_mode);
        }

        return errorMessage;
    }

    /**
     * Reads the user's SMS agreement for a kid phone. A negative stored value is replaced by 1 and
     * saved, and 0 reads as 1 but is not saved. Other values, such as the 2 written by Reset, are
     * returned as they are. The send methods treat only 1 as SMS allowed.
     */
    public static int getUseSmsAgreedState(Context context, long kidPhoneId) {
        AppPreferences prefs = new AppPreferences(context);
        int useSms = prefs.getInt("USE_SMS_AGREED_PREFS_KEY" +
                String.valueOf(kidPhoneId));

        // An unset value is stored as 1; unset and 0 both count as 1
        if (useSms < 0) {
            prefs.putInt("USE_SMS_AGREED_PREFS_KEY" +
                            String.valueOf(kidPhoneId),
                    1);
            return 1;
        } else if (useSms == 0){
            return 1;
        }

        return useSms;
    }

    /**
     * A shape test only: text that starts with '{' and ends with '}' passes without being parsed,
     * and checkAdminCommand catches any later parse failure.
     */
    private static boolean isJsonObjectString(String adminPayload) {
        return adminPayload.startsWith("{") && adminPayload.endsWith("}");
    }

    static String getLogTag() {
        return logTag;
    }

    /**
     * Package-private setters for the pending retry request; the dialog Retry listeners call all
     * of them before clearPendingCommand.
     */
    static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    static void setPendingCommandCode(int commandCode) {
        pendingCommandCode = commandCode;
    }

    static void setPendingData(Object data) {
        pendingData = data;
    }

    static void setPendingCommandId(Long commandId) {
        pendingCommandId = commandId;
    }

    static void setPendingThirdFlag(boolean thirdFlag) {
        pendingThirdFlag = thirdFlag;
    }

    static void setPendingPhoneId(Long phoneId) {
        pendingPhoneId = phoneId;
    }

    static void setPendingContent(String content) {
        pendingContent = content;
    }

    static void setPendingGroupFlag(boolean groupFlag) {
        pendingGroupFlag = groupFlag;
    }

    static void setPendingSecondFlag(boolean secondFlag) {
        pendingSecondFlag = secondFlag;
    }


    static void showSmsDiagnostics(Activity activity, SmsResponseCommandVO smsCommandStatus) {
        showSmsCommandDialog(activity, smsCommandStatus);
    }

    static void hideFourButtonDialog() {
        dismissFourButtonDialog();
    }

    static void hideThreeButtonDialog() {
        dismissThreeButtonDialog();
    }

    /**
     * Runs the parked retry request; this is where a dialog's Retry actually starts the timer and
     * the SMS.
     */
    static void clearPendingCommand() {
        finishPendingCommand();
    }

    /**
     * Sends without starting another timer or dialog; the delayed Runnable in
     * startWaitingForSmsAck uses it.
     */
    static void resendSmsCommand(Activity activity,
                                 String content,
                                 Long phoneId,
                                 int commandCode,
                                 Long commandId,
                                 Object data,
                                 boolean latestReportCmd,
                                 boolean isCallerAutoRetrySmsHelper) {
        sendSmsCommandAndShowStatus(activity, content, phoneId,commandCode,commandId,data,latestReportCmd,isCallerAutoRetrySmsHelper);
    }

    /**
     * Builds and shows the diagnostics dialog for an SMS reply record. The title and message
     * depend on the reply status, on whether a failed push result is stored, and on whether this
     * command was recorded as a GCM error. A dialog appears only when showDialog is true and a
     * message was chosen; a title alone shows nothing.
     */
    private static void showSmsCommandDialog(Activity activity, SmsResponseCommandVO smsCommandStatus) {
        String title = null;
        String message = null;
        boolean showDialog = false;

        int commandCode = smsCommandStatus.getC();
        Long commandId = smsCommandStatus.getCi();
        Long phoneId = smsCommandStatus.getPi();

        // getC and getS are assigned to int, and the command id is compared as a long, so the
        // record needs a code, a status and a command id.
        int commandStatus = smsCommandStatus.getS();

        Integer warning = null;

        if (smsCommandStatus.getW() != null) {
            warning = smsCommandStatus.getW();
        }

        Integer mode = null;
        if (smsCommandStatus.getM() != null) {
            mode = smsCommandStatus.getM();
        }

        // The command id is saved before anything else is decided, so checkGcmCommandForSmsAck
        // skips this command later even if no dialog ends up shown.
        saveCommsErrorCommandId(activity, commandId, String.valueOf(phoneId));

        boolean isGcmResultMissing = isGcmResultMissing(activity, phoneId, commandCode, commandId);
        // True when this command id was saved by a send marked as an automatic retry; it selects
        // the last-error texts.
        boolean isLastErrorCommand = getLastGcmErrorCommandId(activity, String.valueOf(phoneId)) == commandId;
        switch (commandStatus) {
            // A timed-out reply always gets the failed title and message.
            case -1:
                showDialog = true;
                title = activity.getString(R.string.command_failed_title);
                message = activity.getString(R.string.sms_command_status_failed);
                break;

            case 0:
                // Status 0: lock and unlock codes show success texts. Other codes, except 320, get
                // the failed title and a comms error text from getCommsErrorMessage when mode and
                // warning are present, otherwise the default or last-error text. Code 320 sets the
                // location-off texts when the location is "0" but leaves showDialog false, so no
                // dialog appears.
                if (commandCode == 190 || commandCode == 200) {
                    showDialog = true;
                    title = activity.getString(R.string.success_command);
                    message = activity.getString(R.string.command_success_190_200);
                } else if (commandCode != 320) {
                    showDialog = true;
                    title = activity.getString(R.string.command_failed_title);
                    if (mode != null && warning != null) {
                        message = getCommsErrorMessage(activity,
                                mode,
                                warning,
                                isLastErrorCommand);
                    } else if (isLastErrorCommand) {
                        message = activity.getString(R.string.comms_error_default_last_error);
                    } else {
                        message = activity.getString(R.string.comms_error_default);
                    }
                } else {
                    String location = smsCommandStatus.getL();
                    if (location != null && location.equalsIgnoreCase("0")) {
                        title = activity.getString(R.string.location_command_off_title);
                        message = activity.getString(R.string.location_command_off_message);
                    }
                }
                break;

            case 1:
                showDialog = true;
                // Statuses 1 and 2 keep the 24-hour limit: within a day of the last shown dialog
                // the case breaks with no message, so nothing is shown.
                if (!shouldShowCommsErrorReason(activity)) {
                    break;
                }
                // Example for status 1 on a non-lock code: an id recorded as a GCM error with no
                // failed push stored gives the success title and the no-push last-error text. An
                // id not recorded, with a failed push stored, gives the failed title and the plain
                // status-1 text.
                if (commandCode != 190 && commandCode != 200) {
                    if (isLastErrorCommand) {
                        if (isGcmResultMissing) {
                            title = activity.getString(R.string.success_command);
                            message = activity.getString(R.string.sms_command_status_1_no_push_last_error);
                        } else {
                            title = activity.getString(R.string.command_failed_title);
                            message = activity.getString(R.string.sms_command_status_1_last_error);
                        }
                    } else if (isGcmResultMissing) {
                        title = activity.getString(R.string.success_command);
                        message = activity.getString(R.string.sms_command_status_1_no_push);
                    } else {
                        title = activity.getString(R.string.command_failed_title);
                        message = activity.getString(R.string.sms_command_status_1);
                    }
                } else if (isLastErrorCommand) {
                    // Lock and unlock codes with a failed push stored get a title but no message
                    // here, so no dialog appears.
                    title = activity.getString(R.string.success_command);
                    if (isGcmResultMissing) {
                        message = activity.getString(R.string.sms_command_status_1_no_push_last_error);
                    }
                } else if (isGcmResultMissing) {
                    title = activity.getString(R.string.success_command);
                    message = activity.getString(R.string.sms_command_status_1_no_push);
                }
                break;

            case 2:
                showDialog = true;
                if (!shouldShowCommsErrorReason(activity)) {
                    break;
                }
                // Status 2 follows the same pattern with its own texts. For lock and unlock codes,
                // only the last-error, no-push pair sets a message; the other pairs set a title
                // alone and show nothing.
                if (commandCode != 190 && commandCode != 200) {
                    if (isLastErrorCommand) {
                        if (isGcmResultMissing) {
                            title = activity.getString(R.string.success_command);
                            message = activity.getString(R.string.sms_command_status_2_no_push_last_error);
                        } else {
                            title = activity.getString(R.string.command_failed_title);
                            message = activity.getString(R.string.sms_command_status_2_last_error);
                        }
                    } else if (isGcmResultMissing) {
                        title = activity.getString(R.string.success_command);
                        message = activity.getString(R.string.sms_command_status_2_no_push);
                    } else {
                        title = activity.getString(R.string.command_failed_title);
                        message = activity.getString(R.string.sms_command_status_2);
                    }
                } else if (isLastErrorCommand) {
                    if (isGcmResultMissing) {
                        title = activity.getString(R.string.success_command);
                        message = activity.getString(R.string.sms_command_status_2_no_push_last_error);
                    } else {
                        title = activity.getString(R.string.command_failed_title);
                    }
                } else if (isGcmResultMissing) {
                    title = activity.getString(R.string.success_command);
                } else {
                    title = activity.getString(R.string.command_failed_title);
                }
                break;

            // Any other status sets no message, so no dialog is shown.
            default:
                showDialog = true;
                break;
        }

        if (showDialog) {
            MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(activity);
            materialAlertDialogBuilder.setPositiveButton(R.string.ok_qm, null);

            if (title != null) {
                materialAlertDialogBuilder.setTitle(title);
            }

            if (message != null) {
                materialAlertDialogBuilder.setMessage(message);

                // The dialog returned by create() is discarded; show() builds and displays its
                // own.
                materialAlertDialogBuilder.create();
                try {
                    // This happen when activity is being destroyed
                    materialAlertDialogBuilder.show();
                    // The shown time is saved only after show() succeeds. A BadTokenException from
                    // a finishing activity is swallowed and leaves the time unchanged.
                    saveCommsErrorShownTime(activity);
                } catch (WindowManager.BadTokenException e) {
                }
            }
        }
    }

    /**
     * Parses an incoming admin SMS, and broadcasts it locally when its JSON has a status, a
     * command id, a phone id and a non-zero code. Any parse or read error is swallowed. It returns
     * false on every path, so its effect is the broadcast alone.
     */
    public static boolean checkAdminCommand(Context context, String content) {
        String adminPayload = extractAdminCommandJson(content);

        if (adminPayload != null) {
            try {
                SmsResponseCommandVO commandVO = AppUtils.fromJson(adminPayload, SmsResponseCommandVO.class);
                Long commandId = commandVO.getCi();
                int commandCode = commandVO.getC();

                Integer commandStatus = commandVO.getS();
                Long phoneId = commandVO.getPi();

                if (commandStatus == null || commandId == null || phoneId == null || commandCode == 0) {
                    DebugLog.debug(logTag, "checkAdminCommand format is not right: " + adminPayload);
                } else {
                    sendAdminCommandBroadcast(context, commandCode, adminPayload, commandStatus);
                }
            } catch (Exception e) {
                // NOP
            }
        }

        return false;
    }

    /**
     * Clears the pending retry request and dismisses both dialogs; startPendingSmsAck calls it
     * right after replaying the request.
     */
    private static void resetAllState() {
        currentActivity = null;
        pendingContent = null;
        pendingPhoneId = null;
        pendingCommandCode = 0;
        pendingCommandId = null;
        pendingData = null;
        pendingGroupFlag = false;
        pendingSecondFlag = false;
        pendingThirdFlag = false;

        dismissFourButtonDialog();

        dismissThreeButtonDialog();
    }
    /**
     * A failure from dismiss() is ignored, and the field is cleared either way, so the next show
     * call starts from an empty slot.
     */
    private static void dismissFourButtonDialog() {
        if (fourButtonDialog != null) {
            try {
                fourButtonDialog.dismiss();
            } catch (Exception e) {
                // Ignore
            }
            fourButtonDialog = null;
        }
    }

    private static void dismissThreeButtonDialog() {
        if (threeButtonDialog != null) {
            try {
                threeButtonDialog.dismiss();
            } catch (Exception e) {
                // Ignore
            }
            threeButtonDialog = null;
        }
    }

    /**
     * Replays the parked request through startPendingSmsAck, which clears the pending state
     * afterwards.
     */
    private static void finishPendingCommand() {
        startPendingSmsAck();
    }
}
