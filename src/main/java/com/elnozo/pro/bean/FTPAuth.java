package com.elnozo.pro.bean;

/**
 * Plain holder of an FTP account's login, server address, OS type and root folder, as typed in the add dialog. No field is checked.
 */
public class FTPAuth {
	/**
	 * All six fields are plain strings that start null. ipAddress is not resolved and osType and
	 * rootId are not parsed, so any value is kept.
	 */
	private String userId, password, ipAddress, rootId, displayName, osType;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public String getRootId() {
		return rootId;
	}
	public void setRootId(String rootId) {
		this.rootId = rootId;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getOsType() {
		return osType;
	}
	public void setOsType(String osType) {
		this.osType = osType;
	}
}
