/*
 * BaseRequest subclass carrying a batch of SMS feedback table rows. The field and accessors use
 * the concrete ArrayList type, so callers must supply an ArrayList rather than any List.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.UpdateSMSFeedbackRecordBatchTable;

import java.util.ArrayList;

public class UpdateSMSFeedbackRequest extends BaseRequest {

    private ArrayList<UpdateSMSFeedbackRecordBatchTable> data;

    public ArrayList<UpdateSMSFeedbackRecordBatchTable> getData() {
        return this.data;
    }

    public void setData(ArrayList<UpdateSMSFeedbackRecordBatchTable> smsFeedbackRecordBatchTables) {
        this.data = smsFeedbackRecordBatchTables;
    }

}
