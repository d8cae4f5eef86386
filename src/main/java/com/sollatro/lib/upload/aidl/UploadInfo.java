package com.sollatro.lib.upload.aidl;

import com.sollatro.lib.utils.FileUtils;

import java.io.Serializable;

/**
 * One upload task, as the upload service, its database and its broadcasts carry it. Broadcasts
 * carry it as bytes (toBytes / fromBytes).
 */
public class UploadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private String title;
    /** The init URL of the upload protocol. */
    private String filePath;
    /** The local path of the file. */
    private String fileName;
    private String serverUrl;
    private String groupName;
    /** Free text of the caller. */
    private String description;
    /** The getLastUploadPos URL, set after init. */
    private String token;
    /** The fileUpload URL, set after init. */
    private String remark;
    private String mediaType;
    private String uploadPath;
    /** The id the server gave the upload. */
    private String tag;
    /** The last code the server answered. */
    private String account;
    /** The file's length: the bytes to send. */
    private long startTime;
    private long uploadedBytes;
    private long size;
    private long totalSize;
    private int state;
    private int priority;
    private int errorCode;
    private int fileType;
    private float progress;

    /**
     * Null when the bytes are null or do not hold an UploadInfo.
     */
    public static UploadInfo fromBytes(byte[] bytes) {
        Object object = FileUtils.deserialize(bytes);
        if (object instanceof UploadInfo) {
            return (UploadInfo) object;
        }
        return null;
    }

    public byte[] toBytes() {
        return FileUtils.serialize(this);
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getUploadPath() {
        return uploadPath;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUploadedBytes() {
        return uploadedBytes;
    }

    public void setUploadedBytes(long uploadedBytes) {
        this.uploadedBytes = uploadedBytes;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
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
        this.progress = progress;
    }
}
