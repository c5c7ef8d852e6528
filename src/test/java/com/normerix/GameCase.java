package com.normerix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.normerix.core.ChannelManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Shared set-up: MainActivity started as Android starts it, after Unity's "init". */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	protected ActivityController<MainActivity> game;
	protected MainActivity activity;

	@Before
	public void startGame() {
		game = start();
		activity = game.get();
		unity("{\"action\":\"init\",\"gameObjectName\":\"SDKManager\",\"functionName\":\"OnNativeMessage\"}");
	}

	/** Starts MainActivity as a fresh process (no uuid cached by an earlier start) on a host set up as a device, with external storage. */
	static ActivityController<MainActivity> start() {
		try {
			Field uuid = ChannelManager.class.getDeclaredField("uuid");
			uuid.setAccessible(true);
			uuid.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ShadowEnvironment.addExternalDir("sdcard");
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Unity's callNativeMethod, then the main looper runs what it posted. */
	protected void unity(String json) {
		activity.callNativeMethod(json);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What reached Unity, in order: "<gameObject>.<method> <message>". */
	protected static List<String> log() {
		List<String> out = new ArrayList<>();
		ShadowLog.getLogsForTag(UnityPlayer.TAG).forEach(item -> out.add(item.msg));
		return out;
	}

	/** The messages that reached Unity, in order. */
	protected static List<JSONObject> sent() throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (String line : log()) {
			out.add(new JSONObject(line.substring(line.indexOf(' ') + 1)));
		}
		return out;
	}

	/** The last message with this action, or null. */
	protected static JSONObject sent(String action) throws JSONException {
		JSONObject last = null;
		for (JSONObject message : sent()) {
			if (action.equals(message.getString("action"))) {
				last = message;
			}
		}
		return last;
	}
}
