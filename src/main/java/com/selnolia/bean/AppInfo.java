package com.selnolia.bean;

import android.graphics.drawable.Drawable;

/**
 * An installed app with its sizes in bytes, as the garbage panel reads them.
 */
public class AppInfo {
	private String appLabel;
	private String pkgName;
	private Drawable appIcon;
	private long cachesize;
	private long datasize;
	private long codesize;

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setCachesize(long cachesize) {
		this.cachesize = cachesize;
	}

	public void setDatasize(long datasize) {
		this.datasize = datasize;
	}

	public void setCodesieze(long codesize) {
		this.codesize = codesize;
	}
}
