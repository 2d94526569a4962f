/*
 * Drives the complainant details screen that the main menu's launch button opens. One test presses
 * Proceed with nothing filled in, then supplies one field at a time; each dialog must name the
 * next missing field. Then an application number and passport that don't match are refused, and a
 * matching pair opens HajiDetailsActivity. Other tests check the details shown for a verified haji
 * and the locked scheme on the form. They also check that a complainant who is neither haji nor
 * relative goes straight to the form.
 */
package com.zalbero.complaintsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

	@Test
	public void eachMissingFieldIsAskedForInOrderThenAnUnknownHajiIsRefusedAndARelativeKeepsTheirOwnCNIC() {
		final HomePageActivity home = App.open(R.id.button_launchcomplaint, HomePageActivity.class);
		// asks[i] is the dialog expected after the i-th press of Proceed, and answers[i] fills
		// exactly that field, so the next press moves on to the following ask. The last answer is
		// empty because the refusal is not fixed inside the loop.
		String[] asks = { "Please Select Complainant Type from Drop Down List", "Please Select Complaining For",
				"Please Enter Haji Application Number", "Please Enter Haji Passport Number", "Please Select Your Gender",
				"Please Enter Your Name", "Please Enter Your CNIC", "Please Enter Your Cell Number",
				"No haji found with this application number and passport number" };
		// Acting on behalf of a haji still asks for the haji's application and passport numbers
		// before the complainant's own gender, name, CNIC and cell number.
		Runnable[] answers = {
				() -> App.choose(home, R.id.spinnercomplainanttype, "On behalf of Haji"),
				() -> App.click(home, R.id.group),
				() -> App.type(home, R.id.edittexthajinumber, "10000002"),
				() -> App.type(home, R.id.edittextpassportnumber, "XX0000000"),
				() -> App.click(home, R.id.female),
				() -> App.type(home, R.id.edittextcomplainantname, "Ayesha Khan"),
				() -> App.type(home, R.id.edittextcomplainantcnic, "3520298765431"),
				() -> App.type(home, R.id.edittextcomplainantcellnumber, "03001234567"),
				() -> { } };
		for (int i = 0; i < asks.length; i++) {
			App.click(home, R.id.buttonproceed);
			assertEquals(asks[i], App.dialog());
			answers[i].run();
		}
		// After the refusal no screen may have been started.
		assertNull(shadowOf(home).getNextStartedActivity());
		// Only the passport changes. With 10000002 it now matches, so verification passes and the
		// next screen opens.
		App.type(home, R.id.edittextpassportnumber, "CD7654321");
		App.click(home, R.id.buttonproceed);
		App.next(home, HajiDetailsActivity.class);
		// The verified haji's own CNIC is 4210198765432 (see 299), but the relative's typed CNIC
		// must be kept in the shared object.
		assertEquals("3520298765431", MainMenuActivity.complaintInformationObject.cnic_number);
	}

	@Test
	public void aHajiOnTheListIsVerifiedAndShownBeforeTheComplaintForm() {
		HomePageActivity home = App.open(R.id.button_launchcomplaint, HomePageActivity.class);
		App.choose(home, R.id.spinnercomplainanttype, "Haji");
		// Choosing "Haji" hides this layout, which is why this test then fills only "self" and the
		// two numbers.
		assertEquals(View.GONE, home.findViewById(R.id.linearlayoutother).getVisibility());
		App.click(home, R.id.self);
		App.type(home, R.id.edittexthajinumber, "10000002");
		App.type(home, R.id.edittextpassportnumber, "CD7654321");
		App.click(home, R.id.buttonproceed);

		HajiDetailsActivity details = App.next(home, HajiDetailsActivity.class);
		int[] fields = { R.id.textviewhajisname, R.id.textviewfathersname, R.id.textviewhajjschemetype,
				R.id.textviewhajiapplicationnumber, R.id.textviewhajipassportnumber, R.id.textviewhajicnicnumber };
		String[] shown = { "Fatima Bibi", "Ghulam Nabi", "Private", "10000002", "CD7654321", "4210198765432" };
		for (int i = 0; i < fields.length; i++) {
			assertEquals(shown[i], ((TextView) details.findViewById(fields[i])).getText().toString());
		}

		App.click(details, R.id.buttonproceed);
		LaunchComplaintActivity form = App.next(details, LaunchComplaintActivity.class);
		// A Private haji gets Private checked, and neither scheme button can be clicked, so the
		// scheme comes from verification alone.
		RadioButton privateScheme = (RadioButton) form.findViewById(R.id.radiobutton_private);
		assertTrue(privateScheme.isChecked());
		assertFalse(privateScheme.isClickable());
		assertFalse(form.findViewById(R.id.radiobutton_government).isClickable());
	}

	@Test
	public void neitherHajiNorRelativeGivesOwnDetailsAndGoesStraightToTheForm() {
		App.complaintForm();
		// No haji is verified on this path, so the scheme type stays an empty string.
		assertEquals("", MainMenuActivity.complaintInformationObject.hajj_scheme_type);
		assertEquals("Bilal Ahmed", MainMenuActivity.complaintInformationObject.complainant_name);
	}
}
