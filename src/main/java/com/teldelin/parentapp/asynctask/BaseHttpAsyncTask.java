/*
 * Runs a server request on a background thread and turns the outcome into either subclass
 * callbacks or an error dialog on the UI thread. doInBackground asks shouldGetDataFromServer,
 * fetches a string with getDataFromServer, and, when it is JSON, stores responseCode and
 * description and hands the string to processServerReturnedValidData only for code "0". The fields
 * exception, serverUnknownError and serverResponseCode carry that outcome across threads to
 * onPostExecute. onPostExecute calls postBegin first, then shows one of three error dialogs or
 * calls postServerReturnedValidData. The fail listeners, kidPhoneId and context are read only when
 * onPostExecute runs.
 */
package com.teldelin.parentapp.asynctask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.WindowManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.HtmlTextHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.SupportEmailHelper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description To host the codes for httpclient get data from server, parse
 * JSON object, showing any exception message on the UI make those
 * codes as template
 */

public abstract class BaseHttpAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    private static final String TAG = "BaseHttpAsyncTask";

    /**
     * Called with no arguments when the user taps OK on any of the three error dialogs.
     */
    public interface FailListener {
        public void onFail();
    }

    /**
     * Called once per failure, after the dialog is offered, with -20 for an IOException and -21
     * for any other exception or a non-JSON reply, plus the dialog title text.
     */
    public interface FailListenerWithReason {
        public void onFail(int code, String message);
    }

    /**
     * Set when any background step throws and cleared in onPreExecute; when non-null it takes
     * precedence over every other outcome in onPostExecute.
     */
    private Exception exception;

    /**
     * Stays null unless the reply JSON has responseCode, or is forced to "0" when the fetch is
     * skipped; only "0" leads to the processing and success callbacks.
     */
    private String serverResponseCode;

    private String serverResponseMessage;

    /**
     * Holds the raw reply when it isn't JSON; it becomes the message of the unknown-error dialog.
     */
    private String serverUnknownError;

    private Activity activity;

    /**
     * Used to build the dialogs; it starts as the activity and can be replaced with setContext,
     * while strings and inflation still come from activity.
     */
    private Context context;
    protected FailListener mfailListener;

    protected FailListenerWithReason mFailListenerWithReason;
    /**
     * When non-null, each error dialog inflates a custom view and asks SupportEmailHelper whether
     * to offer a support email link for this phone id.
     */
    public Long kidPhoneId;

    public BaseHttpAsyncTask(Activity activity) {
        this.activity = activity;
        context = activity;
    }

    /**
     * Runs on the background thread; an IOException thrown here produces the connection-error
     * dialog.
     */
    protected abstract String getDataFromServer() throws IOException;

    /**
     * Called on the UI thread at the start of onPostExecute, before any dialog or success
     * callback, whatever the outcome.
     */
    protected abstract void postBegin();

    /**
     * Runs on the background thread and only for responseCode "0"; anything it throws is recorded
     * as the exception, so postServerReturnedValidData won't run and the generic dialog appears.
     */
    protected abstract void processServerReturnedValidData(String jsonString);

    /**
     * Runs on the UI thread only when no exception was recorded, the reply wasn't unknown text and
     * the code is "0".
     */
    protected abstract void postServerReturnedValidData();

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public FailListenerWithReason getmFailListenerWithReason() {
        return mFailListenerWithReason;
    }

    /**
     * Decide whether get data from server or not - e.g. do not send request to
     * server if not necessary
     */
    protected boolean shouldGetDataFromServer() {
        // Returning false skips the request and sets the code to "0", so
        // postServerReturnedValidData runs without processServerReturnedValidData ever being
        // called.
        return true;
    }

    @Override
    public void onCancelled() {
        DebugLog.debug(getClass().getSimpleName(), "[onCancelled]");
    }

    public void stopRetry() {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(Params... args) {
        // Every exception, JSON parsing errors included, lands in the catch so the UI thread
        // decides how to show it; the result is always null.
        try {
            boolean getFromServer = shouldGetDataFromServer();

            if (getFromServer) {
                String jsonString = getDataFromServer();

                if (ServerApi.isJsonResponse(jsonString)) {
                    JSONObject jsonObj = new JSONObject(jsonString);

                    if (jsonObj.has("responseCode")) {
                        serverResponseCode = jsonObj.getString("responseCode");
                    }

                    if (jsonObj.has("description")) {
                        serverResponseMessage = jsonObj
                                .getString("description");
                    }

                    // Comparing as a string means a missing responseCode (null) or any other value
                    // skips processing, and onPostExecute then does nothing past postBegin.
                    if ("0".equals(serverResponseCode)) {
                        processServerReturnedValidData(jsonString);
                    }
                } else {
                    serverUnknownError = jsonString;
                }
            } else {
                serverResponseCode = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        postBegin();

        // Precedence: a recorded exception first, then a non-empty non-JSON reply, then code "0";
        // any other outcome ends after postBegin.
        if (exception != null) {

            // Network failures get a fixed retry message rather than the exception text.
            if (exception instanceof IOException) {

                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(
                        getContext());

                dialog.setTitle(activity.getString(R.string.connection_error))
                        .setIcon(R.drawable.ic_warning_red_300_36dp)
                        .setMessage(
                                activity.getString(R.string.msg_please_try_again));

                // The custom view is inflated only when a phone id is known; if the layout lacks
                // the link view, the view is still attached but the link is left as inflated.
                if (kidPhoneId != null) {
                    @SuppressLint("RestrictedApi") View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_error_content, null);
                    if (kidPhoneId != null && view != null && view.findViewById(R.id.alertDialogEmailLink) != null) {

                        // A null result means no link can be offered, so the link is hidden.
                        Boolean output = SupportEmailHelper.showSupportEmailLink(activity, view, kidPhoneId, activity.getString(R.string.connection_error) + "\n" + activity.getString(R.string.msg_please_try_again), -20, new Date().getTime());
                        if (output == null) {
                            view.findViewById(R.id.alertDialogEmailLink).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.alertDialogEmailLink).setVisibility(View.VISIBLE);
                        }
                    }
                    dialog.setView(view);
                }

                // Only the OK button reaches mfailListener; closing the dialog any other way
                // doesn't call it.
                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (mfailListener != null) {
                                    mfailListener.onFail();
                                }
                            }
                        });

                // Showing over a finishing activity would fail. BadTokenException covers a window
                // that is already gone; each error dialog of onPostExecute catches it.
                if (activity != null && !activity.isFinishing()) {
                    try {
                        dialog.show();
                    } catch (WindowManager.BadTokenException e) {

                    }
                }

                // Runs even when the dialog wasn't shown, so the caller still learns of the
                // failure while the activity is finishing.
                if (mFailListenerWithReason != null) {
                    mFailListenerWithReason.onFail(
                            -20,
                            activity.getString(R.string.connection_error));
                }
            } else {

                // Other exceptions show their own message, converted by HtmlTextHelper for
                // display, while the support link receives the raw message.
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(
                        getContext());

                dialog.setTitle(activity.getString(R.string.something_is_wrong))
                        .setIcon(R.drawable.ic_warning_red_300_36dp)
                        .setMessage(HtmlTextHelper.toDisplayText(exception.getMessage()));

                if (kidPhoneId != null) {
                    @SuppressLint("RestrictedApi") View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_error_content, null);
                    if (kidPhoneId != null && view != null && view.findViewById(R.id.alertDialogEmailLink) != null) {

                        Boolean output = SupportEmailHelper.showSupportEmailLink(activity, view, kidPhoneId, activity.getString(R.string.something_is_wrong) + "\n" + exception.getMessage(), -21, new Date().getTime());
                        if (output == null) {
                            view.findViewById(R.id.alertDialogEmailLink).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.alertDialogEmailLink).setVisibility(View.VISIBLE);
                        }
                    }
                    dialog.setView(view);
                }

                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (mfailListener != null) {
                                    mfailListener.onFail();
                                }
                            }
                        });

                if (activity != null && !activity.isFinishing()) {
                    try {
                        dialog.show();
                    } catch (WindowManager.BadTokenException e) {

                    }
                }

                if (mFailListenerWithReason != null) {
                    mFailListenerWithReason.onFail(
                            -21,
                            activity.getString(R.string.something_is_wrong));
                }

            }
        } else {
            // A non-JSON reply is shown verbatim as the dialog message and reported with the same
            // -21 code as the generic exception branch.
            if (!AppUtils.isEmpty(serverUnknownError)) {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(
                        getContext());

                dialog.setTitle(
                        activity.getString(R.string.unknow_eror))
                        .setIcon(R.drawable.ic_warning_red_300_36dp)
                        .setMessage(serverUnknownError);

                if (kidPhoneId != null) {
                    @SuppressLint("RestrictedApi") View view = activity.getLayoutInflater().inflate(R.layout.alert_dialog_error_content, null);
                    if (kidPhoneId != null && view != null && view.findViewById(R.id.alertDialogEmailLink) != null) {

                        Boolean output = SupportEmailHelper.showSupportEmailLink(activity, view, kidPhoneId, activity.getString(R.string.unknow_eror) + "\n" + serverUnknownError, -21, new Date().getTime());
                        if (output == null) {
                            view.findViewById(R.id.alertDialogEmailLink).setVisibility(View.GONE);
                        } else {
                            view.findViewById(R.id.alertDialogEmailLink).setVisibility(View.VISIBLE);
                        }
                    }
                    dialog.setView(view);
                }

                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (mfailListener != null) {
                                    mfailListener.onFail();
                                }
                            }
                        });

                if (activity != null && !activity.isFinishing()) {
                    try {
                        dialog.show();
                    } catch (WindowManager.BadTokenException e) {

                    }
                }

                if (mFailListenerWithReason != null) {
                    mFailListenerWithReason.onFail(
                            -21,
                            activity.getString(R.string.unknow_eror));
                }
            } else if ("0".equals(serverResponseCode)) {
                postServerReturnedValidData();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        exception = null;
    }

    /**
     * Changes only the context used to build dialogs; resource strings and layout inflation keep
     * using the activity passed to the constructor.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setmFailListenerWithReason(FailListenerWithReason mFailListenerWithReason) {
        this.mFailListenerWithReason = mFailListenerWithReason;
    }
}
