/*
 * Sends one report-update request for a kid's phone to "/rest/parent/getInformation", or to the
 * demo handler in demo mode, and records its progress and outcome. onPreExecute builds the request
 * and saves a pending record under "_latestReportGCMCommand_Msg". doInBackground posts the request
 * and parses the reply. onPostExecute overwrites that record with the outcome, updates the report
 * fragment when this phone is the one on screen, and may schedule a delayed timeout check. Tasks
 * built with the same groupId share the static group fields, which collect command ids so that a
 * failing task in a full group can send one SMS.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.Gson;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.TextCommandUtil;
import com.teldelin.parentapp.util.UniqueIdGenerator;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.ReportUpdateRequest;
import com.teldelin.parentapp.vo.ReportUpdateResponse;
import com.teldelin.parentapp.vo.ReportUpdateType;

import commandcodes.CommandCodeMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class ReportRequestGetUpdateAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "ReportRequestGetUpdateAsyncTask";
    private Activity activity;
    private Exception exp;
    private ProgressDialog dialog;
    private ReportUpdateRequest request;
    /**
     * Type code sent in the request; it is also mapped to the command code that the reply is
     * expected to carry.
     */
    private int updateType;
    /**
     * May be null; it is copied into the request only when positive.
     */
    private Long phoneId;
    private long groupId = 0;
    /**
     * Set in doInBackground and read in onPostExecute; stays null when the call throws or the body
     * is not JSON.
     */
    private ReportUpdateResponse response;
    /**
     * Set from the server description on a non-zero code, or from onIOException on a network
     * failure.
     */
    private String errorMessage = null;
    /**
     * Computed once in the constructor, so the group map key and the timeout monitor use the same
     * code.
     */
    private Integer willBeRespondedWithCommandCode;

    /**
     * For the current active task
     */
    public static long currentActiveGroupId;
    /**
     * Command ids in arrival order, one per answered request of the group; the last one goes into
     * the SMS fallback.
     */
    public static List<Long> currentActiveGroupTaskCommandIds;
    /**
     * Keyed by expected response command code, so two tasks in one group with the same update type
     * overwrite each other's entry while the list keeps both ids.
     */
    public static Map<Integer, Long> currentActiveGroupTaskCommandIdMap;
    public static boolean currentActiveGroupHadSentSmsCommand;
    /**
     * Number of requests expected in the current group; the SMS fallback waits until the id list
     * reaches this size.
     */
    public static int currentActiveGroupItemCount = 1;

    public ReportRequestGetUpdateAsyncTask(Activity activity,
            Long phoneId,
            Integer updateType,
            long groupId,
            int itemCount) {
        super();
        this.activity = activity;
        this.updateType = updateType;
        this.phoneId = phoneId;
        this.groupId = groupId;
        this.willBeRespondedWithCommandCode = CommandCodeMapper.getResponseCommandCode(this.updateType);

        /**
         * For the same group, keep adding to list, otherwise, reset the list
         */
        synchronized (ReportRequestGetUpdateAsyncTask.class) {
        // A stored group id of 0, a different groupId or a missing list starts a new group. For
        // example, tasks built with groupId 7 and itemCount 3 share one list until a task with
        // another groupId arrives, which replaces the list, map and item count and clears the SMS
        // flag.
        if (currentActiveGroupId == 0 || currentActiveGroupId != groupId
                || currentActiveGroupTaskCommandIds == null) {
            currentActiveGroupTaskCommandIds = new ArrayList<Long>();
            currentActiveGroupTaskCommandIdMap = new HashMap<Integer, Long>();

            currentActiveGroupId = groupId;
            currentActiveGroupItemCount = itemCount;
            currentActiveGroupHadSentSmsCommand = false;
        }
        }
    }

    private void closeLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private Activity getActivity() {
        return activity;
    }

    private Long getPhoneId() {
        return phoneId;
    }

    @Override
    protected void onPreExecute() {
        exp = null;

        request = new ReportUpdateRequest();

        // The same 500 is passed to every saveReportUpdateResult call in this class, so each write
        // targets the same record as this request.
        request.setCommandCode(500);

        if (phoneId != null && phoneId > 0) {
            request.setPhoneId(phoneId);
        }
        // A missing "parentPhoneId" reads as 0, which leaves the parent phone id unset in the
        // request.
        SharedPreferences preferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long tmpParentPhoneId = preferences.getLong("parentPhoneId", 0);
        if (tmpParentPhoneId > 0) {
            request.setParentPhoneId(tmpParentPhoneId);
        }

        ReportUpdateType type = new ReportUpdateType();
        type.setType(updateType);
        request.setData(type);

        int requestCode = CommandCodeMapper.getResponseCommandCode(updateType);
        // Saves a state-0 record with no message or response before sending; onPostExecute later
        // reads this same key and overwrites it with the outcome.
        ParentAppHelper.saveReportUpdateResult(getActivity(), String.valueOf(getPhoneId()),
                500, requestCode,
                "_latestReportGCMCommand_Msg", 0, null, null);

        // The fragment hears about the request only when this phone is the one currently selected
        // and the report screen is showing.
        if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
            Fragment fragment = ParentAppHelper.currentFragment;
            if (fragment instanceof ReportPhoneUsageFragment) {
                ((ReportPhoneUsageFragment) fragment).commonHandleCommandStatus(getPhoneId(),
                        560); // GCM_RESPONSE_CODE_GETTING_REPORT_UPDATE=560
                ;
            }
        }
    }

    @Override
    protected Boolean doInBackground(String[] params) {
        // Becomes true only when the server answers with response code "0"; every other path
        // returns false.
        boolean result = false;
        Gson gson = new Gson();
        String json = gson.toJson(request);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", 0);

        if (request != null && json != null) {
            try {
                String jsonStr = null;
                // Demo mode gives the same path and JSON to a local handler, so the parsing below
                // is the same in both modes.
                if (DemoUtils.isDemoMode(activity)) {
                    String command = "/rest/parent/getInformation";
                    jsonStr = DemoUtils.handleDemoCommand(activity, command, json);
                } else {
                    jsonStr = ServerApi.requestWithFallback("/rest/parent/getInformation",
                            json, activity.getApplicationContext());
                }
                DebugLog.verbose("robin", ReportRequestGetUpdateAsyncTask.class.getSimpleName() + " response <=" + jsonStr);

                // A null or non-JSON body leaves response null, which onPostExecute treats like a
                // failed connection.
                if (ServerApi.isJsonResponse(jsonStr)) {
                    response = gson.fromJson(jsonStr, ReportUpdateResponse.class);
                    if ((response != null) && (response.getResponseCode() != null)) {
                        // An expired code clears the saved registration, but processing continues
                        // so the outcome is still recorded.
                        if (ServerApi.isExpiredResponseCode(response.getResponseCode())) {
                            ParentAppHelper.clearSavedRegistration(activity, true);
                        }
                        // Other tasks' constructors can replace the static group fields, so the
                        // group check and the adds run under the class lock; a task whose group
                        // was replaced in the meantime adds nothing.
                        synchronized (ReportRequestGetUpdateAsyncTask.class) {
                        if (response.getData() != null) { // response.getData() is the command id
                            if (currentActiveGroupId == groupId) {
                                currentActiveGroupTaskCommandIds.add(response.getData());
                                currentActiveGroupTaskCommandIdMap.put(
                                        willBeRespondedWithCommandCode, response.getData());
                            }
                        } else {
                            // With no command id in the reply, a generated id is recorded instead,
                            // so the list still grows by one per answered request. For example,
                            // with an item count of 3, the third answered request brings the size
                            // to 3.
                            if (currentActiveGroupId == groupId) {
                                Long nextUniqueId = UniqueIdGenerator.nextId();
                                currentActiveGroupTaskCommandIds.add(nextUniqueId);
                                currentActiveGroupTaskCommandIdMap.put(
                                        willBeRespondedWithCommandCode, nextUniqueId);
                            }
                        }
                        }
                        if (response.getResponseCode().equalsIgnoreCase("0")) {
                            result = true;
                        } else {
                            // Kept for onPostExecute, which shows it only on the no-response path;
                            // on this path the description is read again from response.
                            errorMessage = response.getDescription();
                        }
                    }
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
                errorMessage = onIOException(e);

            } catch (IOException e) {
                errorMessage = onIOException(e);

            }
        }
        return result;
    }

    /**
     * Maps a network failure to the cannot-connect string, but only when a phone id exists;
     * otherwise it returns null.
     */
    private String onIOException(IOException e) {
        String result = null;

        if (getPhoneId() != null) {
            result = getActivity().getResources().getString(R.string.cannotConnectToServer);
        }
        return result;
    }

    private void sendNotification(Integer setType) {
        DebugLog.debug(getClass().getSimpleName(), "sendNotification ");
        Intent intent = new Intent("GCM_TO_PARENT_COMMUNICATION");
        intent.putExtra("message", String.valueOf(setType));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        // Holds the state saved in the record: the parsed code on success, and 3 on either failure
        // path.
        int state;
        boolean needStartCommandTimeoutMonitor = false;

        if (result) {
            CommandInfo lastCommandInfo = ParentAppHelper.getCommandInfo(getActivity(), getPhoneId(),
                    "_latestReportGCMCommand_Msg");
            // If the record under the same key already holds status 2, the task cancels itself and
            // returns, leaving that record as it is.
            if (lastCommandInfo != null && lastCommandInfo.getStatus() != null
                    && lastCommandInfo.getStatus() == 2) {
                cancel(true);
                return;
            }
            String requestInfoString = getActivity().getResources().getString(
                    R.string.requestload);
            int requestCode = CommandCodeMapper.getResponseCommandCode(updateType);
            // On this path the code was "0", so the saved state is the numeric form of that code.
            state = AppUtils.parseIntSafe(response.getResponseCode());
            ParentAppHelper.saveReportUpdateResult(getActivity(), String.valueOf(getPhoneId()),
                    500, requestCode,
                    "_latestReportGCMCommand_Msg", state, requestInfoString, response);

            if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
                Fragment fragment = ParentAppHelper.currentFragment;
                if (fragment instanceof ReportPhoneUsageFragment) {
                    ((ReportPhoneUsageFragment) fragment)
                            .requestUpdateReportSuccessful(phoneId);
                }
            }

            // need start a timeout monitor to check if we had received the
            // command reponse within some period
            if (updateType == 6) {
                needStartCommandTimeoutMonitor = true;
            }

            DebugLog.verbose("robin", "updateType " + updateType);
            // Only update type 6, or a phone whose device type is 10, gets the 60-second timeout
            // monitor.
            needStartCommandTimeoutMonitor = (updateType == 6);

            int deviceType = ParentAppHelper.getDeviceType(activity, phoneId);
            if (deviceType == 10) {
                needStartCommandTimeoutMonitor = true;
            }
            DebugLog.verbose("robin", "needStartCommandTimeoutMonitor " + needStartCommandTimeoutMonitor);

            /**
             * No timeout monitoring for these response codes
             */
            if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())
                    && (AppUtils.parseIntSafe(response.getResponseCode()) == AppUtils
                    .parseIntSafe("-3")
                    || AppUtils.parseIntSafe(response.getResponseCode()) == 30
                    || AppUtils.parseIntSafe(response.getResponseCode()) == 31
                    || AppUtils.parseIntSafe(response.getResponseCode()) == 32
                    || AppUtils.parseIntSafe(response.getResponseCode()) == 3)) {
                needStartCommandTimeoutMonitor = false;
            }
            if (needStartCommandTimeoutMonitor) {
                // The command id comes straight from the reply and may be null; the monitor passes
                // it only to the notification.
                startCommandTimeoutMonitorOnUIThread(activity,
                        String.valueOf(phoneId),
                        response.getData(),
                        willBeRespondedWithCommandCode,
                        60000L);
            }
            MyApplication
                    .getTracker()
                    .send(new HitBuilders.EventBuilder().setCategory("Reports")
                            .setAction("Command Send").setLabel("Success").setValue(1).build());
        } else {
            // Server answered with a non-zero code: the record is saved with state 3 whether or
            // not this phone is on screen.
            if (response != null && response.getResponseCode() != null) {
                state = 3;
                if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
                    // Codes -3, 30, 31 and 32 use the push-service-unavailable message and may
                    // trigger the SMS fallback; any other code shows the server description in a
                    // dialog.
                    if (AppUtils.parseIntSafe(response.getResponseCode()) == AppUtils
                            .parseIntSafe("-3")
                            || AppUtils.parseIntSafe(response.getResponseCode()) == 30
                            || AppUtils.parseIntSafe(response.getResponseCode()) == 31
                            || AppUtils.parseIntSafe(response.getResponseCode()) == 32) {
                        String messageContent = activity
                                .getString(R.string.errorMessageGcmServiceUnavailable);
                        if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
                            ((ReportPhoneUsageFragment) ParentAppHelper.currentFragment)
                                    .requestUpdateReportServerOrGCMFail(phoneId,
                                            AppUtils.parseIntSafe(response.getResponseCode()),
                                            messageContent);
                        }
                        // The SMS goes out only while this task's group is still current and every
                        // expected request has recorded an id. For example, with an item count of
                        // 3, the failing task that sees size 3 sends the SMS with the third id.
                        synchronized (ReportRequestGetUpdateAsyncTask.class) {
                        if (currentActiveGroupId == groupId) {
                            if (currentActiveGroupTaskCommandIds.size() == currentActiveGroupItemCount) {
                                if (!currentActiveGroupHadSentSmsCommand) {
                                    TextCommandUtil.sendSmsWithFourButtons(activity,
                                            ParentAppHelper.getPhoneNumber(activity, request.getPhoneId()),
                                            request.getPhoneId(),
                                            CommandCodeMapper.getResponseCommandCode(updateType),
                                            currentActiveGroupTaskCommandIds
                                                    .get(currentActiveGroupTaskCommandIds.size() - 1),
                                            null,
                                            true,
                                            AppUtils.parseIntSafe(response.getResponseCode()));
                                }
                            }
                        }
                        }

                        MyApplication
                                .getTracker()
                                .send(new HitBuilders.EventBuilder().setCategory("Reports")
                                        .setAction("Command Send").setLabel("GCM Fail").setValue(1).build());
                    } else {
                        ParentAppHelper.showMessageDialog(getActivity(), phoneId,
                                AppUtils.parseIntSafe(response.getResponseCode()), response.getDescription());

                        String message = activity.getString(R.string.errorMessageRequestFailed);
                        if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
                            ((ReportPhoneUsageFragment) ParentAppHelper.currentFragment)
                                    .requestUpdateReportServerOrGCMFail(phoneId,
                                            AppUtils.parseIntSafe(response.getResponseCode()),
                                            message);
                        }
                    }
                }
                // Every code-bearing failure saves the same unavailable text, whatever the code.
                String requestInfoString = activity
                        .getString(R.string.errorMessageGcmServiceUnavailable);
                ParentAppHelper.saveReportUpdateResult(getActivity(), String.valueOf(getPhoneId()),
                        500,
                        CommandCodeMapper.getResponseCommandCode(updateType),
                        "_latestReportGCMCommand_Msg", state, requestInfoString,
                        response);
            } else {
                // No usable reply (exception, non-JSON body or null code): a dialog with
                // errorMessage and code -1, and a state-3 record with no response.
                if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getPhoneId())) {
                    ParentAppHelper.showMessageDialog(getActivity(), phoneId, -1,
                            errorMessage);
                    String messageContent = activity
                            .getString(R.string.cannotConnectServerMessage);
                    if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
                        ((ReportPhoneUsageFragment) ParentAppHelper.currentFragment)
                                .requestUpdateReportServerOrGCMFail(phoneId, -1, messageContent);
                    }
                }
                String requestInfoString = activity
                        .getString(R.string.cannotConnectToServerShort);
                ParentAppHelper.saveReportUpdateResult(getActivity(), String.valueOf(getPhoneId()),
                        500,
                        CommandCodeMapper.getResponseCommandCode(updateType),
                        "_latestReportGCMCommand_Msg", 3, requestInfoString,
                        null);
            }
        }
        // Runs after every outcome: for device type 10, broadcasts
        // GOT_COMMAND_CODE_30_INTENT_ACTION with message "30" and the kid phone id.
        if (getPhoneId() != null && getActivity() != null && ParentAppHelper.getDeviceType(getActivity(), getPhoneId()) == 10) {
            Intent reportIntent = new Intent("GOT_COMMAND_CODE_30_INTENT_ACTION");
            reportIntent.putExtra("message", String.valueOf(30));
            reportIntent.putExtra("kidPhoneId", getPhoneId().toString());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(reportIntent);
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called from a looper
     * thread; onPostExecute runs on the main thread. After the delay it reloads the stored reply
     * for the command's request key; if the status is still 0, 1, 12 or 99, it marks it 4 with the
     * timed-out text, saves it and sends a notification. For example, status 1 after 60000 ms
     * becomes 4. Any other status is logged to analytics as a success.
     */
    private static void startCommandTimeoutMonitorOnUIThread(final Context context,
            final String kidPhoneId,
            final Long commandId,
            final Integer commandCode,
            final long delayInMills) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String requestKeyString = CommandCodeMapper.getRequestKey(commandCode);
                // Command codes with no request key are not monitored.
                if (requestKeyString == null) {
                    return;
                }
                GcmCommandParentResponse lastStoredResponse = ParentAppHelper.loadGcmCommand(context, kidPhoneId,
                        requestKeyString);
                if (lastStoredResponse == null) {
                    Log.d(TAG, "lastStoredResponse NULL - Bail Out");
                    return;
                }
                // A missing command info or a null status counts as already answered and takes the
                // success branch.
                if ((lastStoredResponse.getCommandInfo() != null)
                        && (lastStoredResponse.getCommandInfo().getStatus() != null)
                        && (lastStoredResponse.getCommandInfo().getStatus() == 0
                            || lastStoredResponse.getCommandInfo().getStatus() == 1
                            || lastStoredResponse.getCommandInfo().getStatus() == 12
                            || lastStoredResponse.getCommandInfo().getStatus() == 99)) {
                    DebugLog.verbose("robin", "Will show Timeout because status is "
                            + lastStoredResponse.getCommandInfo().getStatus());
                    /**
                     * Update the response with Time Out response code
                     */
                    lastStoredResponse.getCommandInfo().setStatus(4);
                    lastStoredResponse.getCommandInfo().setDescription(context.getString(R.string.errorMessageGcmTimedOut));
                    ParentAppHelper.saveCommandResponse(context, lastStoredResponse,
                            requestKeyString);
                    // The notification carries the newly stored status, which here is always 4.
                    MyGcmListenerService.sendNotification(context, commandCode, kidPhoneId, commandId, lastStoredResponse.getCommandInfo().getStatus());
                    MyApplication
                            .getTracker()
                            .send(new HitBuilders.EventBuilder().setCategory("Reports")
                                    .setAction("Command Response").setLabel("Time Out").setValue(1).build());
                } else {
                    MyApplication
                            .getTracker()
                            .send(new HitBuilders.EventBuilder().setCategory("Reports")
                                    .setAction("Command Response").setLabel("Success").setValue(1).build());
                }
            }
        }, delayInMills);
    }

}
