/*
 * Stand-in for the Umeng social SDK (a sign-in/share service, not rebuilt): the service keeps what
 * was posted and answers the listener with code 200.
 */
package com.umeng.socialize.bean;

/**
 * What a service shares: its descriptor and the content set on it.
 */
public class SocializeEntity {
    public final String descriptor;
    public String shareContent;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
