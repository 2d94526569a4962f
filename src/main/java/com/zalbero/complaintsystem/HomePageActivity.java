/*
 * Collects who is complaining, checks the required fields for the chosen complainant type, and
 * writes the answers into the static MainMenuActivity.complaintInformationObject. The spinner
 * position drives both which form sections are visible and which fields are required. A valid form
 * goes to VerifyHaji. It shows a progress dialog and either posts the haji numbers to a
 * verification endpoint on a background thread or, for the third type, skips the request. The
 * result travels back through the ResponseMessage field. Anything but "ok" is shown in a dialog
 * through the handler. Otherwise the flow opens HajiDetailsActivity, or LaunchComplaintActivity
 * when there is no haji to verify.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity
{
	Spinner spinnerComplainantType = null;
	RadioGroup radioGroupComplainingFor = null;
	EditText editTextHajiNumber = null;
	EditText editTextPassportNumber = null;
	RadioGroup radioGroupGender = null;
	EditText editTextComplainantName = null;
	EditText editTextComplainantCNIC = null;
	EditText editTextComplainantCellNumber = null;
	Button buttonProceed = null;
	LinearLayout linearLayoutYellowBox = null;
	LinearLayout linearLayoutDefault = null;
	LinearLayout linearLayoutOther = null;
	/**
	 * Static display size, overwritten every time generateHeader runs on this screen.
	 */
	public static int screenHeight;
	public static int screenWidth;
	/**
	 * The code compares spinner positions as numbers: 0 is the placeholder, 1 is Haji, 2 is On
	 * behalf of Haji and 3 is Neither Haji nor relative. Reordering or inserting entries changes
	 * which sections show and which fields are required.
	 */
	ArrayList<String> listComplainantType = new ArrayList<String>(Arrays.asList("Select Complaint Type", "Haji", "On behalf of Haji", "Neither Haji nor relative"));
	/**
	 * Kept so the background thread in VerifyHaji can get a Context for the Intents it starts.
	 */
	View submitView = null;
	/**
	 * Written on the background thread and read by the handler; the value "ok" marks success and
	 * any other value is the message to show.
	 */
	String ResponseMessage = "";
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.homepageactivity);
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
		finish();
	}

	void generateHeader()
	{
		try
		{
			Display display = getWindowManager().getDefaultDisplay();
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			int displayWidth = display.getWidth();
			LinearLayout linearLayoutHeader = (LinearLayout) findViewById(R.id.header);

			Button buttonHeader = new Button(getApplicationContext());
			Button buttonUnsentComplaints = new Button(getApplicationContext());

			// The header image takes 83% of the width and the square Unsent button takes 17%. On a
			// 720 px display that gives 597 + 122 = 719 px after truncation, both 122 px tall.
			LinearLayout.LayoutParams buttonHeaderParam = new LinearLayout.LayoutParams((int) (0.83 * displayWidth), (int) (0.17 * displayWidth));
			buttonHeaderParam.setMargins(0, 0, 0, 0);
			buttonHeader.setLayoutParams(buttonHeaderParam);

			LinearLayout.LayoutParams buttonUnsentComplaintsParam = new LinearLayout.LayoutParams((int) (0.17 * displayWidth), (int) (0.17 * displayWidth));
			buttonUnsentComplaints.setLayoutParams(buttonUnsentComplaintsParam);

			buttonHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_small));

			// The pressed state must come before the empty catch-all state, because a
			// StateListDrawable takes the first state that matches.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(R.drawable.greybutton_unsent));
			states.addState(new int[] {}, getResources().getDrawable(R.drawable.button_unsent));
			buttonUnsentComplaints.setBackgroundDrawable(states);
			buttonUnsentComplaints.setText("Unsent");

			linearLayoutHeader.addView(buttonHeader);
			linearLayoutHeader.addView(buttonUnsentComplaints);

			buttonUnsentComplaints.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
		}
		catch (Exception e)
		{
			Log.e("Exception", this.getClass().getName() + ":- " + e.toString());
		}
	}

	void generateBody()
	{
		// Like the other screen's body builder, this one has no try/catch, so failures surface in
		// onCreate's handler.
		Display display = getWindowManager().getDefaultDisplay();
		int displayHeight = display.getHeight();
		int displayWidth = display.getWidth();
		spinnerComplainantType = (Spinner) findViewById(R.id.spinnercomplainanttype);
		radioGroupComplainingFor = (RadioGroup) findViewById(R.id.radiogroupselforgroup);
		editTextHajiNumber = (EditText) findViewById(R.id.edittexthajinumber);
		editTextPassportNumber = (EditText) findViewById(R.id.edittextpassportnumber);
		linearLayoutYellowBox = (LinearLayout) findViewById(R.id.linearlayoutyellowbox);
		linearLayoutDefault = (LinearLayout) findViewById(R.id.linearlayoutdefault);
		linearLayoutOther = (LinearLayout) findViewById(R.id.linearlayoutother);
		radioGroupGender = (RadioGroup) findViewById(R.id.radiogroupgender);
		editTextComplainantName = (EditText) findViewById(R.id.edittextcomplainantname);
		editTextComplainantCNIC = (EditText) findViewById(R.id.edittextcomplainantcnic);
		editTextComplainantCellNumber = (EditText) findViewById(R.id.edittextcomplainantcellnumber);
		buttonProceed = (Button) findViewById(R.id.buttonproceed);

		LinearLayout.LayoutParams linearLayoutYellowBoxParam = new LinearLayout.LayoutParams((int) (displayWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutYellowBoxParam.setMargins(0, (int) (displayHeight * 0.05), 0, (int) (displayHeight * 0.05));
		linearLayoutYellowBox.setLayoutParams(linearLayoutYellowBoxParam);

		// Each input row is 85% of the width by 12% of the width, which on a 720 px display is 612
		// x 86. Only the bottom margins differ, at 2% or 4% of the height.
		LinearLayout.LayoutParams spinnerComplainantTypeParam = new LinearLayout.LayoutParams((int) (0.85 * displayWidth), (int) (0.12 * displayWidth));
		spinnerComplainantTypeParam.setMargins(0, (int) (displayHeight * 0.04), 0, (int) (displayHeight * 0.02));
		spinnerComplainantType.setLayoutParams(spinnerComplainantTypeParam);

		LinearLayout.LayoutParams radioGroupComplainingForParam = new LinearLayout.LayoutParams((int) (0.85 * displayWidth), (int) (0.12 * displayWidth));
		radioGroupComplainingForParam.setMargins(0, 0, 0, (int) (displayHeight * 0.02));
		radioGroupComplainingFor.setLayoutParams(radioGroupComplainingForParam);

		LinearLayout.LayoutParams editTextHajiNumberParam = new LinearLayout.LayoutParams((int) (0.85 * displayWidth), (int) (0.12 * displayWidth));
		editTextHajiNumberParam.setMargins(0, 0, 0, (int) (displayHeight * 0.04));
		editTextHajiNumber.setLayoutParams(editTextHajiNumberParam);

		LinearLayout.LayoutParams editTextPassportNumberParam = new LinearLayout.LayoutParams((int) (0.85 * displayWidth), (int) (0.12 * displayWidth));
		editTextPassportNumberParam.setMargins(0, 0, 0, (int) (displayHeight * 0.04));
		editTextPassportNumber.setLayoutParams(editTextPassportNumberParam);

		LinearLayout.LayoutParams radioGroupGenderParam = new LinearLayout.LayoutParams((int) (0.85 * displayWidth), (int) (0.12 * displayWidth));
		radioGroupGenderParam.setMargins(0, 0, 0, (int) (displayHeight * 0.02));
		radioGroupGender.setLayoutParams(radioGroupGenderParam);

		LinearLayout.LayoutParams editTextComplainantNameParam = new LinearLayout.LayoutParams((int) (0.85 * displayWidth), (int) (0.12 * displayWidth));
		editTextComplainantNameParam.setMargins(0, 0, 0, (int) (displayHeight * 0.04));
		editTextComplainantName.setLayoutParams(editTextComplainantNameParam);

		LinearLayout.LayoutParams editTextCNICParam = new LinearLayout.LayoutParams((int) (0.85 * displayWidth), (int) (0.12 * displayWidth));
		editTextCNICParam.setMargins(0, 0, 0, (int) (displayHeight * 0.04));
		editTextComplainantCNIC.setLayoutParams(editTextCNICParam);

		LinearLayout.LayoutParams editTextCellNumberParam = new LinearLayout.LayoutParams((int) (0.85 * displayWidth), (int) (0.12 * displayWidth));
		editTextCellNumberParam.setMargins(0, 0, 0, (int) (displayHeight * 0.04));
		editTextComplainantCellNumber.setLayoutParams(editTextCellNumberParam);

		LinearLayout.LayoutParams proceedButtonParam = new LinearLayout.LayoutParams((int) (displayWidth * 0.9), (int) (displayWidth * 0.13));
		proceedButtonParam.setMargins(0, 0, 0, (int) (displayHeight * 0.02));
		buttonProceed.setLayoutParams(proceedButtonParam);

		// The adapter is built from listComplainantType, so the spinner positions line up with the
		// index checks further down.
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listComplainantType);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerComplainantType.setAdapter(spinnerArrayAdapter);
		spinnerArrayAdapter.notifyDataSetChanged();

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(R.drawable.greybutton_proceed));
		states.addState(new int[] {}, getResources().getDrawable(R.drawable.button_proceed));
		buttonProceed.setBackgroundDrawable(states);

		TextView textViewComplainingFor = (TextView) findViewById(R.id.textviewcomplainingfor);
		textViewComplainingFor.setPadding((int) (0.02 * displayWidth), 0, 0, 0);

		TextView textViewGender = (TextView) findViewById(R.id.textviewgender);
		textViewGender.setPadding((int) (0.02 * displayWidth), 0, 0, 0);

		editTextHajiNumber.setPadding((int) (0.02 * displayWidth), 0, 0, 0);
		editTextPassportNumber.setPadding((int) (0.02 * displayWidth), 0, 0, 0);
		editTextComplainantName.setPadding((int) (0.02 * displayWidth), 0, 0, 0);
		editTextComplainantCNIC.setPadding((int) (0.02 * displayWidth), 0, 0, 0);
		editTextComplainantCellNumber.setPadding((int) (0.02 * displayWidth), 0, 0, 0);
		spinnerComplainantType.setPadding((int) (0.02 * displayWidth), 0, 0, 0);

		// The "other" section starts hidden. The spinner's first selection callback then sets both
		// sections from the initial position.
		linearLayoutOther.setVisibility(View.GONE);
		spinnerComplainantType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 or 1 shows only the haji-number section. Position 2 shows both
				// sections, and position 3 shows only the complainant's own details. This is the
				// same split that proceedButtonPressed uses when it decides which fields are
				// required.
				if (position == 0 || position == 1)
				{
					linearLayoutOther.setVisibility(View.GONE);
					linearLayoutDefault.setVisibility(View.VISIBLE);
				}
				else if (position == 2)
				{
					linearLayoutDefault.setVisibility(View.VISIBLE);
					linearLayoutOther.setVisibility(View.VISIBLE);
				}
				else if (position == 3)
				{
					linearLayoutDefault.setVisibility(View.GONE);
					linearLayoutOther.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				// With no selection both sections are hidden.
				linearLayoutDefault.setVisibility(View.GONE);
				linearLayoutOther.setVisibility(View.GONE);
			}
		});

		buttonProceed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				proceedButtonPressed(v);
			}
		});
	}
	/**
	 * Checks the fields in a fixed order and stops at the first one that is missing, showing its
	 * message in a dialog. For example, type 2 needs complaining-for, application number, passport
	 * number, gender, name, CNIC and cell number. Type 1 needs only the first three, and type 3
	 * needs complaining-for plus the personal fields.
	 */
	public void proceedButtonPressed(View v)
	{
		try
		{
			int complainant_type_index = spinnerComplainantType.getSelectedItemPosition();
			if (complainant_type_index == 0)
			{
				ShowDialog("Please Select Complainant Type from Drop Down List", v.getContext());
			}
			else
			{
				// Stores the visible label text, for example "Haji", which SubmitActivityPerformed
				// later sends as complainant_type.
				MainMenuActivity.complaintInformationObject.complainant_type = spinnerComplainantType.getSelectedItem().toString();
				// Complaining-for is required for every type; with neither radio button checked
				// the id does not match and the method returns.
				int selectedId = radioGroupComplainingFor.getCheckedRadioButtonId();

				if (selectedId == R.id.self)
				{
					MainMenuActivity.complaintInformationObject.complaining_for = "Self";
				}
				else if (selectedId == R.id.group)
				{
					MainMenuActivity.complaintInformationObject.complaining_for = "Group";
				}
				else
				{
					ShowDialog("Please Select Complaining For", v.getContext());
					return;
				}

				// Index 0 was rejected above, so this branch covers types 1 and 2, which identify
				// a haji by application and passport number.
				if (complainant_type_index < 3)
				{
					MainMenuActivity.complaintInformationObject.hajj_application_no = editTextHajiNumber.getText().toString();
					MainMenuActivity.complaintInformationObject.haji_passport_no = editTextPassportNumber.getText().toString();
					// Only an empty string is rejected here; any other text passes.
					if (MainMenuActivity.complaintInformationObject.hajj_application_no.equals(""))
					{
						ShowDialog("Please Enter Haji Application Number", v.getContext());
						return;
					}
					else if (MainMenuActivity.complaintInformationObject.haji_passport_no.equals(""))
					{
						ShowDialog("Please Enter Haji Passport Number", v.getContext());
						return;
					}
				}
				
				// Types 2 and 3 describe a complainant who may not be the haji, so gender, name,
				// CNIC and cell number are required.
				if (complainant_type_index > 1)
				{
					int genderId = radioGroupGender.getCheckedRadioButtonId();
					if (genderId == R.id.male)
					{
						MainMenuActivity.complaintInformationObject.gender = "Male";
					}
					else if (genderId == R.id.female)
					{
						MainMenuActivity.complaintInformationObject.gender = "Female";
					}
					else
					{
						ShowDialog("Please Select Your Gender", v.getContext());
						return;
					}

					MainMenuActivity.complaintInformationObject.complainant_name = editTextComplainantName.getText().toString();
					MainMenuActivity.complaintInformationObject.cnic_number = editTextComplainantCNIC.getText().toString();
					MainMenuActivity.complaintInformationObject.cell_number = editTextComplainantCellNumber.getText().toString();
					if (MainMenuActivity.complaintInformationObject.complainant_name.equals(""))
					{
						ShowDialog("Please Enter Your Name", v.getContext());
						return;
					}
					else if (MainMenuActivity.complaintInformationObject.cnic_number.equals(""))
					{
						ShowDialog("Please Enter Your CNIC", v.getContext());
						return;
					}
					else if (MainMenuActivity.complaintInformationObject.cell_number.equals(""))
					{
						ShowDialog("Please Enter Your Cell Number", v.getContext());
						return;
					}
				}
				// Reached only when every required field for the selected type is present.
				VerifyHaji(v);
			}
		}
		catch (Exception e)
		{
			Log.e("Exception", this.getClass().getName() + ":- " + e.toString());
		}
	}

	void VerifyHaji(View v)
	{
		submitView = v;
		// The progress dialog is shown on the calling UI thread. The network request runs on a
		// separate thread, because Android refuses network access on the main thread.
		progressDialog = ProgressDialog.show(HomePageActivity.this, "", "Please wait...");
		Thread background = new Thread()
		{
			public void run()
			{
				try
				{
					// Type 3 has no haji to verify. The haji fields are blanked so that values
					// from an earlier verification do not carry into this complaint, and success
					// is reported without a request.
					if (spinnerComplainantType.getSelectedItemPosition() == 3)
					{
						MainMenuActivity.complaintInformationObject.hajj_scheme_type = "";
						MainMenuActivity.complaintInformationObject.haji_name = "";
						MainMenuActivity.complaintInformationObject.father_name = "";
						ResponseMessage = "ok";
					}
					else
					{
						ResponseMessage = SubmitActivityPerformed();
					}
					// The dialog is dismissed before branching, so it closes on the success path
					// and on the error path alike.
					progressDialog.dismiss();
					// A server message or "Request Failed" is handed to the handler, which shows
					// it from the UI thread.
					if (!ResponseMessage.equals("ok"))
					{
						handler.sendEmptyMessage(0);
					}
					else
					{
						// Without haji details, type 3 goes straight to the complaint form. Types
						// 1 and 2 first see the verified details.
						if (spinnerComplainantType.getSelectedItemPosition() == 3)
						{
							Intent launchComplaintActivity = new Intent(submitView.getContext(), LaunchComplaintActivity.class);
							startActivity(launchComplaintActivity);
						}
						else
						{
							Intent hajiDetailsActivity = new Intent(submitView.getContext(), HajiDetailsActivity.class);
							startActivity(hajiDetailsActivity);
						}
					}
				}
				catch (Exception e)
				{
					// On any exception the dialog is closed and the current ResponseMessage is
					// queued for display. This screen is then finished.
					progressDialog.dismiss();
					handler.sendEmptyMessage(0);
					HomePageActivity.this.finish();
					Log.e("tag", e.getMessage());
				}
			}
		};
		background.start();
	}

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity, the main thread. The message content is ignored; the handler always shows
	 * ResponseMessage.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ShowDialog(ResponseMessage, HomePageActivity.this);
		}
	};

	/**
	 * Sends complainant type, application number and passport number as multipart form fields. It
	 * then returns "ok" or a server message via parseResponse. Any exception while building,
	 * sending or parsing is logged and gives "Request Failed". The finally block shuts down the
	 * client's connections on every path.
	 */
	private String SubmitActivityPerformed()
	{
		HttpClient httpclient = new DefaultHttpClient();
		// The read timeout is 160000 ms, which is 160 seconds of waiting for the server to answer.
		httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 160000);
		HttpPost httppost = new HttpPost("https://hms.example/api/haji_verify_for_complaints.php");
		MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		StringBuilder sb = new StringBuilder();
		try
		{
			multipartContent.addPart("complainant_type", new StringBody(MainMenuActivity.complaintInformationObject.complainant_type));
			multipartContent.addPart("haji_application_no", new StringBody(MainMenuActivity.complaintInformationObject.hajj_application_no));
			multipartContent.addPart("haji_passport_no", new StringBody(MainMenuActivity.complaintInformationObject.haji_passport_no));

			httppost.setEntity(multipartContent);
			HttpResponse response = httpclient.execute(httppost);
			InputStream inputStream = response.getEntity().getContent();
			// The body is decoded as ISO-8859-1, and the reader uses an 8-character buffer.
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "iso-8859-1");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8);
			// Only the first line is read, so the server's JSON must arrive on a single line. An
			// empty body makes readLine return null, and the resulting "null\n" fails JSON
			// parsing, which gives "Request Failed".
			String line = bufferedReader.readLine() + "\n";
			sb.append(line);
			inputStream.close();
			return parseResponse(sb.toString());
		}
		catch (Exception e)
		{
			Log.e("HttpException", e.getMessage());
			return "Request Failed";
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * An "error" value of "0" means success and copies the haji details into the shared object,
	 * with the CNIC returned by the server only when the haji complains himself. Any other value
	 * returns response_message for display. A missing key throws JSONException.
	 */
	private String parseResponse(String responseString) throws JSONException
	{
		JSONObject obj = new JSONObject(responseString);
		if (obj.getString("error").equals("0"))
		{
			MainMenuActivity.complaintInformationObject.hajj_scheme_type = obj.getString("hajj_scheme_type");
			MainMenuActivity.complaintInformationObject.haji_name = obj.getString("haji_name");
			MainMenuActivity.complaintInformationObject.father_name = obj.getString("father_name");
			// For type 2 the CNIC typed on this screen is kept. Type 1 never asks for one, so the
			// server's value fills it for HajiDetailsActivity to show.
			if (spinnerComplainantType.getSelectedItemPosition() == 1)
				MainMenuActivity.complaintInformationObject.cnic_number = obj.getString("cnic_number");
			return "ok";
		}
		else
		{
			return obj.getString("response_message");
		}
	}

	/**
	 * The Okay listener is empty. The AlertDialog closes itself when its button is pressed, so the
	 * dialog just shows the message.
	 */
	void ShowDialog(String message, Context context)
	{
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Okay", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}
}
