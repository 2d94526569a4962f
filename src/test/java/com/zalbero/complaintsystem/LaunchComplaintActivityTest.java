/*
 * Fills the complaint form that App.complaintForm opens, and checks the entry appended to
 * ComplaintServer.complaints. The first test presses Proceed with each field still missing and
 * expects the dialogs in order. It then compares every stored part, expects the success dialog to
 * carry the assigned number, and expects confirming that dialog to start the main menu. The second
 * test changes the location and then the type after earlier choices. It expects an "Other"
 * complaint to be stored with no subtype, no sublocation and no values.
 */
package com.zalbero.complaintsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ComplaintServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchComplaintActivityTest {

	@Test
	public void eachFieldIsAskedForInOrderThenTheComplaintIsStoredAndNumbered() {
		LaunchComplaintActivity form = App.complaintForm();
		// The last four asks come from the subtype's prompts, in prompt order. The CheckBox prompt
		// is never asked for. answers[i] from App.luggageComplaint fills exactly asks[i].
		String[] asks = { "Please Select Country From List", "Please Select Location From List",
				"Please Select Sublocation From List", "Please Select Complaint Type From List",
				"Please Select Complaint Subtype From List", "Please Select Complaint Subtype Values From List",
				"Please Enter Description of Complaint", "Please Enter Flight Number", "Please Select Airline From List",
				"Please Enter Date of Flight", "Please Enter Time of Arrival" };
		Runnable[] answers = App.luggageComplaint(form);
		for (int i = 0; i < asks.length; i++) {
			App.click(form, R.id.buttonproceed);
			assertEquals(asks[i], App.dialog());
			answers[i].run();
		}
		// Ticks the view with id 5. The stored baggage_tag is then "True", whereas the tracking
		// test, which skips this click, sees "False".
		App.click(form, 5);
		App.click(form, R.id.buttonproceed);

		Map<String, String> stored = lastComplaint();
		// Items 0 and 1 of the values dialog are sent joined by comma and space, and the time
		// picked as 14:05 arrives in 12-hour form as "02:05 PM".
		String[][] sent = { { "complainant_type", "Neither Haji nor relative" }, { "complainant_name", "Bilal Ahmed" },
				{ "gender", "Male" }, { "scheme", "govt" }, { "complaint_phase", "Pakistan" }, { "location_type", "Airport" },
				{ "location_value", "Lahore" }, { "complaint_type", "Airport / Airlines" },
				{ "complaint_subtype", "Mishandling of luggage" }, { "complaints_value", "Luggage lost, Luggage damaged" },
				{ "description_of_complaint", "Bag lost on the flight from Lahore" }, { "flight_number", "PK303" },
				{ "airline", "Saudia" }, { "flight_date", "May 20, 2026" }, { "arrival_time", "02:05 PM" },
				{ "baggage_tag", "True" } };
		for (String[] part : sent) {
			// The part name is the failure message, so a mismatch reports which part was wrong.
			assertEquals(part[0], part[1], stored.get(part[0]));
		}
		// The message is matched exactly, including its spelling, and the number must equal the
		// one stored with the complaint.
		assertEquals("Complaint Succesful\nComplaint Number: " + stored.get("complaint_number"), App.dialog());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.settle();
		Intent menu = shadowOf(form).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
	}

	@Test
	public void anOtherComplaintNeedsNoSubtypeAndIsStoredWithoutOneOrAnEarlierSublocationAndValue() {
		LaunchComplaintActivity form = App.complaintForm();
		App.choose(form, R.id.spinner_country, "KSA");
		App.choose(form, R.id.spinner_location, "Makkah");
		App.choose(form, R.id.spinner_sublocation, "Sector - 1");
		App.choose(form, R.id.spinner_complainttype, "Transport");
		App.choose(form, R.id.spinner_complaintsubtype, "Bus late");
		App.pickValues(form, 0);
		App.choose(form, R.id.spinner_location, "Mina");
		App.choose(form, R.id.spinner_complainttype, "Other");
		App.type(form, R.id.edittext_description, "No water at the tents");
		// A single Proceed must store the complaint, so an "Other" type needs no subtype and no
		// values.
		App.click(form, R.id.buttonproceed);

		assertEquals("Other", lastComplaint().get("complaint_type"));
		assertEquals("", lastComplaint().get("complaint_subtype"));
		assertEquals("", lastComplaint().get("location_value"));
		assertEquals("", lastComplaint().get("complaints_value"));
	}

	/**
	 * complaints is only ever appended to, so the newest entry is the last one. If nothing was
	 * stored, size() - 1 is -1 and get throws.
	 */
	static Map<String, String> lastComplaint() {
		return ComplaintServer.complaints.get(ComplaintServer.complaints.size() - 1);
	}
}
