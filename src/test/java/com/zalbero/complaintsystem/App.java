package com.zalbero.complaintsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.ComplaintServer;

/** Drives the app as its user does: from the main menu, through the screens that each one starts. */
final class App {

	/** Starts the stand-in server and the launcher, and waits until the lookup data is configured. */
	static MainMenuActivity start() {
		// ComplaintServer.start returns at once when the server already runs, so every test can
		// call this. Its checked exceptions are wrapped so that callers need no throws clause.
		try {
			ComplaintServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// setup() takes the menu through create, start and resume, and settle then lets its worker
		// threads finish loading.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		settle();
		return menu;
	}

	/** Opens a screen from the main menu by its button. */
	static <T extends Activity> T open(int button, Class<T> screen) {
		MainMenuActivity menu = start();
		click(menu, button);
		return next(menu, screen);
	}

	/** Opens the complaint form as someone who is neither haji nor relative. */
	static LaunchComplaintActivity complaintForm() {
		HomePageActivity home = open(R.id.button_launchcomplaint, HomePageActivity.class);
		choose(home, R.id.spinnercomplainanttype, "Neither Haji nor relative");
		click(home, R.id.self);
		click(home, R.id.male);
		type(home, R.id.edittextcomplainantname, "Bilal Ahmed");
		type(home, R.id.edittextcomplainantcnic, "3520211122233");
		type(home, R.id.edittextcomplainantcellnumber, "03211234567");
		click(home, R.id.buttonproceed);
		return next(home, LaunchComplaintActivity.class);
	}

	/** Fills in a luggage complaint: one step for each field, in the order that Proceed asks for them. */
	static Runnable[] luggageComplaint(final LaunchComplaintActivity form) {
		// Ids 1 to 4 are this subtype's prompt views, in the order of its prompts: flight number,
		// airline, flight date and arrival time.
		return new Runnable[] {
				() -> choose(form, R.id.spinner_country, "Pakistan"),
				() -> choose(form, R.id.spinner_location, "Airport"),
				() -> choose(form, R.id.spinner_sublocation, "Lahore"),
				() -> choose(form, R.id.spinner_complainttype, "Airport / Airlines"),
				() -> choose(form, R.id.spinner_complaintsubtype, "Mishandling of luggage"),
				() -> pickValues(form, 0, 1),
				() -> type(form, R.id.edittext_description, "Bag lost on the flight from Lahore"),
				() -> type(form, 1, "PK303"),
				() -> choose(form, 2, "Saudia"),
				() -> {
					click(form, 3);
					DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
					// DatePicker months count from 0, so 4 is the fifth month.
					date.updateDate(2026, 4, 20);
					date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
					settle();
				},
				() -> {
					click(form, 4);
					TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
					// 14:05 on the 24-hour clock is shown as 02:05 PM.
					time.updateTime(14, 5);
					time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
					settle();
				} };
	}

	/** Ticks the given items in the form's complaint values dialog and confirms them. */
	static void pickValues(LaunchComplaintActivity form, int... items) {
		click(form, R.id.button_complaintsubtypevalues);
		AlertDialog values = ShadowAlertDialog.getLatestAlertDialog();
		for (int item : items) {
			// Each click toggles an item in the multi-choice list. For the luggage subtype, items
			// 0 and 1 give "Luggage lost, Luggage damaged".
			shadowOf(values).clickOnItem(item);
		}
		values.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** Lets the app's worker threads finish, then runs what they left for the main thread. */
	static void settle() {
		// Only threads whose class lies in the app's package are joined, so the test's own thread
		// and the server's threads are left alone. A thread that never ends blocks here.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("com.zalbero")) {
				try {
					thread.join();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		// Idling comes after the joins, so what the workers posted to the main looper is already
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen that the given one started last, and checks that it is the expected one. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		// Robolectric removes the intent it returns, so a second call sees the screen started
		// after it, or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// The screen is built from the started intent, so it gets that intent's extras.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// A click may start worker threads or post work, hence the settle after each one.
		settle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void choose(Activity activity, int id, String item) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// The loop does not stop at a match, so with a repeated item the last one is selected.
		// With no match the selection stays as it was and the check below fails.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
			}
		}
		// Settling lets whatever the selection listener starts finish before the check and the
		// next step.
		settle();
		assertEquals(item, spinner.getSelectedItem());
	}

	/** The message of the dialog shown last. */
	static String dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}
}
