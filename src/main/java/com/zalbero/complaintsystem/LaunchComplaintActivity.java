/*
 * Collects where a complaint happened, what kind it is and a free-text description, then posts
 * these with the complainant details already held in MainMenuActivity.complaintInformationObject
 * to a web service. The choices cascade from the scheme radio group to country, then location,
 * then sub-location and complaint type from DbAdapter, then subtype, and last the prompt views
 * built at run time and the multi-select subtype values. Each step rebuilds the next spinner's
 * adapter and keeps the earlier choice if it is still offered. proceed validates the form in a
 * fixed order, writes the answers into the shared complaint object and into listPromptValues, and
 * LaunchComplaint sends them on a worker thread. The result returns through the ResponseMessage
 * field and a Handler, and the result dialog goes back to MainMenuActivity only after a successful
 * launch.
 */
package com.zalbero.complaintsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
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

/**
 * Widget fields are bound in generateBody, so every listener and helper below relies on onCreate
 * having run it first. Nearly every method catches and logs its own exceptions, so a failure
 * leaves the form partly built or partly updated instead of closing the screen.
 */
public class LaunchComplaintActivity extends Activity {
	
	//Defined Linear layout to hold editboxes
	LinearLayout linearLayoutYellowBox = null;
	/**
	 * Holds the prompt views that addDynamicViews creates. It is hidden at the start of every
	 * rebuild and shown again only if at least one view was added.
	 */
	LinearLayout linearLayoutDynamic = null;
	
	/**
	 * Each cascade step and proceed read its checked button id to pick the "Government" or
	 * "Private" text that is passed to DbAdapter and stored on the complaint object.
	 */
	RadioGroup radioGroupSchemeType = null;
	RadioButton radioButtonGovernment = null;
	RadioButton radioButtonPrivate = null;
	
	//Defined Spinners, Edittext and buttons control objects
	Spinner spinnerCountry = null;
	Spinner spinnerLocation = null;
	/**
	 * Visible only when the chosen location has a sub-location list. proceed requires a choice
	 * only while it is visible, and it sends an empty location_value when it is hidden.
	 */
	Spinner spinnerSublocation = null;
	Spinner spinnerComplaintType = null;
	Spinner spinnerComplaintSubtype = null;
	/**
	 * Opens the multi-select dialog of subtype values. It is hidden when the chosen subtype has no
	 * values, and its label counts the values selected so far.
	 */
	Button buttonComplaintSubtypeValues = null;
	EditText edittextDescription = null;
	Button buttonProceed = null;
	
	//List for storing selected complaint subtype values
	private ArrayList<CharSequence> listCharSequenceSelectedComplaintSubtypeValue = new ArrayList<CharSequence>();
	
	/**
	 * Prompt definitions for the current scheme, location, type and subtype. They are kept in the
	 * same order as the views in linearLayoutDynamic, whose ids are the list index plus one.
	 * proceed overwrites each prompt_value with the user's answer before LaunchComplaintRequest
	 * reads them back.
	 */
	private ArrayList<PromptValuesClass> listPromptValues = new ArrayList<PromptValuesClass>();
	
	/**
	 * Used by the Date click handler to parse text already in a field and by setDateDialog to
	 * format a picked date, so the two always agree. The pattern gives a short English month name,
	 * a two-digit day and a four-digit year.
	 */
	private final String Date_Format = "MMM dd, yyyy";
	
	//Global View object for datetime picker window
	private View finalView = null;
	
	//ScreenWidth value will save value of total width of device screen
	int ScreenWidth = 0;
	
	//ScreenHeight value will save value of total height of device screen
	int ScreenHeight = 0;
	
	//Global View object for button proceed click function
	View submitView = null;
	
	//Progress dialog for launching complaints.
	ProgressDialog progressDialog;
	
	//Global String object for storing web service response (Ok/Error)
	String ResponseMessage = "";
	
	//Global Calendar class object for holding system date time values
	Calendar calendar = null;
	
	//Global Database object
	DbAdapter Database = null;
	
	//Global String arraylist objects
	ArrayList<String> listCountries;
	/**
	 * Location choices for country position 1, chosen by scheme. setOnSpinnerCountry inserts
	 * "Select Location" at index 0 of whichever list it uses, and its contains check stops a
	 * second insert, so these lists keep the placeholder after first use.
	 */
	ArrayList<String> listPakistanLocationsGovernment;
	ArrayList<String> listPakistanLocationsPrivate;
	/**
	 * Used for country position 2 under either scheme. Like the lists above, it gains the "Select
	 * Location" placeholder in place on first use.
	 */
	ArrayList<String> listKSALocations;
	/**
	 * Sub-location lists chosen by setOnSpinnerLocation from the exact location text. Each one
	 * gets "Select Sub Location" inserted at index 0 on first use and keeps it. The airport list
	 * serves "Airport" under both schemes.
	 */
	ArrayList<String> listAirportLocations;
	ArrayList<String> listHajiCampLocations;
	ArrayList<String> listMakkahLocations;
	ArrayList<String> listMadinaLocations;
	
	
	
	/**
	 * Builds the option lists once per activity instance. Later methods insert placeholder entries
	 * into these same list objects instead of copies, so the lists are only ever changed in place
	 * after this.
	 */
	public LaunchComplaintActivity(){
		//Initialization of all global String arraylist objects
		listCountries = new ArrayList<String>(Arrays.asList("Select Country", "Pakistan", "KSA"));
		listPakistanLocationsGovernment = new ArrayList<String>(Arrays.asList("Airport", "Haji Camp", "Ministry"));
		listPakistanLocationsPrivate = new ArrayList<String>(Arrays.asList("Airport", "Hajj Group Organizer"));
		listKSALocations = new ArrayList<String>(Arrays.asList("Makkah", "Medina", "Mina", "Jeddah Airport", "Madina Airport"));
		listAirportLocations = new ArrayList<String>(Arrays.asList("Sukkar", "Peshawar", "Islamabad", "Lahore", "Karachi", "Quetta", "Multan", "Rahim Yar Khan", "Faisalabad", "Sialkot"));
		listHajiCampLocations = new ArrayList<String>(Arrays.asList("Haji Camp - Sukkar", "Haji Camp - Peshawar", "Haji Camp - Islamabad", "Haji Camp - Lahore", "Haji Camp - Karachi", "Haji Camp - Quetta", "Haji Camp - Multan", "Haji Camp - Rahim Yar Khan", "Haji Camp - Faisalabad", "Haji Camp - Sialkot"));
		// "N/A" sits at index 0 here, but after setOnSpinnerLocation inserts its placeholder it
		// moves to position 1. It then counts as a real choice and passes proceed's position-zero
		// check.
		listMakkahLocations = new ArrayList<String>(Arrays.asList("N/A","Sector - 1", "Sector - 2", "Sector - 3", "Sector - 4", "Sector - 5", "Sector - 6", "Sector - 7", "Sector - 8", "Sector - 9"));
		listMadinaLocations = new ArrayList<String>(Arrays.asList("N/A","Sector - 1", "Sector - 2", "Sector - 3"));
	}
	
	
	/**
	 * Header and body are built after setContentView because both look up views in that layout. An
	 * exception anywhere is logged, and the screen stays as far as it was built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try{
			
			//Call Parent Activity Method 
			super.onCreate(savedInstanceState);
		
			//Set Local Layout file
			setContentView(R.layout.launchcomplaintactivity);
			
			//Generate Header
			generateHeader();
			
			//Generate Body
			generateBody();
			
		}catch(Exception e){
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
		}
		
	}
	
	/**
	 * Closes this screen with no confirmation and discards any answers entered here.
	 */
	public void onBackPressed(){
		
		//finish Active Activity and jump back to previous activity
		finish();
	}
	
	/**
	 * Adds a button that only shows the header image. It spans the screen width and is 18% as
	 * tall; for example, on a 1080-pixel-wide display the height is (int)194.4 = 194 pixels.
	 */
	private void generateHeader(){
		
		try{
			
			//Get Device Screen width pixels
			ScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
			
			//Get linearlayout object from xml local layout file
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.header);
			
			//Define a button control for header image
			Button buttonHeader = new Button(getApplicationContext());
			
			//Set Layout parameters for new buttonControl
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ScreenWidth, (int)(ScreenWidth * 0.18));
			
			//Set margins of button
			param.setMargins(0, 0, 0, 0);
			
			//Add parameter values on buttonControl object
			buttonHeader.setLayoutParams(param);
			
			//Set Drawable header image as background of butonControl
			buttonHeader.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
			
			//Add buttonControl as a new child inside linear layout header
			linearLayout.addView(buttonHeader);
			
		}catch(Exception e){
			
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
		}
		
	}
	
	/**
	 * Binds the widgets and sizes them as fractions of the display. It then sets the scheme radio
	 * buttons from the complaint object, fills the country spinner and attaches the listeners that
	 * drive the cascade. For example, on a 1080 by 1920 display the yellow box is 972 wide, with
	 * 54-pixel side margins and 96-pixel top and bottom margins.
	 */
	private void generateBody(){
		
		try{
			
			//Get Device Screen Height pixels
			ScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
			
			//Get Device Screen Width pixels
			ScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
			
			//Get linear layout objects from local layout file
			linearLayoutYellowBox = (LinearLayout) findViewById(R.id.linearlayoutyellowbox);
			
			//Get linear layout objects for dynamic controls from local layout file
			linearLayoutDynamic = (LinearLayout) findViewById(R.id.linearlayout_dynamic);
			
			//Get RadioGroup objects from local layout file
			radioGroupSchemeType = (RadioGroup) findViewById(R.id.radiogroup_schemetype);
			
			//Get RadioButton objects from local layout file
			radioButtonGovernment = (RadioButton) findViewById(R.id.radiobutton_government);
			radioButtonPrivate = (RadioButton) findViewById(R.id.radiobutton_private);
			
			//Get Spinner objects from local layout file
			spinnerCountry = (Spinner)findViewById(R.id.spinner_country);
			spinnerLocation = (Spinner)findViewById(R.id.spinner_location);
			spinnerSublocation = (Spinner)findViewById(R.id.spinner_sublocation);
			spinnerComplaintType = (Spinner)findViewById(R.id.spinner_complainttype);
			spinnerComplaintSubtype = (Spinner)findViewById(R.id.spinner_complaintsubtype);
			
			//Get Button Object from local layout file
			buttonComplaintSubtypeValues = (Button)findViewById(R.id.button_complaintsubtypevalues);
			
			//Get EditText Object from local layout file
			edittextDescription = (EditText)findViewById(R.id.edittext_description);
			
			//Get Button objects from local layout file
			buttonProceed = (Button)findViewById(R.id.buttonproceed);
			
			//Initiate new database object
			Database = new DbAdapter(this);
			
			//Set Layout parameters for new linearlayout object
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
			
			//Set left,top,right and bottom margins
			param.setMargins((int)(ScreenWidth * 0.05), (int)(ScreenHeight * 0.05), (int)(ScreenWidth * 0.05), (int)(ScreenHeight * 0.05));
			
			//Apply layout parameters
			linearLayoutYellowBox.setLayoutParams(param);
			
			//Set Padding inside the layout
			linearLayoutYellowBox.setPadding((int)(ScreenWidth * 0.03), (int)(ScreenHeight * 0.02), (int)(ScreenWidth * 0.03), (int)(ScreenHeight * 0.02));
			
			//Set Layout parameters for new button object
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.9), (int)(ScreenWidth * 0.13));
			
			//Set left,top,right and bottom margin of button by custom margin
			param1.setMargins(0, 0, 0, (int)(ScreenHeight * 0.02));
			
			//Add parameter values on new buttonControl
			buttonProceed.setLayoutParams(param1);
			
			// The pressed state shows the grey image. The empty state set matches every state, and
			// a StateListDrawable uses the first entry that matches, so the pressed entry has to
			// be added before it.
			StateListDrawable proceedDrawable = new StateListDrawable();  
			proceedDrawable.addState(new int[] {android.R.attr.state_pressed},getResources().getDrawable(R.drawable.greybutton_proceed));  
			proceedDrawable.addState(new int[] {}, getResources().getDrawable(R.drawable.button_proceed));    
			buttonProceed.setBackgroundDrawable(proceedDrawable);
			
			// proceed receives the clicked view, and after validation it hands that view to
			// LaunchComplaint.
			buttonProceed.setOnClickListener(new Button.OnClickListener()
			      {
			    	    public void onClick(View v)
			    	    {
			    	      proceed(v);
			    	    }
			      });
			
			//Set Layout parameters for new button object
			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.12));
			
			//Set left,top,right and bottom margin of button by custom margin
			param2.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
			
			//Apply layout parameters
			buttonComplaintSubtypeValues.setLayoutParams(param2);
			
			//Set Padding inside the button
			buttonComplaintSubtypeValues.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.2), 0);
			
			// The dialog lists the values for the subtype currently selected, so it is useful only
			// while the button is visible, which setOnSpinnerComplaintSubtype controls.
			buttonComplaintSubtypeValues.setOnClickListener(new Button.OnClickListener()
		      {
		    	    public void onClick(View v)
		    	    {
		    	      showSelectMultipleDropdownComplainValues();
		    	    }
		      });
			
			//Set Layout parameters
			LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.12));
			
			//Set left,top,right and bottom margins
			param3.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
			
			//Apply layout parameters
			spinnerCountry.setLayoutParams(param3);
			
			//Set Padding inside the spinner
			spinnerCountry.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.2), 0);
			
			//Set Layout parameters
			LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.12));
			
			//Set left,top,right and bottom margins
			param4.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
			
			//Apply layout parameters
			spinnerLocation.setLayoutParams(param4);
			
			//Set Padding inside the spinner
			spinnerLocation.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.2), 0);
			
			//Set Layout parameters
			LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.12));
			
			//Set left,top,right and bottom margins
			param5.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
			
			//Apply layout parameters
			spinnerComplaintType.setLayoutParams(param5);
			
			//Set Padding inside the spinner
			spinnerComplaintType.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.2), 0);
			
			//Set Layout parameters
			LinearLayout.LayoutParams param6 = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.12));
			
			//Set left,top,right and bottom margins
			param6.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
			
			//Apply layout parameters
			spinnerComplaintSubtype.setLayoutParams(param6);
			
			//Set Padding inside the spinner
			spinnerComplaintSubtype.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.2), 0);
			
			//Set Layout parameters
			LinearLayout.LayoutParams param7 = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.12));
			
			//Set left,top,right and bottom margins
			param7.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
			
			//Apply layout parameters
			spinnerSublocation.setLayoutParams(param7);
			
			//Set Padding inside the spinner
			spinnerSublocation.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.2), 0);
			
			//Set Layout parameters
			LinearLayout.LayoutParams param8 = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.3));
			
			//Set left,top,right and bottom margins
			param8.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
			
			//Apply layout parameters
			edittextDescription.setLayoutParams(param8);
			
			//Set Padding inside the edittext
			edittextDescription.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.02), 0);
			
			// The scheme comes from the complaint object filled on an earlier screen. A value
			// starting with "gov" or "private" in any case checks that button and makes both
			// buttons unclickable, so the scheme cannot change. Any other value checks Government
			// and leaves both buttons usable; for example, "Private Scheme" locks Private, while
			// "" leaves the choice open.
			String schemeType = MainMenuActivity.complaintInformationObject.hajj_scheme_type;
			if(schemeType.toLowerCase().startsWith("gov")){
				radioButtonGovernment.setChecked(true);
				radioButtonGovernment.setClickable(false);
				radioButtonPrivate.setClickable(false);
			}else if(schemeType.toLowerCase().startsWith("private")){
				radioButtonPrivate.setChecked(true);
				radioButtonGovernment.setClickable(false);
				radioButtonPrivate.setClickable(false);
			}else{
				radioButtonGovernment.setChecked(true);
			}
			
			//SetListener on radio group
			setOnRadioGroupScheme();
			// The buttons were set before this listener was attached, so that setup does not
			// trigger it. Only later changes re-run setOnRadioGroupScheme, which restarts the
			// cascade with the new scheme.
			radioGroupSchemeType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		      {
		    	    public void onCheckedChanged(RadioGroup group, int checkedId)
		    	    {
		    	    	setOnRadioGroupScheme();
		    	    }
		      });
			
			//SetListener on spinner
            spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                	// Every country selection rebuilds spinnerLocation, including the one reported
                	// after setOnRadioGroupScheme replaces the adapter.
                	setOnSpinnerCountry();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            //SetListener on spinner
            spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                	// The location drives both the sub-location list and the complaint types, so
                	// both are rebuilt here.
                	setOnSpinnerLocation();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            
            //SetListener on spinner
            spinnerComplaintType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                	// Rebuilds the subtype spinner for the selected type, which in turn reports a
                	// selection and reaches setOnSpinnerComplaintSubtype.
                	setOnSpinnerComplaintType();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            
            //SetListener on spinner
            spinnerComplaintSubtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                	// Rebuilds the prompt views and refreshes the subtype-values button for the
                	// chosen subtype.
                	setOnSpinnerComplaintSubtype();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

		}catch(Exception e){
			
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
		}
		
	}
	
	/**
	 * Rebuilds the prompt controls for the chosen scheme, location, type and subtype from
	 * DbAdapter.SelectPrompts, one view per supported prompt_type. Views get ids 1, 2, 3 and so
	 * on, matching their position in listPromptValues, so proceed can find each one with
	 * findViewById in the same order.
	 */
	private void addDynamicViews(){
		
		try{
			
			// If either the type or the subtype is still on its placeholder there are no prompts.
			// The area is emptied and hidden and the list is cleared, so proceed does not read
			// views from an earlier subtype.
			if(spinnerComplaintType.getSelectedItemPosition() == 0 || spinnerComplaintSubtype.getSelectedItemPosition() == 0){
				
				linearLayoutDynamic.setVisibility(View.GONE);
				
				linearLayoutDynamic.removeAllViews();
				
				listPromptValues.clear();
				
			}else {
				
				// If neither button is checked, scheme_type stays null and is passed to the query
				// unchanged.
				String scheme_type = null;
				if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_government){
					
					scheme_type = "Government";
					
				}else if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_private){
					
					scheme_type = "Private";
					
				}
				
				// The location text is used here, not the sub-location, so every sub-location
				// under one location shares the same prompts.
				String location_type = spinnerLocation.getSelectedItem().toString();
				
				String complaint_type = spinnerComplaintType.getSelectedItem().toString();
				
				String complaint_subtype =  spinnerComplaintSubtype.getSelectedItem().toString();
				
				ArrayList<PromptValuesClass> listNewPromptValues = new ArrayList<PromptValuesClass>(
						Database.SelectPrompts(scheme_type, location_type, complaint_type, complaint_subtype));

				//Keep the current views if the prompts are the same as before
				boolean isExisting = false;
				
				// If the new list has the same size and the same prompt_parameter at every
				// position, the current views and the user's entries are kept; choosing the same
				// subtype again returns here. Two empty lists also count as equal, so nothing
				// changes in that case.
				if(listPromptValues.size() == listNewPromptValues.size()){
					
					isExisting = true;
					
					for(int j = 0; j < listNewPromptValues.size(); j++){
						
						PromptValuesClass object1 = listNewPromptValues.get(j);
						
						PromptValuesClass object2 = listPromptValues.get(j);
						
						if(!object1.prompt_parameter.equals(object2.prompt_parameter)){
							
							isExisting = false;
							
						}
					}
				}
				
				if(isExisting)
					return;
				
				linearLayoutDynamic.setVisibility(View.GONE);
				
				linearLayoutDynamic.removeAllViews();
				
				listPromptValues.clear();
				
				// A fresh copy is taken, so clearing listNewPromptValues on the next line does not
				// empty the stored list.
				listPromptValues = new ArrayList<PromptValuesClass>(listNewPromptValues);
				
				listNewPromptValues.clear();
				
				for(int i = 0; i < listPromptValues.size(); i++){
					
					PromptValuesClass object = listPromptValues.get(i);
					
					String prompt_type =  object.prompt_type;
					
					// For an Edittext prompt, prompt_value is a rule string. The part before the
					// first "|" picks the keyboard, and the part after it is a maximum length. For
					// example, "number|11" gives a numeric field limited to 11 characters, while
					// "text" alone gives sentence capitalisation and no limit.
					if(prompt_type.equalsIgnoreCase("Edittext")){
						
						// A limit of -1 keeps empty trailing parts, so "number|" yields two tokens
						// and the second one is empty.
						String[] expression = object.prompt_value.split("\\|",-1);
						
						//Define a Edittext control
						EditText editText = new EditText(this);
						
						//Set background
						editText.setBackgroundResource(R.drawable.textbox);
						
						//Set Padding inside the edittext
						editText.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.02), 0);
						
						//Set Layout parameters for new edittext object
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.13));
						
						//Set left,top,right and bottom margins
						param.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
						
						//Apply layout parameters
						editText.setLayoutParams(param);
						
						//Set prompt_label as hint
						editText.setHint(object.prompt_label);
						
						// split always returns at least one element, so this branch runs for any
						// prompt_value. A first token other than number or text keeps the
						// EditText's default input type.
						if(expression.length > 0){
						
							if(expression[0].equalsIgnoreCase("number")){
								
								editText.setInputType(InputType.TYPE_CLASS_NUMBER);
								
							}else if(expression[0].equalsIgnoreCase("text")){
								
								editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
								
							}
							
						}
						
						// Integer.parseInt throws on an empty or non-numeric second token. The
						// outer catch then stops building the prompts that follow.
						if(expression.length > 1){
						
							editText.setFilters(new InputFilter[] {
							    new InputFilter.LengthFilter(Integer.parseInt(expression[1]))
							});
						
						}
						
						// Ids follow the loop index plus one. Unsupported prompts are removed from
						// the list and the index is stepped back, so the ids stay consecutive and
						// line up with listPromptValues.
						editText.setId(i+1);
						
						//Add edittext as a new child inside dynamic linear layout
						linearLayoutDynamic.addView(editText);
						
					}else if(prompt_type.equalsIgnoreCase("Spinner")){
						
						// For a Spinner prompt, prompt_value lists the options separated by "|",
						// trimmed first so outer spaces do not end up in the first or last option.
						String[] expression = object.prompt_value.trim().split("\\|",-1);
						
						ArrayList<String> listvalues = new ArrayList<String>(Arrays.asList(expression));
						
						// The label becomes item 0, so the options "Yes|No" with the label "Select
						// answer" show three rows. proceed treats position 0 as no choice.
						listvalues.add(0, object.prompt_label);
						
						//Define a Spinner control
						Spinner spinner = new Spinner(this);
						
						//Set background
						spinner.setBackgroundResource(R.drawable.dropdown);
						
						//Set Padding inside the spinner
						spinner.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.02), 0);
						
						//Set Layout parameters for new spinner object
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.13));
						
						//Set left,top,right and bottom margins
						param.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
						
						//Apply layout parameters
						spinner.setLayoutParams(param);
						
						// Uses the platform's standard spinner row layouts, the same ones the
						// fixed spinners use.
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listvalues);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						spinner.setAdapter(adapter);
						
						spinner.setId(i+1);
						
						adapter.notifyDataSetChanged();
						
						//Add spinner as a new child inside dynamic linear layout
						linearLayoutDynamic.addView(spinner);
						
					}else if(prompt_type.equalsIgnoreCase("Date")){
						
						//Define a Edittext control for date selection
						EditText editText = new EditText(this);
						
						//Set background
						editText.setBackgroundResource(R.drawable.textbox);
						
						// Date fields cannot take focus, so a tap never opens the keyboard. Their
						// text can be set only by this click handler's dialog through
						// setDateDialog.
						editText.setFocusable(false);
						
						editText.setFocusableInTouchMode(false);
						
						editText.setClickable(true);
						
						//Set Padding inside the edittext
						editText.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.02), 0);
						
						//Set Layout parameters for new edittext object
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.13));
						
						//Set left,top,right and bottom margins
						param.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
						
						//Apply layout parameters
						editText.setLayoutParams(param);
						
						//Set prompt_label as hint
						editText.setHint(object.prompt_label);
						
						editText.setId(i+1);
						
						editText.setOnClickListener(new View.OnClickListener() 
				        {
				            @Override
				            public void onClick(View v) 
				            {
				            	try{
								
									Date date = null;
									
									// setDateDialog is one listener shared by every date field, so
									// finalView records which field was tapped and receives the
									// picked date.
									finalView = v;
									
									//Get instance object of calendar class
									calendar = Calendar.getInstance();
									
									//Get text of clicked edittext
									String buttonText = ((EditText)finalView).getText().toString();
									
									//Check if date is already picked from Date picker
									if(buttonText.length() > 0){
										
										// Text already in the field was written by setDateDialog
										// with the same pattern, so it parses back and the picker
										// opens on that day; an empty field opens on today.
										// getYear counts from 1900 and getMonth starts at 0, which
										// is why 1900 is added to the year and the month passes to
										// the picker unchanged.
										date = new SimpleDateFormat(Date_Format, Locale.ENGLISH).parse(buttonText);
										
									}else{
										
										//Get current date
										date = new Date();
									}
									
									//Get year of date
									int year = date.getYear()+1900;
									
									//Get month of date
									int month = date.getMonth();
									
									//Get day of date
									int day = date.getDate();
									
									//Show DatePickerDialog and handle date picked event by listener
									new DatePickerDialog (LaunchComplaintActivity.this, setDateDialog, year, month, day).show();
									
				            	}catch(Exception e){
				            		
				            		//Log unexpected exceptions to Error Log
				    				Log.e("Exception",  getClass().getName()+":- "+e.toString());
				    				
				            	}
				            }
				        });
						
						//Add edittext as a new child inside dynamic linear layout
						linearLayoutDynamic.addView(editText);
						
					}else if(prompt_type.equalsIgnoreCase("Time")){
						
						//Define a Edittext control for time selection
						EditText editText = new EditText(this);
						
						//Set background
						editText.setBackgroundResource(R.drawable.textbox);
						
						// As with the date fields, the field cannot take focus, so its text comes
						// only from setTimeDialog.
						editText.setFocusable(false);
						
						editText.setFocusableInTouchMode(false);
						
						editText.setClickable(true);
						
						//Set Padding inside the edittext
						editText.setPadding((int)(ScreenWidth * 0.02), 0, (int)(ScreenWidth * 0.02), 0);
						
						//Set Layout parameters for new edittext object
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.13));
						
						//Set left,top,right and bottom margins
						param.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
						
						//Apply layout parameters
						editText.setLayoutParams(param);
						
						//Set prompt_label as hint
						editText.setHint(object.prompt_label);
						
						editText.setId(i+1);
						
						editText.setOnClickListener(new View.OnClickListener() 
				        {
				            @Override
				            public void onClick(View v) 
				            {
				            	try{
									
									// setTimeDialog is shared by every time field, so finalView
									// records the tapped field that will receive the result.
									finalView = v;
									
									int hour=0, minute = 0;
									
									//Get instance object of calendar class
									calendar = Calendar.getInstance();
									
									//Get text of clicked edittext
									String buttonText = ((EditText)finalView).getText().toString();
									
									// The current hour and minute are the defaults used when the
									// field is still empty.
									Date time = calendar.getTime();
									
									hour = time.getHours();
									
									minute = time.getMinutes();
									
									//Check if time is already picked from time picker
									if(buttonText.length() > 0){
										
										// The text always comes from setTimeDialog as "hh:mm AM"
										// or "hh:mm PM", so fixed positions work: characters 0 to
										// 1 are the hour, 3 to 4 the minute, and 6 onward the
										// marker.
										hour = Integer.parseInt(buttonText.substring(0,2));
										
										minute = Integer.parseInt(buttonText.substring(3,5));
										
										String ampm = buttonText.substring(6);
										
										//Convert 12 hour format back to 24 hour format
										if(hour != 12 || !ampm.equalsIgnoreCase("AM")){
											
											// PM hours other than 12 add 12, so "07:30 PM" gives
											// 19 and "12:05 PM" stays 12. AM hours below 12 are
											// left as they are.
											if(hour != 12 && ampm.equalsIgnoreCase("PM")){
												
												hour += 12;
											}
										}else{
											
											// Only 12 AM reaches this branch, and it maps to
											// midnight, hour 0 on the 24-hour picker.
											hour = 0;
										}
									}
									
									//Show Dialog and handle time selection event by listener
									new TimePickerDialog (LaunchComplaintActivity.this, setTimeDialog, hour, minute, false).show();
								
				            	}catch(Exception e){
				            		
				            		//Log unexpected exceptions to Error Log
				    				Log.e("Exception",  getClass().getName()+":- "+e.toString());
				    				
				            	}
				            }
				        });
						
						//Add edittext as a new child inside dynamic linear layout
						linearLayoutDynamic.addView(editText);
						
					}else if(prompt_type.equalsIgnoreCase("CheckBox")){
						
						//Define a CheckBox control
						CheckBox checkBox = new CheckBox(this);
						
						//Set Layout parameters for new checkbox object
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int)(ScreenWidth * 0.84), (int)(ScreenWidth * 0.13));
						
						//Set left,top,right and bottom margins
						param.setMargins(0, (int)(ScreenHeight * 0.02), 0, 0);
						
						//Apply layout parameters
						checkBox.setLayoutParams(param);
						
						//Set prompt_label as text
						checkBox.setText(object.prompt_label);
						
						checkBox.setId(i+1);
						
						//Add checkbox as a new child inside dynamic linear layout
						linearLayoutDynamic.addView(checkBox);
						
					}else {
						
						// An unknown prompt type gets no view and is dropped from the list.
						// Stepping i back re-checks the element that moved into this index, and
						// the next supported prompt reuses this id.
						listPromptValues.remove(i);
						
						i--;
						
					}
				}
				
				// The area is shown only if some prompt produced a view; otherwise it stays hidden
				// from the start of the rebuild.
				if(linearLayoutDynamic.getChildCount() > 0){
					
					linearLayoutDynamic.setVisibility(View.VISIBLE);
					
				}
			}
			
		}catch(Exception e){
			
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
		}
		
	}
	
	/**
	 * The picker's month starts at 0, as the deprecated Date constructor expects, and that
	 * constructor counts years from 1900, hence year-1900. The date is formatted with Date_Format
	 * into the field saved in finalView.
	 */
	private DatePickerDialog.OnDateSetListener setDateDialog
    = new DatePickerDialog.OnDateSetListener() 
	{
	     public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
	     {
			//Convert selected date into date format
			String day = new SimpleDateFormat(Date_Format, Locale.ENGLISH).format(new Date(year-1900, monthOfYear, dayOfMonth));
			
			//Set converted date as text of clicked edittext control
			((EditText)finalView).setText(day);
	     }
	};
	
	private TimePickerDialog.OnTimeSetListener setTimeDialog
    = new TimePickerDialog.OnTimeSetListener() 
	{
	     public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	     {
    		String ampm = "AM";
    		
    		// Converts the picker's 24-hour value to 12-hour form. 0 becomes 12 AM, 12 stays 12
    		// PM, 13 to 23 drop 12 and become PM, and 1 to 11 stay AM.
    		if(hourOfDay == 0){
    			
    			hourOfDay = 12;
    			
    		}else if(hourOfDay == 12){
    			
    			ampm = "PM";
    			
    		}else if(hourOfDay > 12){
    			
    			hourOfDay = hourOfDay - 12;
    			
    			ampm = "PM";
    			
    		}
    		
    		// Both numbers are zero-padded to two digits, so hour 13 minute 5 gives "01:05 PM".
    		// The Time click handler relies on this exact width when it reads the text back.
    		String time = String.format(Locale.ENGLISH,"%02d:%02d %s", hourOfDay, minute, ampm);
    		
			((EditText)finalView).setText(time);
	     }
	};
	
	/**
	 * Reapplies the country list and restores the previous country. The list is the same for both
	 * schemes, but replacing the adapter makes the country listener report a selection again, so
	 * the locations are reloaded for the newly checked scheme.
	 */
	private void setOnRadioGroupScheme(){
		
		try{
			
			String selectedItem = "";
	    	// On the first call there is no adapter yet, so selectedItem stays empty and is not in
	    	// the list. The spinner then starts at "Select Country".
	    	if(spinnerCountry.getAdapter() != null){
	    		selectedItem = spinnerCountry.getSelectedItem().toString();
	    	}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listCountries);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerCountry.setAdapter(adapter);
			
			adapter.notifyDataSetChanged();
			
			// A new adapter starts at position 0, so this runs only to restore a country that was
			// already chosen.
			if(listCountries.contains(selectedItem))
				spinnerCountry.setSelection(listCountries.indexOf(selectedItem));
			
	    }catch(Exception e){
	    	
	    	//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
	    }
	}
		
	/**
	 * Chooses the location list from the country position and the checked scheme, then rebuilds
	 * spinnerLocation and keeps the earlier location if the new list still has it.
	 */
	private void setOnSpinnerCountry(){
		
		try{
			
			String selectedItem = "";
	    	if(spinnerLocation.getAdapter() != null){
	    		selectedItem = spinnerLocation.getSelectedItem().toString();
	    	}
	    	
			ArrayList<String> listLocations = null;
			
			int selectedItemPosition = spinnerCountry.getSelectedItemPosition();
			
			int radioButton = radioGroupSchemeType.getCheckedRadioButtonId();
			
			// Position 1 is the first real country, and its list depends on the scheme. Position 2
			// uses one list for both schemes. Position 0, or no checked button, gives a new empty
			// list that ends up holding only the placeholder.
			if(selectedItemPosition == 1 && radioButton == R.id.radiobutton_government){
				
				listLocations = listPakistanLocationsGovernment;
				
			}else if(selectedItemPosition == 1 && radioButton == R.id.radiobutton_private){
				
				listLocations = listPakistanLocationsPrivate;
				
			}else if(selectedItemPosition == 2){
				
				listLocations = listKSALocations;
				
			}else{
				
				listLocations = new ArrayList<String>();
				
			}
			
			// The chosen list is a field, so the placeholder goes into it permanently, and this
			// check stops it being added a second time on later calls.
			if(!listLocations.contains("Select Location"))
				listLocations.add(0, "Select Location");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listLocations);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerLocation.setAdapter(adapter);
			
			adapter.notifyDataSetChanged();
			
			// Switching from Government to Private keeps "Airport" selected because both lists
			// contain it. "Haji Camp" is not in the Private list, so the spinner falls back to the
			// placeholder at position 0.
			if(listLocations.contains(selectedItem))
				spinnerLocation.setSelection(listLocations.indexOf(selectedItem));
			
	    }catch(Exception e){
	    	
	    	//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
	    }
		
	}
	
	/**
	 * Rebuilds the sub-location spinner, or hides it, from the location text, and then reloads the
	 * complaint types for this scheme and location from DbAdapter. Earlier choices are kept where
	 * they are still offered.
	 */
	private void setOnSpinnerLocation(){
		
		try{
			
			// The current sub-location and location are read before any adapter is replaced, so
			// they can be restored afterwards.
			String selectedSublocation = "";
	    	if(spinnerSublocation.getAdapter() != null){
	    		selectedSublocation = spinnerSublocation.getSelectedItem().toString();
	    	}
			
			String selectedItem = "";
	    	if(spinnerLocation.getAdapter() != null){
	    		selectedItem = spinnerLocation.getSelectedItem().toString();
	    	}
			
			int radioButton = radioGroupSchemeType.getCheckedRadioButtonId();
			
			String schemeType = null;
			if(radioButton == R.id.radiobutton_government){
				
				schemeType = "Government";
				
			}else if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_private){
				
				schemeType = "Private";
				
			}
						
			ArrayList<String> listSubLocations = null;
			
			// Sub-locations are matched on the exact location text, and only these four names have
			// a list. Every other location hides the spinner.
			if(selectedItem.equals("Airport")){
				
				listSubLocations = listAirportLocations;
				
			}else if(selectedItem.equals("Haji Camp")){
				
				listSubLocations = listHajiCampLocations;
				
			}else if(selectedItem.equals("Makkah")){
				
				listSubLocations = listMakkahLocations;
				
			}else if(selectedItem.equals("Medina")){
				
				listSubLocations = listMadinaLocations;
				
			}
			
			
			//Show/Hide sublocation dropdown depending on the location
			if(listSubLocations == null || listSubLocations.size() == 0){
				
				// While hidden, the sub-location is skipped by proceed's checks and is sent as an
				// empty location_value.
				spinnerSublocation.setVisibility(View.GONE);
				
			}else{
				
				spinnerSublocation.setVisibility(View.VISIBLE);
				
				// The placeholder is inserted into the shared field list only once, and its
				// presence makes position 0 mean that nothing is chosen.
				if(!listSubLocations.contains("Select Sub Location"))
					listSubLocations.add(0, "Select Sub Location");
				
				ArrayAdapter<String> adapter_sublocation = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listSubLocations);
				adapter_sublocation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerSublocation.setAdapter(adapter_sublocation);
				
				adapter_sublocation.notifyDataSetChanged();
				
				if(listSubLocations.contains(selectedSublocation))
					spinnerSublocation.setSelection(listSubLocations.indexOf(selectedSublocation));
				
			}
			
			String selectedComplaintType = "";
	    	if(spinnerComplaintType.getAdapter() != null){
	    		selectedComplaintType = spinnerComplaintType.getSelectedItem().toString();
	    	}
			
			ArrayList<String>listComplaintTypes;
			// With the location still on its placeholder no query is made, so only the placeholder
			// type is offered.
			if(spinnerLocation.getSelectedItemPosition() == 0){
				
				listComplaintTypes = new ArrayList<String>();
			
			}else{
				
				// The complaint types depend on the scheme and the location text only, not on the
				// sub-location.
				listComplaintTypes = Database.SelectComplaintTypes(schemeType, selectedItem);
				
			}
			
			// The placeholder is added at index 0, so position 0 always means no type is chosen.
			// This is what addDynamicViews and proceed check.
			if(!listComplaintTypes.contains("Select Complaint Type"))
				listComplaintTypes.add(0, "Select Complaint Type");
			
			ArrayAdapter<String> adapter_complaint_type = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listComplaintTypes);
			adapter_complaint_type.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerComplaintType.setAdapter(adapter_complaint_type);
			
			adapter_complaint_type.notifyDataSetChanged();
			
			if(listComplaintTypes.contains(selectedComplaintType))
				spinnerComplaintType.setSelection(listComplaintTypes.indexOf(selectedComplaintType));
			
		}catch(Exception e){
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
		}
	}
	
	/**
	 * Loads the subtypes for the scheme, location and chosen type from DbAdapter. If the type is
	 * on its placeholder, only the subtype placeholder is left. The earlier subtype is restored if
	 * it is still offered.
	 */
	private void setOnSpinnerComplaintType(){
		
		try{
			
			String selectedItem = spinnerLocation.getSelectedItem().toString();
			
			String selectedComplaintSubtype = "";
	    	if(spinnerComplaintSubtype.getAdapter() != null){
	    		selectedComplaintSubtype = spinnerComplaintSubtype.getSelectedItem().toString();
	    	}
			
			String schemeType = null;
			
			if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_government){
				
				schemeType = "Government";
				
			}else if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_private){
				
				schemeType = "Private";
				
			}
			
			ArrayList<String>listComplaintSubtypes;
			// A placeholder type gives an empty list. The new adapter then reports position 0,
			// which clears the prompts in addDynamicViews and hides the values button.
			if(spinnerComplaintType.getSelectedItemPosition() == 0){
				
				listComplaintSubtypes = new ArrayList<String>();
				
			}else{
				
				String complaint_type = spinnerComplaintType.getSelectedItem().toString();
				
				// The location text is passed, not the sub-location, so subtypes are the same
				// across the sub-locations of one location.
				listComplaintSubtypes = Database.SelectComplaintSubtypes(schemeType, 
						
						selectedItem,
						
						complaint_type);
				
			}
			
			// The placeholder keeps position 0 meaning "no subtype", the same as for the other
			// spinners.
			if(!listComplaintSubtypes.contains("Select Complaint Sub Type"))
				listComplaintSubtypes.add(0, "Select Complaint Sub Type");
			
			ArrayAdapter<String> adapter_complaint_subtype = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,listComplaintSubtypes);
			adapter_complaint_subtype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerComplaintSubtype.setAdapter(adapter_complaint_subtype);
			
			adapter_complaint_subtype.notifyDataSetChanged();
			
			if(listComplaintSubtypes.contains(selectedComplaintSubtype))
				spinnerComplaintSubtype.setSelection(listComplaintSubtypes.indexOf(selectedComplaintSubtype));
			
		}catch(Exception e){
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
		}
		
	}
	
	/**
	 * Rebuilds the prompt views first, then decides whether the subtype-values button is needed
	 * and trims earlier selections to the values this subtype allows.
	 */
	private void setOnSpinnerComplaintSubtype(){
		
		try{
			
			addDynamicViews();
			
			String selectedItem = spinnerLocation.getSelectedItem().toString();
			
			int radioButton = radioGroupSchemeType.getCheckedRadioButtonId();
			
			String schemeType = null;
			if(radioButton == R.id.radiobutton_government){
				
				schemeType = "Government";
				
			}else if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_private){
				
				schemeType = "Private";
				
			}
			
			ArrayList<String> listSubtypeValues = null;
				
			String complaint_subtype = "";
			// Values are looked up by scheme, location and subtype only; the complaint type is not
			// passed. With no subtype chosen, listSubtypeValues stays null.
			if(spinnerComplaintSubtype.getSelectedItemPosition() > 0){
				
				complaint_subtype =  spinnerComplaintSubtype.getSelectedItem().toString();
				
				listSubtypeValues = Database.SelectComplaintSubtypeValues(
						
						schemeType, 
						
						selectedItem, 
						
						complaint_subtype);
				
			}
			
			// With no values, the button is hidden and earlier selections are cleared, so proceed
			// no longer requires any.
			if(listSubtypeValues == null || listSubtypeValues.size() == 0){
				buttonComplaintSubtypeValues.setVisibility(View.GONE);
				listCharSequenceSelectedComplaintSubtypeValue.clear();
			}else{
				buttonComplaintSubtypeValues.setVisibility(View.VISIBLE);
				
				//Drop selected values that are not valid for the current subtype
				for(int i = 0; i < listCharSequenceSelectedComplaintSubtypeValue.size(); i++)
				{
					// Keeps only the picked values the new subtype still offers. i is stepped back
					// after each removal so the element that moves into this index is also
					// checked; for example, picks [A, X, B] against values [A, B] leave [A, B].
					if(!listSubtypeValues.contains(listCharSequenceSelectedComplaintSubtypeValue.get(i))){
						
						listCharSequenceSelectedComplaintSubtypeValue.remove(i);
						i--;
					}
				}
				
				// Shows how many of the earlier picks survived, which may be zero, before the
				// dialog is opened again.
				buttonComplaintSubtypeValues.setText("Complaints ("+listCharSequenceSelectedComplaintSubtypeValue.size()+" Selected)");
				
			}
			
			
		}catch(Exception e){
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
		}
		
	}
	
	/**
	 * Shows a checkbox dialog of the current subtype's values, with the ones already selected
	 * ticked, and updates the selection list and the button label on every tick.
	 */
	private void showSelectMultipleDropdownComplainValues(){
		
		try{
			
			String selectedItem = spinnerLocation.getSelectedItem().toString();
			
			String schemeType = null;
			if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_government){
				
				schemeType = "Government";
				
			}else if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_private){
				
				schemeType = "Private";
			}
			
			String selectedComplaintSubtype = spinnerComplaintSubtype.getSelectedItem().toString();
			
			// Queried again each time the dialog opens, so the options always match the current
			// spinners. The list is final because the tick listener reads it.
			final ArrayList<String> listComplaintSubtypeValue =
				Database.SelectComplaintSubtypeValues(schemeType, selectedItem, selectedComplaintSubtype);
			
			//show select multiple dropdown window
			int count = listComplaintSubtypeValue.size();
		    boolean[] flag = new boolean[count];
		    
		    for(int i = 0; i < count; i++)
		    {
		    	// flag[i] is true for values already chosen; for example, values [A, B, C] with A
		    	// and C chosen give {true, false, true}.
		    	flag[i] = listCharSequenceSelectedComplaintSubtypeValue.contains(listComplaintSubtypeValue.get(i));
		    }
		    
		    DialogInterface.OnMultiChoiceClickListener MultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener(){
	
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					if(isChecked)
					{
						// Values are added in the order they are ticked, so the joined text sent
						// later follows the user's clicks, not the order of the dialog.
						listCharSequenceSelectedComplaintSubtypeValue.add(listComplaintSubtypeValue.get(which));
						
					}else{
						
						// Removes the first equal entry, so unticking a value takes it out of the
						// selection that is sent.
						listCharSequenceSelectedComplaintSubtypeValue.remove(listComplaintSubtypeValue.get(which));
						
					}
					
					onChangeComplaintSubtypeValues();
				}
		    };
	    
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Select Complaint Sub Type Values");
	        builder.setMultiChoiceItems(listComplaintSubtypeValue.toArray(
	        		new String[listComplaintSubtypeValue.size()]), 
	        		flag, MultiChoiceClickListener);        
	        builder.setPositiveButton("OK",
	        		new DialogInterface.OnClickListener() {
	        			public void onClick(DialogInterface dialog,
	        					int which) {
	
	        				// The selection was already updated on each tick, so OK only closes
	        				// the dialog.
	        				dialog.dismiss();
	        			}
	        		});
	        
	        builder.create();
	        builder.show();
			
		}catch(Exception e){
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
		}
		
	}
	
	/**
	 * Writes the same label format as setOnSpinnerComplaintSubtype so the count stays the same
	 * after each tick.
	 */
	private void onChangeComplaintSubtypeValues()
	{
		
		try{
			
			buttonComplaintSubtypeValues.setText(String.format("Complaints (%d Selected)", listCharSequenceSelectedComplaintSubtypeValue.size()));
			
		}catch(Exception e){
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
		}
	}
	
	/**
	 * Checks the form in a fixed order and stops at the first failure with a dialog. Only when
	 * every check passes are the answers copied into the shared complaint object and the prompt
	 * list before the request starts.
	 */
	private void proceed(View v){
		
		try{
			
			if(spinnerCountry.getSelectedItemPosition() == 0)
			{
				ShowDialog("Please Select Country From List", LaunchComplaintActivity.this);
				
			}else if(spinnerLocation.getSelectedItemPosition() == 0)
			{
				ShowDialog("Please Select Location From List", LaunchComplaintActivity.this);
				
			}else if(spinnerSublocation.getVisibility() == View.VISIBLE 
					&& spinnerSublocation.getSelectedItemPosition() == 0)
			{
				// Reached only when the sub-location spinner is shown and still on its
				// placeholder.
				ShowDialog("Please Select Sublocation From List", LaunchComplaintActivity.this);
				
			}else if(spinnerComplaintType.getSelectedItemPosition() == 0)
			{
				ShowDialog("Please Select Complaint Type From List", LaunchComplaintActivity.this);
				
			}else if(!spinnerComplaintType.getSelectedItem().toString().equalsIgnoreCase("Other")
					&& 
					spinnerComplaintSubtype.getSelectedItemPosition() == 0)
			{
				// A complaint type of "Other", in any case, needs no subtype, and proceed later
				// stores an empty complaint_subtype for it.
				ShowDialog("Please Select Complaint Subtype From List", LaunchComplaintActivity.this);
				
			}else if(buttonComplaintSubtypeValues.getVisibility() == View.VISIBLE 
					&& 
					listCharSequenceSelectedComplaintSubtypeValue.size() == 0)
			{
				// Values are required only while the button is visible, which happens only when
				// the chosen subtype has values in DbAdapter.
				ShowDialog("Please Select Complaint Subtype Values From List", LaunchComplaintActivity.this);
				
			}
			else if(edittextDescription.getText().toString().equals(""))
			{
				// Only a completely empty description is rejected; text of spaces alone passes.
				ShowDialog("Please Enter Description of Complaint", LaunchComplaintActivity.this);
				
			}else{
				
				//Dynamic views were created with ids starting at 1
				int j = 1;
				
				for(PromptValuesClass object : listPromptValues){
					
					String prompt_type =  object.prompt_type;
					
					String prompt_value = null;
					
					if(prompt_type.equalsIgnoreCase("Edittext") || prompt_type.equalsIgnoreCase("Date") 
							|| prompt_type.equalsIgnoreCase("Time")){
						
						// j goes up once per prompt, in the same order the views were created, so
						// findViewById(j) returns this prompt's view. Date and Time fields are
						// read as text, the same as Edittext.
						EditText mEditText = (EditText)findViewById(j++);
						
						prompt_value = mEditText.getText().toString();
						
						if(prompt_value.length() == 0){
							
							ShowDialog("Please Enter "+object.prompt_label, LaunchComplaintActivity.this);
							
							return;
						}
						
					}else if(prompt_type.equalsIgnoreCase("Spinner")){
						
						Spinner mSpinner = (Spinner)findViewById(j++);
						
						if(mSpinner.getSelectedItemPosition() == 0){
							
							// The label is put into the message unchanged, so a label of "Select
							// answer" reads "Please Select answer From List".
							ShowDialog("Please "+object.prompt_label+" From List", LaunchComplaintActivity.this);
							
							return;
							
						}
						
						prompt_value = mSpinner.getSelectedItem().toString();
						
					}else if(prompt_type.equalsIgnoreCase("CheckBox")){
						
						CheckBox mCheckBox = (CheckBox)findViewById(j++);
						
						if(mCheckBox.isChecked())
							prompt_value = "True";
						else
							prompt_value = "False";
					}
					
					// The user's answer replaces the prompt's rule or option string, such as
					// "number|11", in place. CheckBox answers become "True" or "False".
					// LaunchComplaintRequest sends these values as form fields.
					object.prompt_value = prompt_value;
					
				}
				
				// Records the checked scheme on the complaint object in the form that
				// LaunchComplaintRequest later maps to its request value.
				if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_government){
				
					MainMenuActivity.complaintInformationObject.hajj_scheme_type = "Government";
					
				}else if(radioGroupSchemeType.getCheckedRadioButtonId() == R.id.radiobutton_private){
					
					MainMenuActivity.complaintInformationObject.hajj_scheme_type = "Private";
					
				}else{
					
					ShowDialog("Please Select Haji Scheme", LaunchComplaintActivity.this);
					
				}
				
				// The country text is stored as complaint_phase and is sent under that field name.
				MainMenuActivity.complaintInformationObject.complaint_phase = spinnerCountry.getSelectedItem().toString();
				
				MainMenuActivity.complaintInformationObject.location_type = spinnerLocation.getSelectedItem().toString();
				
				// The sub-location is taken only while it is shown; otherwise an empty string is
				// stored, and that empty value is what the request sends.
				if(spinnerSublocation.getVisibility() == View.VISIBLE){
					
					MainMenuActivity.complaintInformationObject.location_value = spinnerSublocation.getSelectedItem().toString();
					
				}else{
					
					MainMenuActivity.complaintInformationObject.location_value = "";
				}
				
				MainMenuActivity.complaintInformationObject.complaint_type = spinnerComplaintType.getSelectedItem().toString();

				// Matches the "Other" exception in the validation above, so a subtype placeholder
				// is never stored for that type.
				if(MainMenuActivity.complaintInformationObject.complaint_type.equalsIgnoreCase("Other"))
					MainMenuActivity.complaintInformationObject.complaint_subtype = "";
				else					
					MainMenuActivity.complaintInformationObject.complaint_subtype = spinnerComplaintSubtype.getSelectedItem().toString();
				
				// Joins the picked values with ", " in selection order; for example, [A, B] builds
				// "A, B, ".
				String stringComplaintValue = "";
				for(CharSequence cs : listCharSequenceSelectedComplaintSubtypeValue){
					
					stringComplaintValue += cs + ", ";
					
				}
				
				//Remove the trailing separator
				if(stringComplaintValue.length() > 0){
					
					// Drops the last two characters, the trailing ", ", so "A, B, " becomes "A,
					// B". With no selections the string stays empty.
					stringComplaintValue = stringComplaintValue.substring(0, stringComplaintValue.length() - 2);
					
				}
				
				MainMenuActivity.complaintInformationObject.complaints_value = stringComplaintValue;
				
				MainMenuActivity.complaintInformationObject.description_of_complaint = edittextDescription.getText().toString();
				
				LaunchComplaint(v);
				
			}
		}catch(Exception e){
			
			//Log unexpected exceptions to Error Log
			Log.e("Exception",  getClass().getName()+":- "+e.toString());
			
		}
		
	}
	
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs there and can
	 * show dialogs. The worker thread in LaunchComplaint sets ResponseMessage and then posts an
	 * empty message.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
	    	// "ok" is the success result from parseResponse. Any other text, including "Request
	    	// Failed." or a server message, is shown as the reply.
	    	if(ResponseMessage.equals("ok"))
	    	{
	    		String message = "Complaint Succesful" + "\n" +
			    "Complaint Number: "+MainMenuActivity.complaintInformationObject.complaint_number;
			    ShowDialog(message,LaunchComplaintActivity.this);
			    
	    	}else{
	    		
	    		ShowDialog(ResponseMessage,LaunchComplaintActivity.this);
	    		
	    	}
        }
    };
    
    /**
     * Shows a progress dialog and runs the network request on a new thread, because it blocks for
     * as long as the socket timeout. The result reaches the screen only through ResponseMessage
     * and handler.
     */
    private void LaunchComplaint(View v){
		
		submitView = v;
		
		progressDialog = ProgressDialog.show(LaunchComplaintActivity.this, 
                "Launching Complaint", "Please wait...");
        
        Thread thread = new Thread()
        {
        	public void run()
        	{
        		try {
        			
        		    // The result is stored before the message is posted, so handleMessage reads
        		    // the new value.
        		    ResponseMessage = LaunchComplaintRequest();
        		    
        			progressDialog.dismiss();
        		    
        			handler.sendEmptyMessage(0);
        			
        		} catch (Exception e) {
        			
        			// On an exception, ResponseMessage keeps its earlier value, the handler is
        			// still notified, and the activity is finished.
        			progressDialog.dismiss();
        			
        			handler.sendEmptyMessage(0);
        			
        			finish();
        			
        			Log.e("tag", e.getMessage());
        		} 
        	}
        };
        thread.start();
	}
    
    /**
     * Builds a multipart POST from the complaint object and the answered prompts, sends it, and
     * returns "ok" or a message to show. All errors are turned into "Request Failed.".
     */
    private String LaunchComplaintRequest(){	
		
		String scheme_type = "";
		
		//Create a new HttpClient and Post Header
		HttpClient httpclient = new DefaultHttpClient();
		
		// Socket read timeout of 160000 ms, so the request waits up to 160 seconds for data once
		// connected.
		httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 160000);
		
	    HttpPost httppost = new HttpPost("https://complaints.example/api/complaint_launch.php");
	    
	    //Creating MultipartEntity Object
	    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	    
		try {
			
			// Maps the stored scheme to the request value: "Government" to "govt" and "Private" to
			// "private". Any other value sends an empty scheme.
			if(MainMenuActivity.complaintInformationObject.hajj_scheme_type.equals("Government")){
				
				scheme_type = "govt";
				
			}else if(MainMenuActivity.complaintInformationObject.hajj_scheme_type.equals("Private")){
				
				scheme_type = "private";
			}
			
			// Each field is sent as a plain-text part. The complainant fields were filled on
			// earlier screens, and the location and complaint fields were filled by proceed just
			// before this call.
			multipartEntity.addPart("complainant_type",
					new StringBody(MainMenuActivity.complaintInformationObject.complainant_type));
			
			multipartEntity.addPart("haji_application_no",
					new StringBody(MainMenuActivity.complaintInformationObject.hajj_application_no));
			
			multipartEntity.addPart("haji_passport_no",
					new StringBody(MainMenuActivity.complaintInformationObject.haji_passport_no));
			
			multipartEntity.addPart("scheme",
					new StringBody(scheme_type));
			
			multipartEntity.addPart("complainant_name",
					new StringBody(MainMenuActivity.complaintInformationObject.complainant_name));
			
			multipartEntity.addPart("gender",
					new StringBody(MainMenuActivity.complaintInformationObject.gender));
			
			multipartEntity.addPart("cnic_number",
					new StringBody(MainMenuActivity.complaintInformationObject.cnic_number));
			
			multipartEntity.addPart("cell_number",
					new StringBody(MainMenuActivity.complaintInformationObject.cell_number));
			
			multipartEntity.addPart("email_address",
					new StringBody(MainMenuActivity.complaintInformationObject.email_address));
			
			multipartEntity.addPart("complaint_phase",
					new StringBody(MainMenuActivity.complaintInformationObject.complaint_phase));
			
			multipartEntity.addPart("location_type",
					new StringBody(MainMenuActivity.complaintInformationObject.location_type));
			
			multipartEntity.addPart("location_value",
					new StringBody(MainMenuActivity.complaintInformationObject.location_value));
			
			multipartEntity.addPart("complaining_for",
					new StringBody(MainMenuActivity.complaintInformationObject.complaining_for));
			
			multipartEntity.addPart("complaint_type",
					new StringBody(MainMenuActivity.complaintInformationObject.complaint_type));
			
			multipartEntity.addPart("complaint_subtype",
					new StringBody(MainMenuActivity.complaintInformationObject.complaint_subtype));
			
			multipartEntity.addPart("complaints_value",
					new StringBody(MainMenuActivity.complaintInformationObject.complaints_value));
			
			multipartEntity.addPart("description_of_complaint",
					new StringBody(MainMenuActivity.complaintInformationObject.description_of_complaint));
			
			// Each answered prompt is sent under its prompt_parameter name, with the answer
			// proceed stored in prompt_value.
			for(int i = 0; i < listPromptValues.size(); i++)
			{
				
				PromptValuesClass object = listPromptValues.get(i);
				
				String prompt_parameter =  object.prompt_parameter;
				
				String prompt_value = object.prompt_value;
				
				// Prompts with an empty parameter name are still validated in proceed but are not
				// sent.
				if(prompt_parameter.length() > 0){
					
					multipartEntity.addPart(prompt_parameter,
							new StringBody(prompt_value));
				}
			}
			
			httppost.setEntity(multipartEntity);
			
			HttpResponse response = httpclient.execute(httppost);
			
			HttpEntity entity = response.getEntity();
	        InputStream stream = entity.getContent();
	        
	        // Only the first line of the body is read, decoded as ISO-8859-1 through an
	        // 8-character buffer, so the JSON reply has to fit on that one line.
	        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, "iso-8859-1"), 8);
	        
	        // If the body is empty, readLine returns null, the text "null\n" fails to parse as a
	        // JSONObject, and the catch returns "Request Failed.".
	        String response_json = bufferedReader.readLine()+"\n";
            
            stream.close();
            
            return parseResponse(response_json);
            
		} catch(Exception e){
			
			Log.e("HttpException", e.getMessage());
			
			// This text goes through ResponseMessage to the handler and is shown as the reply.
			return "Request Failed.";
		} finally {
			
			// Runs after success and after failure, releasing the client's connections after each
			// request.
			httpclient.getConnectionManager().shutdown();
		}
		
	}
    
    /**
     * A missing "error", "response_message" or "complaint_number" field throws JSONException,
     * which LaunchComplaintRequest turns into "Request Failed.".
     */
    private String parseResponse(String response) throws JSONException{
    	
    	String result = "";
    	
		JSONObject jsonObject = new JSONObject(response);
		
		// Success is an "error" field equal to "0". In that case the complaint_number is stored on
		// the shared object for the success dialog, and "ok" is returned.
		if(jsonObject.getString("error").equals("0"))
		{
			// The run method in LaunchComplaint then stores the returned "ok" into
			// ResponseMessage, which replaces this value.
			ResponseMessage = jsonObject.getString("response_message");
			
			MainMenuActivity.complaintInformationObject.complaint_number = jsonObject.getString("complaint_number");
			
			result = "ok";
			
		}else{
			
			result = jsonObject.getString("response_message");
			
		}
    	
    	return result;
    }
    
    /**
     * Shows every validation message and every result in one dialog with an Okay button. What that
     * button does depends on whether a launch has succeeded.
     */
    void ShowDialog(String message , Context context)
	{
		try{
				new AlertDialog.Builder(context) 
					.setMessage(message)
					.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// ResponseMessage is "ok" only after a successful launch, so
							// validation and error dialogs just close, while the success dialog
							// returns to MainMenuActivity. FLAG_ACTIVITY_CLEAR_TOP removes the
							// activities above an existing MainMenuActivity from the back stack.
							if(ResponseMessage.equals("ok"))
							{
								Intent i = new Intent(LaunchComplaintActivity.this, MainMenuActivity.class);
								i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
							}
						}
					}).show();
				
			}catch(Exception e){
				
				Log.e("DialogException", e.getMessage());
			}
	}
    
}
