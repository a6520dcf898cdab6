package com.selnolia.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One installed app or running process, as the lists and the app-info store hold it. memory is in
 * kB, as TaskInfoProvider reads it.
 */
public class TaskInfo {
	private int id;
	private String packageName;
	private String name;
	private String labelName;
	private Drawable icon;
	private int memory;
	private boolean kill;
	private boolean systemProcess;
	private boolean check = false;
	private String version;
	private String className;

	/**
	 * The ApplicationInfo of the package that a process of this name belongs to, or null when no
	 * installed package has that name.
	 */
	public ApplicationInfo getInfo(Context context, String processName) {
		try {
			return context.getPackageManager().getApplicationInfo(processName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public int getMemory() {
		return memory;
	}

	public void setMemory(int memory) {
		this.memory = memory;
	}

	public void setKill(boolean kill) {
		this.kill = kill;
	}

	public boolean isSystemProcess() {
		return systemProcess;
	}

	public void setSystemProcess(boolean systemProcess) {
		this.systemProcess = systemProcess;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
