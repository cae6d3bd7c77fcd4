/*
 * Template for a request/response exchange run off the UI thread; subclasses supply the request
 * object, the response class and the result handlers. onPreExecute builds the request through
 * preCreateRequest and fills it for the current phone. doInBackground lets the subclass adjust it,
 * serializes it with Gson, and gets a reply from demo data, the server or the local DB depending
 * on mode and source. It then parses the reply and dispatches to onValidResponse or
 * onErrorResponse, and onPostExecute follows with onPostValidResponse or onPostErrorResponse on
 * the UI thread. request, response, exp and tryCount carry state between these steps, so each
 * instance serves one execution.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DBManager;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshBaseResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 
 * 
 * Base AsyncTask class using during the whole App
 *
 * @param <Request> parameter passed to server
 * @param <Response> real data from server
 */
@Deprecated
public abstract class BaseAsyncTask<Request extends BaseRequest, Response> extends AsyncTask<String, Void, Boolean> {
	
	/**
	 * Values for source; the switch in doInBackground uses them as case labels.
	 */
	public final int SOURCE_HTTP = 1;
	public final int SOURCE_LOCALE_DB = 2;

	private static final String TAG = "BaseAsyncTask.class";
	
	private Exception exp;
	private Context context;// if it's using for refreshing data in background would be used
	private Activity activity;
	private ProgressDialog dialog;
	
	private String url;
	private int code;
	private Long phoneId;
	
	private Request request;
	private Response response;
	
	private boolean showProgressDialog = true;
	private String progressDisplayedMessage = null;
	
	private ParentAppHelper parentAppHelper;
	
	/**
	 * Defaults to the server; setSource changes it.
	 */
	private int source = SOURCE_HTTP;
	private DBManager dbManager;
	
	/**
	 * Attempt index of the HTTP loop. stopRetry sets it past the limit so the loop exits after the
	 * current attempt.
	 */
	private int tryCount = 0;


	@Deprecated
	public BaseAsyncTask(Activity act, int code, String url, Long phoneId) {
		super();
		this.activity = act;
		this.context = act;
		this.code = code;
		this.url = url;
		this.phoneId = phoneId;

		this.parentAppHelper = ParentAppHelper.getInstance();
		parentAppHelper.setActivity(act);
	}
	
	@Deprecated
	public BaseAsyncTask(Context context, int code, String url, Long phoneId) {
		super();
		this.context = context;
		this.code = code;
		this.url = url;
		this.phoneId = phoneId;
	}
	
	public abstract Request preCreateRequest();
	
	public abstract void modifyRequestBeforeSubmit(Request request, String... params);
	/**
	 * return
	 * true - get expected and valid response
	 *        (onPostValidResponse is called afterwards)
	 * false - otherwise
	 *        (onPostErrorResponse is called afterwards)
	 *
	 */
	public abstract boolean onValidResponse(Request request, Response response);
	public abstract boolean onErrorResponse(Request request, Response response);
	/**
	 * Called on the UI thread after a successful execution.
	 */
	public abstract void onPostValidResponse(Request request, Response response);

	/**
	 * Restore from File if needed
	 */
	protected abstract Response createLocaleDbResponse(Request request, String post_data);

	/**
	 * Restore from demo package file
	 */
	public abstract String createDemoModeResponse(Request request, String post_data);
	
	public abstract Class<Response> createResponseClazz();
	/**
	 * Sends the JSON body to url through ServerApi.requestWithFallback using the application
	 * context, so context must be non-null. An IOException thrown here is caught by the retry
	 * loop.
	 */
	protected String createHttpResponse(Request request, String post_data) throws IOException {
		final String strResponse = ServerApi.requestWithFallback(this.url, post_data, getContext().getApplicationContext());
		return strResponse;
	}
	
	/**
	 * The default hook returns false, which sends the task down the error path. A subclass may
	 * return true to take the valid path instead.
	 */
	public boolean onException(Exception e) {
		return false;
	}
	
    private void closeLoadingDialog() {
		if (isShowProgressDialog()) {
			if (dialog != null && dialog.isShowing()) {
	            try {
	                dialog.dismiss();
	            } catch (IllegalArgumentException e) {
	            	// eat-it
	            } finally {
	            	dialog = null;
	            }
	        	
	        }
		}
    }
	
	@Override
    protected void onPreExecute() {
        exp = null;
        // Runs on the UI thread. phoneId must be non-null because its toString becomes the
        // request's phone id.
        Request t = preCreateRequest();
        ParentAppHelper.fillRequestForCurrentPhone(context, t, code);
        t.setPhoneId(phoneId.toString());
        request = t;
    }
    
	
	protected Boolean doInBackground(String... params) {
		// 1. refresh request
		modifyRequestBeforeSubmit(this.request, params);
		// 2. parse request
		Gson gson = new Gson();
		// The request is serialized once, and the same JSON string is passed on every attempt.
		String requestStr = gson.toJson(this.request);
		Boolean result = Boolean.FALSE;
		
		switch (getSource()) {
		
			case SOURCE_HTTP:
				// Demo mode is read once, before the first attempt.
				boolean isDemoMode = ParentAppHelper.isDemoMode(getContext());
				// At most three attempts are made. Any parsed JSON reply ends the loop through
				// stopRetry, whatever its outcome. A non-JSON reply or an IOException leaves
				// tryCount alone, so the next attempt follows after the wait below.
				for (tryCount = 0; tryCount < 3; tryCount++) {
					try {
						// keeps the checked handlers below reachable
						if (false) {
							throw (NoSuchAlgorithmException) null;
						}
						if (false) {
							throw (JSONException) null;
						}
						if (false) {
							throw (KeyManagementException) null;
						}
						String responseStr; // String object
						if (isDemoMode) {
							responseStr = createDemoModeResponse(request, requestStr); // Get data from demo package
						}else {
							responseStr = createHttpResponse(this.request, requestStr); // Sync on server
						}
						
						// check json response
						if (ServerApi.isJsonResponse(responseStr)) {
							// The reply becomes an instance of createResponseClazz, and its type
							// selects which success check applies.
							this.response = gson.fromJson(responseStr, createResponseClazz());

							// ParentResponse and RefreshBaseResponse each have their own ServerApi
							// success test, which picks onValidResponse or onErrorResponse. Any
							// other type goes straight to onValidResponse.
							if (this.response instanceof ParentResponse) {
								// [MAJOR RESPONSES] parsed to becoming ParentResponse object
								boolean isSuccess = ServerApi.isSuccessResponse((ParentResponse) this.response);
								if (isSuccess) {
									// remote success
									result = onValidResponse(request, response);
								} else {
									// Remote failure
									result = onErrorResponse(request, response);
								}
                                stopRetry();

							} else if (this.response instanceof RefreshBaseResponse) {
								boolean isRefreshSuccess = ServerApi.isRefreshSuccess((RefreshBaseResponse) this.response);
								if (isRefreshSuccess) {
									result = onValidResponse(request, response);
								} else {
									result = onErrorResponse(request, response);
								}
                                stopRetry();

							} else {
								// any other response type is handed to onValidResponse
                                stopRetry();
								result = onValidResponse(request, response);
							}
						} else {
							// not valid json. possibility error or implementation
							result = onErrorResponse(request, response);
						}
						// Clears an exception left by an earlier failed attempt, so a later
						// success is not reported as a network failure by onPostErrorResponse.
						exp = null;
						
					} catch (ClientProtocolException e) {
						DebugLog.error(TAG, this.url, e);
						exp = e;
						// exp keeps this failure for onPostErrorResponse. The result comes from
						// onException, false by default, and a later attempt may replace it.
						result = onException(e);
						
					} catch (IOException e) {
						DebugLog.error(TAG, this.url, e);
						exp = e;
						result = onException(e);
						
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (KeyManagementException e) {
						e.printStackTrace();
					}

					// tryCount exceeds 3 only after stopRetry, so a parsed reply leaves at once
					// without sleeping.
					if (tryCount > 3) {
						break;// final server answer, no wait needed
					}
					// Background tasks back off linearly by (tryCount + 1) * 3000 ms, that is 3 s,
					// 6 s and 9 s after attempts 0, 1 and 2.
					if (!isShowProgressDialog()) {// Retry for background refresh data from server
						try {
							Thread.sleep((tryCount + 1) * 3000);// Wait for next retry
						} catch (InterruptedException e) {
							DebugLog.verbose(TAG, "Thread interrupted: abort remaining retries!");
							// Restores the interrupt flag and gives up the remaining attempts,
							// keeping the current result.
							Thread.currentThread().interrupt();
							break;
						}
					} else if (getRetryPeriodSecond() > 0){ // Retry with a fixed period while the progress is shown
						try {
							Thread.sleep(1000 * getRetryPeriodSecond());
						} catch (InterruptedException e) {
							DebugLog.verbose(TAG, "Thread interrupted: abort remaining retries!");
							Thread.currentThread().interrupt();
							break;
						}
					}

				} // for loop
				break;// HTTP source
			case SOURCE_LOCALE_DB:
				try {
					// The local DB path makes a single attempt, and a result built here always
					// goes to onValidResponse.
					this.response = createLocaleDbResponse(this.request, requestStr);
					result = onValidResponse(request, response);
				} catch (Exception e) {
					result = onErrorResponse(request, response);
					result = onException(e);
				}
				break;
		}
		
		return result;
	}
	
	/**
	 * Subclasses override this to pause between attempts while the dialog is shown. A value of 0
	 * or below means no pause.
	 */
	public int getRetryPeriodSecond() {return -1;}
	
	/**
	 * Runs on the UI thread. Exceptions thrown by the post handlers are printed and not rethrown.
	 */
	protected void onPostExecute(Boolean result) {
		closeLoadingDialog();
		try {
			if (result) {
				// true FROM doInBackground
				onPostValidResponse(request, response);
			} else {
				// false FROM doInBackground
				onPostErrorResponse(request, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The default shows an alert only for foreground tasks whose exp holds an IOException, using
	 * its message as the body. Server-reported failures and non-JSON replies produce no alert
	 * here.
	 */
	public void onPostErrorResponse(Request request, Response response) {
		if (isShowProgressDialog()) {
			if (exp != null) {// Finished with error
				if (exp instanceof IOException) {
					MaterialAlertDialogBuilder build = new MaterialAlertDialogBuilder(getContext());
					build.setTitle("Network failure. Please try again.")
							.setIcon(R.drawable.ic_help_outline)
							.setMessage(exp.getMessage());
					build.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					build.show();
				}
			}
		}
	}
	
	@Override
	public void onCancelled() {
		DebugLog.debug(getClass().getSimpleName(), "[onCancelled]");
		closeLoadingDialog();
	}
	
	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}
	
	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}
	

	public void setShowProgressDialog(boolean showProgressDialog, String dialogMessage) {
		this.showProgressDialog = showProgressDialog;
		this.progressDisplayedMessage = dialogMessage;
	}
	
	
	public int getSource() {
		return source;
	}
	
	/**
	 * Choosing SOURCE_LOCALE_DB fetches a DBManager for the activity, which is null when the
	 * Context constructor was used.
	 */
	public void setSource(int source) {
		this.source = source;
		if (SOURCE_LOCALE_DB == this.source) {
			setDbManager(DBManager.getInstance(activity));
		}
	}
	
	public DBManager getDbManager() {
		return dbManager;
	}
	
	/**
	 * Closes the database of any manager already held before replacing it.
	 */
	public void setDbManager(DBManager dbManager) {
		if (this.dbManager != null) {
			this.dbManager.closeDatabase();
		}
		this.dbManager = dbManager;
	}
	
	/**
	 * Closes the database but keeps the reference, so getDbManager still returns it.
	 */
	public void closeDbManager() {
		if (this.dbManager != null) {
			dbManager.closeDatabase();
		}
	}
	
	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Stop the remaining retries immediately for responses from server.
	 */
	public void stopRetry(){
		// Any value above 3 works. With 4, the check after the attempt breaks out before any
		// sleep.
		this.tryCount = 4;
	}
	
	public Activity getActivity() {
		return activity;
	}

	public Exception getExp() {
		return exp;
	}

	public ParentAppHelper getParentAppHelper() {
		return parentAppHelper;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}
	
}
