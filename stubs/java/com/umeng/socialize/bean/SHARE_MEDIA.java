/*
 * Stand-in for the Umeng social SDK (a sign-in/share service, not rebuilt): the service keeps what
 * was posted and answers the listener with code 200.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN_CIRCLE
}
