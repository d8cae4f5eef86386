/*
 * Hooks called by HttpTask: onStart, then executeRequest on the background thread to decide
 * success, then onSuccess, onFailure or onCancel.
 */
package com.sollatro.lib.net;

public interface HttpCallback {
	
	public void onStart( HttpRequest request, Object context );
		
	public boolean executeRequest( HttpRequest request, Object context );
	
	public void onCancel( HttpRequest request, Object context );
	
	public void onSuccess( HttpRequest request, Object context );
	
	public void onFailure( HttpRequest request, Object context );
	
	
}
