/*
 * Carries six strings for one account, a login pair plus an application id and two keys; each
 * getter returns what its matching setter last stored, or null before that.
 */
package com.elnozo.pro.bean;

/**
 * Plain holder of a SugarSync account's login and application keys. No field is checked.
 */
public class SugarSyncAuth {
	/**
	 * No field has a default, so a reader must expect null for anything not set.
	 */
	private String userId, password, displayName, applicationId, accessKey, privateaccessKey;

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
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getApplicationId() {
		return applicationId;
	}
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	public String getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
	public String getPrivateaccessKey() {
		return privateaccessKey;
	}
	public void setPrivateaccessKey(String privateaccessKey) {
		this.privateaccessKey = privateaccessKey;
	}
}
