package com.teldelin.parentapp.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.teldelin.parentapp.table.UpdateSMSFeedbackRecordBatchTable;

/**
 * Detects the message language off the main thread, then hands the save to the main thread.
 */
class LanguageDetectTask implements Runnable {

    final UpdateSMSFeedbackRecordBatchTable table;
    final Context context;

    LanguageDetectTask(UpdateSMSFeedbackRecordBatchTable table, Context context) {
        this.table = table;
        this.context = context;
    }

    @Override
    public void run() {
        String detectedLanguage = LanguageDetector.detectLanguageCode(table.getMessage());
        DebugLog.debug(AlertTagUtils.getTag(), "saveOrUpdateSMSFeedbackRecordBatchTable detectedLanguage" + detectedLanguage);
        final Handler handler = new Handler(Looper.getMainLooper());
        // The save is posted to the main looper, so the database writes and analytics run there.
        handler.post(new SaveFeedbackRecordTask(this, detectedLanguage));
    }
}
