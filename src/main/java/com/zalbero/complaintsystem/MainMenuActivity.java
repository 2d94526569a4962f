/*
 * Builds the main menu: a header image button plus three styled buttons that open the complaint
 * launch, complaint tracking and suggestions screens. onCreate inflates the layout, then
 * generateHeader adds the header and generateBody sizes and wires the buttons. generateBody also
 * creates the shared static complaint object and starts a background thread that runs the database
 * configuration behind a progress dialog. Every menu click resets that shared object before
 * starting the next activity.
 */
package com.zalbero.complaintsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainMenuActivity extends Activity 
{
	//Static Objects
	public static ComplaintInformationClass complaintInformationObject; 

	//Class Variables
	private int ScreenWidth = 0;
	/**
	 * Display size in pixels; button sizes and margins are computed as fractions of these.
	 */
	private int ScreenHeight = 0;

	private DbAdapter Database;
	ProgressDialog progressDialog;

	//GUI Objects
	Button buttonLaunchComplaint = null;
	Button buttonTrackComplaint = null;
	Button buttonSuggestion = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{   	
		// An exception from either setup step is caught here and only logged, so the screen is
		// left partly built instead of the app crashing.
		try
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.mainmenuactivity);

			generateHeader();
			generateBody();
		}catch(Exception e)
		{
			Log.e("Exception",this.getClass().getName() + ":- " + e.toString());
		}
	} 

	@Override
	public void onBackPressed() 
	{
		finish();
	}

	

	private void generateHeader()
	{
		// This method has its own catch, so a header failure is logged and onCreate still goes on
		// to build the body.
		try
		{
			//Header Section at Top
			ScreenWidth = getWindowManager().getDefaultDisplay().getWidth();

			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.header);

			//Adding Header Button
			Button button = new Button(getApplicationContext());

			// Height is 18% of the width, so the header keeps its proportions; a width of 720
			// gives 720x129, because the cast truncates 129.6.
			LinearLayout.LayoutParams hdParam = 
					new LinearLayout.LayoutParams(ScreenWidth,(int)(ScreenWidth*0.18));

			hdParam.setMargins(0, 0,0,0);

			button.setLayoutParams(hdParam);			
			button.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.header));

			linearLayout.addView(button);
		}catch(Exception e)
		{
			Log.e("Exception",this.getClass().getName() + ":- " + e.toString());
		}
	} 

	void generateBody()
	{		
		//Getting Screen Size
		Display display = getWindowManager().getDefaultDisplay();
		ScreenHeight = display.getHeight();
		ScreenWidth = display.getWidth();

		complaintInformationObject = new ComplaintInformationClass();

		Database=new DbAdapter(this);

		progressDialog=ProgressDialog.show(MainMenuActivity.this,"Configuring Application","Please Wait");
		// configureApplication runs off the UI thread, and the dialog stays up until it returns;
		// the button setup below does not wait for it.
		Thread configureThread=new Thread()
		{
			@Override
			public void run()
			{
				Database.configureApplication();
				progressDialog.dismiss();
			}
		};
		configureThread.start();
		
		buttonLaunchComplaint = (Button) findViewById(R.id.button_launchcomplaint);
		buttonTrackComplaint = (Button) findViewById(R.id.button_trackcomplaint);
		buttonSuggestion = (Button) findViewById(R.id.button_suggestions);

		// Each button is 90% of the screen width with a 5% left margin, which leaves 5% on the
		// right and centres it; the height is 13% of the width. On a 720x1280 screen this gives
		// 648x93, a left margin of 36 and a bottom gap of 38.
		LinearLayout.LayoutParams LPbuttonLaunchComplaint = 
				new LinearLayout.LayoutParams((int)(ScreenWidth * 0.9),(int)(ScreenWidth * 0.13));

		LPbuttonLaunchComplaint.setMargins((int)(ScreenWidth * 0.05), 0, 0, (int)(ScreenHeight * 0.03));	

		buttonLaunchComplaint.setLayoutParams(LPbuttonLaunchComplaint);
		
		// The pressed state must be added first, because an empty state set matches any state and
		// the first matching entry wins.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] {android.R.attr.state_pressed},getResources().getDrawable(R.drawable.greybutton_launchcomplaint));
		bg.addState(new int[] { }, getResources().getDrawable(R.drawable.button_launchcomplaint));
		buttonLaunchComplaint.setBackgroundDrawable(bg);
		
		buttonLaunchComplaint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				complaintInformationObject.reset();
				Intent intent = new Intent(MainMenuActivity.this, HomePageActivity.class);
				startActivity(intent);
			}
		});  

		LinearLayout.LayoutParams LPbuttonTrackComplaint = 
				new LinearLayout.LayoutParams((int)(ScreenWidth * 0.9),(int)(ScreenWidth * 0.13));

		LPbuttonTrackComplaint.setMargins((int)(ScreenWidth * 0.05), 0, 0, (int)(ScreenHeight * 0.03));	

		buttonTrackComplaint.setLayoutParams(LPbuttonTrackComplaint);
		
		StateListDrawable bg1 = new StateListDrawable();
		bg1.addState(new int[] {android.R.attr.state_pressed},getResources().getDrawable(R.drawable.greybutton_trackcomplaint));
		bg1.addState(new int[] { }, getResources().getDrawable(R.drawable.button_trackcomplaint));
		buttonTrackComplaint.setBackgroundDrawable(bg1);
		
		buttonTrackComplaint.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				complaintInformationObject.reset();
				Intent intent = new Intent(MainMenuActivity.this, TrackComplaintActivity.class);
				startActivity(intent);
			}
		});

		LinearLayout.LayoutParams LPbuttonSuggestion = 
				new LinearLayout.LayoutParams((int)(ScreenWidth * 0.9),(int)(ScreenWidth * 0.13));

		LPbuttonSuggestion.setMargins((int)(ScreenWidth * 0.05), 0, 0, (int)(ScreenHeight * 0.03));	

		buttonSuggestion.setLayoutParams(LPbuttonSuggestion);

		StateListDrawable bg2 = new StateListDrawable();
		bg2.addState(new int[] {android.R.attr.state_pressed},getResources().getDrawable(R.drawable.greybutton_givesuggestions));
		bg2.addState(new int[] { }, getResources().getDrawable(R.drawable.button_givesuggestions));
		buttonSuggestion.setBackgroundDrawable(bg2);

		buttonSuggestion.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				complaintInformationObject.reset();
				Intent intent = new Intent(MainMenuActivity.this, SuggestionsActivity.class);
				startActivity(intent);
			}
		});
	} 
}
