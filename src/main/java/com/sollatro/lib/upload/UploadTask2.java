/*
 * Drives one upload. It persists the task's UploadInfo through UploadInfoDao, runs an UploadTask
 * worker on a new thread, and answers that worker's progress, complete, error and pause callbacks
 * by updating info, the database row and the optional listener. State codes set here are 3 on
 * start, 4 on pause, 5 on cancel, 1 on completion and -1 on error. handlePause writes 3 to the
 * row, while pause writes 4.
 */
package com.sollatro.lib.upload;

import com.sollatro.lib.upload.aidl.UploadInfo;
import com.sollatro.lib.utils.Logger;

public class UploadTask2 {
	public interface UploadListener{
		void onProgress(UploadInfo info);
		void onComplete(UploadInfo info);
		void onError(UploadInfo info);
		void onPause(UploadInfo info);
	}
	
	private boolean paused = false;
	private UploadTask worker = null;
	private UploadListener listener = null; 
	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	UploadInfoDao dao ;
	UploadInfo info;
	private String taskId;
	
	public UploadTask2(UploadInfoDao dao) {
		this.dao = dao;
	}
	
	public UploadTask2(UploadInfoDao dao, UploadInfo info, String taskId){
		this(dao);
		this.info = info;
		this.taskId = taskId;
		init();
	}
	
	/**
	 * A new task gets its row inserted. For an existing task the stored row is loaded only when no
	 * info was passed, so a supplied info is not refreshed from the database.
	 */
	private void init() {
		if(!exists(taskId))
		{
			dao.insert(info);
		}else{
			if(info == null) info = dao.queryById(taskId);
		}
	}
	
	private boolean exists(String taskId) {
		return dao.exists(taskId);
	}

	
	public void start() {
		Logger.logDebug("enter");
		// waits while a paused task is still marked as uploading
		while(this.paused && info.getState() == 3){}
		this.paused = false;
		Logger.logDebug("1");
		if (info != null) {
			Logger.logDebug("2");
			// paused was just cleared, so this branch runs exactly when the state is not 3. For
			// example, state 4 after pause() starts a new worker, while state 3 returns without
			// one.
			if (info.getState() != 3 || paused) {
				Logger.logDebug("4");
				info.setState(3);
				worker = new UploadTask(this, info);
				new Thread(worker).start();
			}else {
				Logger.logDebug("3");
				return;
			}
		}else {
			Logger.logDebug("5");
		}
		Logger.logDebug("out");
	}
	
	/**
	 * Percent is uploaded/FileSize*100, e.g. 512 of 2048 gives 25.0. Float division by zero gives
	 * Infinity or NaN, not an exception, so the catch does not cover it.
	 */
	public void handleProgress(long position) {
		Logger.logDebug("-----upload-----progress : "+ position +"/ "+ info.getFileSize());
		info.setUploadedBytes(position);
		try {
			info.setProgress(info.getUploadedBytes() * 100.0f / info.getFileSize());
		} catch (Exception e) {
			info.setProgress(0.0f);
		}
		
		if(listener != null)
			listener.onProgress(info);
		
		// Each progress callback starts a new thread for the database write; the listener has
		// already seen the new values before the row is written.
		new ProgressThread(this,position).start();
	}
	
	public void handleError() {
		info.setState(-1);
		info.setErrorFlag(1);
		dao.updateState(info.getTaskId(), -1);
		dao.updateError(info.getTaskId(), 1);
		if(listener != null)
			listener.onError(info);
	}
	
	public void handleComplete() {
		info.setUploadedBytes(info.getFileSize());
		info.setProgress(100f);
		info.setState(1);
		dao.updateProgress(info.getFileSize(), info.getTaskId(), info.getProgress());
		dao.updateState(info.getTaskId(), 1);
		if(listener != null)
			listener.onComplete(info);
	}
	
	public void handlePause() {
		dao.updateState(info.getTaskId(), 3);
		if(listener != null)
			listener.onPause(info);
	}
	
	/**
	 * paused and state 4 are set and persisted before the worker is cancelled.
	 */
	public void pause(){
		paused = true;
		info.setState(4);
		dao.updateState(info.getTaskId(), info.getState());
		if(worker != null)
			worker.cancel();
	}
	
	public void cancel(){
		paused = true;
		info.setState(5);
		dao.updateState(info.getTaskId(), info.getState());
		if(worker != null)
			worker.cancel();
	}
	
	/**
	 * fileSize is the total size used as the progress denominator; it is stored in filesize.
	 */
	public void setTarget(String targetId, long fileSize) {
		info.setFileSize(fileSize);
		info.setTargetId(targetId);
		dao.updateTargetAndSize(info.getTaskId(), targetId, fileSize);
	}
	
	/**
	 * Replaces the in-memory info only; nothing is written to the database.
	 */
	public void setInfo(UploadInfo info) {
		this.info = info;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

}
