/*
 * Receives JPush's result for the alias-and-tag registration made by initPush and only logs the
 * result code, alias and tags, joined without separators.
 */
package com.sollatro.lib;

import cn.jpush.android.api.TagAliasCallback;

import com.sollatro.lib.utils.Logger;

import java.util.Set;

class PushInitCallback implements TagAliasCallback {
	
	final BaseApplication application;

	PushInitCallback(BaseApplication application) {
		this.application = application;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		Logger.logDebug("---------initPushInApplication----------" + code + alias + tags);
	}
}
