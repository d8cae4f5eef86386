/*
 * Serializable description of one download, passed between the service and its listeners in intent
 * extras and read back from the download database. Its identity is the id string: setUrl derives
 * it from the URL, equals compares only ids, and clone or copy give a shallow field-by-field copy.
 */
package com.sollatro.lib.download;

import com.sollatro.lib.utils.Logger;

import java.io.Serializable;

public class DownloadInfo implements Serializable, Cloneable {
    /**
     * -1 marks no known file size.
     */
    private long fileSize = -1;
    private String id;
    private String url;
    private long completeSize;
    private String name;
    private String infoId;
    private String localPath;
    private String filePath;
    /**
     * Starts at 1, the same status enqueueDownload sets; DownloadService leaves statuses 4 and 6
     * out of its queue on restore.
     */
    private int status = 1;
    private int type = 1;
    private int code;

    /**
     * Delegates to copy, so a failed clone yields null here instead of the checked exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public int getCode() {
        return code;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DownloadInfo() {
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Overwrites the id with the decimal text of url.hashCode(), e.g. "a" gives id "97". Call
     * setId afterwards to keep a different id. A null url throws.
     */
    public void setUrl(String url) {
        this.url = url;
        this.id = "" + url.hashCode();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Equal only to another DownloadInfo with the same id. A null argument, another type or a null
     * id on the other bean yields false, the last two after logging.
     */
    @Override
    public boolean equals(Object o) {
        try {
            if (o != null) {
                DownloadInfo bean = (DownloadInfo) o;
                return bean.getId().equals(getId()) ? true : false;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * Object.clone copies fields shallowly, so the attachment and other references are shared with
     * the original.
     */
    public DownloadInfo copy() {
        DownloadInfo out = null;
        try {
            out = (DownloadInfo) super.clone();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return out;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private int errorFlag;

    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }



    /**
     * Serialized along with the bean, so it must itself be serializable when the bean goes into an
     * intent.
     */
    private Object attachment;
    public Object getAttachment() {
        return attachment;
    }
    public void setAttachment(Object attachment) {
        this.attachment = attachment;
    }
}
