package com.sollatro.lib.upload;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollatro.lib.upload.aidl.IUploadService;
import com.sollatro.lib.utils.Logger;

/**
 * Links the bind result to UploadManager by setting its service field.
 */
class UploadServiceConnection implements ServiceConnection {
	final UploadManager manager;

	UploadServiceConnection(UploadManager manager) {
		this.manager = manager;
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.logDebug("onServiceDisconnected() called");
		// Unbinding here means a restarted service is not rebound automatically.
		manager.context.unbindService(manager.conn);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.logDebug("onServiceConnected() called");
		manager.service = IUploadService.Stub.asInterface(service);
	}
	
}
