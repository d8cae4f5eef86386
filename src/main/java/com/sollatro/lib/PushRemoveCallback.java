/*
 * Receives JPush's result for the empty alias and tag set sent by clearPushAlias and only logs the
 * result code, alias and tags, joined without separators.
 */
package com.sollatro.lib;

import cn.jpush.android.api.TagAliasCallback;

import com.sollatro.lib.utils.Logger;

import java.util.Set;

class PushRemoveCallback implements TagAliasCallback {
	final BaseApplication application;

	PushRemoveCallback(BaseApplication application) {
		this.application = application;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		Logger.logDebug("---------removePushInApplication----------" + code + alias + tags);
	}
}
