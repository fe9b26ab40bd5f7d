/*
 * Holds the signed-in user's mobile number and access token as one row keyed by user id, with
 * plain getters and setters and no checks.
 */
package com.zalvelio.simpleRent.dao.model;

/**
 * 登录身份信息的数据库表实体
 */
public class LoginData {
	// 用户 Id，同时是主键
	public Long id;

	// 手机号
	public String mobile;

	// Access Token
	public String token;

	public LoginData(Long id, String mobile, String token) {
		this.id = id;
		this.mobile = mobile;
		this.token = token;
	}

	public LoginData() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
