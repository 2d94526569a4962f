/*
 * Shows the details of a tracked complaint, taken from the shared
 * MainMenuActivity.complaintInformationObject that the tracking screen fills before starting this
 * one. onCreate loads the layout and adds a full-width header. generateBody then sizes the box and
 * button from the display, pads each label, and copies one shared field into each TextView. The
 * back button goes to the main menu and clears the activities above it.
 */
package com.zalbero.complaintsystem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TrackComplaintResponseActivity extends Activity {

	LinearLayout linearLayoutYellowBox=null;
	TextView textViewHajjSchemeType=null, textViewComplainantName=null, textViewFatherName=null, textViewGender=null, textViewComplaintPhase=null, textViewLocation=null, textViewComplaintSubLocation=null, textViewComplaintType=null, textViewComplaintSubType=null, textViewComplaintValue=null, textViewDescriptionOfComplaint=null, textViewComplaintStatus=null;
	Button buttonBack=null;
	
	//Display
	private int ScreenWidth=0, ScreenHeight=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure while building the screen is only logged, so it may open with some views
		// unsized or empty.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.trackcomplaintresponseactivity);
			generateHeader();
			generateBody();
		}
		catch(Exception e)
		{
			Log.e("Exception", this.getClass().getName()+":- "+e.toString());
		}
	}
	@Override
	public void onBackPressed()
	{
		// The system back key only closes this screen, while the on-screen button goes to the main
		// menu instead.
		this.finish();
	}
	private void generateHeader()
	{
		try
		{
            ScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            //////////////////////////Header/////////////////////////			
			LinearLayout header=(LinearLayout)findViewById(R.id.header);
			Button button_header= new Button(getApplicationContext());
			// The header is the full screen width and 18% of it tall, e.g. 720 x 129 on a 720 px
			// wide screen.
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ScreenWidth,(int)(ScreenWidth*0.18));
			params.setMargins(0,0,0,0);
			button_header.setLayoutParams(params);
			button_header.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
			header.addView(button_header);
		}
		catch(Exception e)
		{
			Log.e("Exception", this.getClass().getName()+":- "+e.toString());
		}
	}
	
	/**
	 * Must run after setContentView because every view is looked up in that layout. Values are
	 * read once here, so later changes to the shared object do not update the screen.
	 */
	private void generateBody()
	{
		Display display=this.getWindowManager().getDefaultDisplay();
		ScreenHeight=display.getHeight();
		ScreenWidth=display.getWidth();
		//////////////////View Instantiation/////////////////
		linearLayoutYellowBox=(LinearLayout)findViewById(R.id.linearlayoutyellowbox);
		textViewHajjSchemeType=(TextView)findViewById(R.id.textview_hajischemetype);
		textViewComplainantName=(TextView)findViewById(R.id.textview_complainantname);
		textViewFatherName=(TextView)findViewById(R.id.textview_fathername);
		textViewGender=(TextView)findViewById(R.id.textview_gender);
		textViewComplaintPhase=(TextView)findViewById(R.id.textview_complaintphase);
		textViewLocation=(TextView)findViewById(R.id.textview_location);
		textViewComplaintSubLocation=(TextView)findViewById(R.id.textview_complaintsublocation);
		textViewComplaintType=(TextView)findViewById(R.id.textview_complainttype);
		textViewComplaintSubType=(TextView)findViewById(R.id.textview_complaintsubtype);
		textViewComplaintValue=(TextView)findViewById(R.id.textview_complaintvalue);
		textViewDescriptionOfComplaint=(TextView)findViewById(R.id.textview_descriptionofcomplaint);
		textViewComplaintStatus=(TextView)findViewById(R.id.textview_complaintstatus);
		buttonBack=(Button)findViewById(R.id.button_backtomainmenu);
		
		//////////////////View Arrangement//////////////////
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.90), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int)(ScreenHeight*0.05), 0, (int)(ScreenHeight*0.05));
		linearLayoutYellowBox.setLayoutParams(params);
		// All three padded sides use the screen height, e.g. 25 px each on a 1280 px tall screen.
		linearLayoutYellowBox.setPadding((int)(ScreenHeight*0.02), (int)(ScreenHeight*0.02), (int)(ScreenHeight*0.02), 0);
		//Button
		params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.9),(int)(ScreenWidth*0.13));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*0.02));
		buttonBack.setLayoutParams(params);
		// The pressed image is added before the empty state set, because the first matching set
		// wins and the empty set matches every state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.greybutton_backtomainmenu));
		states.addState(new int[] {}, getResources().getDrawable(R.drawable.button_backtomainmenu));

		buttonBack.setBackgroundDrawable(states);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// If MainMenuActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the
				// activities above it, such as the tracking form. finish() also ends this screen.
				Intent intent = new Intent(TrackComplaintResponseActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				TrackComplaintResponseActivity.this.startActivity(intent);
				TrackComplaintResponseActivity.this.finish();
			}
		});
		
		//TextViews
		textViewHajjSchemeType.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewComplainantName.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewFatherName.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewGender.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewComplaintPhase.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewLocation.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewComplaintSubLocation.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewComplaintType.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewComplaintSubType.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewComplaintValue.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewDescriptionOfComplaint.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));
		textViewComplaintStatus.setPadding(0, 0, 0, (int)(ScreenHeight*0.02));

		
		// A field missing from the server reply keeps its earlier value in the shared object,
		// since getComplaintDetails only overwrites the fields it reads successfully.
		textViewHajjSchemeType.setText(MainMenuActivity.complaintInformationObject.hajj_scheme_type);
		textViewComplainantName.setText(MainMenuActivity.complaintInformationObject.complainant_name);
		textViewFatherName.setText(MainMenuActivity.complaintInformationObject.father_name);
		textViewGender.setText(MainMenuActivity.complaintInformationObject.gender);
		textViewComplaintPhase.setText(MainMenuActivity.complaintInformationObject.complaint_phase);
		textViewLocation.setText(MainMenuActivity.complaintInformationObject.location);
		textViewComplaintSubLocation.setText(MainMenuActivity.complaintInformationObject.complaint_sub_location);
		textViewComplaintType.setText(MainMenuActivity.complaintInformationObject.complaint_type);
		textViewComplaintSubType.setText(MainMenuActivity.complaintInformationObject.complaint_subtype);
		textViewComplaintValue.setText(MainMenuActivity.complaintInformationObject.complaint_value);
		textViewDescriptionOfComplaint.setText(MainMenuActivity.complaintInformationObject.description_of_complaint);
		textViewComplaintStatus.setText(MainMenuActivity.complaintInformationObject.complaint_status);
	}
}
