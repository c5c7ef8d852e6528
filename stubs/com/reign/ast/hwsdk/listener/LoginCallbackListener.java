/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.listener;

import com.reign.ast.hwsdk.pojo.UserInfo;

public interface LoginCallbackListener {
	void loginFail(int code, String msg);

	void loginSuccess(int code, UserInfo userInfo);
}
