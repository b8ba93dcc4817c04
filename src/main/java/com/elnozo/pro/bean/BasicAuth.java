package com.elnozo.pro.bean;

/**
 * Plain holder of a user id and password, used for the Yandex account. No field is checked.
 */
public class BasicAuth {
	/**
	 * Both fields start null. Nothing here trims, encodes or validates what is set.
	 */
	private String userId, password;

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
}
