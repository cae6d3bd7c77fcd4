/*
 * Sends a command request of the subclass's request type and reports the outcome, with analytics
 * and, for device type 0, a delayed timeout check and an SMS path. onPreExecute shows the progress
 * dialog and builds the request through preCreateRequest and ParentAppHelper.fillRequestForPhone.
 * doInBackground lets the subclass adjust the request, serializes it with Gson, gets a reply from
 * the demo hook or the server, and routes it to one of the abstract hooks, whose boolean becomes
 * the task result. onPostExecute closes the dialog, logs the result and calls
 * onPostExecuteValidResponse or onPostExecuteErrorResponse, while the request, response, exp and
 * serverErrorMessage fields carry state from the background thread.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.HtmlTextHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.TextCommandUtil;
import com.teldelin.parentapp.util.UniqueIdGenerator;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.ParentResponse;

import commandcodes.CommandCodeMapper;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * @Description To host the codes for httpclient get data from server, parse
 * JSON object, showing any exception message on the UI make those
 * codes as template
 */
@Deprecated
public abstract class BaseUpdateAsyncTask<Request extends BaseRequest, Response extends ParentResponse>
        extends AsyncTask<String, Void, Boolean> {
    private static final String TAG = "BaseUpdateAsyncTask";

    /**
     * Created only when showProgressDialog is true; closeLoadingDialog checks the same flag, so
     * turning it off after the dialog is shown leaves the dialog open.
     */
    private ProgressDialog dialog;

    /**
     * Built on the UI thread in onPreExecute, then changed on the background thread by
     * modifyRequestBeforeSubmit.
     */
    private Request request;

    /**
     * Stays null unless the reply parsed as JSON; onPostExecute and the error path read it.
     */
    private Response response;

    private Activity activity;

    private Context context;

    /**
     * Holds the exception from the request; an IOException of any kind switches the error path to
     * the connection-error dialog.
     */
    private Exception exp;

    /**
     * Filled from the reply's description on a non-success code, or with a fixed string when the
     * reply isn't JSON; when non-null it selects the something-is-wrong dialog.
     */
    private String serverErrorMessage;

    /**
     * Command code written into the request and, after a success, handed to the timeout monitor to
     * look up the command name.
     */
    private int code;

    private String url;

    private Long phoneId;

    private boolean showProgressDialog;

    /**
     * Only stores the arguments; the request isn't built until onPreExecute.
     */
    @SuppressWarnings("unchecked")
    @Deprecated
    public BaseUpdateAsyncTask(Activity activity, int code, String url,
                               Long phoneId, boolean showProgressDialog) {
        this.activity = activity;
        this.context = activity;
        this.code = code;
        this.url = url;
        this.phoneId = phoneId;
        this.showProgressDialog = showProgressDialog;
    }

    public abstract Request preCreateRequest();

    public abstract Class<Response> createResponseClazz();

    /**
     * Posts to url through ServerApi.requestWithFallback with the application context; subclasses
     * may override it.
     */
    protected String createHttpResponse(Request request, String reqJson)
            throws IOException {
        return ServerApi.requestWithFallback(url, reqJson,
                getContext().getApplicationContext());
    }

    public abstract String createDemoModeResponse(Request request, String reqJson);

    public abstract void modifyRequestBeforeSubmit(Request request,
                                                   String... param);

    /**
     * Runs on the background thread, and its return value becomes the task result, so returning
     * false on a success code sends the flow to onPostExecuteErrorResponse.
     */
    public abstract boolean onValidResponseCodeSentSuccess(Request request,
                                                           Response response);

    public abstract boolean onErrorResponseCodeSentFail(Request request,
                                                        Response response);

    public abstract boolean onErrorJsonResponse(Request request,
                                                String serverErrorMessage);

    /**
     * Only plain IOExceptions reach this hook; a ClientProtocolException leaves the result false
     * without calling it.
     */
    public abstract boolean onIOException(IOException exp);

    public abstract void onPostExecuteValidResponse(Request request,
                                                    Response response);

    private void closeLoadingDialog() {
        if (isShowProgressDialog()) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ex) {

                } finally {
                    dialog = null;
                }
            }
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return context;
    }

    public Exception getExp() {
        return exp;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    @Override
    public void onCancelled() {
        DebugLog.debug(getClass().getSimpleName(), "[onCancelled]");

        closeLoadingDialog();
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute} by the
     * caller of this task.
     * <p/>
     * <p/>
     * This method can call {@link #publishProgress} to publish updates on the
     * UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Boolean doInBackground(String... params) {
        boolean success = false;

        // The request comes from onPreExecute, so the task has to be started through execute,
        // which runs onPreExecute first.
        modifyRequestBeforeSubmit(request, params);

        Gson gson = new Gson();

        String reqJson = gson.toJson(request);

        String respJson;
        // Demo mode skips the network and takes the reply from createDemoModeResponse, which still
        // passes through the same JSON checks.
        boolean isDemoMode = ParentAppHelper.isDemoMode(getContext());

        try {
            if (isDemoMode) {
                respJson = createDemoModeResponse(request, reqJson);
            } else {
                respJson = createHttpResponse(request, reqJson);
            }

            if (ServerApi.isJsonResponse(respJson)) {
                this.response = gson.fromJson(respJson, createResponseClazz());

                if (ServerApi.isSuccessResponse(response)) {
                    success = onValidResponseCodeSentSuccess(request, response);
                } else {
                    // An expired response also clears the saved registration before the subclass
                    // hook runs.
                    if (ServerApi.isExpiredResponse(response)) {
                        ParentAppHelper.clearSavedRegistration(activity, true);
                    }

                    success = onErrorResponseCodeSentFail(request, response);
                    serverErrorMessage = response.getDescription();

                }
            } else {
                serverErrorMessage = context.getResources().getString(
                        R.string.invalid_server_response);
                success = onErrorJsonResponse(request, serverErrorMessage);
            }
            exp = null;
        } catch (ClientProtocolException e) {
            DebugLog.error(TAG, url, e);

            exp = e;

        } catch (IOException e) {

            DebugLog.error(TAG, url, e);

            exp = e;

            // A true return makes the task count as a success, so the valid-response path runs
            // despite the exception.
            success = onIOException(e);

        }

        return success;
    }

    /**
     * Precedence: an IOException first, then a recorded server message, then handing the response
     * to ParentAppHelper.handleParentResponse; the OK buttons do nothing beyond closing the
     * dialog.
     */
    public void onPostExecuteErrorResponse(Request request, Response response) {
        if (exp != null && exp instanceof IOException) {
            MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(
                    getContext());
            dialog.setTitle(
                    activity.getResources().getString(
                            R.string.connection_error))
                    .setIcon(R.drawable.ic_warning_red_300_36dp)
                    .setMessage(exp.getMessage());

            dialog.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            dialog.show();

        } else {

            if (serverErrorMessage != null) {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(
                        getContext());
                dialog.setTitle(
                        activity.getResources().getString(
                                R.string.something_is_wrong))
                        .setIcon(R.drawable.ic_warning_red_300_36dp)
                        .setMessage(HtmlTextHelper.toDisplayText(serverErrorMessage));

                dialog.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                dialog.show();
            } else {
                // Reached with no message, as with a success code whose hook returned false or an
                // error reply without a description; a null response shows nothing.
                if (response != null) {
                    ParentAppHelper.handleParentResponse(activity, phoneId,
                            response);
                }
            }

        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        closeLoadingDialog();
        // Every completion is logged as one Command Send event, labelled Success or GCM_Fail
        // according to the task result.
        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Other")
                .setAction("Command Send")
                .setLabel(success ? "Success" : "GCM_Fail")
                .setValue(1)
                .build());
        // Any exception from the hooks or helpers below, including a phone id that Long.valueOf
        // can't parse, is printed and swallowed.
        try {
            if (success) {
                onPostExecuteValidResponse(request, response);
                // For device type 0 a successful send starts a 60-second (60 * 1000 ms) timeout
                // monitor, keyed by the reply's commandId or, when that is null, its data.
                if (ParentAppHelper.getDeviceType(context, Long.valueOf(request.getPhoneId())) == 0) {
                    startCommandTimeoutMonitorOnUIThread(activity, request.getPhoneId(), response.getCommandId() != null ? response.getCommandId() : response.getData(), code, 60 * 1000);
                }
            } else {
                onPostExecuteErrorResponse(request, response);
            }
            // For device type 0 a "-3" response code sends the SMS through TextCommandUtil,
            // reusing the reply's commandId or data, or a fresh UniqueIdGenerator id when both are
            // null.
            if (ParentAppHelper.getDeviceType(context, Long.valueOf(request.getPhoneId())) == 0) {
                if (response != null) {
                    if ("-3".equals(response.getResponseCode())) {
                        if (response != null && (response.getCommandId() != null || response.getData() != null)) {
                            TextCommandUtil.sendSmsWithFourButtons(activity, ParentAppHelper.getKidPhoneNumber(activity, request.getPhoneId()), AppUtils.parseLongSafe(request.getPhoneId()), AppUtils.parseIntSafe(request.getCode()), response.getCommandId() != null ? response.getCommandId() : response.getData(), null, false, -3);
                        } else {
                            TextCommandUtil.sendSmsWithFourButtons(activity, ParentAppHelper.getKidPhoneNumber(activity, request.getPhoneId()), AppUtils.parseLongSafe(request.getPhoneId()), AppUtils.parseIntSafe(request.getCode()), UniqueIdGenerator.nextId(), null, false, -3);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        exp = null;

        if (isShowProgressDialog()) {
            dialog = ParentAppHelper.createDefaultProgressDialog(activity, this);
            dialog.show();
        }

        // The request is built here so it exists before doInBackground reads it; it uses the
        // current code and phoneId, so setPhoneId takes effect only if called before execute.
        Request req = preCreateRequest();
        ParentAppHelper.fillRequestForPhone(context, req, code, phoneId);

        this.request = req;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must run on a looper thread such
     * as the UI thread in onPostExecute. After delayMs it looks up the saved record for the
     * command's name and leaves it alone unless its id matches commandId.
     */
    private static void startCommandTimeoutMonitorOnUIThread(final Context context, final String kidPhoneId, final Long commandId, final Integer commandCode, long delayMs) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String commandName = CommandCodeMapper.getCommandName(commandCode);
                if (commandName == null) {
                    return;
                }
                GcmCommandParentResponse resp = ParentAppHelper.loadGcmCommand(context, kidPhoneId, commandName);
                if (resp == null) {
                    return;
                }

                // The id inside commandInfo wins and the top-level commandId is the fallback; a
                // record for a different command is left untouched.
                Long resultCommandId = resp.getCommandInfo() != null ? resp.getCommandInfo().getCommandId() : null;
                if (resultCommandId == null) {
                    resultCommandId = resp.getCommandId();
                }

                if (resultCommandId == null || !resultCommandId.equals(commandId)) {
                    return;
                }
                // A missing status or any status other than 0, 1 or 12 counts as answered and is
                // only logged. Example: status 12 after 60 s is rewritten to 4 with the timeout
                // text, saved, notified and logged as Time Out, while status 2 is logged as
                // Success.
                if (resp.getCommandInfo() == null || resp.getCommandInfo().getStatus() == null || (resp.getCommandInfo().getStatus() != 0 && resp.getCommandInfo().getStatus() != 1 && resp.getCommandInfo().getStatus() != 12)) {
                    // Got status.
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Other")
                            .setAction("Command Response")
                            .setLabel("Success")
                            .setValue(1)
                            .build());
                    return;
                }
                resp.getCommandInfo().setStatus(4);
                resp.getCommandInfo().setDescription(context.getString(R.string.text_timeout));
                ParentAppHelper.saveCommandResponse(context, resp, commandName);

                MyGcmListenerService.sendNotification(context, commandCode, kidPhoneId, resultCommandId, resp.getCommandInfo().getStatus());
                MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Other")
                        .setAction("Command Response")
                        .setLabel("Time Out")
                        .setValue(1)
                        .build());
            }
        }, delayMs);
    }
}
