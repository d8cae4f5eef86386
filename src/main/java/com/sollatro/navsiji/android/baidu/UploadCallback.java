/*
 * Handles the result of one batch upload from LocationService. On an OK status it deletes the sent
 * rows from LocationStore, then either sends the next batch or clears the service's uploading
 * flag. On failure it clears the flag so later triggers can retry.
 */
package com.sollatro.navsiji.android.baidu;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.common.ResponseHandler;

import java.util.List;

class UploadCallback extends ResponseHandler
{
	final LocationService service;

	UploadCallback(LocationService service)
	{
		this.service = service;
	}

	@Override
	public void onSuccess( HttpRequest request, Object data )
	{
		Logger.logDebug("----upload---location---success-----");
		@SuppressWarnings("unchecked")
		List<LocationRecord> records = (List<LocationRecord>) request.getExtras().get("data");
		// A full batch of 10 means more rows may be waiting, so it uploads again, bypassing the
		// in-flight guard.
		if (records != null && records.size() >=10 )
		{
			service.uploadPendingLocations(true);
		}
		else
		{
			service.uploading  = false;
		}
	}
	@Override
    public boolean executeRequest(HttpRequest request, Object data)
    {
		// Rows are deleted only when the base class reports an OK status, using the list stored
		// under "data" with the request.
		boolean statusOk  =super.executeRequest(request, data);
		if(statusOk){
			@SuppressWarnings("unchecked")
			List<LocationRecord> records = (List<LocationRecord>) request.getExtras().get("data");
			service.locationStore.deleteBatch(records);
		}
		return statusOk;
	}

    @Override
    public void onFailure( HttpRequest request, Object data )
    {
    	Logger.logDebug("upload pos ----filed-----");
    	service.uploading = false;
    }
}
