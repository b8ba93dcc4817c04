package com.elnozo.pro.bean;

/**
 * OAuth token set returned by the Ubuntu One authentication call, read by plain Gson, so the field
 * names are the reply's keys. The user name is set by the app after parsing.
 */
public class UbuntuOAuth {
	/**
	 * The four token fields have no setters, so only Gson fills them. A key missing from the reply
	 * leaves its field null.
	 */
	private String consumer_key, consumer_secret, token, token_secret, userName;

	public String getConsumer_key() {
		return consumer_key;
	}
	public String getConsumer_secret() {
		return consumer_secret;
	}
	public String getToken() {
		return token;
	}
	public String getToken_secret() {
		return token_secret;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
