/*
 * Runs one HttpRequest on an AsyncTask and reports through HttpCallback to an Activity, Service or
 * support Fragment, which is held as a plain Object. Each constructor starts the task itself, so
 * it must be built on the UI thread and cannot be executed again. onPreExecute may show the
 * owner's loading dialog and calls onStart. doInBackground checks connectivity, sends the request
 * and lets executeRequest decide success. onPostExecute delivers onSuccess or onFailure only while
 * the owner is still showing, then dismisses the dialog.
 */
package com.sollatro.lib.net;

import android.app.Activity;
import android.app.Service;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.ui.BaseFragment;
import com.sollatro.lib.ui.BaseFragmentActivity;
import com.sollatro.lib.utils.Logger;

//    Params, Progress, Result
public class HttpTask extends AsyncTask<HttpRequest, Integer, Void> {
	
	private HttpRequest request;
	private HttpCallback callback;
	private Object context;
	private boolean succeeded = false;		//结果,default false
	private boolean showProgress = true;
	private boolean progressCancelable = true;

	public HttpTask(HttpRequest request, HttpCallback callback, Activity context, boolean showProgress, boolean progressCancelable) {
		this.request = request;
		this.callback = callback;	
		this.context = context;		
		this.showProgress = showProgress;
		this.progressCancelable = progressCancelable;
		this.execute(request);		
	}
	
	public HttpTask(HttpRequest request, HttpCallback callback, Service context, boolean showProgress, boolean progressCancelable) {
		this.request = request;
		this.callback = callback;	
		this.context = context;		
		this.showProgress = showProgress;
		this.progressCancelable = progressCancelable;
		this.execute(request);		
	}
	
	public HttpTask(HttpRequest request, HttpCallback callback, Fragment context, boolean showProgress, boolean progressCancelable) {
		this.request = request;
		this.callback = callback;	
		this.context = context;		
		this.showProgress = showProgress;
		this.progressCancelable = progressCancelable;
		this.execute(request);		
	}
	
	/**
	 * The shorter constructors show no loading dialog, and the cancelable flag defaults to true.
	 */
	public HttpTask(HttpRequest request, HttpCallback callback, Activity context) {
		this(request, callback, context, false, true);
	}
	
	public HttpTask(HttpRequest request, HttpCallback callback, Fragment context) {
		this(request, callback, context, false, true);
	}
	
	public HttpTask(HttpRequest request, HttpCallback callback, Service context) {
		this(request, callback, context, false, true);
	}
	
	public HttpTask(HttpRequest request, HttpCallback callback, Activity context, boolean showProgress) {
		this(request, callback, context, showProgress, true);
	}
	
	@Override
	protected Void doInBackground(HttpRequest... requests) {
		// Uses the cached flag first and re-queries the system once if it says disconnected,
		// because NetworkState only updates when getNetworkTypeCode runs.
		boolean canExecute = false;		// 网络可以使用即为真
		boolean isConnected = NetworkState.isConnected();
		if ( isConnected ) {
			canExecute = true;
		} else {
			NetworkState.getNetworkTypeCode( BaseApplication.getInstance() );
			isConnected = NetworkState.isConnected();
			if ( isConnected ) {
				canExecute = true;
			}
		}
		if ( canExecute ) {
			HttpUtil.sendRequest( request );
			// sendRequest catches its own exceptions, so executeRequest still runs and alone
			// decides succeeded from what the request now holds; when the network check fails,
			// succeeded stays false and onFailure follows.
			succeeded = callback.executeRequest( request, context );
		} else {
			Logger.logDebug("----network is disconnect--cancel http request--");
		}
		return null;
	}
	
	@Override
	protected void onCancelled() {
		// AsyncTask skips onPostExecute after cancellation, so this is the only callback the owner
		// gets then.
		callback.onCancel( request,context );
	}
	
	@Override
	protected void onProgressUpdate( Integer... progress) {
		logProgress( progress );
	}
	
	protected void logProgress( Integer... progress) {
        Logger.logDebug(progress);
    }

	@Override
	protected void onPostExecute(Void result) {
		// With a null owner, neither a callback nor dialog dismissal happens.
		if(context != null) {
			boolean isVisible = false;
			// Fragments count as showing when isVisible, activities when not finishing, services
			// always; any other owner type counts as not showing.
			if(context instanceof Fragment) {
				Fragment fragment = (Fragment)context;
				isVisible = fragment.isVisible();
			} else if (context instanceof Activity) {
				Activity activity = (Activity)context;
				isVisible = !activity.isFinishing();
			} else if (context instanceof Service) {
				isVisible = true;
			}
			
			if(isVisible) {
				if(succeeded) {
					callback.onSuccess( request, context );
				} else {
					callback.onFailure( request, context );
				}
			} else {
				Logger.logDebug("-------不用执行onPostExecute方法了...");
			}
			
			// The loading dialog is dismissed whether or not the callback ran.
			if(showProgress) {
				if( context instanceof BaseActivity) {
					BaseActivity activity = (BaseActivity)context;
					activity.dismissLoading();
				} else if(context instanceof BaseFragmentActivity) {
					BaseFragmentActivity activity = (BaseFragmentActivity)context;
					activity.dismissLoading();
				} else if(context instanceof BaseFragment) {
					BaseFragment fragment = (BaseFragment)context;
					fragment.dismissLoading();
				}
			}
		} else {
			Logger.logDebug("------cxt------is---null--");
		}
	}
	
	@Override
	protected void onPreExecute() {
		// A dialog is shown only for the three base UI classes; any other owner just gets onStart.
		if(context != null && showProgress) {
			if( context instanceof BaseActivity) {
				BaseActivity activity = (BaseActivity)context;
				activity.showLoadingDialog( progressCancelable );
			} else if(context instanceof BaseFragmentActivity) {
				BaseFragmentActivity activity = (BaseFragmentActivity)context;
				activity.showLoadingDialog( progressCancelable );
			} else if(context instanceof BaseFragment) {
				BaseFragment fragment = (BaseFragment)context;
				fragment.showLoadingDialog( progressCancelable );
			}
			
		}
		// onStart runs on the UI thread before doInBackground, whether or not a dialog was shown.
		callback.onStart( request, context );
	}

}
