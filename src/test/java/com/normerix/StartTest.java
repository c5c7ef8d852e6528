/*
 * Starts the game and checks what the player sees and hears before Unity has set anything up: the
 * content view holds the UnityPlayer with the splash image as its only child, pausing and resuming
 * sends onPause then onResume to the target set by init, and setupSdk then removes the splash.
 */
package com.normerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.normerix.core.SplashView;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends GameCase {

	@Test
	public void startsWithSplashOverPlayerAndTellsUnityOfPauseAndResume() throws Exception {
		ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(player instanceof UnityPlayer);
		assertTrue(player.getChildAt(0) instanceof SplashView);

		ShadowLog.clear();
		// Pause then resume must give exactly these two messages in this order, since the log was
		// cleared just before.
		game.pause().resume();
		assertEquals("[SDKManager.OnNativeMessage {\"action\":\"onPause\"}, SDKManager.OnNativeMessage {\"action\":\"onResume\"}]",
				log().toString());

		// setupSdk takes the splash off, leaving the player with no child views.
		unity("{\"action\":\"setupSdk\"}");
		assertEquals(0, player.getChildCount());
	}
}
