/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.listener;

import com.reign.ast.hwsdk.pojo.UserInfo;

public interface BindDsfListener {
	void bindSuccess(int code, UserInfo userInfo);

	void bindFail(int code, String msg);
}
