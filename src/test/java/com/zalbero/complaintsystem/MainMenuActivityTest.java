/*
 * Starts the app through App.start and checks that the progress dialog is gone. It checks that the
 * database holds one complaint row and one prompt row for each location listed in the raw lookup
 * files. It then checks each menu button's label and the screen it starts.
 */
package com.zalbero.complaintsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

	@Test
	public void menuLoadsTheLookupDataAndOpensEachScreen() throws Exception {
		MainMenuActivity menu = App.start();

		assertFalse(menu.progressDialog.isShowing());
		DbAdapter database = new DbAdapter(menu);
		assertEquals(rowsPerLocation(menu, R.raw.complaint_db), database.SelectAllComplaints().size());
		assertEquals(rowsPerLocation(menu, R.raw.prompt_db), database.SelectAllPrompts().size());

		Object[][] buttons = {
				{ R.id.button_launchcomplaint, "Launch Complaint", HomePageActivity.class },
				{ R.id.button_trackcomplaint, "Track Complaint", TrackComplaintActivity.class },
				{ R.id.button_suggestions, "Give Suggestions", SuggestionsActivity.class } };
		for (Object[] button : buttons) {
			Button view = (Button) menu.findViewById((Integer) button[0]);
			assertTrue(view.isShown());
			assertEquals(button[1], view.getText().toString());
			// App.next also asserts that the started screen is the expected class, then builds it.
			App.click(menu, (Integer) button[0]);
			App.next(menu, (Class<? extends android.app.Activity>) button[2]);
		}
	}

	/** The rows that a raw lookup file gives: one for each location that a line lists. */
	static int rowsPerLocation(Context context, int raw) throws Exception {
		// Skips the header line, then counts the "|"-separated locations in the second column. For
		// example, a line whose second field is "Airport|Jeddah Airport" gives 2 rows. split(",",
		// -1) keeps empty fields, so an empty second field still counts as 1. A line with only one
		// field throws.
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(raw)));
		reader.readLine();
		int rows = 0;
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			rows += line.split(",", -1)[1].split("\\|").length;
		}
		return rows;
	}
}
