package com.elnozo.pro.bean;

/**
 * Plain holder of an NFS or CIFS account's login and root folder. No field is checked.
 */
public class NFSAuth {
	/**
	 * All four fields start null. rootfolderid is stored as typed, and nothing here parses or
	 * checks it.
	 */
	private String displayName, userid, password, rootfolderid;

	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRootfolderid() {
		return rootfolderid;
	}
	public void setRootfolderid(String rootfolderid) {
		this.rootfolderid = rootfolderid;
	}
}
