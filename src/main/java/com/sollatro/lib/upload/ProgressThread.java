package com.sollatro.lib.upload;

/**
 * Writes one progress sample off the caller's thread. The progress percent is read from info when
 * the thread runs, not when it was created.
 */
class ProgressThread extends Thread {
	final UploadTask2 task;
	final long progress;
	ProgressThread(UploadTask2 task, long progress) {
		super();
		this.task = task;
		this.progress = progress;
	}
	@Override
	public void run() {
		task.dao.updateProgress(progress, task.info.getTaskId(),task.info.getProgress());
	}
	
}
