/*
 * Carries five strings for one account from the code that sets them to the code that reads them;
 * each getter hands back exactly the value its setter last stored, or null.
 */
package com.elnozo.pro.bean;

/**
 * Plain holder of a Documentum account's login, server URL and repository. No field is checked.
 */
public class DocumentumAuth {
	/**
	 * No defaults: every field is null until set, and the password is stored as plain text in
	 * memory.
	 */
	private String displayName, userid, password, cloudurl, repositoryname;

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
	public String getCloudurl() {
		return cloudurl;
	}
	public void setCloudurl(String cloudurl) {
		this.cloudurl = cloudurl;
	}
	public String getRepositoryname() {
		return repositoryname;
	}
	public void setRepositoryname(String repositoryname) {
		this.repositoryname = repositoryname;
	}
}
