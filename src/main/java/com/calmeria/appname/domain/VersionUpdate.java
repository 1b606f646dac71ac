/*
 * Update-check response whose data holds a version code, a display name, a download address and
 * notes; UpdateResult is a non-static inner class.
 */
package com.calmeria.appname.domain;

/**
 * 检查版本更新
 * 
 */
public class VersionUpdate extends BaseDomain {

	public UpdateResult data;

	public class UpdateResult {
		public int versionCode;
		/** 版本名称，用于显示 */
		public String versionName;
		/** 下载完整包的http地址 */
		public String downloadUrl;
		/** 版本说明 */
		public String upgradeDescription;
	}
}
