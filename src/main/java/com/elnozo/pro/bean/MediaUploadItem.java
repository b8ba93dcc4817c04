/*
 * Describes one local media file for upload: its path, a file name derived from that path, an int
 * resource id, an id, a type, an optional thumbnail bitmap and a directory flag. The file name is
 * kept in step with the path by routing path updates through setFilePath.
 */
package com.elnozo.pro.bean;

import android.graphics.Bitmap;

import com.elnozo.pro.util.AdapterUtil;

public class MediaUploadItem {

	private int fileResId;
	private long id;
	private String filePath;
	private String fileName ;
	/**
	 * Starts at 0 until setFileType is called.
	 */
	private int fileType = 0;
	private Bitmap thumbNailBitmap;
	private boolean isDirectory;
	
	/**
	 * Leaves filePath and fileName null, so getFileName returns null until setFilePath or
	 * setFileName runs.
	 */
	public MediaUploadItem(){};
	
	public MediaUploadItem(String filePath,int fileResId) {
		this.filePath = filePath;
		// Runs the setter so that fileName is filled from the path. The assignment above only
		// stores the path.
		setFilePath(this.filePath);
		this.fileResId = fileResId;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public int getFileResId() {
		return fileResId;
	}

	public void setFileResId(int fileResId) {
		this.fileResId = fileResId;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * fileName is derived before the path is stored. A later setFileName can override the name
	 * without changing the path.
	 */
	public void setFilePath(String filePath) {
		setFileName(AdapterUtil.getFilenameFromLocalPath(filePath));
		this.filePath = filePath;
	}


	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Bitmap getThumbNailBitmap() {
		return thumbNailBitmap;
	}

	public void setThumbNailBitmap(Bitmap thumbNailBitmap) {
		this.thumbNailBitmap = thumbNailBitmap;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
}
