/*
 * Posts one school forward-alert request to "/school/rest/forwardAlert" behind a progress dialog.
 * The constructors store the request and point the shared ParentAppHelper at the activity.
 * doInBackground sends the request and keeps any exception. onPostExecute dismisses the dialog,
 * then shows the error, passes the parsed response to the listener, or finishes the activity when
 * the flag is false.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.SchoolForwardAlertsRequest;
import com.teldelin.parentapp.vo.SchoolForwardAlertsResponse;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public class ReportToSchoolTask extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "ReportToSchoolTask";
    private Activity activity;
    private Exception errorException;
    private SchoolForwardAlertsRequest mSchoolForwardAlertsRequest;
    private ProgressDialog dialog;
    /**
     * When false, a successful run finishes the activity instead of calling the listener.
     */
    private boolean needHandleEnterOnRegisteredSucces = true;
    private ParentAppHelper parentAppHelper;
    private OnRegisterResultListener onRegisterResultListener;
    private SchoolForwardAlertsResponse mSchoolForwardAlertsResponse;

    public ReportToSchoolTask(Activity activity, SchoolForwardAlertsRequest schoolForwardAlertsRequest) {
        this(activity, schoolForwardAlertsRequest, true);
    }

    /**
     * dismiss throws IllegalArgumentException when the dialog's window is no longer attached; that
     * is ignored, and the finally block still clears the field.
     */
    private void closeLoadingDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ex) {

                } finally {
                    dialog = null;
                }

            }
        }
    }

    private SchoolForwardAlertsResponse schoolForwardSend() throws JSONException, IOException, NoSuchAlgorithmException {

        Gson gson = new Gson();
        String jsonRequest = gson.toJson(mSchoolForwardAlertsRequest);
        String jsonResponse = null;
        try {

            // An IOException from the request is caught here, so a network failure yields a null
            // response rather than reaching doInBackground's handlers.
            jsonResponse = ServerApi.requestWithFallback("/school/rest/forwardAlert", jsonRequest, activity.getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        SchoolForwardAlertsResponse schoolForwardAlertsResponse = null;
        // A null or non-JSON body returns null, which the listener then receives.
        if (ServerApi.isJsonResponse(jsonResponse)) { // handle schoolForwardAlertsResponse
            schoolForwardAlertsResponse = gson.fromJson(jsonResponse, SchoolForwardAlertsResponse.class);
        }
        return schoolForwardAlertsResponse;
    }


    protected void onPreExecute() {

        errorException = null;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Processing...");
        dialog.show();
    }

    public void setOnRegisterResultListener(OnRegisterResultListener listener) {
        onRegisterResultListener = listener;
    }

    public ReportToSchoolTask(Activity activity, SchoolForwardAlertsRequest schoolForwardAlertsRequest,
                              boolean needHandleEnterOnRegisteredSucces) {
        this.mSchoolForwardAlertsRequest = schoolForwardAlertsRequest;
        this.activity = activity;
        this.parentAppHelper = ParentAppHelper.getInstance();
        this.parentAppHelper.setActivity(activity);
        this.needHandleEnterOnRegisteredSucces = needHandleEnterOnRegisteredSucces;
    }

    /**
     * Always returns true; the outcome travels in errorException and mSchoolForwardAlertsResponse.
     */
    protected Boolean doInBackground(String... params) {

        try {
            mSchoolForwardAlertsResponse = schoolForwardSend();
        } catch (JSONException ex) {
            errorException = ex;
        } catch (IOException ex) {
            errorException = ex;
        } catch (NoSuchAlgorithmException ex) {
            errorException = ex;
        }

        return true;
    }

    protected void onPostExecute(final Boolean resultCode) {
        closeLoadingDialog();
        if (errorException != null) {
            // The listener is not called when an exception was kept.
            parentAppHelper.showError(errorException);
        } else {
            if (needHandleEnterOnRegisteredSucces) {
                if (onRegisterResultListener != null) {
                    onRegisterResultListener.onRegisterResult(mSchoolForwardAlertsResponse);
                }
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Receives the parsed response, which may be null when the server sent nothing usable.
     */
    public interface OnRegisterResultListener {
        public void onRegisterResult(SchoolForwardAlertsResponse schoolForwardAlertsResponse);
    }
}
