/*
 * Holds one account's email, access key id, display name and secure access key as four independent
 * mutable strings. Each field stays null until its setter runs, and nothing here checks or links
 * them.
 */
package com.elnozo.pro.bean;

public class AmazonAuth {
	private String emailId, accessKeyId, displayName, secureAccessKey;

	public String getEmailId() {
		return emailId;
	}
	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
	public String getAccessKeyId() {
		return accessKeyId;
	}
	public void setAccessKeyId(String accessKeyId) {
		this.accessKeyId = accessKeyId;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getSecureAccessKey() {
		return secureAccessKey;
	}
	public void setSecureAccessKey(String secureAccessKey) {
		this.secureAccessKey = secureAccessKey;
	}
}
