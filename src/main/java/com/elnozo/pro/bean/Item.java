package com.elnozo.pro.bean;

/**
 * One row of the upload pickers: a title or file name with its icon resource. The fields are
 * public; icon is changed in place for folders.
 */
public class Item {
	public String file;
	public int icon;

	/**
	 * Neither argument is checked. file may be null and icon any int.
	 */
	public Item(String file, int icon) {
		this.file = file;
		this.icon = icon;
	}
}
