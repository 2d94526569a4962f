/*
 * Drives the suggestions screen and checks ComplaintServer.suggestions, the list that each
 * suggestion the server accepts is appended to. The first test expects the type to be asked for
 * before anything else. It then expects the missing email to be asked for, and confirming that
 * dialog to leave the screen open with nothing sent. The second test fills every field. It expects
 * exactly those parts to arrive, a thank-you dialog, and the screen to close when that dialog is
 * confirmed.
 */
package com.zalbero.complaintsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ComplaintServer;

@RunWith(RobolectricTestRunner.class)
public class SuggestionsActivityTest {

	@Test
	public void anUnchosenTypeAndAnEmptyFieldAreAskedForAndNothingIsSent() {
		SuggestionsActivity suggestions = App.open(R.id.button_suggestions, SuggestionsActivity.class);
		// The count is taken first, so the check at 492 holds whatever earlier tests have already
		// stored.
		int sent = ComplaintServer.suggestions.size();
		App.click(suggestions, R.id.button_suggest);
		// With no type chosen, this dialog comes before any check of the text fields.
		assertEquals("Please Select Type from Drop Down List", App.dialog());

		App.choose(suggestions, R.id.spinner_type, "Hajji");
		App.type(suggestions, R.id.edittext_hajjapplicationnumber, "10000001");
		App.type(suggestions, R.id.edittext_fullname, "Muhammad Aslam");
		App.type(suggestions, R.id.edittext_contactnumber, "03001234567");
		// Everything but the email is filled, so the screen must ask for it itself. The unchanged
		// count at 492 shows the request never reached the server.
		App.click(suggestions, R.id.button_suggest);
		assertEquals("Please Enter Your Email Address", App.dialog());

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.settle();
		// Confirming a validation dialog keeps the screen, unlike confirming the thank-you dialog
		// at 525.
		assertFalse(suggestions.isFinishing());
		assertEquals(sent, ComplaintServer.suggestions.size());
	}

	@Test
	public void aCompleteSuggestionIsStoredAndThanked() {
		SuggestionsActivity suggestions = App.open(R.id.button_suggestions, SuggestionsActivity.class);
		// Map equality ignores order. So 521 passes only if the app sends exactly these ten part
		// names with these values, and no other parts.
		Map<String, String> entered = new LinkedHashMap<String, String>();
		entered.put("type", "On the behalf of Hajji");
		entered.put("hajj_application_number", "10000003");
		entered.put("full_name", "Zainab Karim");
		entered.put("contact_number", "03331234567");
		entered.put("email_address", "zainab@example.com");
		entered.put("suggestion_title", "More shade at Mina");
		entered.put("suggestion_about", "Maktab/Tentage during Mashair");
		entered.put("suggestions_details", "Put up shade between the tents");
		entered.put("answer_1", "Yes");
		entered.put("answer_2", "Twice a day");
		App.choose(suggestions, R.id.spinner_type, entered.get("type"));
		App.type(suggestions, R.id.edittext_hajjapplicationnumber, entered.get("hajj_application_number"));
		App.type(suggestions, R.id.edittext_fullname, entered.get("full_name"));
		App.type(suggestions, R.id.edittext_contactnumber, entered.get("contact_number"));
		App.type(suggestions, R.id.edittext_emailaddress, entered.get("email_address"));
		App.type(suggestions, R.id.edittext_suggestiontitle, entered.get("suggestion_title"));
		App.choose(suggestions, R.id.spinner_suggestionabout, entered.get("suggestion_about"));
		App.type(suggestions, R.id.edittext_suggestiondetails, entered.get("suggestions_details"));
		App.type(suggestions, R.id.edittext_answer1, entered.get("answer_1"));
		App.type(suggestions, R.id.edittext_answer2, entered.get("answer_2"));
		App.click(suggestions, R.id.button_suggest);

		// Compared with the newest stored suggestion, since the list only grows.
		assertEquals(entered, ComplaintServer.suggestions.get(ComplaintServer.suggestions.size() - 1));
		assertEquals("Thank You For Your Suggestion", App.dialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.settle();
		assertTrue(suggestions.isFinishing());
	}
}
