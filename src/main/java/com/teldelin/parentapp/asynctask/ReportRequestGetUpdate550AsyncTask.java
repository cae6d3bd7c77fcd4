/*
 * Builds a get-reports request for one kid phone, carrying the given types string, and sends it to
 * "/rest/parent/getReports"; in demo mode DemoUtils supplies the answer instead. The remaining
 * methods override BaseUpdateHttpAsyncTask hooks to record each outcome. They save the command
 * result and SMS status through ParentAppHelper. When the kid phone is the current one and the
 * current fragment is a ReportPhoneUsageFragment, they also refresh its status with code 560. The
 * post-success hook can schedule a one-shot check that marks the command as timed out if it is
 * still pending after a minute.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.analytics.HitBuilders;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.reports.ReportPhoneUsageFragment;
import com.teldelin.parentapp.service.MyGcmListenerService;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.GetReport550Request;
import com.teldelin.parentapp.vo.ParentResponse;

import commandcodes.CommandCodeMapper;

import java.io.IOException;

public class ReportRequestGetUpdate550AsyncTask extends BaseUpdateHttpAsyncTask {
	private static final String TAG = "ReportRequestGetUpdate550AsyncTask.class";
	private String types;

	public ReportRequestGetUpdate550AsyncTask(Activity activity, int commandCode, Long kidPhoneId, String types) {
		super(activity, commandCode, kidPhoneId);
		this.types = types;
	}


	@Override
	protected String makeRequestToServer() throws IOException {
		GetReport550Request request = new GetReport550Request();
		// Fills the phone-specific fields of the request for this command code and kid phone
		// before the report types are attached.
		ParentAppHelper.fillRequestForPhone(getActivity(), request, getCommandCode(), getKidPhoneId());
		GetReport550Request.GetReportsVO getReportsVO = new GetReport550Request.GetReportsVO();
		getReportsVO.setTypes(types);
		request.setData(getReportsVO);


		// Demo mode returns before any network call.
		if (DemoUtils.isDemoMode(getActivity())) {
			String demoData = DemoUtils.handleDemoCommand(getActivity(), "/rest/parent/getReports", AppUtils.toJson(request));
			return demoData;
		}
		String data = ServerApi.requestWithFallback("/rest/parent/getReports", AppUtils.toJson(request), getContext().getApplicationContext());
		return data;
	}


	@Override
	protected void onPostRequestException(Exception e) {
		super.onPostRequestException(e);

		// Only refreshes the reports screen, and only when it shows this task's kid phone.
		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
			if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
				((ReportPhoneUsageFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(getKidPhoneId(), 560);
			}
		}
	}

	@Override
	protected void onPostServerReturnedErrorCode(String data, ParentResponse parentResponse) {
		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
			String currentCommandKey = CommandCodeMapper.getCommandKey(getCommandCode());
			// parseIntSafe is used here, whereas the two onServerReturned hooks use
			// Integer.valueOf, which throws NumberFormatException on a non-numeric or null code.
			ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), currentCommandKey, AppUtils.parseIntSafe(parentResponse.getResponseCode()), parentResponse.getDescription(), null);
			if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
				((ReportPhoneUsageFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(getKidPhoneId(), 560);
			}
		}
	}

	@Override
	protected void onPostServerReturnedSuccessCode(String data, ParentResponse parentResponse) {
		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
			if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
				((ReportPhoneUsageFragment) ParentAppHelper.currentFragment).requestUpdateReportSuccessful(getKidPhoneId());
			}
		}
		MyApplication.getTracker().send(new HitBuilders.EventBuilder().setAction("Reports All_in_one").setCategory("Command Send").setLabel("Success").setValue(1).build());

		// The timeout check is scheduled only when ParentAppHelper.isTabletUpdateRequired holds.
		if (ParentAppHelper.isTabletUpdateRequired(getActivity())) {
			String kidPhoneKey = getKidPhoneId().toString();
			// Uses the response's commandId, falling back to its data field when that is null; the
			// scheduled check compares this id against the saved command.
			Long commandId = parentResponse.getCommandId() != null ?
				parentResponse.getCommandId() : parentResponse.getData();
			// 60 * 1000 = 60000 ms, the delay before the one-time status check.
			final int RETRY_DELAY = 60 * 1000;// 60 seconds

			Integer commandCode = getCommandCode();

			startCommandTimeoutMonitorOnUIThread(
				getActivity(),
				kidPhoneKey,
				commandId,
				commandCode,
				RETRY_DELAY);
		}
	}

	@Override
	protected void onRequestException(Exception ex) {
		final Activity context = getActivity();
		final String appErrorMessage = context.getString(R.string.ERR_SOMETHING_WENT_WRONG);

		// A request exception is saved as result code -20 with the generic something-went-wrong
		// message, and the fragment is not refreshed.
		final Integer errorCode = -20;
		final String errorMessage = appErrorMessage;
		final String desc = errorMessage;

		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(),
			getCommandCode(), CommandCodeMapper.getCommandKey(getCommandCode()), errorCode,
			desc, null);

	}


	@Override
	protected void onServerReturnedErrorCode(final String data, final ParentResponse response) {

		ParentAppHelper.saveKidAppSmsStatus(getActivity(), getKidPhoneId(), response.getKidappTextStatus());
		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(),
			getCommandCode(), CommandCodeMapper.getCommandKey(getCommandCode()), Integer.valueOf(response.getResponseCode()),
			response.getDescription(), response);

		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
			if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
				((ReportPhoneUsageFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(getKidPhoneId(), 560);
			}
		}
	}

	@Override
	protected void onServerReturnedSuccessCode(final String data, ParentResponse response) {

		final Activity context = getActivity();
		// The saved description is the sent_command_SMS_pending string, not the server's
		// description.
		String modStr = context.getResources().getString(R.string.sent_command_SMS_pending);


		ParentAppHelper.saveKidAppSmsStatus(getActivity(), getKidPhoneId(), response.getKidappTextStatus());
		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), CommandCodeMapper.getCommandKey(getCommandCode()),
			Integer.valueOf(response.getResponseCode()), modStr, response);


		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
			if (ParentAppHelper.currentFragment instanceof ReportPhoneUsageFragment) {
				((ReportPhoneUsageFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(getKidPhoneId(), 560);
			}
		}


	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one, such as the UI thread. The runnable runs once after the delay and does not repeat.
	 */
	@Override
	protected void startCommandTimeoutMonitorOnUIThread(final Context context,
														final String kidPhoneId,
														final Long commandId,
														final Integer commandCode,
														final long delay) {
		Handler handler = new Handler();
		// Check the command status once after the given delay
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String currentCommandKey = CommandCodeMapper.getCommandKey(commandCode);
				if (currentCommandKey == null) {
					return;
				}
				GcmCommandParentResponse commandResponse = ParentAppHelper.loadGcmCommand(context, kidPhoneId, currentCommandKey);
				if (commandResponse == null) {
					return;
				}
				// Takes the id from commandInfo, falling back to the top-level commandId. The
				// check acts only if it equals the id sent, so a newer command saved under the
				// same key is left alone.
				Long savedCommandId = commandResponse.getCommandInfo() != null ? commandResponse.getCommandInfo().getCommandId() : null;
				savedCommandId = (savedCommandId == null) ? commandResponse.getCommandId() : savedCommandId;
				if (savedCommandId != null && savedCommandId.equals(commandId)) {
					if (commandResponse.getCommandInfo() != null && commandResponse.getCommandInfo().getStatus() != null) {
						int status = commandResponse.getCommandInfo().getStatus();

						// 0: still pending, mark as timed out; 2: already sent
						if (status == 0) {

							// Status 4 and the timeout text are saved under the same key, and a
							// notification reports the new status.
							commandResponse.getCommandInfo().setStatus(4);
							commandResponse.getCommandInfo().setDescription(context.getString(R.string.tablet_time_out_command_directly));
							ParentAppHelper.saveCommandResponseWithKey(context, commandResponse, currentCommandKey, kidPhoneId);

							MyGcmListenerService.sendNotification(context, commandCode, kidPhoneId,
								savedCommandId, commandResponse.getCommandInfo().getStatus());

							MyApplication.getTracker().send(new HitBuilders.EventBuilder().setAction("Other").setCategory("Command Response").setLabel("Time Out").setValue(1).build());


						} else if (status == 2) {
							MyApplication.getTracker().send(new HitBuilders.EventBuilder().setAction("Other").setCategory("Command Response").setLabel("Success").setValue(1).build());
						}
					}

				}
			}
		}, delay);
	}


	/**
	 * Unknown server errors are ignored: no result is saved and no fragment is updated.
	 */
	@Override
	protected void onServerReturnedUnknownError(final String appErrorMessage) {
	}
}
