/*
 * Carries four strings between the code that fills an account and the code that reads it; each
 * getter returns just what its setter last stored.
 */
package com.elnozo.pro.bean;

/**
 * Plain holder of a Cloudian account's keys and server URL. No field is checked.
 */
public class CloudianAuth {
	/**
	 * All four stay null until their setters run, and nothing here trims or hides them.
	 */
	private String displayName, accessKey, privateaccessKey, cloudurl;

	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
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
	public String getCloudurl() {
		return cloudurl;
	}
	public void setCloudurl(String cloudurl) {
		this.cloudurl = cloudurl;
	}
}
