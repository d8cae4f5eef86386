package com.sollatro.lib.update;

import com.sollatro.lib.utils.Logger;

import java.io.Serializable;

/**
 * 描述：app版本信息类
 */
public class VersionInfo implements Serializable, Cloneable {

	/** String<br>新版本对应的名称 */
	private String versionName;

	/** String<br>更新功能描述 */
	private String description;

	/** int<br>1:代表普通升级,2:代表强制升级 */
	private int updateFlag;

	/** 新版本下载地址 */
	private String downloadUrl;

	/** 新版本文件大小,为0表示不校验大小 */
	private long fileSize;

	/**
	 * Delegates to copy(). A clone failure is logged and gives null instead of throwing.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * 获取description
	 * 
	 * @return 返回 description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 获取updateFlag
	 * 
	 * @return 返回 updateFlag
	 */
	public int getUpdateFlag() {
		return updateFlag;
	}

	/**
	 * 获取url
	 * 
	 * @return 返回 url
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * 描述：拷贝对象
	 *
	 * @return the version info
	 */
	public VersionInfo copy() {
		VersionInfo result = null;
		try {
			result = (VersionInfo) super.clone();
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}

}
