/*
 * Shows a read-only summary of the haji's details and lets the user go on to the complaint form in
 * LaunchComplaintActivity. onCreate inflates the layout and then builds the header and the body.
 * The body sizes its views as fractions of the display and fills the text views from the static
 * MainMenuActivity.complaintInformationObject. That object is filled before this screen opens,
 * from the verification response in HomePageActivity. Pressing proceed starts the complaint screen
 * and leaves this one on the back stack.
 */
package com.zalbero.complaintsystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HajiDetailsActivity extends Activity
{
	/**
	 * Container for the detail rows; generateBody sizes it to 90% of the display width.
	 */
	LinearLayout linearLayoutYellowBox = null;

	TextView textViewHajisName = null;
	TextView textViewFathersName = null;
	TextView textViewHajjSchemeType = null;
	TextView textViewHajiApplicationNumber = null;
	TextView textViewHajiPassportNumber = null;
	TextView textViewHajiCNICNumber = null;

	Button buttonProceed = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// setContentView has to run before generateHeader and generateBody, because both look
			// up views by id in this layout. Any exception is only logged, so the screen can stay
			// partly built.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.hajidetailsactivity);
			generateHeader();
			generateBody();
		}
		catch (Exception e)
		{
			Log.e("Exception", this.getClass().getName() + ":- " + e.toString());
		}
	}

	@Override
	public void onBackPressed()
	{
		// Closes this screen and returns to the activity beneath it, which is HomePageActivity
		// when reached through verification.
		finish();
	}

	private void generateHeader()
	{
		try
		{
			Display display = getWindowManager().getDefaultDisplay();
			int displayWidth = display.getWidth();
			LinearLayout linearLayoutHeader = (LinearLayout) findViewById(R.id.header);
			Button button = new Button(getApplicationContext());

			// The header image spans the full width at 18% of the width in height, so a 720 px
			// wide display gives a 720 x 129 button (0.18 * 720 = 129.6, truncated by the int
			// cast).
			LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(displayWidth, (int) (0.18 * displayWidth));
			buttonParam.setMargins(0, 0, 0, 0);
			button.setLayoutParams(buttonParam);
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
			linearLayoutHeader.addView(button);
		}
		catch (Exception e)
		{
			Log.e("Exception", this.getClass().getName() + ":- " + e.toString());
		}
	}

	private void generateBody()
	{
		// generateBody has no try/catch of its own, so a missing view or resource propagates to
		// the catch in onCreate.
		Display display = getWindowManager().getDefaultDisplay();
		int displayHeight = display.getHeight();
		int displayWidth = display.getWidth();

		linearLayoutYellowBox = (LinearLayout) findViewById(R.id.linearlayoutyellowbox);
		textViewHajisName = (TextView) findViewById(R.id.textviewhajisname);
		textViewFathersName = (TextView) findViewById(R.id.textviewfathersname);
		textViewHajjSchemeType = (TextView) findViewById(R.id.textviewhajjschemetype);
		textViewHajiApplicationNumber = (TextView) findViewById(R.id.textviewhajiapplicationnumber);
		textViewHajiPassportNumber = (TextView) findViewById(R.id.textviewhajipassportnumber);
		textViewHajiCNICNumber = (TextView) findViewById(R.id.textviewhajicnicnumber);
		buttonProceed = (Button) findViewById(R.id.buttonproceed);

		LinearLayout.LayoutParams linearLayoutYellowBoxParam = new LinearLayout.LayoutParams((int) (displayWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
		// The vertical margins are 5% of the display height, so a 1280 px tall display gives 64 px
		// above and below the box. The side and top padding is 2% of the height, which is 25 px
		// there.
		linearLayoutYellowBoxParam.setMargins(0, (int) (displayHeight * 0.05), 0, (int) (displayHeight * 0.05));
		linearLayoutYellowBox.setLayoutParams(linearLayoutYellowBoxParam);
		linearLayoutYellowBox.setPadding((int)(displayHeight*0.02), (int)(displayHeight*0.02), (int)(displayHeight*0.02), 0);
		
		// 90% of the width by 13% of the width, so a 720 px display gives 648 x 93.
		LinearLayout.LayoutParams proceedButtonParam = new LinearLayout.LayoutParams((int) (displayWidth * 0.9), (int) (displayWidth * 0.13));
		proceedButtonParam.setMargins(0, 0, 0, (int) (displayHeight * 0.02));
		buttonProceed.setLayoutParams(proceedButtonParam);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(R.drawable.greybutton_proceed));
		// A StateListDrawable uses the first state that matches. The empty state set matches
		// everything, so it must be added after the pressed state, or the grey pressed image would
		// never show.
		states.addState(new int[] {}, getResources().getDrawable(R.drawable.button_proceed));
		buttonProceed.setBackgroundDrawable(states);

		buttonProceed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				proceed(v);
			}
		});

		// Bottom padding spaces the rows apart; the scheme type row is given none here.
		textViewHajisName.setPadding(0, 0, 0, (int) (displayHeight * 0.02));
		textViewFathersName.setPadding(0, 0, 0, (int) (displayHeight * 0.02));
		textViewHajiApplicationNumber.setPadding(0, 0, 0, (int) (displayHeight * 0.02));
		textViewHajiPassportNumber.setPadding(0, 0, 0, (int) (displayHeight * 0.02));
		textViewHajiCNICNumber.setPadding(0, 0, 0, (int) (displayHeight * 0.02));
		
		// The values come from the shared object as HomePageActivity left it. For the "Neither
		// Haji nor relative" path they are cleared to empty strings, but that path opens
		// LaunchComplaintActivity directly and never reaches this screen.
		textViewHajisName.setText(MainMenuActivity.complaintInformationObject.haji_name);
		textViewFathersName.setText(MainMenuActivity.complaintInformationObject.father_name);
		textViewHajjSchemeType.setText(MainMenuActivity.complaintInformationObject.hajj_scheme_type);
		textViewHajiApplicationNumber.setText(MainMenuActivity.complaintInformationObject.hajj_application_no);
		textViewHajiPassportNumber.setText(MainMenuActivity.complaintInformationObject.haji_passport_no);
		textViewHajiCNICNumber.setText(MainMenuActivity.complaintInformationObject.cnic_number);
	}
	/**
	 * The complaint screen is started without calling finish, so back from there returns to this
	 * summary.
	 */
	public void proceed(View v)
	{
		try
		{
			Intent launchComplaintActivity = new Intent(this,LaunchComplaintActivity.class);
			startActivity(launchComplaintActivity);
		}
		catch (Exception e)
		{
			Log.e("Exception", this.getClass().getName() + ":- " + e.toString());
		}
	}
}
