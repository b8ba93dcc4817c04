/*
 * Holds one row for an added tag: an email and a description text, an int user icon and an int
 * trash image value.
 */
package com.elnozo.pro.bean;

public class CFTagsAddedBean {

	private int userIcon, TrashImage;
	/**
	 * Start empty, but the constructor overwrites them with title and desc, including null.
	 */
	private String email = "", Shared = "";

	/**
	 * Maps title to email and desc to Shared, the same order as CFShareWithBean without the lock
	 * value.
	 */
	public CFTagsAddedBean(int userIcon, String title, String desc, int trash) {
		this.email = title;
		this.Shared = desc;
		this.userIcon = userIcon;
		this.TrashImage = trash;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setUserIcon(int userIcon) {
		this.userIcon = userIcon;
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
