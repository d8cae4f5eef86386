/*
 * Lazily creates one process-wide manager that binds to UploadService and forwards add and remove
 * requests through its AIDL interface. Binding is asynchronous: service stays null until
 * UploadServiceConnection.onServiceConnected sets it. Calls made before that throw a
 * NullPointerException that is caught and logged; addUpload then returns false and removeUpload
 * does nothing.
 */
package com.sollatro.lib.upload;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.upload.aidl.IUploadService;
import com.sollatro.lib.upload.aidl.UploadInfo;
import com.sollatro.lib.upload.aidl.UploadService;
import com.sollatro.lib.utils.Logger;

public class UploadManager {
	
	private static UploadManager instance = null;
	 ServiceConnection conn = new UploadServiceConnection(this);
	 IUploadService service;
	 Context context;
	
	public static UploadManager getInstance() {
		if (instance == null) {
			instance = new UploadManager(BaseApplication.getInstance().getApplicationContext());
		}
		return instance;
	}
	
	private UploadManager(Context context) {
		this.context = context;
		// 启动服务
		context.bindService(new Intent(context, UploadService.class), conn, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Returns false if either call throws. The add may already have gone through when the start
	 * fails.
	 */
	public boolean addUpload(UploadInfo info) {
		boolean result = true;
		try {
			service.addTask(info);
			// Starts it now when nothing is uploading; otherwise it waits in the service's queue.
			service.startTask(info.getTaskId());
		} catch (Exception e) {
			result = false;
			Logger.logException(e);
		}
		
		return result;
	}
	
	public void removeUpload(String taskId) {
		try {
			service.removeTask(taskId);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
