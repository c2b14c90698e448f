package com.norvotia.turbor3d;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: starts RacingActivity as Android does, then takes the calls of -Dcalls in
 * order, separated by ';': "name arg..." calls that method by name with int arguments, "message N"
 * sends code N through billHandler, "restart" starts a new activity on the same preferences. Prints
 * each call, its answer and what Unity and the stand-ins logged meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	private static final List<String> STAND_IN_TAGS = Arrays.asList("Unity", "SDK", "Billing");

	/** Calls a method of the activity by name, private ones too, as Unity's scripts do. */
	static Object call(RacingActivity activity, String name, Object... args) throws Exception {
		for (Method m : RacingActivity.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(activity, args);
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " argument(s)");
	}

	/** Sends a message code through billHandler, as Unity does, and lets the main looper run. */
	static void message(RacingActivity activity, int what) {
		activity.billHandler.sendEmptyMessage(what);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What Unity and the stand-ins logged since the last call, as "tag: message"; clears the log. */
	static List<String> logged() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (STAND_IN_TAGS.contains(item.tag)) {
				lines.add(item.tag + ": " + item.msg);
			}
		}
		ShadowLog.clear();
		return lines;
	}

	@Test
	public void run() throws Exception {
		ActivityController<RacingActivity> controller = Robolectric.buildActivity(RacingActivity.class).setup();
		print("start", null);
		for (String line : System.getProperty("calls", "").split(";")) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty()) {
				continue;
			}
			Object answer = null;
			try {
				if (words[0].equals("restart")) {
					controller.pause().stop().destroy();
					controller = Robolectric.buildActivity(RacingActivity.class).setup();
				} else if (words[0].equals("message")) {
					message(controller.get(), Integer.parseInt(words[1]));
				} else {
					Object[] args = new Object[words.length - 1];
					for (int i = 1; i < words.length; i++) {
						args[i - 1] = Integer.parseInt(words[i]);
					}
					answer = call(controller.get(), words[0], args);
				}
			} catch (NoSuchMethodException e) {
				answer = "no such method: " + e.getMessage();
			}
			print(line.trim(), answer);
		}
	}

	private void print(String call, Object answer) {
		System.out.println("> " + call + (answer == null ? "" : " -> " + answer));
		for (String line : logged()) {
			System.out.println("    " + line);
		}
	}
}
