/*
 * Keeps UploadManager's service field in step with the binding: it is set from the binder on
 * connect and cleared on disconnect. It writes the manager's package-private fields directly and
 * rebinds with the manager's conn, which is this object, so the new connection reports back here.
 */
package com.sollatro.lib.upload;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sollatro.lib.upload.aidl.IUploadService;
import com.sollatro.lib.upload.aidl.UploadService;
import com.sollatro.lib.utils.Logger;

class UploadServiceConnection implements ServiceConnection {
	final UploadManager manager;

	UploadServiceConnection(UploadManager manager) {
		this.manager = manager;
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.logDebug("onServiceDisconnected() called");
		// The dead binding is dropped and bound anew, so a restarted service is connected again;
		// until then there is no service.
		manager.service = null;
		manager.context.unbindService(manager.conn);
		manager.context.bindService(new Intent(manager.context, UploadService.class), manager.conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Logger.logDebug("onServiceConnected() called");
		// asInterface wraps the binder so that calls go through the AIDL IUploadService interface.
		manager.service = IUploadService.Stub.asInterface(service);
	}
	
}
