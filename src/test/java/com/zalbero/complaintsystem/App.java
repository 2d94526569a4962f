package com.zalbero.complaintsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ComplaintServer;

/** Drives the app as its user does: from the main menu, through the screens that each one starts. */
final class App {

	/** Starts the stand-in server and the launcher, and waits until the lookup data is configured. */
	static MainMenuActivity start() {
		try {
			ComplaintServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		settle();
		return menu;
	}

	/** Lets the app's worker threads finish, then runs what they left for the main thread. */
	static void settle() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("com.zalbero")) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the given one started last, and checks that it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void choose(Activity activity, int id, String item) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
			}
		}
		settle();
		assertEquals(item, spinner.getSelectedItem());
	}

	/** The message of the dialog shown last. */
	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
