/*
 * Fetches a kid phone's permissions from the getKidPermissions endpoint in two ways. The static
 * getKidPermissions queues an HttpPostHelper job for the selected phone and reports back through
 * OnResultCallback. The instance execute posts synchronously, or through the demo handler, and
 * merges the returned permission list into PermissionCache for that phone. Both send the same
 * BaseRequest: code "255", the phone id as a string, and the parent phone id from the "parrentapp"
 * preferences when it is positive.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.PermissionCache;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshGetKidPermissionResponse;

import java.io.IOException;
import java.util.Date;

public class RefreshGetKidPermissionHelper {

  /**
   * Receives the outcome of getKidPermissions: onSuccess gets a localized update message and
   * onError gets a localized timeout message.
   */
  public interface OnResultCallback<T> {
    void onSuccess(T data);
    void onError(String message);
  }

  private static final String URI = "/rest/parent/getKidPermissions";
  private static final String TAG = "RefreshGetKidPermissionHelper";

  /**
   * Returns without any callback when no positive phone id is selected or the activity is null.
   * The callback is raw-typed and may be null, in which case status changes are still handled but
   * nothing is reported.
   */
  public static void getKidPermissions(Activity activity,
                                       OnResultCallback callback) {

    Long phoneId =
        ParentAppHelper.getSelectedPhoneId(activity);
    if (phoneId == null || phoneId <= 0
        || activity == null) {
      return;
    }
    BaseRequest request = new BaseRequest();
    request.setCode("255");
    request.setPhoneId("" + phoneId);
    SharedPreferences prefs = activity
        .getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
    // A stored value of 0, which is also the default when the key is absent, leaves the parent
    // phone id unset on the request.
    Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
    if (parentPhoneId > 0) {
      request.setParentPhoneId(parentPhoneId);
    }

    // Uses 255 as both the request and the receive command code, and 1000 as the job id.
    HttpPostHelper helper = HttpPostHelper.Builder.start(
        BaseGCMResponseData.class).url(URI).activity(activity)
        .jobId(1000)
        .phoneId(phoneId)
        .requestCommandCode(255)
        .receiveCommandCode(255)
        .lastGCMResponseStoreKey("_newContentRatingGCMCommandId")
          .isShowPopupWhenTimeout(true)
          .isShowErrorPopup(true)
          .jsonRequest(AppUtils.toJson(request))
        .httpPostHelperLister(
            new HttpPostHelper.HttpPostHelperLister() {

              @Override
              public void onStatusChange(int status, Bundle bundle) {
                // Every status other than 1000 is reported as success with the permission-update
                // message; status 1000 produces no callback.
                if (status != 1000) {
                  if (callback != null) {
                    callback.onSuccess(activity.getString(R.string.message_permission_update));
                  }
                }
              }

              @Override
              public void onTimeoutOrKidNotValid() {
                if (callback != null) {
                  callback.onError(activity.getString(R.string.kids_device_timed_out));
                }
              }
            }).build();

    helper.execute();
  }

  /**
   * Returns FALSE only when the request throws IOException. A non-JSON reply, or one that
   * isRefreshSuccess rejects, still returns TRUE but leaves the cache unchanged. The request runs
   * on the calling thread, which is why RefreshGetKidPermissionAsyncTask calls this from
   * doInBackground.
   */
  public Boolean execute(Activity activity, Long phoneId) {
    BaseRequest request = new BaseRequest();
    request.setCode("255");
    request.setPhoneId("" + phoneId);
    SharedPreferences prefs = activity.getSharedPreferences(
        "parrentapp", Context.MODE_PRIVATE);
    Long parentPhoneId = prefs.getLong(
        "parentPhoneId", 0);
    if (parentPhoneId > 0) {
      request.setParentPhoneId(parentPhoneId);
    }
    Gson gson = new Gson();
    String postdata = gson.toJson(request);
    try {
      String rp;
      // In demo mode the reply comes from DemoUtils.handleDemoCommand for the same URI and body,
      // instead of from ServerApi.
      if (DemoUtils.isDemoMode(activity)) {
        rp = DemoUtils.handleDemoCommand(activity, URI, postdata);
      } else {
        rp = ServerApi.requestWithFallback(URI, postdata, activity.getApplicationContext());
      }
      if (ServerApi.isJsonResponse(rp)) {
        RefreshGetKidPermissionResponse clmrr = gson.fromJson(rp,
            RefreshGetKidPermissionResponse.class);
        if (ServerApi.isRefreshSuccess(clmrr)) {
          CriticalAppPermissionsResponse permissionResponse = PermissionCache
              .getCachedPermissions(activity, phoneId);
          Date now = new Date();
          // With no usable cache entry, a new response is built with command code 255, command id
          // 0, and a CommandInfo with status 13 and zero retries. Its execution time and creation
          // time both use the same now value.
          if (permissionResponse == null
              || permissionResponse.getData() == null) {
            permissionResponse = new CriticalAppPermissionsResponse();
            CriticalAppPermissionsData permissionsData = permissionResponse
                .getData();
            if (permissionsData == null) {
              permissionsData = new CriticalAppPermissionsData();
            }
            permissionsData.setPermissions(clmrr.getData());
            permissionResponse.setData(permissionsData);
            permissionsData.setPermissions(clmrr.getData());
            permissionResponse
                .setCommandCode(255);
            permissionResponse.setData(permissionsData);
            CommandInfo commandInfo = new CommandInfo();
            commandInfo.setExecutionTime(now.getTime());
            commandInfo
                .setStatus(13);
            commandInfo.setRetryCount(0);
            permissionResponse.setCommandInfo(commandInfo);
            permissionResponse.setCommandId(0L);
            permissionResponse.setCreateAt(now.getTime());
          } else {
            permissionResponse.getData()
                .setPermissions(clmrr.getData());
            permissionResponse.setCreateAt(now.getTime());
            final CommandInfo commandInfo = new CommandInfo();
            commandInfo.setExecutionTime(now.getTime());
            commandInfo
                .setStatus(13);
            commandInfo.setRetryCount(0);
            permissionResponse.setCommandInfo(commandInfo);
          }
          // The permission list stored for this phone is replaced by the merged entry in either
          // branch.
          PermissionCache.savePermissions(activity, phoneId,
              permissionResponse);
        }
      }
    } catch (IOException e) {
      return Boolean.FALSE;
    }
    return Boolean.TRUE;
  }


}
