package com.elnozo.pro.bean;

/**
 * Plain holder of an Axway account's login and server URL. No field is checked.
 */
public class AxwayAuth {
	/**
	 * All three fields start null. The getters return null until the matching setter runs.
	 */
	private String userid, password, cloudurl;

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
}
