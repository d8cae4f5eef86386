/*
 * Stand-in for the Umeng analytics SDK (an analytics service, not rebuilt): it records nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }

    public static void setAppkey(String appKey) {
    }

    public static void setChannel(String channel) {
    }
}
