/*
 * Lets the user look up an existing complaint by its number plus an application number and/or a
 * CNIC number, then opens the result screen when the server reports success. onCreate builds a
 * header and sizes every form view from the screen size. The button handler validates the input,
 * copies the form into the shared MainMenuActivity.complaintInformationObject and starts a worker
 * thread. That thread sends a multipart POST, parses the JSON reply into the same shared object,
 * then either starts TrackComplaintResponseActivity or signals the Handler to show an error
 * dialog. The shared object is the only thing passed to the result screen, so it must be filled
 * before that activity starts.
 */
package com.zalbero.complaintsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackComplaintActivity extends Activity {

	LinearLayout linearLayoutYellowBox=null;
	Spinner spinnerComplaintType=null, spinnerComplaintSubtype=null;
	EditText editTextComplaintNumber=null, editTextHajiApplicationNumber=null, editTextCNICNumber=null;
	Button buttonTrackComplaint=null;
	/**
	 * Fixed entries for the type spinner; the first one is a prompt text, not a complaint type.
	 */
	ArrayList<String> listComplaintType=new ArrayList<String>(Arrays.asList("Select Complaint Type", "Airport / Airlines", "Training", "Vaccination"));
	ArrayList<String> listComplaintSubtype=new ArrayList<String>(Arrays.asList("Select Complaint Sub Type", "Inappropriate staff behavior at the airline briefing counter", "Boarding pass not issued despite confirmed booking", "Mishandling of luggage"));
	
	//TrackComplaint
	ProgressDialog progressDialog;
	/**
	 * Kept so the worker thread can take a Context from the clicked view when it builds the Intent
	 * after the request returns.
	 */
	View submitView=null;
	/**
	 * Written by both the worker thread and parseResponse. After a run it holds "ok" on success,
	 * or the text the Handler shows as an error: the server's message or "Request Failed".
	 */
	String ResponseMessage="";
	
	//Display
	private int ScreenWidth=0, ScreenHeight=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any failure while building the layout is only logged, so the screen can open partly
		// built instead of crashing.
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.trackcomplaintactivity);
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
		// Finishes this screen, which returns to the activity beneath it in the task.
		this.finish();
	}
	private void generateHeader()
	{
		try
		{
            // The header button spans the full width and is 18% of it tall, e.g. 720 x 129 on a
            // 720 px wide screen.
            ScreenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            //////////////////////////Header/////////////////////////			
			LinearLayout header=(LinearLayout)findViewById(R.id.header);
			Button button_header= new Button(getApplicationContext());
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
	 * Looks up every form view, sizes each one as a percentage of the display, and wires the track
	 * button. It must run after setContentView, since every lookup reads from that layout.
	 */
	void generateBody()
	{
		Display display=this.getWindowManager().getDefaultDisplay();
		ScreenHeight=display.getHeight();
		ScreenWidth=display.getWidth();
		//////////////////View Instantiation/////////////////
		linearLayoutYellowBox=(LinearLayout)findViewById(R.id.linearlayoutyellowbox);
		spinnerComplaintType=(Spinner)findViewById(R.id.spinner_complainttype);
		spinnerComplaintSubtype=(Spinner)findViewById(R.id.spinner_complaintsubtype);
		editTextComplaintNumber=(EditText)findViewById(R.id.edittext_complaintnumber);
		editTextHajiApplicationNumber=(EditText)findViewById(R.id.edittext_hajiapplicationnumber);
		editTextCNICNumber=(EditText)findViewById(R.id.edittext_cnicnumber);
		buttonTrackComplaint=(Button)findViewById(R.id.button_trackcomplaint);
		
		//////////////////View Arrangement//////////////////
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.90), LinearLayout.LayoutParams.WRAP_CONTENT);
		// The box is 90% of the width, with 5% of the height above and below it, e.g. 64 px each
		// on a 1280 px tall screen.
		params.setMargins(0, (int)(ScreenHeight*0.05), 0, (int)(ScreenHeight*0.05));
		linearLayoutYellowBox.setLayoutParams(params);
		linearLayoutYellowBox.setPadding((int)(ScreenWidth*0.03), (int)(ScreenHeight*0.04), (int)(ScreenWidth*0.03), 0);
		//Spinner
		params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.85), (int)(ScreenWidth*0.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*0.04));
		spinnerComplaintType.setLayoutParams(params);

		params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.85), (int)(ScreenWidth*0.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*0.04));
		spinnerComplaintSubtype.setLayoutParams(params);
		
		// Each spinner gets its own adapter over its fixed list. The adapter starts at position 0,
		// so with no user choice getSelectedItem returns the first entry.
		ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listComplaintType);
		adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerComplaintType.setAdapter(adp);
        adp.notifyDataSetChanged();

        adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listComplaintSubtype);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerComplaintSubtype.setAdapter(adp);
        adp.notifyDataSetChanged();

		
		spinnerComplaintType.setPadding((int)(ScreenWidth*0.02), 0, (int)(ScreenWidth*0.2), 0);
		spinnerComplaintSubtype.setPadding((int)(ScreenWidth*0.02), 0, (int)(ScreenWidth*0.2), 0);
		
		//Spinners: Hidden
		spinnerComplaintType.setVisibility(View.GONE);
		// Both spinners are hidden, so the user cannot change them. Their selection stays at index
		// 0, and that first entry is still read and sent with the request.
		spinnerComplaintSubtype.setVisibility(View.GONE);
		
		//Edit Texts
		params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.85),(int)(ScreenWidth*0.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*0.04));
		// Each text field is 85% of the width wide and 12% of it tall, e.g. 612 x 86 on a 720 px
		// screen, with 4% of the height below it.
		editTextComplaintNumber.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.85),(int)(ScreenWidth*0.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*0.04));
		editTextHajiApplicationNumber.setLayoutParams(params);
		
		params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.85),(int)(ScreenWidth*0.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*0.04));
		editTextCNICNumber.setLayoutParams(params);

		editTextComplaintNumber.setPadding((int)(ScreenWidth*0.02), 0, 0, 0);
		editTextHajiApplicationNumber.setPadding((int)(ScreenWidth*0.02), 0, 0, 0);
		editTextCNICNumber.setPadding((int)(ScreenWidth*0.02), 0, 0, 0);

		//Track Complaint Button  
		params=new LinearLayout.LayoutParams((int)(ScreenWidth*0.9),(int)(ScreenWidth*0.13));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*0.02));
		buttonTrackComplaint.setLayoutParams(params);
		// The pressed state is added first because StateListDrawable uses the first state set that
		// matches. The empty set matches every state, so it must come last or it would hide the
		// pressed image.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.greybutton_proceed));
		states.addState(new int[] {}, getResources().getDrawable(R.drawable.button_proceed));

		buttonTrackComplaint.setBackgroundDrawable(states);
		buttonTrackComplaint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {buttonTrackComplaint(view);}});

		
	}
	/**
	 * The checks run in order and only the first failure is shown. A complaint number is required,
	 * and at least one of application number or CNIC. A filled application number needs 8 or more
	 * characters, and a filled CNIC needs 13 or more. For example, a 7-character application
	 * number with an empty CNIC passes the second check and fails the third.
	 */
	private void buttonTrackComplaint(View view)
	{ 
		try 
		{
			if(editTextComplaintNumber.getText().toString().length()==0)
				ShowDialog("Please Enter Complaint Number", this);
			else if(editTextHajiApplicationNumber.getText().toString().length()==0 && editTextCNICNumber.getText().toString().length()==0)
				ShowDialog("Please Enter Atleast One From Application Number and CNIC Number", this);
			else if(editTextHajiApplicationNumber.getText().toString().length()>0 && editTextHajiApplicationNumber.getText().toString().length()<8)
				ShowDialog("Please Enter Valid Application Number", this);
			else if(editTextCNICNumber.getText().toString().length()>0 && editTextCNICNumber.getText().toString().length()<13)
				ShowDialog("Please Enter Valid CNIC Number", this);
			else
			{
				// The form is copied into the shared object before the request, because
				// TrackComplaintRequest reads its parts from there rather than from the views.
				MainMenuActivity.complaintInformationObject.complaint_type=spinnerComplaintType.getSelectedItem().toString();
				MainMenuActivity.complaintInformationObject.complaint_subtype=spinnerComplaintSubtype.getSelectedItem().toString();
				MainMenuActivity.complaintInformationObject.complaint_number=editTextComplaintNumber.getText().toString();
				MainMenuActivity.complaintInformationObject.hajj_application_no=editTextHajiApplicationNumber.getText().toString();
				MainMenuActivity.complaintInformationObject.cnic_number=editTextCNICNumber.getText().toString();
				TrackComplaint(view);
			}
		}
		catch(Exception e)
		{
			Log.e("Exception", this.getClass().getName()+":- "+e.toString());
		}
	}

	//Network Handling
	
	private void TrackComplaint(View v)
	{
		// Shows a modal progress dialog and runs the network call on a new thread. The dialog is
		// dismissed on both the normal path and the exception path.
		submitView=v;
		progressDialog = ProgressDialog.show(this, "Tracking Complaint", "Please wait...");
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// On success, parseResponse stores the server message in ResponseMessage but
					// returns "ok", and this assignment overwrites it with "ok". So the check
					// below sees "ok", and any other value is taken as error text.
					ResponseMessage= TrackComplaintRequest();
					progressDialog.dismiss();
					if(!ResponseMessage.equals("ok"))
						handler.sendEmptyMessage(0);
					else
					{
						// No extras are added; the result screen reads everything from the shared
						// object filled by getComplaintDetails.
						Intent intent = new Intent(submitView.getContext(), TrackComplaintResponseActivity.class);
						startActivity(intent);
					}	
				}
				catch(Exception e)
				{
					// On an unexpected exception, the progress dialog is closed, an error dialog
					// is queued with the current ResponseMessage, and the screen is finished.
					progressDialog.dismiss();
					handler.sendEmptyMessage(0);
					TrackComplaintActivity.this.finish();
					Log.e("tag", e.getMessage());
				}
			}
		}.start();
	}
	/**
	 * Created while the activity is constructed, so it is bound to the main thread and
	 * handleMessage shows the dialog there. The message itself is ignored and ResponseMessage is
	 * read instead.
	 */
	private Handler handler =new Handler()
	{
		@Override
		public void handleMessage(Message mesg)
		{
			ShowDialog(ResponseMessage, TrackComplaintActivity.this);
		}
	};
	//Network
	private String TrackComplaintRequest()
	{
		// Returns "ok" on success, the server's response_message when the server reports an error,
		// or "Request Failed" on any exception. A new client is made for each call and shut down
		// in the finally block, even on failure.
		HttpClient httpclient = new DefaultHttpClient();		
		// Socket read timeout of 160000 ms, i.e. 160 seconds.
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 160000);

		HttpPost httppost = new HttpPost("https://complaints.example/api/track_complaint.php");

		// Each value goes as a text part of a multipart form. Note the part names:
		// hajj_application_no is sent as haji_application_no.
		MultipartEntity postParameters = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);   	

		try {

			postParameters.addPart("complaint_type", new StringBody(MainMenuActivity.complaintInformationObject.complaint_type));
			postParameters.addPart("complaint_subtype", new StringBody(MainMenuActivity.complaintInformationObject.complaint_subtype));
			postParameters.addPart("complaint_number", new StringBody(MainMenuActivity.complaintInformationObject.complaint_number));
			postParameters.addPart("haji_application_no", new StringBody(MainMenuActivity.complaintInformationObject.hajj_application_no));
			postParameters.addPart("cnic_number", new StringBody(MainMenuActivity.complaintInformationObject.cnic_number));

			httppost.setEntity(postParameters);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();           
			InputStream is = entity.getContent();
			// Only the first line of the body is read, so a reply spread over several lines would
			// be cut short and fail to parse. That parse error lands in the catch below and gives
			// "Request Failed".
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = reader.readLine();
			sb.append(line + "\n");
			is.close();
			return parseResponse(sb.toString());
		} catch (Exception e) {
			Log.e("HttpException", e.getMessage());
			return "Request Failed";
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	/**
	 * A reply counts as a success only when its error value reads as the string "0"; the data
	 * array is then copied into the shared object. A missing error or response_message key throws
	 * JSONException to the caller, which turns it into "Request Failed".
	 */
	private String parseResponse(String result) throws JSONException
	{
		JSONObject jObject = new JSONObject(result);
		if(jObject.getString("error").equals("0"))
		{
			ResponseMessage=jObject.getString("response_message");
			//Server Related
			getComplaintDetails(jObject.getString("data"));
			return "ok";
		}
		else
			return jObject.getString("response_message");
	}
	/**
	 * Every element of the array writes the same fields, so with several records the last one
	 * wins; with an empty array the fields keep their earlier values. A missing key stops the loop
	 * and is swallowed, leaving the fields set up to that point.
	 */
	private void getComplaintDetails(String data)
	{
		try
		{
			JSONArray array = new JSONArray(data);
			for(int i=0;i<array.length();i++)
			{
				JSONObject object=array.getJSONObject(i);
				
				MainMenuActivity.complaintInformationObject.hajj_scheme_type=object.getString("hajj_scheme_type");
				MainMenuActivity.complaintInformationObject.complainant_name=object.getString("complainant_name");
				MainMenuActivity.complaintInformationObject.father_name=object.getString("father_name");
				MainMenuActivity.complaintInformationObject.gender=object.getString("gender");
				MainMenuActivity.complaintInformationObject.complaint_phase=object.getString("complaint_phase");
				MainMenuActivity.complaintInformationObject.location=object.getString("location");
				MainMenuActivity.complaintInformationObject.complaint_sub_location=object.getString("complaint_sub_location");
				MainMenuActivity.complaintInformationObject.complaint_type=object.getString("complaint_type");
				MainMenuActivity.complaintInformationObject.complaint_subtype=object.getString("complaint_subtype");
				MainMenuActivity.complaintInformationObject.complaint_value=getComplaintValues(object.getString("complaint_value"));
				MainMenuActivity.complaintInformationObject.description_of_complaint=object.getString("description_of_complaint");
				MainMenuActivity.complaintInformationObject.complaint_status=object.getString("complaint_status");
			}
		}
		catch(Exception e)
		{
			
		}
	}
	/**
	 * Joins the entries as "question: answer" lines and trims the final newline; entries Q1/A1 and
	 * Q2/A2 give "Q1: A1", a newline, then "Q2: A2". Any parse error, including a missing key,
	 * returns an empty string for the whole value.
	 */
	private String getComplaintValues(String  data)
	{
		String complaintValues="";
		try
		{
			JSONArray array = new JSONArray(data);
			for(int i=0;i<array.length();i++)
			{
				JSONObject object=array.getJSONObject(i);				
				String answer=object.getString("answer");
				String complaint_sub_type=object.getString("complaint_sub_type");
				String complaint_type=object.getString("complaint_type");
				String question=object.getString("question");
				complaintValues+=question+": "+answer+"\n";   
			}
			return complaintValues.trim();
		}
		catch(Exception e)
		{
			return "";
		}
	}
	//Dialog

		void ShowDialog(String message, Context c)
		{
			//Creating a new alert dialog for result display
			new AlertDialog.Builder(c)
			.setMessage(message)
			.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			// The button has no action of its own; the dialog closes itself when it is tapped.
			public void onClick(DialogInterface dialog, int which) {
			}
			}).show();    
		}
}
