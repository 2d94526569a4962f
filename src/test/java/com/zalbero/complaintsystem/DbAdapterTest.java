/*
 * Checks the lookup database directly, without any screen. Before each test a new DbAdapter on the
 * Robolectric application loads the raw lookup data through configureApplication. The tests then
 * query complaint types, subtypes, subtype values and prompts by scheme, location and type. They
 * also check that a second load adds no rows, and that rows inserted by hand can be found and then
 * deleted.
 */
package com.zalbero.complaintsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

	DbAdapter database;

	/**
	 * Runs before every test, so each test starts with the lookup data loaded once.
	 * configuringAgainLoadsNothingTwice counts against that first load.
	 */
	@Before
	public void loadLookupData() {
		database = new DbAdapter(RuntimeEnvironment.getApplication());
		database.configureApplication();
	}

	@Test
	public void typesSubtypesAndValuesFollowSchemeAndLocation() {
		// assertEquals against an empty list fails on null, so a scheme with no types at a
		// location must give an empty list, not null.
		assertEquals(Arrays.asList("Training", "Vaccination", "Other"), database.SelectComplaintTypes("Government", "Haji Camp"));
		assertEquals(Arrays.asList(), database.SelectComplaintTypes("Private", "Haji Camp"));
		assertEquals(Arrays.asList("Mishandling of luggage", "Inappropriate staff behavior", "Boarding pass not issued"),
				database.SelectComplaintSubtypes("Government", "Airport", "Airport / Airlines"));
		// Same scheme and type as the line above, but "Jeddah Airport" drops "Boarding pass not
		// issued". This shows subtypes are filtered by location as well as by scheme and type.
		assertEquals(Arrays.asList("Mishandling of luggage", "Inappropriate staff behavior"),
				database.SelectComplaintSubtypes("Government", "Jeddah Airport", "Airport / Airlines"));
		assertEquals(Arrays.asList(), database.SelectComplaintSubtypes("Government", "Airport", "Other"));
		assertEquals(Arrays.asList("Luggage lost", "Luggage damaged"),
				database.SelectComplaintSubtypeValues("Private", "Madina Airport", "Mishandling of luggage"));
	}

	@Test
	public void promptsAreTheSubtypesOwnOrElseTheTypesDefault() {
		List<String> own = new ArrayList<String>();
		for (PromptValuesClass prompt : database.SelectPrompts("Government", "Airport", "Airport / Airlines", "Mishandling of luggage")) {
			// Joining type, label and parameter into one string checks all three fields and their
			// order in a single assertEquals.
			own.add(prompt.prompt_type + ":" + prompt.prompt_label + ":" + prompt.prompt_parameter);
		}
		assertEquals(Arrays.asList("Edittext:Flight Number:flight_number", "Spinner:Select Airline:airline",
				"Date:Date of Flight:flight_date", "Time:Time of Arrival:arrival_time", "CheckBox:Baggage Tag Kept:baggage_tag"), own);

		// For this subtype only one prompt is expected, flight_number, whose prompt_value is
		// compared as the exact string.
		List<PromptValuesClass> fallback = database.SelectPrompts("Government", "Airport", "Airport / Airlines", "Boarding pass not issued");
		assertEquals(1, fallback.size());
		assertEquals("flight_number", fallback.get(0).prompt_parameter);
		assertEquals("text|10", fallback.get(0).prompt_value);
		assertTrue(database.SelectPrompts("Government", "Haji Camp", "Vaccination", "Vaccine not available").isEmpty());
	}

	@Test
	public void configuringAgainLoadsNothingTwice() {
		int complaints = database.SelectAllComplaints().size();
		int prompts = database.SelectAllPrompts().size();
		database.configureApplication();
		assertEquals(complaints, database.SelectAllComplaints().size());
		assertEquals(prompts, database.SelectAllPrompts().size());
	}

	@Test
	public void anInsertedRowIsFoundAndADeletedOneIsGone() {
		ComplaintValuesClass complaint = new ComplaintValuesClass();
		complaint.complaint_scheme_type = "Government";
		complaint.complaint_location = "Ministry";
		complaint.complaint_type = "Passport";
		complaint.complaint_subtype = "Passport not returned";
		complaint.complaint_values = "Held at the office";
		PromptValuesClass prompt = new PromptValuesClass();
		prompt.prompt_scheme_type = "Government";
		prompt.prompt_location = "Ministry";
		prompt.prompt_complaint_type = "Passport";
		prompt.prompt_label = "Passport Number";
		prompt.prompt_parameter = "passport_number";
		prompt.prompt_type = "Edittext";
		// Inserts happen between open and close, but every Select at 228 and later runs after
		// close. So the test expects the Select methods to work without the caller opening the
		// adapter.
		database.open();
		// The insert ids are longs, while DeleteComplaint and DeletePrompt take ints, hence the
		// casts at 231 and 232.
		long complaintId = database.InsertComplaintValues(complaint);
		long promptId = database.InsertPromptValues(prompt);
		database.close();

		assertEquals(Arrays.asList("Held at the office"), database.SelectComplaintSubtypeValues("Government", "Ministry", "Passport not returned"));
		// The prompt sets no subtype, yet it is expected first among the prompts for "Passport not
		// returned", the subtype of the inserted complaint.
		assertEquals("passport_number", database.SelectPrompts("Government", "Ministry", "Passport", "Passport not returned").get(0).prompt_parameter);

		database.DeleteComplaint((int) complaintId);
		database.DeletePrompt((int) promptId);
		// Once the only Ministry/Passport complaint row is deleted, "Passport" must no longer be
		// offered as a type for that location.
		assertFalse(database.SelectComplaintTypes("Government", "Ministry").contains("Passport"));
		assertTrue(database.SelectPrompts("Government", "Ministry", "Passport", "").isEmpty());
	}
}
