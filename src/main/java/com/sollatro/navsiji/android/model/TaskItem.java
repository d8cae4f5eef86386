/*
 * A bare holder of a numeric status and a URL, with no logic of its own.
 */
package com.sollatro.navsiji.android.model;

/**
 * 标记消息已读的应答
 */
public class TaskItem {

    public int status;
    public String requestURL;
}
