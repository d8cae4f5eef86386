/*
 * Persists a task's uploaded byte count and current progress to the database on its own thread,
 * off the caller's thread.
 */
package com.sollatro.lib.upload;

class ProgressThread extends Thread {
	final UploadTask2 task;
	final long uploadedBytes;
	ProgressThread(UploadTask2 task, long uploadedBytes) {
		super();
		this.task = task;
		this.uploadedBytes = uploadedBytes;
	}
	@Override
	public void run() {
		// Progress is read from the task when this runs, not when the thread was built, so it can
		// be newer than uploadedBytes.
		task.dao.updateProgress(uploadedBytes, task.info.getTaskId(),task.info.getProgress());
	}
	
}
