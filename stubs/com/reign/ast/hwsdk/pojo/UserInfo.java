/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.pojo;

public class UserInfo {
	private final String userId;
	private final String username;
	private final String sign;
	private final Long ts;

	public UserInfo(String userId, String username, String sign, Long ts) {
		this.userId = userId;
		this.username = username;
		this.sign = sign;
		this.ts = ts;
	}

	public String getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getSign() {
		return sign;
	}

	public Long getTs() {
		return ts;
	}
}
