/*
 * Receives push messages, unpacks the commandReq payload and hands the resulting JSON to
 * GcmCommandHandler. When the push says so, it first fetches the payload from the getcommand
 * endpoint. Static helpers manage command state: shouldProcessCommand compares a stored command
 * with a new one, saveCommand stores the new one in the parrentapp preferences only when that
 * check passes, and sendNotification broadcasts a command event inside the app. In demo mode
 * pushes are ignored entirely.
 */
package com.teldelin.parentapp.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.GcmCommandHandler;
import com.teldelin.parentapp.util.GzipStringCodec;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseGcmResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.GetCommandRequest;
import com.teldelin.parentapp.vo.GetCommandResponse;

import java.util.Map;

import org.json.JSONObject;

public class MyGcmListenerService extends FirebaseMessagingService {
    private static final String TAG = "MyGcmListenerService";


    /**
     * Returns true unless a rule below rejects the new command. A missing command, missing
     * commandInfo or missing id on either side all give true. Ids are read from commandInfo first,
     * falling back to the top-level commandId.
     */
    public static boolean shouldProcessCommand(GcmCommandParentResponse lastCommandInfo, GcmCommandParentResponse newCommandInfo, boolean check_createdAt) {
        if (lastCommandInfo!=null && lastCommandInfo.getCommandInfo()!=null && newCommandInfo!=null && newCommandInfo.getCommandInfo()!=null) { //
            Long localCommandId = (lastCommandInfo.getCommandInfo().getCommandId()!=null)?lastCommandInfo.getCommandInfo().getCommandId():lastCommandInfo.getCommandId();
            Long newId = newCommandInfo.getCommandInfo().getCommandId()!=null?newCommandInfo.getCommandInfo().getCommandId():newCommandInfo.getCommandId();
            
            if (localCommandId!=null && newId!=null) {
                // With the same id, only a new status of 12 can reject. For example, with last
                // status 1, new status 12 and a code other than 560 the result is true, while last
                // status 0 gives false. Any other new status gives true.
                if (localCommandId.equals(newId)) {
                    DebugLog.verbose("jerry", "localCommandId = new CommandId and new status(from server) is >>" +
                            newCommandInfo.getCommandInfo().getStatus() + " last status is " + lastCommandInfo.getCommandInfo().getStatus());
                    if(Integer.valueOf(12).equals(newCommandInfo.getCommandInfo().getStatus())) {
                        boolean shouldProcess = true;
                        if ((newCommandInfo.getCommandCode().intValue() == 560)) {
                            if (!Integer.valueOf(1).equals(lastCommandInfo.getCommandInfo().getStatus())) {
                                Integer.valueOf(0).equals(lastCommandInfo.getCommandInfo().getStatus());
                            }
                        } else {
                            // Only reprocess when the last known status is 1
                            if (!Integer.valueOf(1).equals(lastCommandInfo.getCommandInfo().getStatus())) {
                                shouldProcess = false;
                            }
                        }
                        if (!shouldProcess) return false;
                    }
                } else if (check_createdAt && lastCommandInfo.getCreateAt()!=null && newCommandInfo.getCreateAt()!=null) {
                    // With different ids and check_createdAt set, a new command created before the
                    // stored one is rejected. For example, stored createAt 200 and new createAt
                    // 150 give false; equal times pass.
                    if (lastCommandInfo.getCreateAt()>newCommandInfo.getCreateAt()) return false;
                }
            }

        }
        return true;
    }
    /**
     * Stores the new command as JSON under kidPhoneId+suffixId, so kid "42" with suffix "X" uses
     * key "42X". The createAt check is off here, so only the same-id status-12 rule can block a
     * save. Returns false when kidPhoneId is null or the command is rejected.
     */
    public static boolean saveCommand(Context context, GcmCommandParentResponse newCommandResponse, String kidPhoneId, String suffixId) {
        if (kidPhoneId != null) {
            GcmCommandParentResponse oldCommandResponse = ParentAppHelper.loadGcmCommand(context, kidPhoneId, suffixId);
            if (shouldProcessCommand(oldCommandResponse, newCommandResponse, false)) {
                Gson gson = new Gson();
                String responseStr = gson.toJson(newCommandResponse);
                SharedPreferences prefs = context.getSharedPreferences("parrentapp",0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(kidPhoneId+suffixId, responseStr);
                editor.apply();
                return true;
            }
        }
        return false;
    }

    /**
     * Broadcasts only within this app through LocalBroadcastManager. message holds the command
     * code as text, so a null code sends "null". The commandCode and commandStatus extras are
     * added only when non-null, so receivers must check for them.
     */
    public static void sendNotification(Context context, Integer commandCode, String kidPhoneId, Long commandId, Integer commandStatus) {
        DebugLog.debug(TAG, "sendNotification ");
        Intent intent = new Intent("GCM_TO_PARENT_COMMUNICATION");
        intent.putExtra("message", String.valueOf(commandCode));
        intent.putExtra("kidPhoneId", kidPhoneId);
        intent.putExtra("commandId", commandId);
        if (commandCode != null) {
            intent.putExtra("commandCode", commandCode);
        }
        if (commandStatus != null) {
            intent.putExtra("commandStatus", commandStatus);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    public MyGcmListenerService() {
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Any failure in decoding, parsing, fetching or handling is caught and printed, so a malformed
     * push is dropped without retry.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (DemoUtils.isDemoMode(this)) {
            return;
        }
        Map<String,String> msgMap = message.getData();
        if (msgMap != null && msgMap.containsKey("commandReq")) {
            String msgJson = msgMap.get("commandReq");
            try {
                String decompressedData = GzipStringCodec.decompressString(msgJson);

                if (decompressedData != null && decompressedData.length()>0) {
                    Gson gson = new Gson();
                    BaseGcmResponse baseGcmResponse = gson.fromJson(decompressedData, BaseGcmResponse.class);
                    // getFromServer must be exactly true; null or false means the decoded payload
                    // is itself the command.
                    if (baseGcmResponse != null && baseGcmResponse.getGetFromServer()!=null && baseGcmResponse.getGetFromServer()) {
                        // The push only announces the command; fetch its payload from the server
                        String gzippedData = fetchCommandData(baseGcmResponse);
                        // A null result means every fetch attempt failed, and the push is dropped.
                        if (gzippedData != null) {
                            decompressedData = GzipStringCodec.decompressString(gzippedData);
                            JSONObject jsonObject = new JSONObject(decompressedData);
                            GcmCommandHandler.handleGcmCommand(this, decompressedData, jsonObject);
                        }
                    } else {
                        JSONObject jsonObject = new JSONObject(decompressedData);
                        GcmCommandHandler.handleGcmCommand(this, decompressedData, jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the request from the identifiers carried in the push and makes up to three attempts.
     * A JSON reply with response code "0" returns its data field, which the caller passes to
     * decompressString; otherwise the method returns null.
     */
    public String fetchCommandData(BaseGcmResponse baseGcmResponse) {
        String retCommand = null;
        GetCommandRequest request = new GetCommandRequest();

        request.setCode("270");
        request.setParentPhoneId(baseGcmResponse.getParentPhoneId());
        request.setPhoneId(baseGcmResponse.getPhoneId());
        request.setPhoneNumber(baseGcmResponse.getPhoneNumber());
        request.setCommandId(baseGcmResponse.getCommandId());
        request.setUserID(baseGcmResponse.getUserID());
        Gson gson = new Gson();
        String requestPayload = gson.toJson(request);

        // call retry
        for (int attempt = 0; attempt < 3; attempt++)
        {
            try {
                // Send request to server
                final String urlPath = "/rest/getcommand";
                String jsonResponseText = ServerApi.requestWithFallback(urlPath, requestPayload, getApplicationContext());
                if (ServerApi.isJsonResponse(jsonResponseText)) {
                    GetCommandResponse commandResponse = gson.fromJson(jsonResponseText, GetCommandResponse.class);
                    if ("0".equals(commandResponse.getResponseCode())) {
                        retCommand = commandResponse.getData();
                        break;
                    }
                }
                // A reply that isn't JSON or carries a non-zero code waits and retries, just as an
                // exception does.
                sleepBeforeRetry(attempt);
            } catch (Exception e) {
                sleepBeforeRetry(attempt);
            }
        }
        return retCommand;
    }


    public void sleepBeforeRetry(int attempt) {
        try {
            // Attempts 0, 1 and 2 wait 3000, 6000 and 9000 ms, so three failed attempts block this
            // thread about 18 s in total.
            final int interval = (attempt + 1) * 3000;
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            DebugLog.verbose(TAG, "Thread interrupted: abort remaining retries!");
            // Restoring the interrupt flag makes any later sleep on this thread throw at once, so
            // the remaining attempts run without waiting.
            Thread.currentThread().interrupt();
        }
    }
}
