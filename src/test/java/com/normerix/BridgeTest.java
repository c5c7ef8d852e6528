/*
 * Drives MainActivity's bridge actions as Unity would, through GameCase's unity helper:
 * callNativeMethod with a JSON payload, then idling the main looper so posted work runs. Each test
 * checks the effect one of three ways: messages to Unity from the UnityPlayer log through log and
 * sent, system-service shadows such as vibrator and clipboard, or activities started for a result.
 * Set-up has already sent init, so every reply goes to SDKManager.OnNativeMessage unless a test
 * sends init again.
 */
package com.normerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.normerix.core.ChannelManager;
import com.yzq.zxinglibray.android.CaptureActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

public class BridgeTest extends GameCase {

	@Test
	public void initSetsTheTargetOfEveryLaterMessage() {
		// A second init replaces the target, so later messages go to Game.OnCall instead of the
		// set-up's SDKManager.OnNativeMessage.
		unity("{\"action\":\"init\",\"gameObjectName\":\"Game\",\"functionName\":\"OnCall\"}");
		// Clearing after init leaves only what the pause sends, which makes the exact one-item
		// list below possible.
		ShadowLog.clear();
		game.pause();
		assertEquals("[Game.OnCall {\"action\":\"onPause\"}]", log().toString());
	}

	@Test
	public void vibratesForSecondsOrByPattern() {
		ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
		// A negative time starts no vibration, so the recorded length stays 0.
		unity("{\"action\":\"vibrate\",\"time\":-2}");
		assertEquals(0, vibrator.getMilliseconds());
		// Type "1" with no time vibrates 1000 ms, and a time in seconds is scaled by 1000, so 3
		// gives 3000.
		unity("{\"action\":\"vibrate\",\"type\":\"1\"}");
		assertEquals(1000, vibrator.getMilliseconds());
		unity("{\"action\":\"vibrate\",\"time\":3}");
		assertEquals(3000, vibrator.getMilliseconds());
		// Pattern entries are also seconds, so [1,2,3] becomes [1000, 2000, 3000]; repeat true
		// gives repeat index 1, and with no repeat the index is -1.
		unity("{\"action\":\"vibrate\",\"type\":\"2\",\"pattern\":[1,2,3],\"repeat\":true}");
		assertEquals("[1000, 2000, 3000]", Arrays.toString(vibrator.getPattern()));
		assertEquals(1, vibrator.getRepeat());
		unity("{\"action\":\"vibrate\",\"type\":\"2\",\"pattern\":[2,1]}");
		assertEquals(-1, vibrator.getRepeat());
	}

	@Test
	public void aPayloadThatDoesNotParseTakesTheSplashOffAndAnswersNothing() throws Exception {
		// The content view's first child is the UnityPlayer, and at start its only child is the
		// splash image.
		ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowLog.clear();
		// A payload that parses but names no known action leaves the splash in place; only the
		// unparsable one below removes it.
		unity("{\"action\":\"noSuchAction\"}");
		assertEquals(1, player.getChildCount());
		// Both return calls answer an empty string for an unknown action and for text that is not
		// JSON.
		assertEquals("", activity.callNativeWithReturn("{\"action\":\"noSuchAction\"}"));
		assertEquals("", activity.callNativeMethodWithReturn("not json"));
		unity("not json");
		assertEquals(0, player.getChildCount());
		// None of the four calls sent a message to Unity.
		assertTrue(log().isEmpty());
	}

	@Test
	public void copiesTheChannelToTheClipboard() {
		// The channel field's text becomes the first item of the primary clip.
		unity("{\"action\":\"CopyToClipboard\",\"channel\":\"invite-42\"}");
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void scansQRCodeWithCameraAndStorageGranted() throws Exception {
		// With camera and storage both granted, scanQRCode starts the scanner activity at once
		// with request code 200.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		unity("{\"action\":\"scanQRCode\"}");
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(200, scan.requestCode);

		// A canceled result is ignored even if it has content, and an OK result with no data is
		// ignored, so scanedQR is only sent for OK with codedContent.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent().putExtra("codedContent", "no"));
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, null);
		assertNull(sent("scanedQR"));
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("codedContent", "hello"));
		assertEquals("hello", sent("scanedQR").getString("info"));

		// Only request code 199 with a granted result (0) starts the scanner again: a denial on
		// 199 or a grant on 198 starts nothing.
		String[] asked = {Manifest.permission.CAMERA};
		activity.onRequestPermissionsResult(199, asked, new int[] {-1});
		activity.onRequestPermissionsResult(198, asked, new int[] {0});
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		activity.onRequestPermissionsResult(199, asked, new int[] {0});
		assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void tellsUnityOfFocusAndQuitAndHandsInputToThePlayer() throws Exception {
		// Focus is sent as the strings "false" and "true", not as JSON booleans.
		game.windowFocusChanged(false);
		assertEquals("false", sent("focusChanged").getString("hasFocus"));
		game.windowFocusChanged(true);
		assertEquals("true", sent("focusChanged").getString("hasFocus"));
		// Regaining focus also sets the decor view's system UI visibility to this flag value.
		assertEquals(5894, activity.getWindow().getDecorView().getSystemUiVisibility());
		// The back key and a touch both report consumed, so the activity hands them to the player,
		// not to Android's default handling.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		long now = SystemClock.uptimeMillis();
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		// Walking the activity through pause, stop and destroy ends with an onQuit message as the
		// last one sent.
		game.pause().stop().destroy();
		assertEquals("onQuit", sent().get(sent().size() - 1).getString("action"));
	}

	@Test
	public void batteryAndNetworkBroadcastsReachUnityUntilPause() throws Exception {
		// Each pair is a battery status extra and the pluggedStatus it should give: 1 to -1, 2 to
		// 1, 5 to 2, and both 3 and 4 to 0.
		int[][] statuses = {{1, -1}, {2, 1}, {5, 2}, {3, 0}, {4, 0}};
		for (int[] status : statuses) {
			battery(3, 4, status[0]);
			assertEquals(String.valueOf(status[1]), sent("batteryChanged").getString("pluggedStatus"));
		}
		// Level 3 of scale 4 gives 3 * 100 / 4 = 75, sent as a string.
		assertEquals("75", sent("batteryChanged").getString("percent"));
		// The return call answers the percent from the last battery broadcast, not a fresh
		// reading.
		assertTrue(activity.callNativeWithReturn("{\"action\":\"getNetworkAndBatteryInfo\"}").contains("\"percent\":\"75\""));

		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("networkChanged", sent().get(sent().size() - 1).getString("action"));

		// After pause the receivers no longer forward anything: neither a battery nor a
		// connectivity broadcast reaches Unity.
		game.pause();
		ShadowLog.clear();
		battery(1, 2, 2);
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log().isEmpty());
	}

	@Test
	public void channelManagerStaticsForChannelCode() throws Exception {
		// The CHANNEL_ID meta-data is read from the app's manifest.
		assertEquals("androidmain", ChannelManager.getMetaData("CHANNEL_ID"));
		ChannelManager.showTip("网络异常");
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// This static sends the same logout message, statusCode "6", that the logout action sends.
		ChannelManager.dispatchLogoutEventToLua();
		assertEquals("6", sent("logout").getString("statusCode"));
	}

	/**
	 * The main looper is idled after each broadcast so the receiver has run before the test
	 * asserts.
	 */
	private void battery(int level, int scale, int status) {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
				.putExtra("scale", scale).putExtra("status", status));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
