package com.sollatro.lib.upload.aidl;

import com.sollatro.lib.upload.UploadTask2;

/**
 * Passes a task's events to its service: progress and state as broadcasts, and the end of a task
 * so the next one can start.
 */
class UploadStatusListener implements UploadTask2.UploadListener {

    /**
     * One listener is shared by all tasks of the service.
     */
    final UploadService service;

    UploadStatusListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onProgress(UploadInfo info) {
        service.broadcast("com.sollatro.lib.action.upload.progress", info);
    }

    @Override
    public void onComplete(UploadInfo info) {
        // Done and failed are handled alike: both end the task.
        service.onTaskEnded(info);
    }

    @Override
    public void onError(UploadInfo info) {
        service.onTaskEnded(info);
    }

    @Override
    public void onPause(UploadInfo info) {
        // A pause only broadcasts; the task stays current until pauseTask or pauseCurrent clears
        // it.
        service.broadcast("com.sollatro.lib.action.upload.status", info);
    }
}
