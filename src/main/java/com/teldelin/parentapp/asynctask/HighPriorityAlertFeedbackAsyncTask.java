/*
 * Posts one vote on a high-priority alert to "/rest/alertsFeedback" through BaseAsyncTask, which
 * parses the reply into HighPriorityAlertFreedbackResponse. preCreateRequest supplies the request
 * from the alert id and vote captured at construction. Each response hook is either empty or
 * returns false, so this class does nothing with the reply. The demo-mode and local database
 * responses are both null.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.vo.HighPriorityAlertFreedbackRequest;
import com.teldelin.parentapp.vo.HighPriorityAlertFreedbackResponse;

public class HighPriorityAlertFeedbackAsyncTask extends BaseAsyncTask<HighPriorityAlertFreedbackRequest, HighPriorityAlertFreedbackResponse> {

    private Long alertID;
    private int vote;

    /**
     * alertID and vote are only stored here. They reach the request when preCreateRequest runs.
     */
    public HighPriorityAlertFeedbackAsyncTask(Activity fragmentActivity, Long alertID, int vote) {
        super(fragmentActivity, 0, "/rest/alertsFeedback", 0L);
        this.alertID = alertID;
        this.vote = vote;
    }

    @Override
    public int getRetryPeriodSecond() {
        return 1;
    }

    @Override
    public String createDemoModeResponse(HighPriorityAlertFreedbackRequest request, String URL) {
        return null;
    }

    @Override
    protected HighPriorityAlertFreedbackResponse createLocaleDbResponse(HighPriorityAlertFreedbackRequest request, String URL) {
        return null;
    }

    @Override
    public Class<HighPriorityAlertFreedbackResponse> createResponseClazz() {
        return HighPriorityAlertFreedbackResponse.class;
    }

    @Override
    public void modifyRequestBeforeSubmit(HighPriorityAlertFreedbackRequest request, String... parameter) {

    }

    @Override
    public boolean onErrorResponse(HighPriorityAlertFreedbackRequest request, HighPriorityAlertFreedbackResponse response) {
        return false;
    }

    @Override
    public void onPostValidResponse(HighPriorityAlertFreedbackRequest request, HighPriorityAlertFreedbackResponse response) {

    }

    @Override
    public boolean onValidResponse(HighPriorityAlertFreedbackRequest request, HighPriorityAlertFreedbackResponse response) {
        return false;
    }

    @Override
    public HighPriorityAlertFreedbackRequest preCreateRequest() {
        // A new request object is built on each call, so a repeated call sends the same alert id
        // and vote again.
        HighPriorityAlertFreedbackRequest request = new HighPriorityAlertFreedbackRequest();
        request.setAlertID(alertID);
        request.setVote(vote);
        return request;
    }


}
