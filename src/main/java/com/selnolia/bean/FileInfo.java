/*
 * Mutable holder for one file entry: type, icon resource id, path, File object, name, id,
 * drawable, duration and byte length. String fields start empty and the icon starts at 0, so the
 * no-argument form never yields null strings, though setters and the full constructor can store
 * null.
 */
package com.selnolia.bean;

import android.graphics.drawable.Drawable;

import java.io.File;

public class FileInfo {
	/**
	 * 文件类型
	 */
	private String type="";
	/**
	 * 文件图标
	 */
	private int icon = 0;
	private long mByteLength;
	/**
	 * 文件路径url
	 */
	private String path = "";
	/**
	 * 文件实例
	 */
	private File file = null;
	/**
	 * 文件名字
	 */
	private String name = "";
	
	private String fileId="";
	//图标
	private Drawable drowIcon;
	//时长
	private long during=0;
	
	/**
	 * These two flags are independent, and setting one never changes the other.
	 */
	private boolean  isCheck=false;
	private boolean isDelete=false;
	
	public FileInfo() {

	}

	/**
	 * Every field is filled except mByteLength, drowIcon, isCheck and isDelete, which keep 0,
	 * null, false and false.
	 */
	public FileInfo(String fileId,String type, int icon, String path, File file, String name,long during) {

		this.fileId=fileId;
		this.type = type;
		this.icon = icon;
		this.path = path;
		this.file = file;
		this.name = name;
		this.during=during;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public Drawable getDrowIcon() {
		return drowIcon;
	}

	public void setDrowIcon(Drawable drowIcon) {
		this.drowIcon = drowIcon;
	}

	public long getDuring() {
		return during;
	}

	public void setDuring(long during) {
		this.during = during;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	public void setLength(long s){
		mByteLength = s;
	}
}
