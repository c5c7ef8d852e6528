package com.normerix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The example host: plays the game's scripts. It starts MainActivity, then reads the script named
 * by -Dscript (default example/session.txt), one call a line: a public method of the activity and,
 * after a space, its one string argument. It prints each answer and each message that reached
 * Unity, then pauses and destroys the activity.
 * Run: mvn -q test -Dtest=UnityHost -Dscript=example/session.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void play() throws Exception {
		ActivityController<MainActivity> game = GameCase.start();
		int shown = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "example/session.txt")), UTF_8)) {
			if (line.trim().isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			String[] call = line.trim().split(" ", 2);
			Method method = call.length == 1 ? MainActivity.class.getMethod(call[0])
					: MainActivity.class.getMethod(call[0], String.class);
			Object answer = method.invoke(game.get(), (Object[]) Arrays.copyOfRange(call, 1, call.length));
			shadowOf(Looper.getMainLooper()).idle();
			if (method.getReturnType() != void.class) {
				System.out.println("  = " + (answer instanceof byte[] ? new String((byte[]) answer, UTF_8) : answer));
			}
			shown = printUnity(shown);
		}
		game.pause().stop().destroy();
		printUnity(shown);
	}

	private static int printUnity(int shown) {
		List<String> log = GameCase.log();
		for (String line : log.subList(shown, log.size())) {
			System.out.println("  unity: " + line);
		}
		return log.size();
	}
}
