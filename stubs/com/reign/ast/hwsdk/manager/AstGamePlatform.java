/*
 * Stand-in for the AST game platform SDK (sign-in, store and billing are not rebuilt here): only
 * what the game's channel code calls. Users are signed in locally, the store lists nothing, and
 * pay logs the order and answers unpaid. It fetches no expansion file and has no licence server,
 * so no licence query passes.
 */
package com.reign.ast.hwsdk.manager;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.reign.ast.hwsdk.config.CodeTransfer;
import com.reign.ast.hwsdk.listener.BindDsfListener;
import com.reign.ast.hwsdk.listener.GetGaidListener;
import com.reign.ast.hwsdk.listener.GoodsInfoListener;
import com.reign.ast.hwsdk.listener.InitCallbackListener;
import com.reign.ast.hwsdk.listener.LoginCallbackListener;
import com.reign.ast.hwsdk.listener.LogoutCallbackListener;
import com.reign.ast.hwsdk.listener.PayCallbackListener;
import com.reign.ast.hwsdk.pojo.AstAppInfo;
import com.reign.ast.hwsdk.pojo.DsfInfo;
import com.reign.ast.hwsdk.pojo.UserInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AstGamePlatform {

	private static final AstGamePlatform INSTANCE = new AstGamePlatform();

	private LoginCallbackListener loginCallbackListener;
	private LogoutCallbackListener logoutCallbackListener;
	private GoodsInfoListener goodsInfoListener;
	private PayCallbackListener payCallbackListener;
	private GetGaidListener getGaidListener;

	private boolean initialised;
	private String advertisingId;
	private long lastUserId = 100000;
	private UserInfo user;
	/** Bindings by user id, then by type ("google", "facebook"). */
	private final Map<String, Map<String, DsfInfo>> bindings = new HashMap<String, Map<String, DsfInfo>>();

	public static AstGamePlatform getInstance() {
		return INSTANCE;
	}

	public void setLoginCallbackListener(LoginCallbackListener listener) {
		loginCallbackListener = listener;
	}

	public void setLogoutCallbackListener(LogoutCallbackListener listener) {
		logoutCallbackListener = listener;
	}

	public void setGoodsInfoListener(GoodsInfoListener listener) {
		goodsInfoListener = listener;
	}

	public void setPayCallbackListener(PayCallbackListener listener) {
		payCallbackListener = listener;
	}

	public void setGetGaidListener(GetGaidListener listener) {
		getGaidListener = listener;
	}

	/** No expansion file is fetched and no licence is checked here, so the settings are not kept. */
	public void setObbConfig(boolean useObb, String licenseKey, int versionCode, boolean patch) {
	}

	public void init(Activity activity, AstAppInfo appInfo, InitCallbackListener callback) {
		initialised = appInfo.getContext() != null && appInfo.getGameId() != 0;
		if (!initialised) {
			callback.initFail(CodeTransfer.getErrorMsg(CodeTransfer.INIT_PARAM_ERROR));
			return;
		}
		// The platform's Facebook sign-in needs the Facebook SDK.
		FacebookSdk.sdkInitialize(appInfo.getContext().getApplicationContext());
		if (advertisingId == null) {
			advertisingId = UUID.randomUUID().toString();
		}
		if (getGaidListener != null) {
			getGaidListener.success(advertisingId);
		}
		callback.initSuccess();
	}

	public void login(Activity activity) {
		signIn("guest");
	}

	public void googleLogin(Activity activity) {
		signIn("google");
	}

	public void facebookLogin(Activity activity) {
		signIn("facebook");
	}

	private void signIn(String provider) {
		if (!initialised) {
			loginCallbackListener.loginFail(CodeTransfer.NOT_INIT, CodeTransfer.getErrorMsg(CodeTransfer.NOT_INIT));
			return;
		}
		String userId = String.valueOf(++lastUserId);
		String username = provider + "_" + userId;
		long ts = System.currentTimeMillis() / 1000;
		user = new UserInfo(userId, username, md5Hex(userId + ts), ts);
		if (!"guest".equals(provider)) {
			bindingsOf(userId).put(provider, new DsfInfo(username));
		}
		loginCallbackListener.loginSuccess(CodeTransfer.SUCCESS, user);
	}

	private static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void newAccount(Activity activity) {
		if (user == null) {
			logoutCallbackListener.logoutFail();
			return;
		}
		user = null;
		logoutCallbackListener.logoutSuccess();
	}

	public void switchAccount(Activity activity) {
		newAccount(activity);
		login(activity);
	}

	public UserInfo getUserInfo() {
		return user;
	}

	/** The store lists nothing here. */
	public void getGoodsPrice(ArrayList<String> goodsIds) {
		goodsInfoListener.fail(CodeTransfer.getErrorMsg(CodeTransfer.NO_GOODS));
	}

	/** Billing is not rebuilt: the order is logged and answered unpaid. */
	public void pay(Activity activity, Map<String, Object> params) {
		Log.i("AstGamePlatform", "pay " + params);
		payCallbackListener.payFail(params, CodeTransfer.getErrorMsg(CodeTransfer.PAY_FAILED));
	}

	public DsfInfo getBindInfo(String type) {
		return user == null ? null : bindingsOf(user.getUserId()).get(type);
	}

	public void bindGoogle(Activity activity, BindDsfListener listener) {
		bind("google", listener);
	}

	public void bindFacebook(Activity activity, BindDsfListener listener) {
		bind("facebook", listener);
	}

	public void unBindGoogle(Activity activity, BindDsfListener listener) {
		unbind("google", listener);
	}

	public void unBindFacebook(Activity activity, BindDsfListener listener) {
		unbind("facebook", listener);
	}

	private void bind(String type, BindDsfListener listener) {
		if (user == null) {
			listener.bindFail(CodeTransfer.NOT_LOGIN, CodeTransfer.getErrorMsg(CodeTransfer.NOT_LOGIN));
		} else if (getBindInfo(type) != null) {
			listener.bindFail(CodeTransfer.ALREADY_BOUND, CodeTransfer.getErrorMsg(CodeTransfer.ALREADY_BOUND));
		} else {
			bindingsOf(user.getUserId()).put(type, new DsfInfo(type + "_" + user.getUserId()));
			listener.bindSuccess(CodeTransfer.SUCCESS, user);
		}
	}

	private void unbind(String type, BindDsfListener listener) {
		if (getBindInfo(type) == null) {
			listener.bindFail(CodeTransfer.NOT_BOUND, CodeTransfer.getErrorMsg(CodeTransfer.NOT_BOUND));
		} else {
			bindingsOf(user.getUserId()).remove(type);
			listener.bindSuccess(CodeTransfer.SUCCESS, user);
		}
	}

	private Map<String, DsfInfo> bindingsOf(String userId) {
		if (!bindings.containsKey(userId)) {
			bindings.put(userId, new HashMap<String, DsfInfo>());
		}
		return bindings.get(userId);
	}
}
