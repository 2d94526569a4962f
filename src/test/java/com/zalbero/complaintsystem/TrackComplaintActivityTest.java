/*
 * Drives the track screen. The first test fills the three fields with each row of entries and
 * expects the matching dialog, with no screen started. The second test files the luggage complaint
 * without ticking the checkbox, then tracks it by number and by the complainant's CNIC. It checks
 * every text on the details screen and the back button. The last test expects the server's own
 * message for a number it never assigned.
 */
package com.zalbero.complaintsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackComplaintActivityTest {

	@Test
	public void aMissingNumberOrIdentifierAndAShortOneAreEachAskedFor() {
		TrackComplaintActivity track = App.open(R.id.button_trackcomplaint, TrackComplaintActivity.class);
		// Columns are complaint number, application number and CNIC. All three fields are retyped
		// each round, so no value carries over from the round before.
		String[][] entries = { { "", "", "" }, { "1001", "", "" }, { "1001", "1234", "" }, { "1001", "", "35202" } };
		String[] asks = { "Please Enter Complaint Number", "Please Enter Atleast One From Application Number and CNIC Number",
				"Please Enter Valid Application Number", "Please Enter Valid CNIC Number" };
		for (int i = 0; i < asks.length; i++) {
			App.type(track, R.id.edittext_complaintnumber, entries[i][0]);
			App.type(track, R.id.edittext_hajiapplicationnumber, entries[i][1]);
			App.type(track, R.id.edittext_cnicnumber, entries[i][2]);
			App.click(track, R.id.button_trackcomplaint);
			assertEquals(asks[i], App.dialog());
		}
		// None of the four rounds may start a screen.
		assertNull(shadowOf(track).getNextStartedActivity());
	}

	@Test
	public void aFiledComplaintTracksToItsDetailsAndBackToTheMainMenu() {
		LaunchComplaintActivity form = App.complaintForm();
		// All the answers run before a single Proceed, which submits the complete complaint.
		for (Runnable answer : App.luggageComplaint(form)) {
			answer.run();
		}
		App.click(form, R.id.buttonproceed);
		// Read from the shared object after Proceed, so it is the number the server assigned to
		// this complaint.
		String number = MainMenuActivity.complaintInformationObject.complaint_number;

		TrackComplaintActivity track = App.open(R.id.button_trackcomplaint, TrackComplaintActivity.class);
		App.type(track, R.id.edittext_complaintnumber, number);
		// The application number is left empty. The server counts an empty identifier as no match,
		// so the CNIC typed in App.complaintForm must find the complaint.
		App.type(track, R.id.edittext_cnicnumber, "3520211122233");
		App.click(track, R.id.button_trackcomplaint);

		TrackComplaintResponseActivity details = App.next(track, TrackComplaintResponseActivity.class);
		int[] fields = { R.id.textview_hajischemetype, R.id.textview_complainantname, R.id.textview_gender,
				R.id.textview_complaintphase, R.id.textview_location, R.id.textview_complaintsublocation,
				R.id.textview_complainttype, R.id.textview_complaintsubtype, R.id.textview_complaintvalue,
				R.id.textview_descriptionofcomplaint, R.id.textview_complaintstatus };
		// The value text is "Complaints: " followed by the chosen values, then one "name: answer"
		// line per prompt answer, joined by newlines with none at the end. baggage_tag reads
		// "False" because the checkbox was not ticked here.
		String[] shown = { "govt", "Bilal Ahmed", "Male", "Pakistan", "Airport", "Lahore", "Airport / Airlines",
				"Mishandling of luggage",
				"Complaints: Luggage lost, Luggage damaged\nflight_number: PK303\nairline: Saudia\nflight_date: May 20, 2026\n"
						+ "arrival_time: 02:05 PM\nbaggage_tag: False",
				"Bag lost on the flight from Lahore", "Pending" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], ((TextView) details.findViewById(fields[i])).getText().toString());
		}

		App.click(details, R.id.button_backtomainmenu);
		// The back button must start the main menu and also finish the details screen.
		assertEquals(MainMenuActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		assertTrue(details.isFinishing());
	}

	@Test
	public void anUnknownNumberShowsTheServersMessage() {
		TrackComplaintActivity track = App.open(R.id.button_trackcomplaint, TrackComplaintActivity.class);
		// The server numbers complaints upward from 1001, so 999999 is not found even with an
		// application number given.
		App.type(track, R.id.edittext_complaintnumber, "999999");
		App.type(track, R.id.edittext_hajiapplicationnumber, "10000001");
		App.click(track, R.id.button_trackcomplaint);

		// The server's error text is shown unchanged in the dialog.
		assertEquals("No complaint found with this number", App.dialog());
		assertNull(shadowOf(track).getNextStartedActivity());
	}
}
