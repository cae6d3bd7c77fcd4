package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.DailyReportGcmResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.LocationGcmResponse;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshPhoneUsageAllInOneResponse;
import com.teldelin.parentapp.vo.RefreshPhoneUsageResponse;

import org.json.JSONObject;

import app.report.ReportHelper;
import locations.LocationStore;
import commandcodes.CommandCodeMapper;

/**
 * The push dispatcher. MyGcmListenerService (and demo mode, with the pushes it makes up) hands
 * over every decoded command push; the command code decides where it goes:
 * <ul>
 * <li>110, a command's status: stored as the last state of the command it reports on
 * (commandInfo.commandType), under the key CommandCodeMapper gives that command;</li>
 * <li>10 alerts into the alert table, 320 locations, 340 daily reports, 255 app permissions,
 * 813 more-time requests, 80 app lists, 360 notices, 800 purchases, 550/560 and 20/30/50/230
 * reports, each to its store;</li>
 * <li>any other code with a key: the push itself stored as that command's last state.</li>
 * </ul>
 * Then the local GCM_TO_PARENT_COMMUNICATION broadcast tells the screen in front
 * (MainActivity.mMessageReceiver), and command results, locations, reports and more-time requests
 * go out as the ordered com.teldelin.parentapp.DELAYED_COMMAND broadcast, which a screen in front
 * takes and DelayedResponseBR otherwise turns into a notification.
 */
public abstract class GcmCommandHandler {

    private static final String TAG = "GcmCommandHandler";

    public static final String DELAYED_COMMAND_ACTION = "com.teldelin.parentapp.DELAYED_COMMAND";

    /**
     * @param json       the push's JSON text
     * @param jsonObject the same, parsed
     */
    public static void handleGcmCommand(Context context, String json, JSONObject jsonObject) {
        if (context == null || jsonObject == null) {
            return;
        }
        try {
            // a push that carries its full data compressed (Base64 of gzip) is handled as that data
            String fullData = jsonObject.optString("fullData", null);
            if (!TextUtils.isEmpty(fullData)) {
                String inner = GzipStringCodec.decompressString(fullData);
                if (!TextUtils.isEmpty(inner)) {
                    handleGcmCommand(context, inner, new JSONObject(inner));
                }
                return;
            }

            int commandCode = jsonObject.optInt("commandCode", 0);
            String kidPhoneId = kidPhoneIdOf(jsonObject);
            DebugLog.debug(TAG, "handleGcmCommand code " + commandCode + " kid " + kidPhoneId);

            switch (commandCode) {
                case 110:
                    handleCommandStatus(context, json, kidPhoneId);
                    break;
                case 10:
                    ParentAppHelper.handleAlertHistoryJson(context, json);
                    notifyScreen(context, "10", kidPhoneId, json, jsonObject, commandCode);
                    break;
                case 320:
                    handleLocation(context, json, kidPhoneId, jsonObject);
                    break;
                case 340:
                    handleDailyReport(context, json, kidPhoneId, jsonObject);
                    break;
                case 255:
                    handlePermissions(context, json, kidPhoneId, jsonObject);
                    break;
                case 813: {
                    ApproveMoreTimeStore.saveApproveMoreTimeTag(context, parseId(kidPhoneId), json);
                    notifyScreen(context, "813", kidPhoneId, json, jsonObject, commandCode);
                    // with no screen in front to show the approve dialog, DelayedResponseBR asks the parent by a
                    // notification
                    sendDelayedCommand(context, json, "813", 0);
                    break;
                }
                case 80: {
                    RefreshAllApplicationResponse apps = new Gson().fromJson(json, RefreshAllApplicationResponse.class);
                    if (apps != null && kidPhoneId != null) {
                        ParentAppHelper.saveAllApplications(context, parseId(kidPhoneId), apps);
                    }
                    storeCommand(context, json, kidPhoneId, CommandCodeMapper.getCommandKey(commandCode));
                    notifyScreen(context, "80", kidPhoneId, json, jsonObject, commandCode);
                    break;
                }
                case 360:
                    NotificationUtils.showNotificationFromJson(context, json);
                    break;
                case 800:
                    ParentAppHelper.trackPurchaseAnalytics(context, json);
                    notifyScreen(context, "800", kidPhoneId, json, jsonObject, commandCode);
                    break;
                case 550:
                    storeCommand(context, json, kidPhoneId, CommandCodeMapper.getCommandKey(commandCode));
                    notifyScreen(context, "550", kidPhoneId, json, jsonObject, commandCode);
                    break;
                case 560:
                    handleAllInOneReport(context, json, kidPhoneId, jsonObject);
                    break;
                case 20:
                case 30:
                case 50:
                case 230:
                    handleReportPart(context, json, kidPhoneId, jsonObject, commandCode);
                    break;
                default: {
                    String key = CommandCodeMapper.getCommandKey(commandCode);
                    if (key != null) {
                        storeCommand(context, json, kidPhoneId, key);
                    }
                    notifyScreen(context, String.valueOf(commandCode), kidPhoneId, json, jsonObject, commandCode);
                    break;
                }
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "handleGcmCommand", e);
        }
    }

    /**
     * 110: the new state of a command sent before. It replaces the command's stored state unless
     * MyGcmListenerService.shouldProcessCommand turns it down (a repeated "in progress").
     */
    private static void handleCommandStatus(Context context, String json, String kidPhoneId) {
        GcmCommandParentResponse response = new Gson().fromJson(json, GcmCommandParentResponse.class);
        if (response == null || response.getCommandInfo() == null) {
            return;
        }
        CommandInfo info = response.getCommandInfo();
        if (kidPhoneId == null && info.getPhoneId() != null) {
            kidPhoneId = info.getPhoneId();
        }
        Integer commandType = info.getCommandType();
        String key = CommandCodeMapper.getCommandKey(commandType);
        boolean stored = false;
        if (key != null && kidPhoneId != null) {
            stored = storeCommand(context, json, kidPhoneId, key);
        }
        String message = commandType != null ? String.valueOf(commandType) : "110";
        if (stored || key == null) {
            Intent intent = screenIntent(message, kidPhoneId, json, null, commandType, response.getCommandId(), info.getStatus());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            sendDelayedCommand(context, json, "110", 0);
        }
    }

    /**
     * 320: the kid phone's location, or the state of a location request. A location is also kept in
 * the location history (locationTable).
     */
    private static void handleLocation(Context context, String json, String kidPhoneId, JSONObject jsonObject) {
        LocationGcmResponse response = new Gson().fromJson(json, LocationGcmResponse.class);
        if (response != null && kidPhoneId != null) {
            LocationHelper.saveLocationGcmResponse(context, response, kidPhoneId);
            LocationStore.saveLatestLocation(context, parseId(kidPhoneId), response);
        }
        notifyScreen(context, "320", kidPhoneId, json, jsonObject, 320);
        sendDelayedCommand(context, json, "320", 0);
    }

    /**
     * 340: the daily reports go to the daily report table, and the report is kept to be shown as
     * a notification (ParentServiceBCReceiver).
     */
    private static void handleDailyReport(Context context, String json, String kidPhoneId, JSONObject jsonObject) {
        DailyReportGcmResponse response = new Gson().fromJson(json, DailyReportGcmResponse.class);
        Long phoneId = parseId(kidPhoneId);
        if (response != null && phoneId != null) {
            ReportHelper.saveDailyReports(context, phoneId, response);
            ParentAppHelper.saveDailyReportNotification(context, true, json);
        }
        notifyScreen(context, "340", kidPhoneId, json, jsonObject, 340);
    }

    /**
     * 255: the kid app's permissions.
     */
    private static void handlePermissions(Context context, String json, String kidPhoneId, JSONObject jsonObject) {
        CriticalAppPermissionsResponse response = new Gson().fromJson(json, CriticalAppPermissionsResponse.class);
        Long phoneId = parseId(kidPhoneId);
        if (response != null && phoneId != null && response.getData() != null) {
            PermissionCache.savePermissions(context, phoneId, response);
        }
        storeCommand(context, json, kidPhoneId, CommandCodeMapper.getCommandKey(255));
        notifyScreen(context, "255", kidPhoneId, json, jsonObject, 255);
    }

    /**
     * 560: all report parts of a day at once; they go to the report tables.
     */
    private static void handleAllInOneReport(Context context, String json, String kidPhoneId, JSONObject jsonObject) {
        RefreshPhoneUsageAllInOneResponse response = CommandDispatcher.saveAllInOneReport(context, json);
        storeCommand(context, json, kidPhoneId, CommandCodeMapper.getCommandKey(560));
        notifyScreen(context, "560", kidPhoneId, json, jsonObject, 560);

        Long phoneId = parseId(kidPhoneId);
        if (response != null && phoneId != null) {
            Intent intent = new Intent(DELAYED_COMMAND_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra("TYPE", "REPORTS");
            intent.putExtra("REPORT_TYPE", 560);
            intent.putExtra("JSON", json);
            intent.putExtra("KID_PHONE_ID", phoneId.longValue());
            Integer status = response.getCommandInfo() != null ? response.getCommandInfo().getStatus() : null;
            intent.putExtra("RESPONSE_STATUS", status != null ? status.intValue() : 2);
            intent.putExtra("NIGHTLY", response.getData() != null && Boolean.TRUE.equals(response.getData().getNightly()));
            Long collectedAt = response.getCreateAt() != null ? response.getCreateAt() : System.currentTimeMillis();
            intent.putExtra("COLLECTED_AT", collectedAt.longValue());
            context.sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * 20 SMS, 30 web, 50 calls (or the call summary), 230 app usage: one report part, saved as the
     * matching part of an all-in-one report.
     */
    private static void handleReportPart(Context context, String json, String kidPhoneId, JSONObject jsonObject, int commandCode) {
        RefreshPhoneUsageResponse part = new Gson().fromJson(json, RefreshPhoneUsageResponse.class);
        if (part != null && !TextUtils.isEmpty(part.getData())) {
            RefreshPhoneUsageAllInOneResponse report = new RefreshPhoneUsageAllInOneResponse();
            report.setKidPhoneId(part.getKidPhoneId() != null ? part.getKidPhoneId() : kidPhoneId);
            report.setPhoneId(part.getPhoneId());
            report.setIsSummaryData(part.getIsSummaryData());
            RefreshPhoneUsageAllInOneResponse.ReportPhoneUsageAllInOneDataVO data = report.new ReportPhoneUsageAllInOneDataVO();
            if (commandCode == 20) {
                data.setSms(part.getData());
            } else if (commandCode == 30) {
                data.setWeb(part.getData());
            } else if (commandCode == 50) {
                data.setCall(part.getData());
            } else {
                data.setAppUsage(part.getData());
            }
            report.setData(data);
            CommandDispatcher.saveAllInOneReport(context, AppUtils.toJson(report));
        }
        storeCommand(context, json, kidPhoneId, CommandCodeMapper.getCommandKey(commandCode));
        notifyScreen(context, String.valueOf(commandCode), kidPhoneId, json, jsonObject, commandCode);
        sendDelayedCommand(context, json, "REPORTS", commandCode);
    }

    /**
     * Stores the push as the last state of the command under "<kidPhoneId><key>". A push whose
     * state sits in data.commandInfo (the typed replies HttpPostHelper keeps) has it copied to the
     * top level too, and a status push for a typed record updates the record's data.commandInfo,
     * so the record keeps its data. Returns false when nothing was stored.
     */
    static boolean storeCommand(Context context, String json, String kidPhoneId, String key) {
        if (context == null || TextUtils.isEmpty(json) || kidPhoneId == null || key == null) {
            return false;
        }
        try {
            JSONObject incoming = new JSONObject(json);
            JSONObject incomingInfo = incoming.optJSONObject("commandInfo");
            JSONObject incomingData = incoming.optJSONObject("data");
            if (incomingInfo == null && incomingData != null && incomingData.optJSONObject("commandInfo") != null) {
                incomingInfo = incomingData.getJSONObject("commandInfo");
                incoming.put("commandInfo", incomingInfo);
            }

            GcmCommandParentResponse newResponse = new Gson().fromJson(incoming.toString(), GcmCommandParentResponse.class);
            GcmCommandParentResponse oldResponse = ParentAppHelper.loadGcmCommand(context, kidPhoneId, key);
            if (!MyGcmListenerService.shouldProcessCommand(oldResponse, newResponse, false)) {
                return false;
            }

            SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            JSONObject toStore = incoming;
            String stored = prefs.getString(kidPhoneId + key, null);
            if (incomingData == null && incomingInfo != null && ServerApi.isJsonResponse(stored)) {
                JSONObject old = new JSONObject(stored);
                JSONObject oldData = old.optJSONObject("data");
                if (oldData != null && oldData.has("commandInfo")) {
                    oldData.put("commandInfo", incomingInfo);
                    old.put("commandInfo", incomingInfo);
                    if (incoming.has("commandId")) {
                        old.put("commandId", incoming.get("commandId"));
                    }
                    if (incoming.has("createAt")) {
                        old.put("createAt", incoming.get("createAt"));
                    }
                    toStore = old;
                }
            }
            prefs.edit().putString(kidPhoneId + key, toStore.toString()).apply();
            return true;
        } catch (Exception e) {
            DebugLog.error(TAG, "storeCommand", e);
            return false;
        }
    }

    /**
     * Tells the screen in front. Returns whether a receiver took the broadcast.
     */
    private static boolean notifyScreen(Context context, String message, String kidPhoneId, String json,
                                        JSONObject jsonObject, Integer commandCode) {
        Long commandId = null;
        Integer status = null;
        GcmCommandParentResponse response = null;
        try {
            response = new Gson().fromJson(json, GcmCommandParentResponse.class);
        } catch (Exception e) {
            response = null;
        }
        if (response != null) {
            commandId = response.getCommandId();
            if (response.getCommandInfo() != null) {
                status = response.getCommandInfo().getStatus();
            }
        }
        JSONObject extra = jsonObject.optJSONObject("extraData");
        Intent intent = screenIntent(message, kidPhoneId, json, extra != null ? extra.toString() : null,
                commandCode, commandId, status);
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static Intent screenIntent(String message, String kidPhoneId, String json, String extraData,
                                       Integer commandCode, Long commandId, Integer status) {
        Intent intent = new Intent("GCM_TO_PARENT_COMMUNICATION");
        intent.putExtra("message", message);
        intent.putExtra("kidPhoneId", kidPhoneId != null ? kidPhoneId : "0");
        intent.putExtra("JSON", json);
        if (extraData != null) {
            intent.putExtra("extraData", extraData);
        }
        if (commandId != null) {
            intent.putExtra("commandId", commandId.longValue());
        }
        if (commandCode != null) {
            intent.putExtra("commandCode", commandCode.intValue());
        }
        if (status != null) {
            intent.putExtra("commandStatus", status.intValue());
        }
        return intent;
    }

    /**
     * The ordered broadcast a screen in front takes, or DelayedResponseBR shows as a notification.
     */
    private static void sendDelayedCommand(Context context, String json, String type, int reportType) {
        Intent intent = new Intent(DELAYED_COMMAND_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("JSON", json);
        intent.putExtra("TYPE", type);
        if (reportType != 0) {
            intent.putExtra("REPORT_TYPE", reportType);
        }
        context.sendOrderedBroadcast(intent, null);
    }

    private static String kidPhoneIdOf(JSONObject jsonObject) {
        String id = jsonObject.optString("kidPhoneId", null);
        if (TextUtils.isEmpty(id) || "null".equals(id)) {
            id = jsonObject.optString("phoneId", null);
        }
        if (TextUtils.isEmpty(id) || "null".equals(id)) {
            return null;
        }
        return id;
    }

    private static Long parseId(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        long value = AppUtils.parseLongSafe(id);
        return value != 0 ? Long.valueOf(value) : null;
    }
}
