/*
 * Holds one share-with row: an email and a share text, plus three int image values for the user
 * icon, the lock and the trash.
 */
package com.elnozo.pro.bean;

public class CFShareWithBean {

	private int userIcon, LockImage1, TrashImage;
	/**
	 * Both strings start empty, but the constructor replaces them with title and desc, so they
	 * become null if those arguments are null.
	 */
	private String email = "", Shared = "";

	/**
	 * title is stored as email and desc as Shared, so callers must pass them in that order.
	 */
	public CFShareWithBean(int userIcon, String title, String desc, int lock,
			int trash) {
		this.email = title;
		this.Shared = desc;
		this.userIcon = userIcon;
		this.LockImage1 = lock;
		this.TrashImage = trash;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUserIcon(int userIcon) {
		this.userIcon = userIcon;
	}

	/**
	 * Writes LockImage1, which getLockImage reads back.
	 */
	public void setLockImage(int lock) {
		this.LockImage1 = lock;
	}

	public void setTrashImage(int trashImage) {
		this.TrashImage = trashImage;
	}

	public void setShared(String Shared) {
		this.Shared = Shared;
	}

	public String getEmail() {
		return email;
	}

	public int getLockImage() {
		return LockImage1;
	}

	public int getUserIcon() {
		return userIcon;
	}

	public int getTrashImage() {
		return TrashImage;
	}

	public String getShared() {
		return Shared;
	}

}
