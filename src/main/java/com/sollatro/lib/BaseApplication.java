/*
 * Acts as the process-wide Application and keeps a static reference to itself, so static helpers
 * and classes without a Context can reach resources, the package name and push setup. onCreate
 * checks that a layout resource exists, initialises ImageUtils and primes the cached state in
 * NetworkState. Push registration uses JPush: initPush turns a comma-separated tag string into a
 * set and registers it with an alias, and clearPushAlias sends an empty alias and an empty tag
 * set. The callback classes only log the results.
 */
package com.sollatro.lib;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.net.NetworkState;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StringUtils;

import java.util.HashSet;
import java.util.Set;

public class BaseApplication extends Application {

	/**
	 * Set only through setInitialized; onCreate does not change it.
	 */
	private boolean initialized = false;
	
	private static BaseApplication instance = null;
	
	/**
	 * Android creates the Application once per process, so this constructor is what normally fills
	 * the static instance.
	 */
	public BaseApplication() {
		instance = this;
	}
	
	public static BaseApplication getInstance() {
		if(instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		checkChooseDialogLayout();
		ImageUtils.init(this);
		// Fills NetworkState's cached connected flag and type early, so the first HttpTask sees
		// real connectivity instead of the default false.
		NetworkState.getNetworkTypeCode( this );
	}

	private void checkChooseDialogLayout() {
		// getIdentifier yields 0 when the name is not found, which is the case logged below.
		int layoutId = BaseApplication.getLayoutId("a_choose_dialog");
		if(layoutId <= 0) {
			Logger.logDebug("----file a_choose_dialog.xml --not---exsist----");
		}
	}
	
	public void initPushWithUser() {
		//推送注册
		String alias = SessionManager.getInstance().getPushAlias();
		String tags = SessionManager.getInstance().getPushTags();
		initPush( alias, tags );
	}
	
	public void initPush(String alias, String tags) {
		JPushInterface.setDebugMode( true );
		JPushInterface.init(this);
		Set<String> tagSet = new HashSet<String>();
		// Tags are split on commas without trimming and gathered into a set, so "a,b,a" gives {a,
		// b} and "a, b" gives {a, " b"}.
		if(StringUtils.isNotBlank( tags )) {
			String[] tarr = null;
			if(tags.contains( "," )) {
				tarr = tags.split( "," );
			} else {
				tarr = new String[]{tags};
			}
			for(String tag : tarr) {
				tagSet.add( tag );
			}
		}
		// JPush is still initialised above even when there is nothing to register.
		if(StringUtils.isBlank( alias ) && tagSet.isEmpty()) {
			//不需要此操作
			Logger.logDebug("---------initPushInApplication-----no need-----");
		} else {
			Logger.logDebug("---------initPushInApplication-----11-----");
			JPushInterface.setAliasAndTags( this, alias, tagSet, new PushInitCallback( this ) );
		}
	}
	
	public void clearPushAlias() {
		Logger.logDebug("---------initPushInApplication-----22-----");
		//发送清楚 别名Alias--
		JPushInterface.setAliasAndTags( this, "", new HashSet<String>(), new PushRemoveCallback( this ) );
	}
	
	
	/**
	 * Fixed value that HttpRequest sends as the X-CHANNEL header.
	 */
	public String getChannel() {
		return "10001";
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	// static methods
	public static final String getAppPackageName() {
		BaseApplication application = BaseApplication.getInstance();
		return application.getPackageName();
	}
	
	public static final int getDrawableId(String name) {
		BaseApplication application = BaseApplication.getInstance();
		String pkgName = BaseApplication.getAppPackageName();
		return application.getResources().getIdentifier( name, "drawable", pkgName );
	}

	public static final int getLayoutId(String name) {
		BaseApplication application = BaseApplication.getInstance();
		String pkgName = BaseApplication.getAppPackageName();
		return application.getResources().getIdentifier( name, "layout", pkgName );
	}
	
}
