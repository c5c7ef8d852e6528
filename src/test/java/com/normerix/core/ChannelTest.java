/*
 * Drives the channel actions from Unity's JSON through ChannelManager and AstSDK into
 * AstGamePlatform, then checks the replies sent to Unity, the toasts shown and the platform's own
 * state. Most flows need initSdk and then login first, which signIn does. PaidStore changes
 * getGoodsPrice and pay only in tests that name it in @Config, so the other pay tests see the
 * platform's default answers. Attribution events are read from AppsFlyer's debug log, which is
 * written on another thread, so attribution polls for them.
 */
package com.normerix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.normerix.GameCase;
import com.normerix.sdk.AstSDK;
import com.reign.ast.hwsdk.listener.GoodsInfoListener;
import com.reign.ast.hwsdk.listener.InitCallbackListener;
import com.reign.ast.hwsdk.listener.PayCallbackListener;
import com.reign.ast.hwsdk.manager.AstGamePlatform;
import com.reign.ast.hwsdk.pojo.AstAppInfo;
import com.reign.ast.hwsdk.pojo.UserInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The channel jobs: Unity's calls through ChannelManager, AstSDK and the AST platform stand-in. */
public class ChannelTest extends GameCase {

	/**
	 * The platform is a singleton, so the test sees the same user and bind state that the
	 * activity's SDK created.
	 */
	private final AstGamePlatform platform = AstGamePlatform.getInstance();

	/** A store that lists gem.small and gem.big in USD and takes every payment; test code only. */
	@Implements(AstGamePlatform.class)
	public static class PaidStore {
		/**
		 * Only these two ids have prices; any other id asked for is left out of the answer.
		 */
		private static final Map<String, String> PRICES = Map.of("gem.small", "0.99", "gem.big", "9.99");

		@RealObject
		private AstGamePlatform real;

		@Implementation
		protected void getGoodsPrice(ArrayList<String> goodsIds) throws Exception {
			// Takes the listener the platform holds in its field, so the answer reaches the
			// callback the SDK registered.
			GoodsInfoListener listener = ReflectionHelpers.getField(real, "goodsInfoListener");
			ArrayList<String> goods = new ArrayList<>();
			for (String id : goodsIds) {
				if (PRICES.containsKey(id)) {
					goods.add(new JSONObject().put("productId", id).put("price", PRICES.get(id)).put("price_currency_code", "USD").toString());
				}
			}
			// If none of the asked ids is listed, the listener gets fail; for example,
			// "gem.unlisted;gem.gone" gives no goods.
			if (goods.isEmpty()) {
				listener.fail("no goods");
			} else {
				listener.success(goods);
			}
		}

		@Implementation
		protected void pay(Activity activity, Map<String, Object> params) {
			// Every order is answered as paid, with the same params the SDK passed in.
			PayCallbackListener listener = ReflectionHelpers.getField(real, "payCallbackListener");
			listener.paySuccess(params, "success");
		}
	}

	/**
	 * initSdk then login, answering the last login message sent to Unity.
	 */
	private JSONObject signIn() throws Exception {
		unity("{\"action\":\"initSdk\"}");
		unity("{\"action\":\"login\"}");
		return sent("login");
	}

	/** What AppsFlyer (its debug log on) sends for this event; it sends off the main thread. */
	private static String attribution(String event) throws Exception {
		// Polls up to 100 times, 100 ms apart, about 10 seconds in all, and gives null if the
		// event never shows in the log.
		for (int i = 0; i < 100; i++) {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyer_4.8.13")) {
				if (item.msg.startsWith("data: ") && item.msg.contains("\"eventName\":\"" + event + "\"")) {
					return item.msg;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/**
	 * Takes name and value pairs, so "statusCode", "2" checks that field's string value.
	 */
	private static void assertFields(JSONObject message, String... namesAndValues) throws Exception {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			assertEquals(namesAndValues[i + 1], message.getString(namesAndValues[i]));
		}
	}

	@Test
	public void initSdkTellsUnityAndHandsOnTheAdvertisingId() throws Exception {
		// isInit is false until initSdk, which sends init with statusCode "1" and sets the
		// advertising id to a UUID-shaped value.
		assertFalse(((AstSDK) activity.sdk).isInit());
		unity("{\"action\":\"initSdk\"}");
		assertEquals("1", sent("init").getString("statusCode"));
		assertTrue(((AstSDK) activity.sdk).isInit());
		assertTrue(activity.getGaId().matches("[0-9a-f-]{36}"));
		assertEquals(activity.getGaId(), activity.callNativeWithReturn("{\"action\":\"getGaId\"}"));
	}

	@Test
	public void loginNeedsInitThenTellsUnityTheUser() throws Exception {
		// Initialising the platform directly does not set the SDK's own init state, so login shows
		// the failure toast and sends no login message.
		platform.init(activity, new AstAppInfo(), new InitCallbackListener() {
			public void initSuccess() {
			}

			public void initFail(String msg) {
			}
		});
		unity("{\"action\":\"login\"}");
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertNull(sent("login"));

		// The debug log has to be on before login so that attribution can find the af_login event.
		AppsFlyerLib.getInstance().setDebugLog(true);
		JSONObject login = signIn();
		UserInfo user = platform.getUserInfo();
		// userId is sent twice, as userId and username, alongside sign and the timestamp from the
		// platform's user info.
		assertFields(login, "statusCode", "2", "userId", user.getUserId(), "username", user.getUserId(),
				"sign", user.getSign(), "ts", user.getTs().toString());
		assertTrue(attribution("af_login") != null);
	}

	@Test
	public void thirdLoginSignsInWithGoogleOrFacebook() throws Exception {
		String before = signIn().getString("userId");
		// Each third-party channel signs in a different user; an unknown channel sends nothing at
		// all.
		unity("{\"action\":\"thirdLogin\",\"channel\":\"google\"}");
		String google = sent("login").getString("userId");
		assertNotEquals(before, google);
		unity("{\"action\":\"thirdLogin\",\"channel\":\"facebook\"}");
		assertNotEquals(google, sent("login").getString("userId"));
		ShadowLog.clear();
		unity("{\"action\":\"thirdLogin\",\"channel\":\"line\"}");
		assertTrue(log().isEmpty());
	}

	@Test
	public void logoutNewAccountAndShowLoginView() throws Exception {
		signIn();
		// Logout sends "6"; newAccount while logged out sends "-1", and after a fresh login it
		// sends "6".
		unity("{\"action\":\"logout\"}");
		assertEquals("6", sent("logout").getString("statusCode"));
		unity("{\"action\":\"newAccount\"}");
		assertEquals("-1", sent("logout").getString("statusCode"));
		unity("{\"action\":\"login\"}");
		unity("{\"action\":\"newAccount\"}");
		assertEquals("6", sent("logout").getString("statusCode"));

		unity("{\"action\":\"login\"}");
		ShadowLog.clear();
		// showLoginView first logs out (statusCode "6") and then signs in, in that order.
		unity("{\"action\":\"showLoginView\"}");
		assertEquals("logout", sent().get(0).getString("action"));
		assertEquals("6", sent().get(0).getString("statusCode"));
		assertEquals("login", sent().get(1).getString("action"));
	}

	@Test
	@Config(shadows = PaidStore.class, instrumentedPackages = "com.reign.ast.hwsdk.manager")
	public void payInfoGivesThePricesTheStoreLists() throws Exception {
		// The product string is split on ";"; info keys each listed id to its price and adds
		// currency_code and an empty currency, so 2 prices plus 2 fields give 4 keys.
		unity("{\"action\":\"getPayInfo\",\"productStr\":\"gem.small;gem.big;gem.unlisted\"}");
		JSONObject payInfo = sent("payInfo");
		assertEquals("1", payInfo.getString("statusCode"));
		assertFields(payInfo.getJSONObject("info"), "gem.small", "0.99", "gem.big", "9.99", "currency_code", "USD", "currency", "");
		assertEquals(4, payInfo.getJSONObject("info").length());
		unity("{\"action\":\"getPayInfo\",\"productStr\":\"gem.unlisted;gem.gone\"}");
		// When no asked id is listed, statusCode is "2" and no info is sent.
		assertFields(sent("payInfo"), "statusCode", "2");
		assertFalse(sent("payInfo").has("info"));
	}

	/**
	 * The productId is filled in per test with String.format.
	 */
	private static final String ORDER = "{\"action\":\"pay\",\"playerId\":\"1001\",\"serverId\":\"3\",\"order\":\"A1\",\"gold\":\"60\",\"itemId\":\"7\",\"productId\":\"%s\"}";

	@Test
	public void payHandsThePlatformTheOrderAndTellsUnityItIsUnpaid() throws Exception {
		String userId = signIn().getString("userId");
		// Without PaidStore the order stays unpaid, statusCode "5", and the platform logs an extra
		// built as serverId-playerId-userId-order-itemId, so 3-1001-userId-A1-7.
		unity(String.format(ORDER, "gem.small"));
		assertEquals("5", sent("pay").getString("statusCode"));
		assertTrue(ShadowLog.getLogsForTag("AstGamePlatform").get(0).msg.contains("extra=3-1001-" + userId + "-A1-7"));
		ShadowLog.clear();
		// A payload whose serverId is under another key sends nothing to Unity.
		unity(String.format(ORDER, "gem.small").replace("\"serverId\"", "\"server\""));
		assertTrue(log().isEmpty());
	}

	@Test
	@Config(shadows = PaidStore.class, instrumentedPackages = "com.reign.ast.hwsdk.manager")
	public void paidOrderTellsUnityAndTracksThePurchase() throws Exception {
		signIn();
		// The purchase report uses the price and currency from this getPayInfo answer; a product
		// it did not list is still paid but gets no report.
		unity("{\"action\":\"getPayInfo\",\"productStr\":\"gem.small\"}");
		ShadowLog.clear();
		unity(String.format(ORDER, "gem.small"));
		// A paid order sends statusCode "4".
		assertEquals("4", sent("pay").getString("statusCode"));
		String purchase = ShadowLog.getLogsForTag("支付事件上报").get(0).msg;
		assertTrue(purchase.contains("af_revenue=0.99") && purchase.contains("af_currency=USD") && purchase.contains("af_content_id=gem.small"));

		ShadowLog.clear();
		unity(String.format(ORDER, "gem.unpriced"));
		assertEquals("4", sent("pay").getString("statusCode"));
		assertTrue(ShadowLog.getLogsForTag("支付事件上报").isEmpty());
	}

	@Test
	public void bindsAndUnbindsGoogleAndFacebook() throws Exception {
		signIn();
		// Each channel goes through the same steps: query with no binding, bind, query answering
		// the nickname, a second bind refused, unbind, then a second unbind refused.
		for (String channel : new String[] {"google", "facebook"}) {
			String query = "{\"action\":\"getIsBindedInfo\",\"key\":\"" + channel + "\"}";
			unity(query);
			assertFalse(sent("onQueryBindRet").has("info"));
			unity("{\"action\":\"thirdBind\",\"channel\":\"" + channel + "\"}");
			assertFields(sent("bindRet"), "info", "success", "statusCode", "1", "channel", channel);
			unity(query);
			assertEquals(platform.getBindInfo(channel).getNickname(), sent("onQueryBindRet").getString("info"));
			assertEquals(channel, sent("onQueryBindRet").getString("channel"));

			ShadowLog.clear();
			unity("{\"action\":\"thirdBind\",\"channel\":\"" + channel + "\"}");
			// A repeated bind only shows a toast and sends no message.
			assertEquals("the account is bound already", ShadowToast.getTextOfLatestToast());
			assertTrue(log().isEmpty());

			unity("{\"action\":\"thirdUnbind\",\"channel\":\"" + channel + "\"}");
			assertFields(sent("unbindRet"), "info", "success", "statusCode", "1", "channel", channel);
			ShadowLog.clear();
			unity("{\"action\":\"thirdUnbind\",\"channel\":\"" + channel + "\"}");
			assertEquals("the account is not bound", ShadowToast.getTextOfLatestToast());
			assertTrue(log().isEmpty());
		}
	}

	@Test
	public void levelupSendsTheAchievementAndTutorialEvents() throws Exception {
		unity("{\"action\":\"initSdk\"}");
		AppsFlyerLib.getInstance().setDebugLog(true);
		// Level 12 sends both events, each with af_level 5 in its JSON.
		unity("{\"action\":\"levelup\",\"level\":12}");
		assertTrue(attribution("af_achievement_unlocked").contains("af_level\\\":5"));
		assertTrue(attribution("af_tutorial_completion").contains("af_level\\\":5"));
	}

	@Test
	public void reviewOpensTheStorePageAndOtherCallsReachTheSdk() throws Exception {
		// The review action opens the app's store page with ACTION_VIEW.
		unity("{\"action\":\"showReviewAction\"}");
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.normerix", market.getDataString());

		ShadowLog.clear();
		// These actions, known ones and the unknown somethingNew alike, send nothing to Unity.
		for (String action : new String[] {"onGameStart", "showUserCenter", "clickQQ", "clickWX", "somethingNew"}) {
			unity("{\"action\":\"" + action + "\"}");
		}
		assertTrue(log().isEmpty());
	}
}
