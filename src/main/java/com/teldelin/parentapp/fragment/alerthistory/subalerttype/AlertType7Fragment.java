/*
 * Shows a web-filter alert about a blocked URL and, when opened from a notification, lets the
 * parent allow that site for the child's phone. The base class's onStart calls updateUI. updateUI
 * loads the cached web filter for the alert's phone, starting a background refresh if none is
 * cached, then renders the site name or blocked-URL link and the reason, and picks one of three
 * states for the allow controls. Tapping allow edits the cached override list in place, saves a
 * typed ALLOWED override for the host, and posts the filter to the server. While resumed from a
 * notification, a broadcast receiver waits for the reply with command type 290 and status 2, then
 * syncs the filter, clears the per-phone send flag and removes the alert.
 * mRefreshWebFilterResponse, phoneId and the "_webfilterSendStatus" flag are the state these steps
 * share.
 */
package com.teldelin.parentapp.fragment.alerthistory.subalerttype;

import webfilter.WebFilterStore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import commandcodes.CommandCodeMapper;
import app.report.ReportHelper;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.NotificationDisplayActivity;
import com.teldelin.parentapp.asynctask.RefreshWebFilterHelper;
import com.teldelin.parentapp.asynctask.UpdateWebFilterAsyncTask;
import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshWebFilterResponse;
import com.teldelin.parentapp.vo.UpdateWebFilterRequest;
import com.teldelin.parentapp.vo.WFUrlRecordVO;

import java.net.URL;
import java.util.List;

public class AlertType7Fragment extends BaseAlertTypeFragment {

    public static final String TAG = "AlertType7Fragment";

    TextView alertDetailTitle;
    TextView alertDetailContent;
    TextView alertDescription;
    /**
     * Cached web filter for phoneId. It is null until the store has one, and the background
     * refresh thread started in updateUI may replace it. The allow button is only made visible
     * when this was non-null at render time, and the allow path relies on that.
     */
    RefreshWebFilterResponse mRefreshWebFilterResponse;
    TextView tvContent;
    /**
     * Taken from the alert in updateUI; the click, send and receiver paths all read this field
     * rather than the alert.
     */
    Long phoneId;
    TextView tvAllow;
    TextView tvContentUrl;
    Button btnAllowThisSite;
    /**
     * Revealed once a send reaches status 1000, so the command status text has a place to show.
     */
    View commandResponseAreaTrack;


    public AlertType7Fragment() {
    }

    /**
     * These argument keys are the ones BaseAlertTypeFragment reads back in getAdminAlertVo and
     * getIsNotification on every start.
     */
    public static AlertType7Fragment newInstance(String alertJson, boolean isNotification) {
        AlertType7Fragment fragment = new AlertType7Fragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_INPUT_JSON, alertJson);
        bundle.putBoolean(EXTRA_IS_NOTIFICATION, isNotification);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        alertDetailTitle = (TextView) rootView.findViewById(R.id.alert_report_detail_title);
        alertDescription = (TextView) rootView.findViewById(R.id.alert_report_description);
        alertDetailContent = (TextView) rootView.findViewById(R.id.alert_report_detail_content);
        tvAllow = (TextView) rootView.findViewById(R.id.tvAllow);
        tvContent = (TextView) rootView.findViewById(R.id.tvContent);
        tvContentUrl = (TextView) rootView.findViewById(R.id.tvContentUrl);
        btnAllowThisSite = (Button) rootView.findViewById(R.id.btnAllowThisSite);
        commandResponseAreaTrack = rootView.findViewById(R.id.command_response_area_track);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_alert7;
    }

    @Override
    public void updateUI(View rootView) {
        // super.updateUI must run first because it parses selectedAdminAlertVo and isNotification
        // from the arguments.
        super.updateUI(rootView);
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if (selectedAdminAlertVo == null) {
            return;
        }

        // With no phone id nothing below runs, so the alert-specific views keep whatever the
        // layout set.
        phoneId = selectedAdminAlertVo.getPhoneId();
        if (phoneId == null) {
            return;
        }

        mRefreshWebFilterResponse = WebFilterStore.getWebFilter(getActivity(), phoneId);

        // Nothing waits for this thread, and updateUI carries on with the null field. The fetched
        // filter therefore only affects rendering if it has landed before the field is read again,
        // typically on a later updateUI from onStart.
        if (mRefreshWebFilterResponse == null) {
            Thread th = new Thread() {
                @Override
                public void run() {
                    RefreshWebFilterHelper webFilterHelper = new RefreshWebFilterHelper();
                    boolean result = webFilterHelper.execute(getActivity(), phoneId);

                    if (result) {
                        mRefreshWebFilterResponse = WebFilterStore.getWebFilter(getActivity(), phoneId);
                    }
                }
            };
            th.start();
        }

        if (selectedAdminAlertVo.getContent().getTime() != null) {
            ReportHelper.formatDateTimeAt(selectedAdminAlertVo.getContent().getTime());
        }

        // Stays true while the title slot is still free, that is, while the alert carries no site
        // name.
        boolean noSensitiveWord = true;
        if (selectedAdminAlertVo.getContent().getSiteName() != null && !selectedAdminAlertVo.getContent().getSiteName().isEmpty()) {
            noSensitiveWord = false;
            ParentAppHelper.setTextSafe(alertDetailTitle, selectedAdminAlertVo.getContent().getSiteName());
            alertDetailTitle.setVisibility(View.VISIBLE);
        }

        if (selectedAdminAlertVo.getContent().getBlockedUrl() != null) {
            String blockedUrl = selectedAdminAlertVo.getContent().getBlockedUrl();
            // The URL is HTML-escaped before going into the HTML string resource, which receives
            // it as both format arguments, so characters such as "<" or "&" in the URL stay text
            // rather than markup.
            String encodedBlockedUrl = TextUtils.htmlEncode(blockedUrl);
            String url = getActivity().getResources().getString(R.string.url_desc_a,encodedBlockedUrl,encodedBlockedUrl);

            // With a site name, the title keeps it and the link goes into the description;
            // otherwise the link takes over the title and the description is hidden.
            // LinkMovementMethod makes the link in the Html text tappable.
            if (!noSensitiveWord) {
                alertDescription.setText(Html.fromHtml(url));
                alertDescription.setMovementMethod(LinkMovementMethod.getInstance());
                alertDetailTitle.setVisibility(View.VISIBLE);
                alertDescription.setVisibility(View.VISIBLE);
            } else {
                alertDetailTitle.setText(Html.fromHtml(url));
                alertDetailTitle.setMovementMethod(LinkMovementMethod.getInstance());
                alertDetailTitle.setVisibility(View.VISIBLE);
                alertDescription.setVisibility(View.GONE);
            }


            // Becomes true after a send reaches status 1000 and goes back to false once the 290
            // status-2 reply arrives; null is treated as nothing pending.
            final Boolean isSended = ParentAppHelper.getSendStatusChange(getActivity(), getPhoneId(), "_webfilterSendStatus");

            // Outside a notification, or with no cached filter to edit, all allow controls are
            // hidden.
            if (!isNotification || mRefreshWebFilterResponse == null) {
                btnAllowThisSite.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
                tvContentUrl.setVisibility(View.GONE);
            } else if (checkAtWhiteListAlready(blockedUrl) && (isSended == null || !isSended)) {

                btnAllowThisSite.setVisibility(View.GONE);


                tvContent.setText(getActivity().getString(R.string.button_fixed_back));
                tvContent.setVisibility(View.VISIBLE);
                tvContentUrl.setVisibility(View.GONE);
            } else {
                btnAllowThisSite.setVisibility(View.VISIBLE);

                btnAllowThisSite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveAllow(blockedUrl);
                    }
                });

                tvContent.setText(getActivity().getString(R.string.button_status_allowed));
                tvContentUrl.setText(getHostFromUrl(blockedUrl));
                tvContent.setVisibility(View.VISIBLE);
                tvContentUrl.setVisibility(View.VISIBLE);
            }
        } else {
            alertDescription.setVisibility(View.GONE);
        }

        // A null reason hides the block. An empty reason shows a generic header plus the
        // sub-reason string; any other text follows the other header on its own line.
        if (selectedAdminAlertVo.getContent().getReason() != null) {
            StringBuilder builder = new StringBuilder();

            if (selectedAdminAlertVo.getContent().getReason().isEmpty()) {
                builder.append(getActivity().getString(R.string.alert_detail_title_reason));
                builder.append(": ");
                builder.append("\n");
                builder.append(getActivity().getString(R.string.alert_detail_sub_reason));

            } else {
                builder.append(getActivity().getString(R.string.alert_detail_title_reason_com));
                builder.append(": ");
                builder.append("\n");

                builder.append(selectedAdminAlertVo.getContent().getReason());
            }

            alertDetailContent.setVisibility(View.VISIBLE);
            ParentAppHelper.setTextSafe(alertDetailContent, builder.toString());
        } else {
            alertDetailContent.setVisibility(View.GONE);
        }
    }

    private boolean checkAtWhiteListAlready(String url) {
        if (mRefreshWebFilterResponse == null || mRefreshWebFilterResponse.getData() == null) {
            return true;
        }

        if (mRefreshWebFilterResponse != null && mRefreshWebFilterResponse.getData() != null &&
                (mRefreshWebFilterResponse.getData().getUrlOverrides() == null || mRefreshWebFilterResponse.getData().getUrlOverrides().isEmpty())) {
            return false;
        }

        if (mRefreshWebFilterResponse != null && mRefreshWebFilterResponse.getData() != null &&
                mRefreshWebFilterResponse.getData().getUrlOverrides() != null && !mRefreshWebFilterResponse.getData().getUrlOverrides().isEmpty()) {
            url = getHostFromUrl(url);
            for (WFUrlRecordVO wfUrlRecordVO : mRefreshWebFilterResponse.getData().getUrlOverrides()) {
                if (wfUrlRecordVO != null && wfUrlRecordVO.getUrl() != null && wfUrlRecordVO.getUrl().toLowerCase().equals(url.toLowerCase())
                        && wfUrlRecordVO.getCp() != null && wfUrlRecordVO.getCp() == CommandCodeMapper.ALLOWED) {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * An untyped override for this host is first removed from the cached list. A new typed
     * ALLOWED entry is then saved and pushed.
     */
    private void saveAllow(String url) {
        // The removal must come first because it mutates the cached override list that saveUrlToDB
        // then hands to the store. That way the untyped entry for the host is gone before the new
        // typed one is saved.
        wasRemoveBlockedList(url);
        saveUrlToDB(url);
    }

    /**
     * The record is keyed by host rather than the full URL and is marked typed, so
     * wasRemoveBlockedList will not remove it on a later allow.
     */
    private void saveUrlToDB(String url) {
        WFUrlRecordVO wfRecord = new WFUrlRecordVO();
        wfRecord.setUrl(getHostFromUrl(url));
        wfRecord.setCp(CommandCodeMapper.ALLOWED);
        wfRecord.setTyped(true);
        WebFilterStore.saveUrlOverride(getActivity(), phoneId, mRefreshWebFilterResponse, wfRecord);

        sendConfigChangesToServer();
    }

    /**
     * A null or non-positive phoneId posts nothing, leaving the local save in place.
     */
    private void sendConfigChangesToServer() {
        if (phoneId != null && phoneId > 0) {

            UpdateWebFilterAsyncTask mUpdateWebFilterAsyncTask = new UpdateWebFilterAsyncTask(getActivity(), phoneId);
            UpdateWebFilterRequest newRequestData = mUpdateWebFilterAsyncTask.preCreateRequest();

            // Code 290 here matches receiveCommandCode below and the command type the broadcast
            // receiver waits for.
            ParentAppHelper.fillRequestForPhone(getActivity(), newRequestData, 290, phoneId);


            // Posts the request JSON to "/rest/webfilter" as command 110, expecting 290 back. The
            // last reply is stored under the same key that getStoreRefKey returns, and popups are
            // shown on timeout and on errors.
            HttpPostHelper httpHelper = HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                    .url("/rest/webfilter")
                    .activity(getActivity())
                    .jobId(1000)
                    .phoneId(phoneId)
                    .requestCommandCode(110)
                    .receiveCommandCode(290)
                    .lastGCMResponseStoreKey("_webfilterGCMCommand_Msg")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)

                    .jsonRequest(AppUtils.toJson(newRequestData))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        @Override
                        public void onStatusChange(int status, Bundle data) {
                            // Status 1000 shows the tracking area and the waiting text, opens the
                            // progress dialog and sets the pending-send flag. It also hides the
                            // allow controls on the UI thread, so the button cannot be tapped
                            // again while waiting.
                            if (status == 1000) {

                                commandResponseAreaTrack.setVisibility(View.VISIBLE);
                                if (isAdded()) {
                                    handleCommandStatus(0, phoneId, getString(R.string.cmd_status_task_wait_for_receive_response), null, false, false);
                                }
                                showProcessDialog();

                                ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_webfilterSendStatus", true);

                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnAllowThisSite.setVisibility(View.GONE);
                                            tvContent.setVisibility(View.GONE);
                                            tvContentUrl.setVisibility(View.GONE);
                                        }
                                    });

                                }


                            } else {

                                // Any other status closes the dialog and, except for 1001,
                                // restores the allow controls so the parent can try again.
                                dismissProcessDialog();
                                if(status != 1001){
                                    btnAllowThisSite.setVisibility(View.VISIBLE);
                                    tvContent.setVisibility(View.VISIBLE);
                                    tvContentUrl.setVisibility(View.VISIBLE);
                                }
                                commonHandleCommandStatus(phoneId, 290);
                            }

                        }

                        @Override
                        public void onTimeoutOrKidNotValid() {
                            commonHandleCommandStatus(phoneId, 290);
                            btnAllowThisSite.setVisibility(View.VISIBLE);
                            tvContent.setVisibility(View.VISIBLE);
                            tvContentUrl.setVisibility(View.VISIBLE);
                        }
                    })
                    .build();

            httpHelper.execute();

        }
    }

    private String getHostFromUrl(String url) {
        try {
            java.net.URL uri = new java.net.URL(url);
            String host = uri.getHost();
            if (host.startsWith("www.")) {
                host = host.substring("www.".length());
            }
            return host;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Removes at most one entry: the last untyped (typed == false) override whose url equals the
     * host case-insensitively. Entries whose typed is null or true stay in the list. Returns
     * whether something was removed. Needs mRefreshWebFilterResponse and its data to be non-null.
     */
    private boolean wasRemoveBlockedList(String destUrl) {
        destUrl = getHostFromUrl(destUrl);
        List<WFUrlRecordVO> list = mRefreshWebFilterResponse.getData().getUrlOverrides();
        if (list == null) {
            return false;
        }
        int i, position = -1;
        for (i = 0; i < list.size(); i++) {
            WFUrlRecordVO tempItem = list.get(i);
            if (tempItem != null && tempItem.getUrl() != null && tempItem.getUrl().toLowerCase().equals(destUrl.toLowerCase()) && tempItem.getTyped() != null && !tempItem.getTyped()) {
                position = i;
            }
        }
        if (position > -1) {
            mRefreshWebFilterResponse.getData().getUrlOverrides().remove(position);
            return true;
        }

        return false;
    }

    @Override
    protected String getStoreRefKey(int status) {
        return "_webfilterGCMCommand_Msg";
    }

    @Override
    protected boolean allowShowCommandStatus(int status) {
        if (getActivity() == null || !(getActivity() instanceof NotificationDisplayActivity)) {
            return false;
        }

        if (!(isAdded() && responseArea != null && commandResponseText != null && getActivity() != null)) {
            return false;
        }

        String sKey = getStoreRefKey(status);

        if (TextUtils.isEmpty(sKey)) {
            return false;
        }


        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
        if (isNotification) {
            try {
                getActivity().unregisterReceiver(localDelayedResponseBR);
            } catch (RuntimeException ex) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNotification) {

            IntentFilter intent_filter = new IntentFilter();
            intent_filter.addAction("com.teldelin.parentapp.DELAYED_COMMAND");
            intent_filter.setPriority(1);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(localDelayedResponseBR, intent_filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(localDelayedResponseBR, intent_filter);
            }

        }
    }

    /**
     * Acts only on a reply with command type 290 and status 2; anything else passes through
     * untouched.
     */
    private BroadcastReceiver localDelayedResponseBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            if (extra != null && extra.containsKey("JSON")) {
                String jsonResponse = extra.getString("JSON");
                GcmCommandParentResponse gcmResponse = AppUtils.fromJson(jsonResponse, GcmCommandParentResponse.class);

                if (gcmResponse != null && gcmResponse.getCommandInfo() != null && gcmResponse.getCommandInfo().getCommandType() != null
                        && gcmResponse.getCommandInfo().getCommandType() == 290
                        && gcmResponse.getCommandInfo().getStatus() != null
                        && gcmResponse.getCommandInfo().getStatus() == 2) {

                    // Switches the controls to the same already-allowed state that updateUI would
                    // show.
                    tvContent.setText(getActivity().getString(R.string.button_fixed_back));
                    tvContent.setVisibility(View.VISIBLE);
                    tvContentUrl.setVisibility(View.GONE);

                    // The stored filter is re-saved with sync set to true. The pending-send flag
                    // is then cleared, so a later updateUI no longer treats a send as outstanding.
                    RefreshWebFilterResponse webFilterResponse = WebFilterStore.getWebFilter(getActivity(), phoneId);
                    WebFilterStore.saveWebFilterWithSync(getActivity(), phoneId, webFilterResponse, true);

                    commonHandleCommandStatus(phoneId, 290);

                    ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_webfilterSendStatus", false);

                    // The alert row is deleted by id and marked read; failures are ignored so that
                    // abortBroadcast still runs.
                    String where = "_id = ? ";
                    String[] selectionArgs = new String[]{Long.toString(selectedAdminAlertVo.getId())};
                    try {
                        context.getContentResolver().delete(MyProvider.alertTableUri, where, selectionArgs);
                        AlertHelper.markAlertRead(getActivity(), selectedAdminAlertVo.getId(), phoneId);
                    } catch (Exception e) {
                        //ignore
                    }

                    // abortBroadcast only has an effect when the broadcast is ordered.
                    abortBroadcast();
                }
            }
        }
    };
}
