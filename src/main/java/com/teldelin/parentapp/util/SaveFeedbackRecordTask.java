package com.teldelin.parentapp.util;

/**
 * Runs on the main thread and saves the record with the language detected earlier.
 */
class SaveFeedbackRecordTask implements Runnable {
    final LanguageDetectTask task;
    final String language;

    SaveFeedbackRecordTask(LanguageDetectTask task, String language) {
        this.task = task;
        this.language = language;
    }

    @Override
    public void run() {
        AlertTagUtils.saveFeedbackRecord(task.context, task.table, language);
    }
}
