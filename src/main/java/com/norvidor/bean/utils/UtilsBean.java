/*
 * Carries one version-update record as four unchecked strings with plain accessors. version holds
 * the code and version_name its display form. Being Serializable, the whole record can be put in
 * an Intent or Bundle extra.
 */
package com.norvidor.bean.utils;

import java.io.Serializable;

/**
 * 版本更新信息（version）。
 */
public class UtilsBean implements Serializable {
	private String version;	// versionCode
	private String version_name;
	private String url;	// apk 地址
	private String memo;	// 更新说明

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
