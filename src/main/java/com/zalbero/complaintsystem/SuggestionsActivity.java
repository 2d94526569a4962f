/*
 * Collects a suggestion form, checks that every field is filled and both drop-downs are past their
 * placeholder, then posts the values on a background thread and reports the server's reply in a
 * dialog. onCreate builds a header and sizes each form view as a fraction of the screen. The
 * submit button runs buttonSuggest, which copies the values into the static
 * MainMenuActivity.complaintInformationObject. SendSuggestion then starts the thread that reads
 * them back in SubmitActivityPerformed. The shared ResponseMessage field carries the outcome: the
 * worker thread stores it, the handler picks the dialog text from it, and the dialog's OK button
 * closes the screen only when it equals "ok".
 */
package com.zalbero.complaintsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout.LayoutParams;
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
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionsActivity extends Activity 
{
		LinearLayout linearLayoutYellowBox = null;
		Spinner spinnerType = null;
		EditText editTextHajjApplicationNumber = null;
		EditText editTextFullName = null;
		EditText editTextContactNumber = null;
		EditText editTextEmailAddress = null;
		EditText editTextSuggestionTitle = null;
		Spinner spinnerSuggestionAbout = null;
		EditText editTextSuggestionDetails = null;
		EditText editTextAnswer1 = null;
		EditText editTextAnswer2 = null;
		Button buttonSuggest = null;
		/**
		 * Position 0 of each list is a placeholder that buttonSuggest rejects, so real choices
		 * start at position 1; the item's text, not its position, is what gets submitted.
		 */
		ArrayList<String> listType = new ArrayList<String>(Arrays.asList("Select Type","Hajji", "On the behalf of Hajji","Neither Hajji Nor relative"));
		/**
		 * "General" appears at positions 1 and 9, and either choice sends the same text "General".
		 */
		ArrayList<String> listSuggestionAbout = new ArrayList<String>(Arrays.asList("Suggestion About","General","Haji Camp","Training", "Vaccination", "Passport",
				"Airport/Airlines", "Group","Refund/Substitution", "General"
				,"Welfare staff","Clearance time at the airport on entry","Accommodation in Makkah/Madina","Transport/Travel within KSA","Maktab/Tentage during Mashair"
				,"Medical","Hajj Group Organizer"));
		View submitView = null;
		/**
		 * Outcome of the last send: empty until a send finishes, then "ok", the server's message
		 * or "Request Failed"; written by the worker thread and read by the handler and by
		 * ShowDialog's OK button.
		 */
		String ResponseMessage="";
		/**
		 * Screen size in pixels, refreshed by generateHeader and generateBody; every size, margin
		 * and padding in the layout is a fraction of these two values.
		 */
		private int ScreenWidth=0;
		private int ScreenHeight=0; 
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	try
    	{
	        super.onCreate(savedInstanceState);
	        // The layout must be set before generateHeader and generateBody, since both look views
	        // up in it; an exception in either is only logged, leaving the screen partly built.
	        setContentView(R.layout.suggestionsactivity);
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
        // Closes the screen straight away, discarding whatever was typed.
        finish();
    }
    
    private void generateHeader()
    {
    	try
    	{
    		ScreenWidth=getWindowManager().getDefaultDisplay().getWidth();
			LinearLayout linearlayout = (LinearLayout)findViewById(R.id.header);
			Button buttonTitle = new Button(getApplicationContext());
			// Header height is 18% of the width, so a 720-pixel-wide screen gives a 720 x 129
			// header (129.6 truncated by the int cast).
			LayoutParams params=new LayoutParams(ScreenWidth, (int)(ScreenWidth*.18));
			params.setMargins(0, 0, 0, 0);
			buttonTitle.setLayoutParams(params);
			buttonTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.header));
			linearlayout.addView(buttonTitle);
    	}
    	catch(Exception e)
    	{
    		Log.e("Exception", this.getClass().getName()+":- "+e.toString());
    	}
    }
    void generateBody()
    {
    	Display display = getWindowManager().getDefaultDisplay();
		ScreenHeight=display.getHeight();
		ScreenWidth=display.getWidth();
		LinearLayout linearlayout = (LinearLayout)findViewById(R.id.linearlayoutyellowbox);
		spinnerType = (Spinner)findViewById(R.id.spinner_type);
		editTextHajjApplicationNumber = (EditText)findViewById(R.id.edittext_hajjapplicationnumber);
		editTextFullName = (EditText)findViewById(R.id.edittext_fullname);
		editTextContactNumber = (EditText)findViewById(R.id.edittext_contactnumber);
		editTextEmailAddress= (EditText)findViewById(R.id.edittext_emailaddress);
		editTextSuggestionTitle = (EditText)findViewById(R.id.edittext_suggestiontitle);
		spinnerSuggestionAbout = (Spinner)findViewById(R.id.spinner_suggestionabout);
		editTextSuggestionDetails = (EditText)findViewById(R.id.edittext_suggestiondetails);
		editTextAnswer1 = (EditText)findViewById(R.id.edittext_answer1);
		editTextAnswer2 = (EditText)findViewById(R.id.edittext_answer2);
		buttonSuggest = (Button)findViewById(R.id.button_suggest);
		
		
		// Yellow box is 90% of the width with top and bottom margins of 5% of the height; on a 720
		// x 1280 screen that is 648 wide, 64-pixel margins, side padding 21 and top padding 51.
		LayoutParams params=new LayoutParams((int)(ScreenWidth*.9), LayoutParams.WRAP_CONTENT);
		params.setMargins(0, (int)(ScreenHeight*.05), 0, (int)(ScreenHeight*.05));
		linearlayout.setLayoutParams(params);
		linearlayout.setPadding((int)(ScreenWidth*.03), (int)(ScreenHeight*.04), (int)(ScreenWidth*.03), 0);
		
		
		// Each input row is 85% of the width wide and 12% of the width tall, with a bottom gap of
		// 4% of the height: 612 x 86 with a 51-pixel gap on 720 x 1280. Each view gets its own new
		// LayoutParams object.
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		spinnerType.setLayoutParams(params);
		
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		spinnerSuggestionAbout.setLayoutParams(params);
		
		// Both spinners use the platform's simple spinner layouts and start on position 0, the
		// placeholder, until the user picks another item.
		ArrayAdapter<String> dataAdapterListType = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listType);
		dataAdapterListType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerType.setAdapter(dataAdapterListType);
        dataAdapterListType.notifyDataSetChanged();
        
        ArrayAdapter<String> dataAdapterSuggestionAbout = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listSuggestionAbout);
		dataAdapterSuggestionAbout.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSuggestionAbout.setAdapter(dataAdapterSuggestionAbout);
        dataAdapterSuggestionAbout.notifyDataSetChanged();
        
        // Spinner text gets 2% padding on the left and 20% on the right, 14 and 144 pixels on a
        // 720-wide screen.
        spinnerType.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.2), 0);
        spinnerSuggestionAbout.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.2), 0);
        
        params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		editTextHajjApplicationNumber.setLayoutParams(params);
		
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		editTextFullName.setLayoutParams(params);
		
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		editTextContactNumber.setLayoutParams(params);
		
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		editTextEmailAddress.setLayoutParams(params);
		
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		editTextSuggestionTitle.setLayoutParams(params);
		
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		editTextSuggestionDetails.setLayoutParams(params);
		
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		editTextAnswer1.setLayoutParams(params);
		
		params=new LayoutParams((int)(ScreenWidth*.85), (int)(ScreenWidth*.12));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.04));
		editTextAnswer2.setLayoutParams(params);
		
		editTextHajjApplicationNumber.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.02), 0);
		editTextFullName.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.02), 0);
		editTextContactNumber.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.02), 0);
		editTextEmailAddress.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.02), 0);
		editTextSuggestionTitle.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.02), 0);
		editTextSuggestionDetails.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.02), 0);
		editTextAnswer1.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.02), 0);
		editTextAnswer2.setPadding((int)(ScreenWidth*.02), 0, (int)(ScreenWidth*.02), 0);
		
		
		// The submit button is 90% of the width wide and 13% of it tall, 648 x 93 on a 720-wide
		// screen.
		params=new LayoutParams((int)(ScreenWidth*.9), (int)(ScreenWidth*.13));
		params.setMargins(0, 0, 0, (int)(ScreenHeight*.02));
		buttonSuggest.setLayoutParams(params);
		// The pressed state is added first because a StateListDrawable uses the first state set
		// that matches; the empty set matches every state, so placed first it would hide the
		// pressed image.
		StateListDrawable stateDrawableNext = new StateListDrawable();
		stateDrawableNext.addState(new int[] {android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.greybutton_proceed));
		stateDrawableNext.addState(new int[] {}, getResources().getDrawable(R.drawable.button_proceed));
		buttonSuggest.setBackgroundDrawable(stateDrawableNext);
		
		buttonSuggest.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				buttonSuggest(v);
			}
		});
    }
	/**
	 * Checks the fields in form order and stops at the first empty one or placeholder spinner,
	 * showing a single dialog that names it. Until a send succeeds, ResponseMessage is not "ok",
	 * so that dialog's OK only dismisses it. Text is not trimmed, so a field holding only spaces
	 * passes.
	 */
	public void buttonSuggest(View v)
	{
		try
		{
			if(spinnerType.getSelectedItemPosition()==0)
			{
				ShowDialog("Please Select Type from Drop Down List",v.getContext());
			}
			else if(editTextHajjApplicationNumber.getText().toString().length()==0)
			{
				ShowDialog("Please Enter Haji Application Number",SuggestionsActivity.this);
			}

			else if(editTextFullName.getText().toString().length()==0)
			{
				ShowDialog("Please Enter Your Full Name",SuggestionsActivity.this);
			}
			else if(editTextContactNumber.getText().toString().length()==0)
			{
				ShowDialog("Please Enter Your Contact Number",SuggestionsActivity.this);
			}
			else if(editTextEmailAddress.getText().toString().length()==0)
			{
				ShowDialog("Please Enter Your Email Address",SuggestionsActivity.this);
			}
			else if(editTextSuggestionTitle.getText().toString().length()==0)
			{
				ShowDialog("Please Enter Your Suggestion Title",SuggestionsActivity.this);
			}
			else if(spinnerSuggestionAbout.getSelectedItemPosition()==0)
			{
				ShowDialog("Please Select Suggestion About",SuggestionsActivity.this);
			}
			else if(editTextSuggestionDetails.getText().toString().length()==0)
			{
				ShowDialog("Please Enter Some Details About Your Suggestion",SuggestionsActivity.this);
			}
			else if(editTextAnswer1.getText().toString().length()==0)
			{
				ShowDialog("Please Enter Your Answer",SuggestionsActivity.this);
			}
			else if(editTextAnswer2.getText().toString().length()==0)
			{
				ShowDialog("Please Enter Your Answer",SuggestionsActivity.this);
			}
			else
			{
				 // Only when every check passes are the values copied into the static
				 // MainMenuActivity.complaintInformationObject, which SubmitActivityPerformed
				 // reads on the worker thread; spinners contribute their item text, such as
				 // "Hajji".
				 MainMenuActivity.complaintInformationObject.type = spinnerType.getSelectedItem().toString();
				 MainMenuActivity.complaintInformationObject.hajj_application_number = editTextHajjApplicationNumber.getText().toString();
				 MainMenuActivity.complaintInformationObject.full_name = editTextFullName.getText().toString();
				 MainMenuActivity.complaintInformationObject.contact_number = editTextContactNumber.getText().toString();
				 MainMenuActivity.complaintInformationObject.email_address = editTextEmailAddress.getText().toString();
				 MainMenuActivity.complaintInformationObject.suggestion_title = editTextSuggestionTitle.getText().toString();
				 MainMenuActivity.complaintInformationObject.suggestion_about = spinnerSuggestionAbout.getSelectedItem().toString();
				 MainMenuActivity.complaintInformationObject.suggestions_details = editTextSuggestionDetails.getText().toString();
				 MainMenuActivity.complaintInformationObject.answer_1 = editTextAnswer1.getText().toString();
				 MainMenuActivity.complaintInformationObject.answer_2 = editTextAnswer2.getText().toString();
				 SendSuggestion(v);
			}
		}
		catch(Exception e)
		 {
		  Log.e("Exception", this.getClass().getName()+":- "+e.toString());
		 }
	}
    /**
     * Shows a progress dialog and runs the network call off the main thread; when the thread
     * finishes, an empty message to handler hands the result back to the main thread for the
     * dialog.
     */
    void SendSuggestion(View view)
    {
    	submitView=view;
    	progressDialog = ProgressDialog.show(this, "Sending Suggestion", "Please wait...");
    	new Thread()
		   {
		    public void run() 
		    {
		     try
		     { 
		      // SubmitActivityPerformed catches its own errors and returns "Request Failed", so
		      // this stores "ok", the server's message or that text.
		      ResponseMessage=SubmitActivityPerformed(); 
		      progressDialog.dismiss();        
		      
		      // The handler reads ResponseMessage, so it must be assigned before this message is
		      // sent.
		      handler.sendEmptyMessage(0);
		     }
		     catch (Exception e)
		     {    
		      // If anything above throws, the handler still runs with the previous ResponseMessage
		      // and the screen is then closed.
		      progressDialog.dismiss();        
		      handler.sendEmptyMessage(0);
		  	  SuggestionsActivity.this.finish();
		      Log.e("tag", e.getMessage()); 
		     }
		    }
		   }.start();
    }
    /**
     * Posts the ten form values as multipart text parts under the names shown and turns the reply
     * into the string SendSuggestion stores; any failure, including a reply that is not valid
     * JSON, becomes "Request Failed".
     */
    private String SubmitActivityPerformed()
    {
    	HttpClient client = new DefaultHttpClient();
    	// SO_TIMEOUT is in milliseconds, so a read may wait up to 160 seconds for data; no connect
    	// timeout is set here.
    	client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,160000);
      HttpPost post = new HttpPost("https://complaints.example/api/hajj_suggestions.php");
      MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
      try 
      {
    	  reqEntity.addPart("type", new StringBody(MainMenuActivity.complaintInformationObject.type));
    	  reqEntity.addPart("hajj_application_number", new StringBody(MainMenuActivity.complaintInformationObject.hajj_application_number));
    	  reqEntity.addPart("full_name", new StringBody(MainMenuActivity.complaintInformationObject.full_name));
    	  reqEntity.addPart("contact_number", new StringBody(MainMenuActivity.complaintInformationObject.contact_number));
    	  reqEntity.addPart("email_address", new StringBody(MainMenuActivity.complaintInformationObject.email_address));
    	  reqEntity.addPart("suggestion_title", new StringBody(MainMenuActivity.complaintInformationObject.suggestion_title));
    	  reqEntity.addPart("suggestion_about", new StringBody(MainMenuActivity.complaintInformationObject.suggestion_about));
    	  reqEntity.addPart("suggestions_details", new StringBody(MainMenuActivity.complaintInformationObject.suggestions_details));
    	  reqEntity.addPart("answer_1", new StringBody(MainMenuActivity.complaintInformationObject.answer_1));
    	  reqEntity.addPart("answer_2", new StringBody(MainMenuActivity.complaintInformationObject.answer_2));
          post.setEntity(reqEntity);
          HttpResponse response = client.execute(post);
          HttpEntity resEntity = response.getEntity();
          InputStream is = resEntity.getContent();
		  BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
		  // Only the first line of the body is read, so the JSON reply must fit on one line. An
		  // empty body makes readLine return null, giving the text "null\n", which the JSONObject
		  // constructor rejects and the catch turns into "Request Failed".
		  String Response = reader.readLine() + "\n";
		  is.close();
		  return parseResponse(Response);
      } 	        
      catch(Exception e)
      {
    	  Log.e("HttpException", e.getMessage());
    	  return "Request Failed";
      }
      finally
      {
    	  // Runs on both the success and failure paths after the return value is computed,
    	  // releasing the client's connections.
    	  client.getConnectionManager().shutdown();
      }
    }
    // Returns "ok" when the server reports no error, otherwise the server's message
    private String parseResponse(String json) throws JSONException
    {
      // A missing "error" or "response_message" key throws JSONException, which reaches
      // SubmitActivityPerformed's catch. For {"error":"0","response_message":"Saved"} this returns
      // "ok". For {"error":"1","response_message":"Invalid number"} it returns "Invalid number".
      // On success the message written to ResponseMessage here is replaced by the returned "ok"
      // when SendSuggestion assigns the result.
      JSONObject jobj = new JSONObject(json.trim());
      String result = null;
      if(jobj.getString("error").equals("0"))
      {
    	  ResponseMessage=jobj.getString("response_message");
          result = "ok";
      }
      else
      {
    	  result = jobj.getString("response_message");
      }   
    return result;
    }
    /**
     * Shows a one-button message; pressing OK closes the whole screen only after a successful
     * send, so validation and failure messages leave the form open for another try.
     */
    void ShowDialog(String message, Context context)
	{
		new AlertDialog.Builder(context)
	    .setMessage(message)
	    .setPositiveButton("OK", new DialogInterface.OnClickListener()
        { 
	      public void onClick(DialogInterface dialog, int which)
	      {
	    	if(ResponseMessage.equals("ok"))
					SuggestionsActivity.this.finish();  
	      }
        }).show();
	}
	ProgressDialog progressDialog;
    /**
     * The handler is created while the activity object is constructed on the main thread, so
     * handleMessage runs there, where the dialogs are shown.
     */
    private Handler handler = new Handler()
    {
    	
    	@Override
		 public void handleMessage(Message msg) 
    	{
    		// Success shows a fixed thank-you; otherwise the stored text itself, such as "Request
    		// Failed" or the server's message, becomes the dialog text.
    		if(ResponseMessage.equals("ok"))
    		{
    			ShowDialog("Thank You For Your Suggestion",SuggestionsActivity.this);
    			
    		}
    		else
				ShowDialog(ResponseMessage,SuggestionsActivity.this);
    	  }
    	};
 }
