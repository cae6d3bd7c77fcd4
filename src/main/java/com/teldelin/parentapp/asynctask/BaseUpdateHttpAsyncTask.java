package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.SupportEmailHelper;
import com.teldelin.parentapp.util.HtmlTextHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TextCommandUtil;
import com.teldelin.parentapp.util.UniqueIdGenerator;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.ParentResponse;

import commandcodes.CommandCodeMapper;

import java.io.IOException;
import java.util.Date;

public abstract class BaseUpdateHttpAsyncTask extends AsyncTask<String, Void, String> {
	private static final String TAG = "BaseUpdateHttpAsyncTask.class";

	/**
	 * Created in onPreExecute. It stays null when showProgress is false or the activity is already
	 * finishing.
	 */
	private ProgressDialog dialog;
	/**
	 * Set only by the catch block in doInBackground and cleared in onPreExecute. When it is
	 * non-null, onPostExecute ignores every other outcome.
	 */
	private Exception exception;
	/**
	 * Parsed reply of the latest attempt that returned JSON. A later non-JSON attempt leaves it
	 * unchanged, which is why onPostExecute checks serverUnknownError first.
	 */
	private ParentResponse parentResponse;
	/**
	 * Non-empty only while the latest attempt returned something that is not JSON. A later JSON
	 * reply resets it to null.
	 */
	private String serverUnknownError;

	private boolean showProgress = true;
	private Activity activity;
	private Long kidPhoneId;
	/**
	 * Number of attempts made by doInBackground. With 0, no request is sent and the task returns
	 * null.
	 */
	private int retryMaxCount = 3;
	private Context context;

	private int commandCode;

	/**
	 * context starts out as the activity. setContext can replace it, and it is used for dialogs,
	 * resources and the device-type lookup.
	 */
	public BaseUpdateHttpAsyncTask(Activity activity, int commandCode, Long kidPhoneId) {
		this.activity = activity;
		this.context = activity;
		this.kidPhoneId = kidPhoneId;
		this.commandCode = commandCode;
	}

	/**
	 * Dismisses only while showProgress is true. An IllegalArgumentException from dismiss is
	 * ignored, and the field is nulled either way, so a later call does nothing.
	 */
	private void closeLoadingDialog() {
		if (showProgress) {
			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
				} finally {
					dialog = null;
				}
			}
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public int getCommandCode() {
		return commandCode;
	}

	public Context getContext() {
		return context;
	}

	public Long getKidPhoneId() {
		return kidPhoneId;
	}

	public int getRetryMaxCount() {
		return retryMaxCount;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	/**
	 * Called on the background thread once per attempt and returns the raw reply body. A thrown
	 * IOException ends all retries and leads to the no-service dialog.
	 */
	protected abstract String makeRequestToServer() throws IOException;

	/**
	 * UI-thread hooks, called from onPostExecute with the final reply: the error hook only for a
	 * parsed non-success reply, the success hook only for a success reply.
	 */
	protected abstract void onPostServerReturnedErrorCode(String responseStr, final ParentResponse res);

	protected abstract void onPostServerReturnedSuccessCode(String responseStr, final ParentResponse res);

	protected abstract void onRequestException(Exception e);

	@Override
	public void onCancelled() {
		DebugLog.d(getClass().getSimpleName(), "[onCancelled]");
		closeLoadingDialog();

	}

	/**
	 * Default UI-thread handler for a failed request. An IOException gets the no-service dialog;
	 * any other exception gets an internal-error dialog that shows the exception message. Both add
	 * the support-email row and, when the kid phone is known, record result code -20.
	 */
	protected void onPostRequestException(Exception e) {

		if (e instanceof IOException) {

			MaterialAlertDialogBuilder noServiceDialogBuilder = new MaterialAlertDialogBuilder(getContext());
			noServiceDialogBuilder.setTitle(activity
					.getString(R.string.parent_dashboard_no_service_dialog_header));
			noServiceDialogBuilder.setIcon(R.drawable.alert_icon);

			noServiceDialogBuilder
					.setMessage(activity.getString(R.string.parent_dashboard_no_service_dialog_msg));

			View contactTeldeLinSupportView = activity.getLayoutInflater().inflate(
					R.layout.contact_teldelin_support_row, null);
			// The support row is set up only for a known kid phone and a layout that contains the
			// row. If showSupportEmailLink returns null, the row is hidden.
			if (kidPhoneId != null && contactTeldeLinSupportView != null
					&& contactTeldeLinSupportView.findViewById(R.id.ContactTeldeLinSupportTableRow) != null) {
				if (SupportEmailHelper.showSupportEmailLink(
						activity,
						contactTeldeLinSupportView,
						kidPhoneId,
						activity.getString(R.string.parent_dashboard_no_service_dialog_header)
								+ "\n"
								+ activity.getString(R.string.parent_dashboard_no_service_dialog_msg),
						-20, new Date().getTime()) == null) {
					contactTeldeLinSupportView.findViewById(R.id.ContactTeldeLinSupportTableRow).setVisibility(
							View.GONE);
				} else {
					contactTeldeLinSupportView.findViewById(R.id.ContactTeldeLinSupportTableRow).setVisibility(
							View.VISIBLE);
				}
			}

			// The inflated view is attached even when the row was hidden or never set up, so the
			// dialog layout is the same in every case.
			noServiceDialogBuilder.setView(contactTeldeLinSupportView);
			noServiceDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});

			// A BadTokenException, thrown when the activity's window can no longer host a dialog,
			// is swallowed so the task ends without crashing.
			if (activity != null) {
				try {
					noServiceDialogBuilder.show();

				} catch (WindowManager.BadTokenException ex) {

				}
			}

			// Records the failure under the command's mapped name, so the command history shows it
			// even if the dialog could not be shown.
			if (kidPhoneId != null) {
				ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
						CommandCodeMapper.getCommandName(getCommandCode()),
						-20, activity.getString(R.string.parent_dashboard_no_service_dialog_header), null);
			}

		} else {

			MaterialAlertDialogBuilder internalErrorDialogBuilder = new MaterialAlertDialogBuilder(getContext());
			internalErrorDialogBuilder.setTitle(activity.getString(R.string.internal_error_title));
			internalErrorDialogBuilder.setIcon(R.drawable.alert_icon);

			// The exception message passes through HtmlTextHelper before display. The support
			// email below gets the raw message instead.
			internalErrorDialogBuilder.setMessage(HtmlTextHelper.toDisplayText(e.getMessage()));

			View contactTeldeLinSupportView = activity.getLayoutInflater().inflate(
					R.layout.contact_teldelin_support_row, null);
			if (kidPhoneId != null && contactTeldeLinSupportView != null
					&& contactTeldeLinSupportView.findViewById(R.id.ContactTeldeLinSupportTableRow) != null) {
				if (SupportEmailHelper.showSupportEmailLink(
						activity,
						contactTeldeLinSupportView,
						kidPhoneId,
						activity.getString(R.string.internal_error_title) + "\n"
								+ e.getMessage(), -20, new Date().getTime()) == null) {
					contactTeldeLinSupportView.findViewById(R.id.ContactTeldeLinSupportTableRow).setVisibility(
							View.GONE);
				} else {
					contactTeldeLinSupportView.findViewById(R.id.ContactTeldeLinSupportTableRow).setVisibility(
							View.VISIBLE);
				}
			}

			internalErrorDialogBuilder.setView(contactTeldeLinSupportView);
			internalErrorDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});

			if (activity != null) {
				try {
					internalErrorDialogBuilder.show();

				} catch (WindowManager.BadTokenException ex) {

				}
			}

			if (kidPhoneId != null) {
				ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
						CommandCodeMapper.getCommandName(getCommandCode()),
						-20, activity.getString(R.string.internal_error_title), null);
			}
		}

	}

	/**
	 * Displays the serverUnknownError field rather than responseStr. onPostExecute passes that
	 * same field, so both hold the same text.
	 */
	protected void onPostServerReturnedUnknownError(String responseStr) {

		MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getContext());
		dialogBuilder.setTitle(activity.getString(R.string.internal_error_invalid_response_title));
		dialogBuilder.setIcon(R.drawable.alert_icon);
		dialogBuilder.setMessage(serverUnknownError);

		dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		if (activity != null) {
			try {
				dialogBuilder.show();

			} catch (WindowManager.BadTokenException ex) {

			}
		}

	}

	/**
	 * Background hooks, called inside the retry loop. The error and unknown-error hooks can run
	 * once per attempt, for example three times when retryMaxCount is 3 and every reply fails,
	 * while the success hook runs at most once.
	 */
	protected abstract void onServerReturnedErrorCode(String responseStr, final ParentResponse res);

	protected abstract void onServerReturnedSuccessCode(String responseStr, final ParentResponse res);

	protected abstract void onServerReturnedUnknownError(String responseStr);

	@Override
	protected void onPreExecute() {
		exception = null;
		// activity must be non-null here. No dialog is created for a finishing activity, and
		// closeLoadingDialog then has nothing to dismiss.
		if (showProgress && !activity.isFinishing()) {
			dialog = ParentAppHelper.createDefaultProgressDialog(activity, this);
		}
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setKidPhoneId(Long kidPhoneId) {
		this.kidPhoneId = kidPhoneId;
	}

	public void setRetryMaxCount(int retryMaxCount) {
		this.retryMaxCount = retryMaxCount;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
	 * has one; onPostExecute calls it on the UI thread. After delayMillis it reloads the saved
	 * command by its mapped name and acts only if the ids match.
	 */
	protected void startCommandTimeoutMonitorOnUIThread(final Context context, final String kidPhoneId,
			final Long commandId, final Integer commandCode, long delayMillis) {
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// get the command object out
				String tag = CommandCodeMapper.getCommandName(commandCode);

	
				if (tag == null) {
					return;
				}
	
				GcmCommandParentResponse cmdObj = ParentAppHelper.loadGcmCommand(context, kidPhoneId, tag);

				if (cmdObj == null) {
					return;
				}

				// Prefers the id inside commandInfo and falls back to the object's own commandId.
				Long cmdId = cmdObj.getCommandInfo() != null ? cmdObj.getCommandInfo().getCommandId() : null;

				if (cmdId == null)
					cmdId = cmdObj.getCommandId();

				// A different id means another command is now stored under the same name, so that
				// command is left alone.
				if (cmdId == null || !cmdId.equals(commandId)) {
					return;
				}

				// still pending (status 0, 1 or 12): mark it as timed out
				if (cmdObj.getCommandInfo() != null
						&& cmdObj.getCommandInfo().getStatus() != null
						&& (cmdObj.getCommandInfo().getStatus() == 0
								|| cmdObj.getCommandInfo().getStatus() == 1 
								|| cmdObj.getCommandInfo().getStatus() == 12)) {

					// A still-pending command is rewritten to status 4 with the timeout text, then
					// saved and announced with that new status.
					cmdObj.getCommandInfo().setStatus(4);
					cmdObj.getCommandInfo().setDescription(context.getString(R.string.gcm_time_out_msg));
					ParentAppHelper.saveCommandResponseWithKey(context, cmdObj, tag, kidPhoneId);
			
					MyGcmListenerService.sendNotification(context, commandCode, kidPhoneId, cmdId,
							cmdObj.getCommandInfo().getStatus());

					MyApplication
							.getTracker()
							.send(new HitBuilders.EventBuilder()
									.setAction("Other").setCategory("Command Response")
									.setLabel("Time Out").setValue(1L).build());

				} else {
				

					// Any other status, or a missing commandInfo or status, is counted as Success.
					MyApplication
							.getTracker()
							.send(new HitBuilders.EventBuilder()
									.setAction("Other").setCategory("Command Response")
									.setLabel("Success").setValue(1L).build());
				}

			}
		}, delayMillis);
	}

	@Override
	protected String doInBackground(String... params) {
		String responseStr = null;

		// Each pass checks for cancellation before sending. A cancelled task returns null without
		// calling any hook.
		for (int i = 0; i < retryMaxCount; i++) {
			boolean shouldBreak = false;
			try {
				if (isCancelled()) {
					return null;
				}

				responseStr = makeRequestToServer();
				// A non-JSON reply sets the unknown-error text and does not break, so the loop
				// tries again until the attempts run out.
				if (ServerApi.isJsonResponse(responseStr)) {
					serverUnknownError = null;
					parentResponse = AppUtils.fromJson(responseStr, ParentResponse.class);

					// Gives the parsed reply the task's kid phone id when the server left it out,
					// so the hooks and handleParentResponse see a phone id.
					if (parentResponse != null && parentResponse.getPhoneId() == null) {
						parentResponse.setPhoneId(getKidPhoneId());
					}

					// Success ends the loop at once and returns that body.
					if (ServerApi.isSuccessResponse(parentResponse)) {
						onServerReturnedSuccessCode(responseStr, parentResponse);
						return responseStr;
					} else {

						// An expired reply clears the saved registration and stops after the error
						// hook. Other error codes are retried, so with 3 attempts and three error
						// replies, parentResponse holds the third.
						if (ServerApi.isExpiredResponse(parentResponse)) {
							shouldBreak = true;
							ParentAppHelper.clearSavedRegistration(activity, true);
						}

						onServerReturnedErrorCode(responseStr, parentResponse);

						if (shouldBreak)
							break;

					}
				} else {
					// Cleared when a later attempt returns JSON; onPostExecute reports this before
					// looking at parentResponse.
					serverUnknownError = context.getResources().getString(R.string.unknow_credit_error);
					onServerReturnedUnknownError(serverUnknownError);
				}
			} catch (Exception e) {
				e.printStackTrace();

				exception = e;
				onRequestException(e);
				break;
			}
		}

		// Returns the last body received, or null when nothing came back.
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is closed before any outcome is handled. The checks then follow a fixed
		// priority: exception, unknown error, success, then a parsed error reply. A null
		// parentResponse with no error reaches no branch and shows nothing.
		closeLoadingDialog();

		if (isCancelled()) {
			return;
		}

		if (exception != null) {
			onPostRequestException(exception);
		} else {
			if (!AppUtils.isEmpty(serverUnknownError)) {
				onPostServerReturnedUnknownError(serverUnknownError);
			} else {
				if (ServerApi.isSuccessResponse(parentResponse)) {
					onPostServerReturnedSuccessCode(result, parentResponse);

					// device type 0: watch for the command response timing out
					if (ParentAppHelper.getDeviceType(context, getKidPhoneId()) == 0) {
						// The command id comes from commandId, or from data when commandId is
						// null. The monitor then checks it after 60000 ms.
						Long commandId = parentResponse.getCommandId() != null ? parentResponse.getCommandId()
								: parentResponse.getData();
						startCommandTimeoutMonitorOnUIThread(activity, getKidPhoneId().toString(), commandId,
								getCommandCode(), 60000L);
					}

					return;
				} else if (parentResponse != null) {
					// handleParentResponse runs only when this kid phone is the one currently
					// selected. onPostServerReturnedErrorCode runs either way.
					if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
						ParentAppHelper.handleParentResponse(activity, getKidPhoneId(), parentResponse);
					}
					onPostServerReturnedErrorCode(result, parentResponse);

					
					if (ParentAppHelper.getDeviceType(context, kidPhoneId.longValue()) == 0) {
						// On device type 0, a reply code of "-3" also sends the command by SMS. It
						// uses the server's command id when there is one, otherwise a fresh id
						// from UniqueIdGenerator.
						if (parentResponse != null && "-3".equals(parentResponse.getResponseCode())) {
							Long cmdId = parentResponse.getCommandId() != null ? parentResponse.getCommandId()
									: parentResponse.getData();

							if (cmdId != null) {
								TextCommandUtil.sendSmsWithFourButtons(
										activity,
										ParentAppHelper.getPhoneNumber(activity, getKidPhoneId()),
										getKidPhoneId(),
										getCommandCode(),
										cmdId,
										null,
										false,
										-3);
							} else {
								TextCommandUtil.sendSmsWithFourButtons(
										activity,
										ParentAppHelper.getPhoneNumber(activity, getKidPhoneId()),
										getKidPhoneId(),
										getCommandCode(),
										UniqueIdGenerator.nextId(),
										null,
										false,
										-3);
							}
							return;
						}
					}

					return;
				}
			}

		}
	}
}
