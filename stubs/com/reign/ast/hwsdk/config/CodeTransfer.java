/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls.
 */
package com.reign.ast.hwsdk.config;

/** The platform's result codes and their messages. */
public class CodeTransfer {
	public static final int SUCCESS = 0;
	public static final int INIT_PARAM_ERROR = 1001;
	public static final int NOT_INIT = 1002;
	public static final int NOT_LOGIN = 1003;
	public static final int ALREADY_BOUND = 1004;
	public static final int NOT_BOUND = 1005;
	public static final int NO_GOODS = 1006;
	public static final int PAY_FAILED = 1007;

	public static String getErrorMsg(int code) {
		switch (code) {
			case SUCCESS:
				return "success";
			case INIT_PARAM_ERROR:
				return "app info needs a context and a game id";
			case NOT_INIT:
				return "the platform is not initialised";
			case NOT_LOGIN:
				return "nobody is signed in";
			case ALREADY_BOUND:
				return "the account is bound already";
			case NOT_BOUND:
				return "the account is not bound";
			case NO_GOODS:
				return "the store lists none of these products";
			case PAY_FAILED:
				return "the payment was not made";
			default:
				return "unknown error " + code;
		}
	}
}
