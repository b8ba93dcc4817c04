package com.elnozo.pro.bean;

/**
 * Plain holder of a CMIS or Alfresco account's login, repository, URL and binding type. No field is checked.
 */
public class CMISAuth {
	/**
	 * All five fields start null. type is kept as free text, and nothing here limits it to
	 * particular binding names.
	 */
	private String userId, password, repositoryName, url, type;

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
	public String getRepositoryName() {
		return repositoryName;
	}
	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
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
