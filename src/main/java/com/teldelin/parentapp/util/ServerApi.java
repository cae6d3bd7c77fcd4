/*
 * Posts a JSON body to the configured server URL plus a path and returns the answer re-serialized
 * as a JSON object; the rest are small checks on parsed responses. postJsonSecure is the main
 * path: it builds TLS trust from a bundled BKS trust store and, when the URL turns out not to be
 * HTTPS, hands the same request to postJson. requestWithFallback wraps it, returning null without
 * any request for an empty body.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshBaseResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ServerApi {

    // Send content through the path url once; an answer that is not JSON gives null, a failed request its IOException.
    public static String requestWithFallback(String path, String content, Context context) throws IOException {
        if (TextUtils.isEmpty(content) )
            return null;
        try {
            return postJsonSecure(path, content, context);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String postJson(String path, String content, Context context) throws IOException, JSONException {
        String server_url = context.getString(R.string.server_url);
        // The path is appended as-is, so it must carry any separator the base URL lacks.
        URL url1 = new URL(server_url + path);
        HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
        conn.setReadTimeout(60000 /* milliseconds */);
        conn.setConnectTimeout(60000 /* milliseconds */);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty ( "Content-Type", "application/json; charset=utf-8" );
        conn.setDoOutput(true);
        // Getting the output stream opens the connection, so the later connect() call has no
        // further effect.
        OutputStream os = conn.getOutputStream();
        os.write(content.getBytes(StandardCharsets.UTF_8));
        os.flush();
        os.close();
        conn.connect();

        InputStream ins = conn.getInputStream();
        InputStreamReader is = new InputStreamReader(ins);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(is, 8 * 1000);
        String read = br.readLine();
        // Lines are read until end of stream or the first empty line, and each kept line gets a
        // newline appended.
        while (!TextUtils.isEmpty(read)) {
            if (read.length() <= 0)
                break;
            sb.append(read + "\n");
            read = br.readLine();
        }

        // Parsing as a JSONObject makes any answer that is not a single JSON object throw
        // JSONException; the returned text is that object re-serialized, not the raw body.
        JSONObject root = new JSONObject(sb.toString());
        return root.toString();
    }

    public static String postJsonSecure(String path, String content, Context context) throws IOException, JSONException {
        // Load CAs from a BKS KeyStore
        StringBuilder sb = new StringBuilder();
        try {
            String server_url = context.getString(R.string.server_url);
            // Key store and trust manager errors are GeneralSecurityExceptions, rethrown below as
            // SSLException.
            KeyStore keyStore = KeyStore.getInstance("BKS");

            try (InputStream in = context.getResources().openRawResource(R.raw.trust_store_jks)) {
                keyStore.load(in, "".toCharArray());
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Create an SSLContext that uses our TrustManager
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            URL url1 = new URL(server_url + path);
            // For an http URL this cast throws ClassCastException, caught below to fall back to
            // postJson; the trust store has already been loaded by then.
            HttpsURLConnection conn = (HttpsURLConnection) url1.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setReadTimeout(60000 /* milliseconds */);
            // The connect timeout is 10 seconds here against 60 in postJson; the read timeout is
            // 60 seconds in both.
            conn.setConnectTimeout(10000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty ( "Content-Type", "application/json; charset=utf-8" );
            conn.setDoOutput(true);
            conn.connect();

            OutputStream os = conn.getOutputStream();
            os.write(content.getBytes(StandardCharsets.UTF_8));
            os.flush();

            InputStream ins = conn.getInputStream();
            InputStreamReader is = new InputStreamReader(ins);

            BufferedReader br = new BufferedReader(is, 8 * 1000);
            String read = br.readLine();
            while (!TextUtils.isEmpty(read)) {
                if (read.length() <= 0)
                    break;
                sb.append(read + "\n");
                read = br.readLine();
            }
        } catch (ClassCastException e) {
            // An http server url has no TLS to pin (its connection is no HttpsURLConnection): use the default setup
            return postJson(path, content, context);
        } catch (GeneralSecurityException e) {
            // Wrapping in SSLException, an IOException, lets callers handle every transport
            // failure through the IOException they already declare.
            throw new SSLException(e);
        }
        JSONObject root = new JSONObject(sb.toString());
        return root.toString();
    }

    public static String getResponseDescription(ParentResponse response) {
        // A null response gives an empty string, not null.
        if (response != null) {
            return response.getDescription();
        }
        return "";
    }
    public static boolean isExpiredResponse(ParentResponse response) {
        // "-4" marks an expired response; a null response is not expired.
        return null != response && "-4".equals(response.getResponseCode());
    }

    public static boolean isExpiredResponseCode(String resposneCode) {
        return "-4".equals(resposneCode);
    }

    public static boolean isJsonResponse(String jsonResponse) {
        // Only the first character is checked, so a string starting with "{" passes even if the
        // rest is not valid JSON.
        return (jsonResponse != null && !"".equals(jsonResponse) && jsonResponse.startsWith("{"));
    }

    public static boolean isSuccessResponse(ParentResponse response) {
        // Success requires code "0"; null or any other code gives false.
        return null != response && "0".equals(response.getResponseCode());
    }
    public static boolean isRefreshSuccess(RefreshBaseResponse response) {
        return null != response && "0".equals(response.getResponseCode());
    }
}
