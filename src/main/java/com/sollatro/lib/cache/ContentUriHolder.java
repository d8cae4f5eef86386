/*
 * Builds a content URI from the configured authority and the given name, keeping the first one
 * built for later calls.
 */
package com.sollatro.lib.cache;

import android.net.Uri;

public class ContentUriHolder {
    private Uri uri;
    public Uri getUri(String uriName) {
        if (uri == null) {
            uri = Uri.parse("content://" + DatabaseConfig.getInstance().getAuthority() + "/" + uriName);
        }
        return uri;
    }
}
