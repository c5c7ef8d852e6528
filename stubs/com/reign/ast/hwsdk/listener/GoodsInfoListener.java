/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.listener;

import java.util.ArrayList;

public interface GoodsInfoListener {
	void success(ArrayList<String> goods);

	void fail(String msg);
}
