/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.listener;

import java.util.Map;

public interface PayCallbackListener {
	void paySuccess(Map<String, Object> params, String msg);

	void payFail(Map<String, Object> params, String msg);
}
