/*
 * A mutable record of one upload task: its id and title, the URLs of the upload protocol, the
 * local file, the server's answers, and counters for size, bytes sent, times, state, error and
 * progress. toBytes and fromBytes turn the object into a byte array and back through FileUtils,
 * and the upload service puts those bytes in its broadcasts. The accessors do no checking: each
 * value, null included, is stored as given, and nothing keeps uploadedBytes, fileSize and progress
 * in step with each other.
 */
package com.sollatro.lib.upload.aidl;

import com.sollatro.lib.utils.FileUtils;

import java.io.Serializable;

/**
 * One upload task, as the upload service, its database and its broadcasts carry it. Broadcasts
 * carry it as bytes (toBytes / fromBytes).
 */
public class UploadInfo implements Serializable {

    /**
     * Part of every serialized form; changing it makes bytes written before the change unreadable
     * as this class under standard Java deserialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key of the task in the upload service's task map and queue, and the id it deletes the
     * stored row by.
     */
    private String taskId;
    private String title;
    /** The init URL of the upload protocol. */
    private String initUrl;
    /** The local path of the file. */
    private String localPath;
    private String serverUrl;
    private String sourceId;
    /** Free text of the caller. */
    private String description;
    /** The getLastUploadPos URL, set after init. */
    private String curPosUrl;
    /** The fileUpload URL, set after init. */
    private String curUploadUrl;
    private String fileDesc;
    private String uploadPath;
    /** The id the server gave the upload. */
    private String targetId;
    /** The last code the server answered. */
    private String resultCode;
    /** The file's length: the bytes to send. */
    private long fileSize;
    /**
     * Bytes already sent, counted against fileSize; for example 512 of a 2048-byte file means a
     * quarter is sent.
     */
    private long uploadedBytes;
    private long fileCreateTime;
    private long createTime;
    private int state;
    /**
     * Kept apart from errorCode; neither field is checked or cleared here.
     */
    private int errorFlag;
    private int errorCode;
    private int fileType;
    private float progress;

    /**
     * Null when the bytes are null or do not hold an UploadInfo.
     */
    public static UploadInfo fromBytes(byte[] bytes) {
        // The instanceof test also covers a null result, so bytes that hold an object of another
        // class give null instead of a ClassCastException.
        Object object = FileUtils.deserialize(bytes);
        if (object instanceof UploadInfo) {
            return (UploadInfo) object;
        }
        return null;
    }

    public byte[] toBytes() {
        // Hands the whole object to FileUtils; every field is a String or a primitive, so a new
        // field of another type must be serializable too.
        return FileUtils.serialize(this);
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Used as given; a null id is stored without complaint.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInitUrl() {
        return initUrl;
    }

    public void setInitUrl(String initUrl) {
        this.initUrl = initUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurPosUrl() {
        return curPosUrl;
    }

    public void setCurPosUrl(String curPosUrl) {
        this.curPosUrl = curPosUrl;
    }

    public String getCurUploadUrl() {
        return curUploadUrl;
    }

    public void setCurUploadUrl(String curUploadUrl) {
        this.curUploadUrl = curUploadUrl;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setUploadedBytes(long uploadedBytes) {
        // Not checked against fileSize, so a caller can set more bytes than the file holds.
        this.uploadedBytes = uploadedBytes;
    }

    public long getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(long fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Stored without bounds; nothing here keeps it within a range.
        this.progress = progress;
    }
}
