/*
 * Stand-in for the Umeng social SDK (a sign-in/share service, not rebuilt): the service keeps what
 * was posted and answers the listener with code 200.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    private final SocializeEntity entity;
    private final List<String> posted = new ArrayList<String>();

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public void setShareContent(String content) {
        entity.shareContent = content;
    }

    /**
     * Keeps "MEDIA content" of the post and reports it done with code 200.
     */
    public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        posted.add(media + " " + entity.shareContent);
        listener.onComplete(media, 200, entity);
    }

    /**
     * What was posted so far, oldest first.
     */
    public List<String> getPosted() {
        return posted;
    }
}
