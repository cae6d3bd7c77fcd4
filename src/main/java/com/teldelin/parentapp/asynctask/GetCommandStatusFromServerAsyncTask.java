/*
 * Polls the server for the status of one command sent to a kid's phone, and stores the reply when
 * it differs from the status already stored. startMonitorCommandStatusWithTask first checks that
 * the stored message is still pending for this command. It then schedules a one-shot task on a
 * shared Timer to fire after 30 seconds. That task switches to the UI thread and executes a new
 * instance of this AsyncTask. doInBackground clears the timer entry, posts to
 * /rest/getcommandstatus and saves a changed status in the "parrentapp" preferences. onPostExecute
 * then sends a local broadcast so a visible screen for the selected phone can redraw.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;

/**
 * The Boolean result is true only when a new, different status was saved, and only then does
 * onPostExecute broadcast.
 */
public class GetCommandStatusFromServerAsyncTask extends
		BaseRefreshAsyncTask<String, Void, Boolean> {

		@SuppressWarnings("unused")
		private static final String TAG = GetCommandStatusFromServerAsyncTask.class
				.getSimpleName();
		private Activity activity;
		/**
		 * Set only after the server reports success and the reply carries a CommandInfo with a
		 * non-null status; it is the object serialized into preferences.
		 */
		private GetCommandStatusReponse commandInfoResponse;
		private Long kidPhoneId;
		private Long commandId;
		/**
		 * Appended directly to the kid phone id to form the preferences key the reply is saved
		 * under. It is also passed with that id to ParentAppHelper.loadGcmCommand to read the
		 * stored message.
		 */
		private String commandTypeCommandStatusInfoMsgKey;
		/**
		 * Together with kidPhoneId it keys this command's timer entry, and it is sent as text in
		 * the refresh broadcast.
		 */
		private int commandCode;

		/**
		 * One Timer is shared by every instance and created on first use. Its tasks are keyed by
		 * kidPhoneId, an underscore and commandCode as text, so phone 12 with code 5 gives "12_5".
		 */
		private static Timer mTimer;
		/**
		 * Holds at most one pending task per key: starting again cancels and replaces the old
		 * task, and cancelling removes the entry. It is only read or changed inside the two
		 * synchronized static methods.
		 */
		private static Map<String, TimerTask> mTimerTasks = new HashMap<String,TimerTask>();
		

		public GetCommandStatusFromServerAsyncTask(Activity activity,
				Long kidPhoneId, Long commandId, int commandCode, String commandTypeCommandStatusInfoMsgKey) {
			super(activity);
			this.activity = activity;
			this.kidPhoneId = kidPhoneId;
			this.commandId = commandId;
			this.commandCode = commandCode;
			this.commandTypeCommandStatusInfoMsgKey = commandTypeCommandStatusInfoMsgKey;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			// Stops early when the stored message no longer belongs to this command or its status
			// has left the pending set. The timer entry for this phone and code is still removed.
			if (!canStartTaskOfGettingCommandStatusFromServer(activity, commandId, commandTypeCommandStatusInfoMsgKey, kidPhoneId)){
				cancelMonitorCommandStatusWithTask( activity, kidPhoneId,  commandId,  commandCode,  commandTypeCommandStatusInfoMsgKey);
				return false;
			}

			// Only commandId, userID and parentPhoneId are ever filled here; Gson by default
			// leaves the remaining null fields out of the JSON.
			GetCommandStatusRequest request = new GetCommandStatusRequest();
			request.commandId = commandId;

			SharedPreferences preferences = activity.getSharedPreferences(
					"parrentapp", Context.MODE_PRIVATE);

			// An empty user id or a parent phone id of 0 counts as unset, so that field stays null
			// and is not sent.
			String userid = preferences.getString("userid", "");
			if (userid.length() > 0)
				request.userID = userid;

			long parentPhoneId = preferences.getLong("parentPhoneId", 0);

			if (parentPhoneId > 0)
				request.parentPhoneId = parentPhoneId;

			Gson gson = new Gson();

			String jsonResult = gson.toJson(request);

			try {
				// A ClientProtocolException or IOException from this call is printed and the task
				// returns false with nothing stored.
				String response = ServerApi.requestWithFallback(
						"/rest/getcommandstatus", jsonResult, activity.getApplicationContext());

				if (ServerApi.isJsonResponse(response)) {
					GetCommandStatusReponse gcmResponse = gson.fromJson(
							response, GetCommandStatusReponse.class);

					if (ServerApi.isRefreshSuccess(gcmResponse)) {
						
						// Any successful reply clears the timer entry first, even when it turns
						// out to carry no status.
						cancelMonitorCommandStatusWithTask( activity, kidPhoneId,  commandId,  commandCode,  commandTypeCommandStatusInfoMsgKey);
						
						if (gcmResponse.getCommandInfo() != null
								&& gcmResponse.getCommandInfo().getStatus() != null) {

							commandInfoResponse = gcmResponse; 
							
							// The side field sendingStatusToParent only triggers setRefreshNeeded
							// for status 30, 31 or 32. It is then nulled so that it is not written
							// into the stored JSON.
							CommandInfo cInfo = gcmResponse.sendingStatusToParent;
							if (cInfo != null) {
								Integer status = cInfo.getStatus();
								if (status == 30 
										|| status == 31
										|| status == 32
										) {
									ParentAppHelper.setRefreshNeeded(activity, true);
								}
								commandInfoResponse.sendingStatusToParent = null;
							}
							
							// Reloads the stored message and checks again that it is still this
							// command and still pending. If it was replaced in the meantime,
							// nothing is saved.
							GcmCommandParentResponse lastStoredCommandInfoMsg = ParentAppHelper
									.loadGcmCommand(activity, kidPhoneId.toString(), commandTypeCommandStatusInfoMsgKey);
							if (canStartTaskOfGettingCommandStatusFromServer(activity, commandId, lastStoredCommandInfoMsg, kidPhoneId)
									){
								// The command id goes in as the first argument, which
								// getLastStoredCommandStatus compares with the stored message's
								// command id.
								Integer stCode = getLastStoredCommandStatus( commandId,  lastStoredCommandInfoMsg,  commandId);
								
							// Saves only when a stored status exists and differs from the reply.
							// For example, stored 1 and reply 2 is written and returns true, while
							// stored 1 and reply 1 falls through to false and sends no broadcast.
							if (stCode!=null &&!stCode.equals(commandInfoResponse.getCommandInfo().getStatus())
									) {
								String msgJSON = gson.toJson(commandInfoResponse);
								SharedPreferences preferences2 = activity
										.getSharedPreferences(
												"parrentapp",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = preferences2.edit();
								// The key is the phone id text followed directly by the message
								// key, so phone 12 with key "7" gives "127".
								edit.putString(kidPhoneId
										+ commandTypeCommandStatusInfoMsgKey,
										msgJSON);
								// apply() updates the in-memory preferences at once and writes to
								// disk asynchronously.
								edit.apply();
								
								return true;
							    }
							}
						}
					}
				}

			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			super.onPostExecute(success);
			// Broadcasts only when a new status was saved, this phone is still the selected kid's
			// phone, and some fragment is current.
			if (success && ParentAppHelper.isCurrentKidsPhone(activity, kidPhoneId)){
				if (ParentAppHelper.currentFragment != null) {
					sendBroadcastNotificationForRefreshUI(String.valueOf(commandCode));
				}				
			}
		}

		/**
		 * Reads the command id from the nested CommandInfo, or from the outer message when that id
		 * is null. The stored status is returned only when that id equals the first argument; a
		 * missing message, missing CommandInfo or different id gives null.
		 */
		public Integer getLastStoredCommandStatus(Long phoneIdOfCommandStatus2, GcmCommandParentResponse lastStoredCommandInfoMsg,
				Long commandId) {
			if (lastStoredCommandInfoMsg != null && lastStoredCommandInfoMsg.getCommandInfo()!=null) {
				if (phoneIdOfCommandStatus2.equals(lastStoredCommandInfoMsg.getCommandInfo().getCommandId()==null?lastStoredCommandInfoMsg.getCommandId():lastStoredCommandInfoMsg.getCommandInfo().getCommandId())
						) {
					     return lastStoredCommandInfoMsg.getCommandInfo().getStatus();
				} 
			}
			return null;
		}

		
		

		/**
		 * Loads the stored message for this phone and key, then applies the overload below to it.
		 */
		public static boolean canStartTaskOfGettingCommandStatusFromServer(Context context,
				Long commandId,
				String commandTypeCommandStatusInfoMsgKey,
				Long kidPhoneId) {
			
			   GcmCommandParentResponse commStatus =  ParentAppHelper.loadGcmCommand(context, kidPhoneId.toString(), commandTypeCommandStatusInfoMsgKey);
			   return canStartTaskOfGettingCommandStatusFromServer( context,
					commandId,
					commStatus,
					kidPhoneId);        
		}
		
		
		/**
		 * True only when the stored message exists and its id matches commandId, taking the nested
		 * id first and falling back to the outer id. Its status must also be null, 0, 1, 30, 31 or
		 * 32. Any other status, such as 2, stops further polling.
		 */
		public static boolean canStartTaskOfGettingCommandStatusFromServer(Context context,
				Long commandId,
				GcmCommandParentResponse commStatus,
				Long kidPhoneId) {
			
			if (commStatus != null 
		&&  commStatus.getCommandInfo() != null
			&& 
				    commandId.equals(commStatus.getCommandInfo().getCommandId()==null?commStatus.getCommandId():commStatus.getCommandInfo().getCommandId()) 		
			){
			   Integer status = commStatus.getCommandInfo().getStatus();
			   if (status == null
						|| status == 0
						|| status == 1
						|| status == 30
						|| status == 31
						|| status == 32 ) {
						return true;
					}
			}
			
			return false;
		}

		
		/**
		 * Returns true when a task was mapped under "phoneId_commandCode" and was cancelled, and
		 * false when none was mapped. The finally block removes the entry even if cancel throws,
		 * in which case false is returned with the entry gone.
		 */
		public static synchronized boolean cancelMonitorCommandStatusWithTask(Context context,
				Long kidPhoneId,
				Long commandId,
				int commandCode,
				String commandTypeCommandStatusInfoMsgKey) {
			String keyTask = kidPhoneId.toString()+ "_" + String.valueOf(commandCode);
			TimerTask mTimerTask = mTimerTasks.get(keyTask);
		     if (mTimerTask!=null) {
		    	 try {
						mTimerTask.cancel();
					} catch (Exception e) {
						return false;
					} finally { // remove the cancelled timer 
						mTimerTasks.remove(keyTask);
					}
				}
		   else return false;
		   return true;
		}

		public static int getRequestCode(Long commandId,
				Long kidPhoneId,
				String commandTypeCommandStatusInfoMsgKey) {
				// Only the message key is used: it is parsed as an int, so a non-numeric key
				// throws NumberFormatException.
				return Integer.parseInt(commandTypeCommandStatusInfoMsgKey);
		}

		
		
		/**
		 * Does nothing unless the stored message says the command is still pending. Otherwise it
		 * schedules a single run after 30 seconds; nothing in this class schedules a repeat.
		 */
		public static synchronized void startMonitorCommandStatusWithTask(final Activity activity,
				final Long kidPhoneId,
				final Long commandId,
				final int commandCode,
				final String commandTypeCommandStatusInfoMsgKey) {

			
			if (!canStartTaskOfGettingCommandStatusFromServer(activity, commandId, commandTypeCommandStatusInfoMsgKey, kidPhoneId)) {
    		      return;
    		}
			
			// The shared Timer is created on first use, and its single background thread runs
			// every scheduled task in turn.
			if (mTimer == null) {
				mTimer = new Timer();
			}

			TimerTask mTimerTask = new TimerTask() {
			    
				@Override
			    public void run() {
			               
			            // AsyncTask.execute must be called on the main thread, so the Timer thread
			            // hands the work to the UI thread first.
			            activity.runOnUiThread( new Runnable() {
			                @Override
			                public void run() {
			                    (new GetCommandStatusFromServerAsyncTask(
			                    		activity,
			            				kidPhoneId,
			            				commandId,
			            				commandCode,
			            				commandTypeCommandStatusInfoMsgKey
			            				)).execute();
			                    }
			                });
			            }
			        };

			// Replacing an existing entry cancels its old task first. A repeat call for the same
			// key, such as "12_5", therefore restarts the 30 second wait instead of adding a
			// second poll.
			String keyTask = kidPhoneId.toString()+ "_" + String.valueOf(commandCode);
			        TimerTask mTimerTask1 = mTimerTasks.get(keyTask);
					if (mTimerTask1!=null) {
			    		 try {
			 					mTimerTask1.cancel();
			 				} catch (Exception e) {
			 				}      
					}
					mTimerTasks.put(keyTask,mTimerTask);

			mTimer.schedule(mTimerTask,
					30 * 1000);

		}
		
		
		private static void startMonit(Context activity, Long kidPhoneId, Long commandId, String commandTypeCommandStatusInfoMsgKey, String commandCode) {
			
			AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE) ;
			Intent runIntent = new Intent();
			runIntent.setClass(activity, activity.getClass());
			
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				// for Android 12 to Android 13
				flags |= PendingIntent.FLAG_MUTABLE;
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
				// for Android 14+
				flags = PendingIntent.FLAG_IMMUTABLE;
			}
			PendingIntent prunIntent = PendingIntent.getService(activity, getRequestCode(kidPhoneId, commandId, commandTypeCommandStatusInfoMsgKey ), runIntent, flags);
			am.setRepeating(AlarmManager.RTC_WAKEUP, 0L , 60000, prunIntent);
			
		}
		
		
		/**
		 * Asks the UI to refresh by sending a local broadcast with the command code.
		 * 
		 */
		private void sendBroadcastNotificationForRefreshUI(String code) {
			DebugLog.d(getClass().getSimpleName() , "sendNotification ");
			// Receivers registered with LocalBroadcastManager for this action get the command code
			// as text in the "message" extra.
			Intent notificationIntent = new Intent("GCM_TO_PARENT_COMMUNICATION");
			notificationIntent.putExtra("message", code);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(notificationIntent);
		}
		

	/**
	 * Gson serializes this class as the request body, with each field name becoming a JSON key.
	 */
	public static final class GetCommandStatusRequest {

		public String code;

		public Long commandId;

		public String userID;

		public Long parentPhoneId;
		public Long phoneId;

	}

	/**
	 * Extends the parsed reply with sendingStatusToParent, which is cleared before the reply is
	 * stored.
	 */
	public static final class GetCommandStatusReponse extends
			GcmCommandParentResponse {

		public CommandInfo sendingStatusToParent;
	}

}
