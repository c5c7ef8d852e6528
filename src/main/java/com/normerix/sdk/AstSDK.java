/*
 * Adapts a native game platform library to the BaseSDK interface that the Unity side drives. Calls
 * such as login, pay or thirdBind arrive with JSON parameters and are forwarded to the shared
 * AstGamePlatform instance. Its callbacks report back through ChannelManager.CallUnity as a method
 * name plus a string map, usually carrying a statusCode. The constructor configures the app info,
 * starts AppsFlyer tracking and registers the login, logout, price, payment and GAID listeners;
 * initSdk then stores the context and starts platform initialisation. Prices fetched by getPayInfo
 * are cached in afPay so a later successful purchase can be reported to AppsFlyer with its revenue
 * and currency.
 */
package com.normerix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.normerix.core.BaseSDK;
import com.normerix.core.ChannelManager;
import com.normerix.core.DeviceUtils;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.reign.ast.hwsdk.config.CodeTransfer;
import com.reign.ast.hwsdk.listener.BindDsfListener;
import com.reign.ast.hwsdk.listener.GetGaidListener;
import com.reign.ast.hwsdk.listener.GoodsInfoListener;
import com.reign.ast.hwsdk.listener.InitCallbackListener;
import com.reign.ast.hwsdk.listener.LoginCallbackListener;
import com.reign.ast.hwsdk.listener.LogoutCallbackListener;
import com.reign.ast.hwsdk.listener.PayCallbackListener;
import com.reign.ast.hwsdk.manager.AstGamePlatform;
import com.reign.ast.hwsdk.manager.ShareManage;
import com.reign.ast.hwsdk.pojo.AstAppInfo;
import com.reign.ast.hwsdk.pojo.DsfInfo;
import com.reign.ast.hwsdk.pojo.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AstSDK extends BaseSDK{
	/**
	 * The platform singleton; pay reaches the same instance through getInstance() instead of this
	 * field.
	 */
	private AstGamePlatform ast = AstGamePlatform.getInstance();
	private static final String TAG = "channel-ast-google";//log的tag标签
	/**
	 * Only assigned in initSdk, so the AppsFlyer trackEvent calls that pass it depend on initSdk
	 * having run first.
	 */
	private Context context;
	/**
	 * Price cache holding product id to price string plus a currency_code entry; it is replaced
	 * wholesale by each successful price query and read by paySuccess.
	 */
	JSONObject afPay = new JSONObject();//用于获取价格
	private static String CHANNELID = "androidmain";//渠道号
	private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";//appsFlyer的key
	private Activity activity;
	private AstAppInfo astAppInfo  = new AstAppInfo();
	/**
	 * Set true only by initSuccess and never reset.
	 */
	private boolean isInit = false;

	/**
	 * Registers the callbacks before any platform request is made, so later login, price, pay and
	 * GAID results arrive through these listeners; the activity stored here is replaced by the one
	 * given to initSdk.
	 */
	public AstSDK(Activity act) {
		activity = act;
		Log.i("AstSDK","框架初始化sdk");
		astAppInfo.setContext(act);
		astAppInfo.setGameId(105);
		astAppInfo.setGameName("悠长假期");
		astAppInfo.setSource("normerix");
		astAppInfo.setSubSource("bbs");
		astAppInfo.setDebug(false);
		astAppInfo.setOrientationType(2);
		String strKey = "YOUR_LICENSE_PUBLIC_KEY";
		// Passes the installed versionCode, which is 0 if the package lookup fails.
		ast.setObbConfig(true,strKey,getVersionCode(activity),false);
		// All four attribution callbacks are empty, so conversion data is received but not used.
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> map) {

			}

			@Override
			public void onInstallConversionFailure(String s) {

			}

			@Override
			public void onAppOpenAttribution(Map<String, String> map) {

			}

			@Override
			public void onAttributionFailure(String s) {

			}
		};
		AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, activity);
		// Tracking is started on the Application rather than on the Activity.
		AppsFlyerLib.getInstance().startTracking(activity.getApplication());

		// 设置登录的回调
		ast.setLoginCallbackListener(new LoginCallbackListener() {
			@Override
			public void loginFail(int code, String msg) {
				Log.e("登录失败", CodeTransfer.getErrorMsg(code));
				Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void loginSuccess(int code, UserInfo userInfo) {
				// 登录成功
				Log.i("登录成功", userInfo.getUsername());
				//登录成功后的处理
				Log.i("LoginCallbackListener", userInfo.getUsername());
				// The user id fills both username and userId in the map sent to Unity, and ts is
				// sent as a string; a successful login is reported with statusCode 2.
				String uid = userInfo.getUserId();
				String sign = userInfo.getSign();
				Long time = userInfo.getTs();
				HashMap<String, String> infoList = new HashMap<String, String>();
				infoList.put("statusCode", "2");
				infoList.put("username", uid);
				infoList.put("userId", uid);
				infoList.put("sign", sign);
				infoList.put("ts", time.toString());
				ChannelManager.CallUnity("login", infoList);
				Map<String, Object> eventValues = new HashMap<String, Object>();
				// The login event carries an empty value map.
				AppsFlyerLib.getInstance().trackEvent(context, "af_login", eventValues);
			}
		});

		// 设置退出登录的回调
		ast.setLogoutCallbackListener(new LogoutCallbackListener() {
			@Override
			public void logoutSuccess() {
				// 退出成功
				Log.i("退出登陆回调", "退出登录成功logoutSuccess()");
				//退出成功后的处理
				HashMap<String, String> infoList = new HashMap<String, String>();
				// A logout success is reported as 6 and a failure as -1, both under the same
				// logout method name.
				infoList.put("statusCode", "6");
				ChannelManager.CallUnity("logout", infoList);
			}

			@Override
			public void logoutFail() {
				// 退出失败
				Log.i("退出登陆回调", "退出登录失败");
				HashMap<String, String> infoList = new HashMap<String, String>();
				infoList.put("statusCode", "-1");
				ChannelManager.CallUnity("logout", infoList);
			}
		});

		// 价格回调和商品id回调
		ast.setGoodsInfoListener(new GoodsInfoListener() {
			@Override
			public void success(ArrayList<String> goods) {
				Log.i("支付内容",goods.toString());
				JSONObject json = new JSONObject();

				// Each entry is a JSON string with productId, price and price_currency_code; a
				// malformed entry is logged and skipped without stopping the loop. currency_code
				// is overwritten per entry, so the last parsed entry decides it. Example: one
				// entry with productId gem, price 0.99 and code USD gives {gem: 0.99,
				// currency_code: USD, currency: ""}.
				for(int i=0; i< goods.size(); i++)
				{
					JSONObject mgoodObj;
					try {
						mgoodObj = new JSONObject(goods.get(i));
						Log.i("支付内容","productId = "+mgoodObj.getString("productId") +
								"price = "+mgoodObj.getString("price"));
						json.put(mgoodObj.getString("productId"), mgoodObj.getString("price"));
						json.put("currency_code", mgoodObj.getString("price_currency_code"));//货币代码
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				try {
					// currency is always added as an empty string, even when no entry parsed.
					json.put("currency", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HashMap infoList = new HashMap();
				infoList.put("statusCode", "1");
				infoList.put("info", json);
				// The cache is the same object that goes to Unity, and it discards any earlier
				// query's prices.
				afPay = json;
				ChannelManager.CallUnity("payInfo", infoList);
			}

			@Override
			public void fail(String msg) {
				Log.i("获取支付信息","获取支付信息失败");

				HashMap<String, String> infoList = new HashMap<String, String>();
				// On failure Unity gets statusCode 2 and no info, and afPay keeps its previous
				// contents.
				infoList.put("statusCode", "2");
				ChannelManager.CallUnity("payInfo", infoList);
			}
		});

		// 设置支付成功和失败的回调
		ast.setPayCallbackListener(new PayCallbackListener() {

			@Override
			public void paySuccess(Map<String, Object> params, String msg) {
				// 支付成功
				//支付成功的处理
				HashMap<String, String> infoList = new HashMap<String, String>();
				infoList.put("statusCode", "4");
				ChannelManager.CallUnity("pay", infoList);

				// product_name holds the productId that pay() put into params, so it keys directly
				// into the afPay cache.
				String productid = params.get("product_name").toString();
				Map<String, Object> eventValues = new HashMap<String, Object>();
				// 按缓存的价格上报支付事件
				try {
					// If this product's price was never fetched, getString throws, the exception
					// is caught and no af_purchase event is sent; Unity has already been told of
					// the success above.
					eventValues.put("af_revenue", afPay.getString(productid));
					eventValues.put("af_currency", afPay.getString("currency_code"));
					eventValues.put("af_content_id", productid);
					Log.i("支付事件上报",eventValues.toString());
					AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValues);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void payFail(Map<String, Object> params, String msg) {
				// 支付失败
				//支付失败的处理
				HashMap<String, String> infoList = new HashMap<String, String>();
				infoList.put("statusCode", "5");
				ChannelManager.CallUnity("pay", infoList);
			}
		});

		//获取google gaid的回调
		ast.setGetGaidListener(new GetGaidListener() {

			@Override
			public void success(String gaidId) {
				// null is stored as an empty string, so this callback never leaves GAID null.
				if(gaidId==null){
					DeviceUtils.GAID = "";
				}else{
					DeviceUtils.GAID = gaidId;
				}
			}

		});
	}

	private void initSdkEnd()
	{
		isInit = true;
	}

	@Override
	public String getSdkFlag() {
		Log.i("AstSDK","getSdkFlag");
		ApplicationInfo applicationInfo = null;
		// Falls back to and_test only when the package lookup throws; when CHANNEL_ID is absent
		// from the metadata, Bundle.getString returns null instead.
		String sdkflag = "and_test";

		try {
			applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			sdkflag = applicationInfo.metaData.getString("CHANNEL_ID");
			Log.i("sdkflag  ", sdkflag);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.i("sdkflag",  e.toString() );
		}

		Log.i("and_sdk",sdkflag);
		return sdkflag;
	}

	//初始化sdk
	@Override
	public void initSdk(final Activity activity, final Context context) {
		// These replace what the constructor stored, so later platform calls and tracking use the
		// activity and context given here.
		this.context = context;
		this.activity = activity;
		Log.i("channel-ast","@@@init sdk");
		// Success marks the SDK initialised and sends init with statusCode 1; failure sends
		// statusCode 2 and leaves isInit false.
		ast.init(activity,astAppInfo, new InitCallbackListener() {
			@Override
			public void initSuccess() {
				Log.i("initSdk","～～～～～～initSuccess");
				initSdkEnd();

				HashMap<String, String> infoList = new HashMap<String, String>();
				infoList.put("statusCode", "1");
				ChannelManager.CallUnity("init", infoList);
			}
			@Override
			public void initFail(String msg) {
				Log.i("initSdk","～～～～～～initFail=" + msg);
				HashMap<String, String> infoList = new HashMap<String, String>();
				infoList.put("statusCode", "2");
				ChannelManager.CallUnity("init", infoList);
			}
		});
	}

	public boolean isInit() {
		return isInit;
	}

	@Override
	public void InitOtherSdk() {

	}

	@Override
	public void login(JSONObject parms) {
		Log.i("账号登陆","账号登陆");
		ast.login(activity);
	}

	/**
	 * Runs the same platform call as newAccount(); parms is not read.
	 */
	@Override
	public void logout(JSONObject parms) {
		// 切换账号的方法
		ast.newAccount(activity);
	}

	@Override
	public void newAccount(JSONObject parms) {
		Log.i("账号登陆","newAccount（）新账号登陆");
		ast.newAccount(activity);
	}

	@Override
	public void pay(JSONObject parms) throws JSONException {
		// 创建订单的方法
		UserInfo ui = AstGamePlatform.getInstance().getUserInfo();
		// A missing playerId, serverId, order, gold, itemId or productId throws JSONException
		// before any payment starts.
		String roleId = parms.getString("playerId");
		String zoneid =parms.getString("serverId");
		String orderCode =parms.getString("order");
		String money = parms.getString("gold");
		String extra =parms.getString("itemId");
		// Joins server, role, user, order and item ids with dashes: serverId 3, playerId 77, user
		// u1, order o9 and itemId gem give 3-77-u1-o9-gem.
		extra = String.format("%s-%s-%s-%s-%s",zoneid,roleId,ui.getUserId(),orderCode,extra);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("product_name", parms.getString("productId"));// 商品名称
		params.put("roleId", roleId); // 角色ID
		params.put("serverId", zoneid); // 区服ID
		params.put("gold", money); // 游戏币数量
		params.put("extra", extra); // 自定义信息
		// The outcome comes back through the pay listener, which reads product_name to find the
		// cached price.
		AstGamePlatform.getInstance().pay(activity, params);

	}

	@Override
	public void getPayInfo(JSONObject parms) throws JSONException {
		// 在拉取支付价格之前添加日志，方便查看支付数据
		Log.i("查看支付查询数据",parms.toString());
		String goodStr = parms.getString("productStr");
		// productStr is a semicolon-separated id list: a;b;c yields three ids. Trailing empty
		// parts are dropped by split, but an empty string still yields one empty id.
		String[] ids = goodStr.split(";");
		// 拉取支付定价的方法
		ArrayList<String> goodsId = new ArrayList<String>();
		for (int i = 0;i < ids.length;i ++){
			goodsId.add(ids[i]);
		}
		Log.i("查看支付传递的list",goodsId.toString());
		// Prices come back through the goods listener registered in the constructor, which sends
		// payInfo to Unity and refills afPay.
		ast.getGoodsPrice(goodsId);
	}

	@Override
	public void getIsBindedInfo(JSONObject parms) throws JSONException {
		// 查询是否绑定了第三方
		String type = parms.getString("key");
		Log.i("getIsBindedInfo","现在因该获取到type="+type);

		// A null result means no binding for this type; Unity then receives a null info value
		// together with the channel.
		DsfInfo dsfInfo=ast.getBindInfo(type);
		String nickname=null;

		if(dsfInfo == null)
		{
			Log.i("getIsBindedInfo","dsfInfo为空，不管");
		}else{
			nickname= dsfInfo.getNickname();
		}

		Log.i("getIsBindedInfo","查看返回的绑定值type="+type);
		Log.i("getIsBindedInfo","查看返回的绑定值nickname="+nickname);
		HashMap<String, String> infoList = new HashMap<String, String>();
		infoList.put("info", nickname);
		infoList.put("channel", type);
		ChannelManager.CallUnity("onQueryBindRet", infoList);
	}

	@Override
	public void thirdBind(JSONObject parms) throws JSONException {
		// 绑定的方法
		String channel = parms.getString("channel");
		Log.i("thirdBind","查看传入参数"+channel);
		// Only google and facebook are handled; any other channel is just logged. A failed bind
		// shows a toast and sends nothing to Unity, so Unity only ever hears of success through
		// bindRet.
		if(channel.equals("google")){
			ast.bindGoogle(activity, new BindDsfListener() {
				@Override
				public void bindSuccess(int code, UserInfo userInfo) {
					Log.e("绑定成功","google绑定成功");
					HashMap<String, String> infoList = new HashMap<String, String>();
					infoList.put("info", "success");
					infoList.put("statusCode", "1");
					infoList.put("channel", "google");
					ChannelManager.CallUnity("bindRet", infoList);
				}
				@Override
				public void bindFail(int code, String msg) {
					Log.e("绑定失败","google绑定失败,请从新绑定");
					Toast.makeText(activity,msg,Toast.LENGTH_LONG).show();
				}
			});
		}else if(channel.equals("facebook")){
			ast.bindFacebook(activity, new BindDsfListener() {
				@Override
				public void bindSuccess(int code, UserInfo userInfo) {
					Log.e("绑定成功","facebook绑定成功");
					HashMap<String, String> infoList = new HashMap<String, String>();
					infoList.put("info", "success");
					infoList.put("statusCode", "1");
					infoList.put("channel", "facebook");
					ChannelManager.CallUnity("bindRet", infoList);
				}
				@Override
				public void bindFail(int code, String msg) {
					Log.e("绑定失败","facebook绑定失败,请从新绑定");
					Toast.makeText(FacebookSdk.getApplicationContext(), msg,Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			Log.e("绑定失败","绑定方法失败，查看传入参数");
		}

	}

	@Override
	public void thirdUnbind(JSONObject parms) throws JSONException {
		// 解绑第三方
		String channel = parms.getString("channel");
		Log.i("thirdUnbind","查看传入参数"+channel);
		// Unlike thirdBind, an unknown channel here is ignored without any log line.
		if(channel.equals("google")){
			ast.unBindGoogle(activity, new BindDsfListener() {
				@Override
				public void bindSuccess(int code, UserInfo userInfo) {
					Log.i("解绑成功","google解绑成功");
					HashMap<String, String> infoList = new HashMap<String, String>();
					infoList.put("info", "success");
					infoList.put("statusCode", "1");
					infoList.put("channel", "google");
					ChannelManager.CallUnity("unbindRet", infoList);
				}
				@Override
				public void bindFail(int code, String msg) {
					Toast.makeText(FacebookSdk.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					Log.e("解绑失败","google解绑失败");
				}
			});
		}else if(channel.equals("facebook")){
			ast.unBindFacebook(activity, new BindDsfListener() {
				@Override
				public void bindSuccess(int code, UserInfo userInfo) {
					Log.i("解绑成功","facebook解绑成功");
					HashMap<String, String> infoList = new HashMap<String, String>();
					infoList.put("info", "success");
					infoList.put("statusCode", "1");
					infoList.put("channel", "facebook");
					ChannelManager.CallUnity("unbindRet", infoList);
				}
				@Override
				public void bindFail(int code, String msg) {
					Log.e("解绑失败","facebook解绑失败");
					Toast.makeText(FacebookSdk.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void thirdLogin(JSONObject parms) throws JSONException {
		// 第三方登录的方法
		String channel = parms.getString("channel");
		Log.i("thirdLogin","查看传入参数"+channel);

		// Only google and facebook start a login; any other value is logged as an error and
		// nothing else happens.
		if(channel.equals("google")){
			Log.i("thirdLogin","谷歌登陆");
			ast.googleLogin(activity);
		} else if(channel.equals("facebook")){
			Log.i("thirdLogin","facebook登陆");
			ast.facebookLogin(activity);
		} else{
			Log.e("thirdLogin","第三方登录错误，检查参数");
		}
	}

	@Override
	public void levelup(JSONObject parmData) {
		// 上报升级事件
		Log.i("升级事件上报",parmData.toString());
		Map<String, Object> eventValues = new HashMap<String, Object>();
		// The incoming data is only logged; the level is fixed at 5, and both events are sent with
		// the same map on every call.
		eventValues.put("af_level" , 5);
		AppsFlyerLib.getInstance().trackEvent(context, "af_achievement_unlocked", eventValues);
		AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValues);
	}

	@Override
	public void showReviewAction() {
		// 调出商店进行评论
		ShareManage.market(activity);
	}

	/**
	 * Unlike logout() and newAccount(), this uses switchAccount.
	 */
	@Override
	public void showLoginView() {
		// 切换账号的方法
		ast.switchAccount(activity);
	}

	@Override
	public void destory() {

	}

	public void getYxSource() {

	}

	public void setFloatMenuVisible(boolean flag) {

	}

	//获取版本号
	public   int getVersionCode(Context context)
	{
		// Stays 0 when the package cannot be found.
		int versioncode = 0;
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(context.getPackageName(), 0);
			versioncode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versioncode;
	}
}
