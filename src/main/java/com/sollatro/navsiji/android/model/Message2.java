/*
 * A plain serializable holder for one pushed announcement. It has a no-argument constructor and
 * one that sets all eight fields.
 */
package com.sollatro.navsiji.android.model;

import java.io.Serializable;

/**
 * 公告消息：服务器推送的消息，本地保存在 home_task 表中
 */
public class Message2 implements Serializable {

    public String id;
    public String title;
    public String content;
    public String requestUrl;
    public int type;
    public long time;
    public boolean isRead;
    public String taskId;

    public Message2() {
    }

    /**
     * Each argument is assigned to the field of the same name, with no checks or defaults.
     */
    public Message2(String id, String title, String content, String requestUrl, int type, long time, boolean isRead, String taskId) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.requestUrl = requestUrl;
        this.type = type;
        this.time = time;
        this.isRead = isRead;
        this.taskId = taskId;
    }
}
