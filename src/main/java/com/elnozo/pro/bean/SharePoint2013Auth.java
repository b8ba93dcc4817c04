/*
 * Carries the same seven strings as SharePoint2010Auth, and each getter returns what its setter
 * last stored; the two classes share no code, so a change to one is not seen in the other.
 */
package com.elnozo.pro.bean;

/**
 * Plain holder of a SharePoint 2013 account's login, domain, site URL and document libraries. No field is checked.
 */
public class SharePoint2013Auth {
	/**
	 * All seven fields start null; documents and shareddocuments hold library names.
	 */
	private String userId, password, displayname, domain, url, documents, shareddocuments;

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
	public String getDisplayname() {
		return displayname;
	}
	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getDocuments() {
		return documents;
	}
	public void setDocuments(String documents) {
		this.documents = documents;
	}
	public String getShareddocuments() {
		return shareddocuments;
	}
	public void setShareddocuments(String shareddocuments) {
		this.shareddocuments = shareddocuments;
	}
}
