/*
 * Serializable carrier for one update description: version code and name, download and report
 * URLs, md5, user-facing text, a force flag, file size and update time. It has only getters and
 * setters and holds no logic.
 */
package com.calvatix.update.bean;

import java.io.Serializable;

public class CalvatixUpdateBean implements Serializable {
	/**
	 * Instances serialized under a different serialVersionUID fail to deserialize, so this value
	 * stays fixed while the fields stay compatible.
	 */
	private static final long serialVersionUID = 5191712038297225491L;

	private int versionCode;

	private String versionName;

	private String updateUrl;

	private String md5;

	private String updateInfo;

	private boolean force;

	/**
	 * Held as an int, so values above Integer.MAX_VALUE cannot be stored.
	 */
	private int fileSize;

	private long updateTime;

	/**
	 * Unlike the other flags this defaults to true, so isNeedMd5 reports true unless
	 * setNeedMd5(false) is called.
	 */
	private boolean needMd5 = true;

	private String reportUrl;

	public int getFileSize() {
		return fileSize;
	}

	public String getMd5() {
		return md5;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isForce() {
		return force;
	}

	public boolean isNeedMd5() {
		return needMd5;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setNeedMd5(boolean needMd5) {
		this.needMd5 = needMd5;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
