package com.elnozo.pro.bean;

/**
 * Plain holder of an object storage account's keys and URL; type is "Eucalyptus" or "Cloudian". No field is checked.
 */
public class ObjectStorageAuth {
	/**
	 * type is a free string. Nothing in this class restricts it to the two values named above.
	 */
	private String userName, accessId, secretKey, url, type;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getAccessId() {
		return accessId;
	}
	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}
	public String getSecretKey() {
		return secretKey;
	}
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
