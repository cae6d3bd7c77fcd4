/*
 * Collects log entries that pass a substring filter into one batch, mirrors that batch as JSON in
 * SharedPreferences, and uploads it as a gzip+Base64 envelope over HTTPS. init() reads the
 * settings and turns logging on only when the stored level is 1. Each addLog() appends an entry,
 * sends and empties the batch once it reaches the send threshold, saves it, and restarts a
 * one-shot 10-minute timer that flushes whatever is left. Uploads run off the caller's thread, on
 * a new thread or the timer thread, with up to five attempts. The batch is shared with the timer
 * thread and is read and cleared under the instance lock.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.AppUpdateLogBO;
import com.teldelin.parentapp.vo.AppUpdateLogInfoBO;
import com.teldelin.parentapp.vo.AppUpdateLogResultBO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ConcurrentModificationException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateLogUploader {

    /**
     * One preferences file holds both the saved batch and the settings read by init().
     */
    private static String prefsName = "monitor";
    private static String savedDataKey = "app_update_log_saved_data_key";
    /**
     * Holds an int; only the value 1 enables logging.
     */
    public static String leverKey = "app_update_log_lever_key";
    /**
     * Batch size that triggers an immediate send; addLog rereads it on every call, so a new value
     * applies without restarting.
     */
    public static String sendPolicyKey = "app_update_log_send_policy_key";
    /**
     * Pipe-separated substrings, for example "net|login"; "*" accepts every filter.
     */
    public static String filterKey = "app_update_log_filter_key";
    /**
     * Created eagerly, so getInstance() needs no locking.
     */
    private static volatile AppUpdateLogUploader instance = new AppUpdateLogUploader();
    /**
     * Null until init(), so the loaders fall back to their defaults before then.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * In-memory copy of the saved batch, also read by the timer thread.
     */
    private volatile AppUpdateLogBO pendingLog;

    private String logUrl;
    private boolean enabled = false;
    private boolean initialized = false;
    private Context context;
    private int level = 0;
    private int sendThreshold = 10; // default 10 send once after 10 logs
    // filter by *, match any, * | aaa | bbb | ccc
    private String[] filters = new String[]{"*"};
    /**
     * These three are captured once in init() and stamped on every entry.
     */
    private String appVersion;
    private String phoneId;
    private String packageName;


    private AppUpdateLogUploader() {
    }

    /**
     * Returns the cached batch or, if none is cached, the one saved as JSON. With nothing saved it
     * returns a new empty batch without caching it; init() and persistLog() then cache it.
     */
    private synchronized AppUpdateLogBO loadPendingLog() {
        if (preferences != null && pendingLog == null) {
            String savedData = preferences.getString(savedDataKey, null);
            if (savedData == null) {
                return new AppUpdateLogBO();
            } else {
                pendingLog = new Gson().fromJson(savedData, AppUpdateLogBO.class);
                return pendingLog;
            }
        } else {
            if (pendingLog == null) {
                pendingLog = new AppUpdateLogBO();
            }
            return pendingLog;
        }
    }

    /**
     * Returns only "*" unless logging is enabled, so init() must set enabled first. "net|login"
     * splits into ["net", "login"].
     */
    private String[] loadFilters() {
        String[] filters = new String[]{"*"};
        if (preferences != null && enabled) {
            filters = preferences.getString(filterKey, "*").split("\\|");
        }
        return filters;
    }

    /**
     * Read regardless of enabled, because this value decides enabled.
     */
    private int loadLever() {
        int level = 0;
        if (preferences != null) {
            level = preferences.getInt(leverKey, 0);
        }
        return level;
    }

    private int loadSendThreshold() {
        int threshold = 10;
        if (preferences != null && enabled) {
            threshold = preferences.getInt(sendPolicyKey, 10);
        }
        return threshold;
    }


    public static AppUpdateLogUploader getInstance() {
        return instance;
    }

    /**
     * Plain substring test: with filters ["net", "login"], "loginScreen" matches and "ui" does
     * not. A null filter throws NullPointerException unless "*" comes before any other entry.
     */
    private boolean matchesFilter(String str) {
        boolean matched = false;
        for (String string : filters) {
            // matches all strings if '*' is given in filters settings
            if (string.equals("*")) {
                matched = true;
                break;
            }
            if (str.contains(string)) {
                matched = true;
                break;
            }
        }
        return matched;

    }

    /**
     * A cancelled TimerTask can't be scheduled again, so both are dropped and rebuilt. The
     * 10-minute countdown therefore restarts from the latest call.
     */
    private void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        scheduleUpload();
    }

    /**
     * Serializes and compresses the batch on the caller's thread before starting the upload
     * thread, so addLog can clear the list right afterwards without touching what gets sent.
     */
    private void sendLogs(AppUpdateLogBO logBO) {
        int logsSize = logBO.getLogs().size();
        if (logsSize > 0) {
            final AppUpdateLogInfoBO firstInfo = logBO.getLogs().get(0);
            final AppUpdateLogInfoBO lastInfo = logBO.getLogs().get(logsSize - 1);
            final String jsonBody = new Gson().toJson(logBO);
            final String envelopeJson;
            {
                AppUpdateLogResultBO envelope = new AppUpdateLogResultBO();
                try {
                    // A compression failure is rethrown unchecked and leaves addLog before the
                    // batch is cleared or saved.
                    envelope.setComprLogs(GzipCompressor.compressToBase64(jsonBody));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                // The count and time range come from the first and last entries, and the identity
                // fields come from the first entry only.
                envelope.setLogCount(logsSize);
                envelope.setAppId(firstInfo.getAppId());
                envelope.setLogStartTime(firstInfo.getLogTime());
                envelope.setLogEndTime(lastInfo.getLogTime());
                envelope.setAppVersion(firstInfo.getAppVersion());
                envelope.setPackageName(firstInfo.getPackageName());
                envelopeJson = new Gson().toJson(envelope);
            }
            // upload on a background thread
            Thread remote = new Thread(() -> uploadWithRetry(logUrl, envelopeJson));
            remote.start();
        }
    }

    /**
     * Updates the cache even before init(); apply() writes to disk in the background. If the list
     * changes during serialization, the previous saved JSON stays as it is.
     */
    private synchronized void persistLog(AppUpdateLogBO logBO) {
        pendingLog = logBO;
        if (editor != null) {
            Gson gson = new Gson();
            String logJson = null;
            try {
                logJson = gson.toJson(logBO);
                editor.putString(savedDataKey, logJson);
                editor.apply();
            } catch (ConcurrentModificationException e) {
                // logs changed while serializing; skip this save
            }
        }
    }

    /**
     * Schedules a single run, not a repeating one. It reuses an existing timer or task, which is
     * why resetTimer nulls both first.
     */
    private void scheduleUpload() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    String envelopeJson = null;
                    // The lock keeps addLog from adding an entry between serializing and clearing.
                    // The network call comes after the lock is released, so uploads don't block
                    // logging.
                    synchronized (AppUpdateLogUploader.this) {
                        AppUpdateLogBO logBO = loadPendingLog();
                        int logsSize = logBO.getLogs().size();
                        if (logsSize > 0) {
                            AppUpdateLogInfoBO firstInfo = logBO.getLogs().get(0);
                            AppUpdateLogInfoBO lastInfo = logBO.getLogs().get(logsSize - 1);
                            String jsonBody = new Gson().toJson(logBO);
                            AppUpdateLogResultBO envelope = new AppUpdateLogResultBO();
                            try {
                                envelope.setComprLogs(GzipCompressor.compressToBase64(jsonBody));
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            envelope.setLogCount(logsSize);
                            envelope.setAppId(firstInfo.getAppId());
                            envelope.setLogStartTime(firstInfo.getLogTime());
                            envelope.setLogEndTime(lastInfo.getLogTime());
                            envelope.setAppVersion(firstInfo.getAppVersion());
                            envelope.setPackageName(firstInfo.getPackageName());
                            envelopeJson = new Gson().toJson(envelope);
                            // Cleared before uploading, so these entries are dropped even when
                            // every attempt fails.
                            logBO.getLogs().clear();
                            // Saves the now-empty batch so a restart doesn't send these entries
                            // again.
                            persistLog(logBO);
                        }
                    }
                    if (envelopeJson != null) {
                        uploadWithRetry(logUrl, envelopeJson);
                    }
                }
            };
        }

        long delay = 600000; // milliseconds, 10 minutes
        timer.schedule(timerTask, delay);
    }

    /**
     * Best-effort upload: retry loop is last-resort safety net, not a guarantee.
     * Data can be lost if server is unreachable after all retries.
     */
    private void uploadWithRetry(String url, String envelopeJson) {
        // Stops at the first call that doesn't throw. After failures it waits 10, 20, 30, 40 and
        // 50 seconds, 150 s in all, and it also waits after the fifth failure.
        for (int i = 0; i < 5; i++) {
            try {
                postLog(url, envelopeJson);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    long delay = (i + 1) * 10000L;
                    Thread.sleep(delay);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an empty object, with no request made, when the URL is null. It uses a fresh TLS
     * context, 60-second timeouts and a UTF-8 JSON body. A body that isn't JSON throws
     * JSONException, which the retry loop treats as a failure.
     */
    public static JSONObject postLog(String urlString, String jsonData)
            throws IOException, KeyManagementException, NoSuchAlgorithmException, JSONException {
        if (urlString == null) {
            return new JSONObject();
        }
        int readTimeoutMS = 1000 * 60;
        int connectTimeoutMS = 1000 * 60;
        StringBuilder response = new StringBuilder();
        URL url = new URL(urlString);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        SSLContext sc = SSLContext.getInstance("TLS");
        // Null key and trust managers make the context use the platform defaults.
        sc.init(null, null, new SecureRandom());
        conn.setSSLSocketFactory(sc.getSocketFactory());

        conn.setReadTimeout(readTimeoutMS);
        conn.setConnectTimeout(connectTimeoutMS);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setDoOutput(true);

        try {
            conn.connect();

            try (OutputStream os = conn.getOutputStream()) {
                os.write(jsonData.getBytes("UTF-8"));
                os.flush();
            }

            // For error status codes HttpURLConnection throws IOException here, which counts as a
            // failed attempt.
            InputStream responseStream = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(responseStream);
            DebugLogger.debug("UpdateLogUtil", isr.toString());
            try (BufferedReader reader = new BufferedReader(isr, 8000)) {
                String line = reader.readLine();
                // Reading stops at end of stream or at the first empty line, so anything after a
                // blank line is left out of the parsed JSON.
                while (line != null && line.length() > 0) {
                    response.append(line + "\n");
                    line = reader.readLine();
                }
                return new JSONObject(response.toString());
            }
        } finally {
            // Runs after success or any exception, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * Adds a debug-level log entry; ignored until init() has enabled logging.
     */
    public void logDebug(String filter, String content) {
        addLog("debug", filter, content);
    }

    /**
     * Returns "" while logging is disabled; init() calls it after setting enabled.
     */
    public String getPackageName() {
        if (context != null && enabled) {
            return context.getPackageName();
        }
        return "";
    }

    public String getPhoneId() {
        if (context != null && enabled) {
            final Long parentPhoneId = ParentAppHelper.getParentPhoneId(context);
            Log.d("UpdateLogUtil", "get current apk phoneId: " + parentPhoneId);
            // Concatenation turns a null id into the text "null".
            return parentPhoneId + "";
        }
        return "";
    }

    public String getAppVersion() {
        String version = "";
        try {
            if (context != null && enabled) {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = pInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Order matters: enabled is set before the threshold, filters and getters, which all return
     * defaults while disabled. Later calls do nothing until restart().
     */
    public void init(Context ctx) {
        if (initialized) {
            return;
        }
        initialized = true;
        preferences = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        context = ctx;
        // Uploads go to the configured base URL plus the fixed path.
        logUrl = ctx.getResources().getString(R.string.base_url) + "/rest/common/log";
        pendingLog = loadPendingLog();
        level = loadLever();
        enabled = level == 1;
        sendThreshold = loadSendThreshold();
        filters = loadFilters();
        packageName = getPackageName();
        appVersion = getAppVersion();
        phoneId = getPhoneId();
        // With logging off, no flush is scheduled.
        if (enabled) {
            resetTimer();
        }
    }

    /**
     * Reset initialized state so init() runs again and reloads the stored settings.
     */
    public void restart(Context ctx) {
        // The cached batch survives, because loadPendingLog reads preferences only when nothing is
        // cached.
        initialized = false;
        init(ctx);
    }

    /**
     * The level parameter hides the field, so each entry stores the string passed in. With a
     * threshold of 10, the tenth entry is sent at once, and then an empty batch is saved and the
     * timer restarts.
     */
    public synchronized void addLog(String level, String filter, String content) {
        if (!enabled) {
            return;
        }

        if (!matchesFilter(filter)) {
            return;
        }

        AppUpdateLogBO logBO = loadPendingLog();
        if (logBO != null && logBO.getLogs() != null) {
            AppUpdateLogInfoBO logInfo = new AppUpdateLogInfoBO();
            logInfo.setAppVersion(appVersion);
            logInfo.setAppId(phoneId);
            logInfo.setLogTime(System.currentTimeMillis());
            logInfo.setFilter(filter);
            logInfo.setLevel(level);
            logInfo.setContent(content);
            logInfo.setPackageName(packageName);
            logInfo.setLevel(level);
            logBO.getLogs().add(logInfo);
        }

        // The threshold is reread here, so, for example, lowering it to 3 sends at the next entry
        // once three or more are held.
        if (logBO.getLogs().size() >= loadSendThreshold()) {
            sendLogs(logBO);
            // Safe to clear: sendLogs has already serialized the entries it sends.
            logBO.getLogs().clear();
        }
        persistLog(logBO);
        // Each accepted entry pushes the flush back, so the timer fires only after 10 minutes
        // without new entries.
        resetTimer();
    }

}
