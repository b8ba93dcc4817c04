package com.elnozo.pro.bean;

/**
 * Plain holder of an Azure storage account's name, user id and access token. No field is checked.
 */
public class AzureAuth {
	/**
	 * Every field starts null, and each getter returns exactly what its setter was given, with no
	 * trimming.
	 */
	private String dispalyName, userId, accesstoken;

	public String getDispalyName() {
		return dispalyName;
	}
	public void setDispalyName(String dispalyName) {
		this.dispalyName = dispalyName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAccesstoken() {
		return accesstoken;
	}
	public void setAccesstoken(String accesstoken) {
		this.accesstoken = accesstoken;
	}
}
