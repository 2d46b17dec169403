/*
 * Runs one timed quiz session. Each bind asks the SOAP service for the test status and the current
 * question, then fills the screen and builds one radio button per answer option. The Next button
 * posts the chosen option text with SaveAnswer. Report Bug posts the server's CorrectAnswer
 * instead, and after enough reports it opens a support form popup. Either path rebinds until the
 * question count is reached or the countdown label reads "Time Expired", then hands off to the
 * complete screen. Shared fields are set only by questionbind and read by every click handler; the
 * first bind also starts a one-second countdown Timer.
 */
package com.bravenor.ace.mdms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity for answering questions; the layout is scaled once in onCreate according to the screen
 * size class.
 */
public class response extends Activity {
	TextView txtremainingtime,txtqcompleted,txtqcount,txtquestion;
	//qcount=total count of the question, qcompleted=completed count of question
	String testid, userid, logintype, eventid,subjectid,qcount,qcompleted,answer,qid,questype,question;
	String radiotext;	
	RadioGroup rd;
	Button btnnext;
	private static final String SOAP_ACTION2 = "http://tempuri.org/completion";
	private static final String METHOD_NAME2 = "completion";
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	SharedPreferences sp1;
	private static final String SOAP_ACTION = "http://tempuri.org/Subjectbind";
	private static final String METHOD_NAME = "Subjectbind";
	private static final String SOAP_ACTION1 = "http://tempuri.org/SaveAnswer";
	private static final String METHOD_NAME1 = "SaveAnswer";

	private static final String URL = "http://quizserver.example/service.asmx";
	ImageButton img;
	/**
	 * Countdown hours, minutes and seconds, written only by the TimerTask on the UI thread after
	 * the first bind seeds them.
	 */
	public int HH,MM,SS;
	Timer t;
	/**
	 * Question number sent with SaveAnswer; questionbind resets it from the server's qcompleted,
	 * so the local increments in the click handlers are overwritten on each successful bind.
	 */
	int qno;
	String qn8;
	/**
	 * Starts at 1 so that only the first successful bind in this activity instance creates the
	 * countdown Timer.
	 */
	int bindcount=1;
	private PopupWindow pwsupport;
	Button btnsupport, ReportBug;
	Button btnClosePop;
	ImageButton btnclosesupport,btnclosefeedback,btnClosePopup;
	String pass;
	EditText name,desc,email,mobile;
	RelativeLayout RL;
	private static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	EditText feedback;	
	private static final String SOAP_ACTION3 = "http://tempuri.org/CorrectAnswer";
	private static final String METHOD_NAME3 = "CorrectAnswer";
	private static final String SOAP_ACTION4 = "http://tempuri.org/AceSupportforminsert";
	private static final String METHOD_NAME4 = "AceSupportforminsert";
	/**
	 * BugCount starts at 1 and grows by one per accepted report, so after nine reports it is 10
	 * and the tenth click opens the support form.
	 */
	int height, width, BugCount=1;
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		setContentView(R.layout.response);
		// Every SOAP call here runs synchronously from onCreate or a click handler; permitting all
		// lets these network calls run on the main thread under this thread policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		ImageView share = (ImageView) findViewById(R.id.sharebtn);
		share.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		        // qid stays null until a bind succeeds, and question and answer are still null
		        // then, so sharing is ignored.
		        if (qid == null) return;
		        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		        sharingIntent.setType("text/plain");
		        // Options use the same "~:~" separator as the radio buttons and are lettered by
		        // index; for example "4~:~5" becomes "\nA : 4\nB : 5".
		        String[] answer1 = answer.split("~:~");
		        String options = "";
		        for (int i = 0; i < answer1.length; i++) {
		            options += "\n" + (char) ('A' + i) + " : " + answer1[i];
		        }
		        // Html.fromHtml turns the HTML question title into plain text for the shared
		        // message.
		        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "[MDMS Question]\n"+Html.fromHtml(question).toString()+options);
		        startActivity(Intent.createChooser(sharingIntent, "Share via"));
		    }
		});
		setTitle("");
		
		//intent to get eventid and testid 
		testid = getIntent().getExtras().getString("testid").toString();
		eventid = getIntent().getExtras().getString("eventid").toString();
		subjectid = getIntent().getExtras().getString("subjectid").toString();
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		// Both default to an empty string when not stored; they go to CorrectAnswer and the
		// support form.
		userid = sp1.getString("userid", "");
		logintype = sp1.getString("status", "");
		// Binding runs before the buttons are wired; questionbind looks up its own views, so it
		// does not depend on them.
		questionbind();
		btnnext= (Button) findViewById(R.id.responsebtnnext);
		btnnext.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if (qid == null) return;
				//Notifying user while checking Internet connection
				ConnectivityManager conMgr = (ConnectivityManager) 
						getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
						if (activeNetwork != null && activeNetwork.isConnected()) {
						
				// -1 means no option in the group is checked.
				if(rd.getCheckedRadioButtonId()==-1){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(response.this);
					 
					// set title
					alertDialogBuilder.setTitle("Mandatory");
					
					// set dialog message
					alertDialogBuilder
						.setMessage("Must select atleast one option")
						.setCancelable(false)
						.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
							}
						  });
						
						// create alert dialog
						AlertDialog alertDialog = alertDialogBuilder.create();
						
						// show it
						alertDialog.show();
				}
				else{
					Toast.makeText(response.this, " Loading...", Toast.LENGTH_SHORT).show();
					// A failed save leaves the current question on screen with qno and the
					// counters unchanged.
					if (!nextquestion()) return;
					qno++;
					// Both come from the last bind, taken before this save, so they are one step
					// behind the server.
					int count=Integer.parseInt(qcount);
					int completed=Integer.parseInt(qcompleted);
					// The countdown writes this text when it reaches zero; checking it here sends
					// a late answer straight to the completion screen.
					if(txtremainingtime.getText().toString().equalsIgnoreCase("Time Expired")){
						Intent i=new Intent(response.this, complete.class).putExtra("testid", testid).putExtra("eventid", eventid);
						startActivity(i);
						response.this.finish();
					}
					else{
					// Since qcompleted predates the save, equality means the question just saved
					// was the last one; for example qcount "10" and qcompleted "10" leads to
					// complete instead of a rebind.
					if(count==completed){
						Intent i = new Intent(response.this, complete.class).putExtra("testid", testid).putExtra("eventid", eventid);
						startActivity(i);
						response.this.finish();
					}
					else{
				questionbind();
					}
					}
				}
		
			}
			else {
				showAlertDialog(response.this, "No Internet Connection",
	                    "please check your internet connection.", false);
			}
			}
		});
		ReportBug = (Button)findViewById(R.id.BtnReportBug);
		ReportBug.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v){
			if (qid == null) return;
			//Notifying user while checking Internet connection	
			ConnectivityManager conMgr = (ConnectivityManager) 
			getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
		
			// When the limit is reached, the completion service is called and the support popup
			// opens instead of moving on.
			if(BugCount>=10){
				displayscore();
				initiateSupportWindow();
			}
			else{
			
					Toast.makeText(response.this, "Thanks for reporting the bug. Now you have moved to the next question.", Toast.LENGTH_LONG).show();
					// The report is recorded by saving the server's correct answer for this
					// question; if that lookup fails, GetCorrectAnswer returns "" and an empty
					// answer is saved.
					if (!nextquestionforBUG()) return;
					qno++;
					BugCount++;
					int count=Integer.parseInt(qcount);
					int completed=Integer.parseInt(qcompleted);
					if(txtremainingtime.getText().toString().equalsIgnoreCase("Time Expired")){
						Intent i=new Intent(response.this, complete.class).putExtra("testid", testid).putExtra("eventid", eventid);
						startActivity(i);
						response.this.finish();
					}
					else{
					if(count==completed){
						Intent i = new Intent(response.this, complete.class).putExtra("testid", testid).putExtra("eventid", eventid);
						startActivity(i);
						response.this.finish();
					}
					else{
				questionbind();
					}
					}
				
			}
		}
		else {
			showAlertDialog(response.this, "No Internet Connection",
                    "please check your internet connection.", false);
		}
		}
		});
		//Get size of the touch screen
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		RL = (RelativeLayout) findViewById(R.id.mainlayout);
		// Must run after RL is found, because scaling starts from that root layout.
		ScalingDetect(this);
	}
	protected void onDestroy() {
		// Stops the countdown so its TimerTask no longer posts work to this activity; t is null if
		// no bind ever reached the timer setup.
		if (t != null) t.cancel();
		super.onDestroy();
	}
	/**
	 * status picks the success or fail icon; every caller in this class passes false.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
 
        // Setting alert dialog icon
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
 
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
    }
	/**
	 * Back does not leave directly; it asks for confirmation, and Yes opens the dashboard and
	 * finishes this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					response.this);

			// set title
			alertDialogBuilder.setTitle("Alert !!");

			// set dialog message
			alertDialogBuilder
					.setMessage(
							"Your test will get expired after the test duration !!")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent(response.this,
											dashboard.class);
									
									startActivity(intent);
									response.this.finish();
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();

			// show it
			alertDialog.show();
		}
		// Returns false for every key and does not call the superclass handler.
		return false;
	}
	
	/**
	 * Inflates the support form and shows it as a centred popup whose pixel size depends on the
	 * screen size class; small is 300x450 with children scaled by 0.75, large with both sides at
	 * least 600 is 510x800 scaled by 1.5, and xlarge is 650x900 scaled by 2.0.
	 */
	private void initiateSupportWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.supportform,
				(ViewGroup) findViewById(R.id.RlLysupport));
		// Masking keeps only the size-class bits, so the comparisons below match small, normal,
		// large or xlarge exactly.
		int screenLayout = getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

		if (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			float scale = (float) 0.75;
			pwsupport = new PopupWindow(layout, (int) (scale * 400),
					(int) (scale * 600), true);
			pwsupport.showAtLocation(layout, Gravity.CENTER, 0, 0);
			scaleViewAndChildren(layout, scale);

		}

		else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

			// On a normal screen, a display such as 1080x1920 takes the 650x900 branch, while
			// 480x800 gets 400x600.
			if (height > 1000 || width > 1000) {

				// The true flag makes the popup focusable so its text fields can take keyboard
				// input.
				pwsupport = new PopupWindow(layout, 650, 900, true);
				pwsupport.showAtLocation(layout, Gravity.CENTER, 0, 0);
			}

			else {
				pwsupport = new PopupWindow(layout, 400, 600, true);
				pwsupport.showAtLocation(layout, Gravity.CENTER, 0, 0);
			}
		}

		else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {

			if (height >= 600 && width >= 600) {
				float scale = (float) 1.5;
				pwsupport = new PopupWindow(layout, 510,
						800, true);
				pwsupport.showAtLocation(layout, Gravity.CENTER, 0, 0);
				scaleViewAndChildren(layout, scale);
			} else {
				pwsupport = new PopupWindow(layout, 400, 600, true);
				pwsupport.showAtLocation(layout, Gravity.CENTER, 0, 0);
			}

		} else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			float scale = (float) 2.0;
			pwsupport = new PopupWindow(layout, 650, 900, true);
			pwsupport.showAtLocation(layout, Gravity.CENTER, 0, 0);
			scaleViewAndChildren(layout, scale);
		}
		// Scaling ends
		
		name = (EditText) layout.findViewById(R.id.subject);
		desc = (EditText) layout.findViewById(R.id.desc);
		mobile=(EditText) layout.findViewById(R.id.mobile);
		btnclosesupport = (ImageButton) layout.findViewById(R.id.closesupport);
		btnclosesupport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Close the window when clicked
				pwsupport.dismiss();
			}
		});
		// Feedback button
		btnsupport = (Button) layout.findViewById(R.id.btnsupport);
		btnsupport.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//Notifying user while checking Internet connection
				ConnectivityManager conMgr = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
			supportform();
		}
		else {
			showAlertDialog(response.this, "No Internet Connection",
                    "please check your internet connection.", false);
		}	

			}

		});
	}

	/**
	 * Sends the support form to AceSupportforminsert; on "Success" it closes the popup and returns
	 * to the dashboard, otherwise the popup stays open.
	 */
	public void supportform()

	{
		try {

			String namee = name.getText().toString();
			
			String des = desc.getText().toString();
			String phone = mobile.getText().toString();
			// logintype is read again from preferences, so the value stored at submit time is the
			// one sent.
			logintype = sp1.getString("status", "");

			// matches("") is true only for an empty string, so a field holding only spaces passes
			// this check.
			if (namee.matches("")||des.matches("")||phone.matches("")) {
				Toast.makeText(this, "Kindly fill all the details",
						Toast.LENGTH_LONG).show();
			} else {
				SoapObject requests = new SoapObject(WSDL_TARGET_NAMESPACE,
						METHOD_NAME4);
				
				requests.addProperty("userid", userid);
				requests.addProperty("name", namee);
				requests.addProperty("mobile", phone);
				requests.addProperty("desc", des);
				requests.addProperty("logintype", logintype);

				SoapSerializationEnvelope envelopes = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelopes.dotNet = true;
				envelopes.setOutputSoapObject(requests);

				HttpTransportSE androidHttpTransports = new HttpTransportSE(URL);
				androidHttpTransports.call(SOAP_ACTION4, envelopes);

				// The reply is a single value and is compared case-insensitively with "Success".
				Object responses = envelopes.getResponse();

				if (responses.toString().equalsIgnoreCase("Success")) {
					Toast.makeText(this,
							"Thank You for your candid feedback",
							Toast.LENGTH_LONG).show();
					pwsupport.dismiss();
					Intent intent = new Intent(this, dashboard.class);
					startActivity(intent);
					this.finish();

				}

				else {
					Toast.makeText(this, "Details not saved", Toast.LENGTH_LONG)
							.show();
				}
			}

		}

		catch (Exception e) {
			// Any failure, including the network call, is shown as a toast and leaves the popup
			// open.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();

		}

	}
	/**
	 * Calls the completion service for this test and event and walks three nested levels of the
	 * reply to read Eventname into a local.
	 */
	public void displayscore() {
        try {
        	String eventname;
            SoapObject Request2 = new SoapObject(WSDL_TARGET_NAMESPACE,
            		METHOD_NAME2);
            //adding parameters to soapobject
            Request2.addProperty("testid", testid);
            Request2.addProperty("eventid", eventid);
            SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope2.dotNet = true;
			envelope2.setOutputSoapObject(Request2);

			HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);
			androidHttpTransport2.call(SOAP_ACTION2, envelope2);

      //object for response to get data from web service
			SoapObject response1 = (SoapObject) envelope2.getResponse();
			// Path: reply, then its first property, then the first table, then the first row.
			SoapObject dataresponse=(SoapObject) response1.getProperty(0);
			SoapObject dataresponse1=(SoapObject) dataresponse.getProperty(0);
			SoapObject dataresponse2=(SoapObject) dataresponse1.getProperty(0);
			eventname=dataresponse2.getProperty("Eventname").toString();
		
        }
		catch(Exception e)
        {
        	
        }
	}
	/**
	 * Fetches status and question through Subjectbind and fills the screen. The reply's first
	 * property holds tables: index 0 is status, 1 is scoring and 2 is the question.
	 */
	public void questionbind() {
		try {
			SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE,
					METHOD_NAME);
			// adding parameters to soapobject
			Request.addProperty("testid", testid);
			Request.addProperty("eventid", eventid);
			Request.addProperty("subjectid", subjectid);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(Request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			// object for response to get data from web service
			SoapObject response = (SoapObject) envelope.getResponse();
			SoapObject dataresponse = (SoapObject) response.getProperty(0);
			SoapObject statustable = (SoapObject) dataresponse.getProperty(0);
			SoapObject questiontable=(SoapObject) dataresponse.getProperty(2);
			SoapObject statusresponse = (SoapObject) statustable.getProperty(0);
			
			// An empty Eventname skips the whole bind, so the previous question, qid and counters
			// stay as they were.
			if (!statusresponse.getProperty("Eventname").toString().equalsIgnoreCase("")) {

				String subjectids = statusresponse.getProperty("subjectid").toString();
				String examtime=statusresponse.getProperty("Examtime").toString();
				String subname = statusresponse.getProperty("cursubname").toString();
				String savedquestion = statusresponse.getProperty("savedqid").toString();
				String totEventRemainingTime = statusresponse.getProperty("testtotremaining").toString();
				qcompleted = statusresponse.getProperty("qcompleted").toString();
				String curremaintime = statusresponse.getProperty("curremaintime").toString();
				String cursubjecttime = statusresponse.getProperty("cursubjecttime").toString();
				qcount = statusresponse.getProperty("qcount").toString();
				//Assign question response to variable
				SoapObject questionresponse = (SoapObject) questiontable.getProperty(0);
				 question = questionresponse.getProperty("questiontitle").toString();
				 answer = questionresponse.getProperty("answer").toString();
				String mark = questionresponse.getProperty("mark").toString();
				String maxans = questionresponse.getProperty("maxans").toString();
				String rot = questionresponse.getProperty("randomise").toString();
				 questype = questionresponse.getProperty("questype").toString();
				 qid=questionresponse.getProperty("qid").toString();
				// Views are looked up on every bind; the countdown and click handlers use the
				// references stored here.
				txtremainingtime=(TextView) findViewById(R.id.responseremainingtime);
			    txtqcompleted=(TextView) findViewById(R.id.responsequeststart);
				txtqcount=(TextView) findViewById(R.id.responsequestend);
				txtquestion=(TextView) findViewById(R.id.responsequestion);
				txtqcompleted.setText(qcompleted);
				rd=(RadioGroup) findViewById(R.id.responseradioanswer);
				
				// A non-numeric qcompleted throws here and is reported by the catch below as a
				// toast.
				qno=Integer.parseInt(qcompleted);
				
				// Only when the server reports question 1 is an alarm scheduled for the full exam
				// time.
				if(qno==1){
					
					String[] tokens = examtime.split(":");
					int hours_value = Integer.parseInt(tokens[0]);
					int minutes_value = Integer.parseInt(tokens[1]);
					int seconds_value = Integer.parseInt(tokens[2]);
					
					// Examtime is "H:M:S"; for example "01:30:00" gives 3600 + 1800 + 0 = 5400
					// seconds.
					int AlarmInterval =  ((hours_value*60 * 60) + (minutes_value * 60) + seconds_value);
					
					// Schedule a broadcast for when the exam time runs out
		            Intent intent = new Intent(this, MyBroadcastReceiver.class);
		            // A fixed request code with flags 0 yields the same PendingIntent each time,
		            // so scheduling again replaces the earlier alarm instead of adding one.
		            PendingIntent pendingIntent = PendingIntent.getBroadcast(
		              getApplicationContext(), 234324243, intent, 0);
		            
		            // Setting the alarm
		            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);				
		            // The delay is computed in int milliseconds, so it fits up to about 596 hours;
		            // 5400 seconds becomes 5,400,000 ms from now.
		            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmInterval * 1000, pendingIntent);
					
				}
				// The countdown is seeded from the event's total remaining time "H:M:S", not from
				// Examtime.
				if(bindcount==1){
					// Count down the remaining test time
					String[] temp=totEventRemainingTime.split(":");
					HH=Integer.parseInt(temp[0]);			
					MM=Integer.parseInt(temp[1]);
					SS=Integer.parseInt(temp[2]);
			      t=new Timer();
			      t.scheduleAtFixedRate(new TimerTask(){
				  @Override
			  public void run(){
					  // The Timer runs on a background thread, so label updates and navigation are
					  // posted to the UI thread.
					  runOnUiThread(new Runnable(){
						  public void run(){
							  // The label text doubles as the expiry flag: the tick after it is
							  // set cancels the timer and opens the completion screen.
							  if(txtremainingtime.getText().toString().equalsIgnoreCase("Time Expired")){
								  t.cancel();
								  Intent i=new Intent(response.this, complete.class).putExtra("testid", testid).putExtra("eventid", eventid);
									startActivity(i);
									response.this.finish();
							  }
			    	  	else if(SS!=0){
			    	  
			    	  		txtremainingtime.setText(String.valueOf(HH)+":"+String.valueOf(MM)+":"+String.valueOf(SS));
			    	  		SS--;
				  
			    	  	}
			    	  	else if(MM!=0){
			    	  
			    	  		MM--;
			    	  		SS=59;
			    	  	}
			    	  	else if(HH!=0){
			    	  		HH--;
			    	  		MM=59;
			    	  		SS=59;
			    	  	
			    	  	}
			    	  	else
			    	  		txtremainingtime.setText("Time Expired");
					  }
						  });
				  
			  }
		// second 1000=1s
		}, 0, 1000);
				}
				bindcount++;
				txtqcompleted.setText(qcompleted);
				txtqcount.setText(qcount);
				txtquestion.setText(Html.fromHtml(question));
				String[] answer1 = answer.split("~:~");
				// Clears the previous question's options and selection; the group gives each added
				// button an id, which nextquestion looks up.
				rd.removeAllViews();
				rd.clearCheck();
				for (int i = 0; i < answer1.length; i++) {
					RadioButton rdbtn = new RadioButton(this);
					rdbtn.setText(answer1[i]);
					rdbtn.setTextColor(Color.BLACK);
					rdbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					rd.addView(rdbtn);				
				}
				rd.setVisibility(View.VISIBLE);
				
				// A non-zero wrongscore, compared as text with "0", adds a "Skip" option; choosing
				// it sends the literal text "Skip" as the answer.
				SoapObject scoreresponse = (SoapObject) questiontable.getProperty(1);
				String SkipScore = scoreresponse.getProperty("wrongscore").toString();
				
			      // Offer a Skip option when a wrong answer costs marks
			      if (!SkipScore.equalsIgnoreCase("0")) {
			    	  RadioButton rdbtn = new RadioButton(this);
						rdbtn.setText("Skip");
						rdbtn.setTextColor(Color.BLACK);
						rdbtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						rd.addView(rdbtn);
			      }
			    
			}

		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Saves the checked option's text (not its index) with SaveAnswer and returns true once the
	 * call completes; the reply is not read.
	 */
	public boolean nextquestion() {
        try {
        	// Needs a checked button; the Next handler checks for this before calling.
        	radiotext=((RadioButton) findViewById(rd.getCheckedRadioButtonId())).getText().toString();
            SoapObject Request2 = new SoapObject(WSDL_TARGET_NAMESPACE,
            		METHOD_NAME1);
            //adding parameters to soapobject
            Request2.addProperty("testid", testid);
            Request2.addProperty("eventid", eventid);
			Request2.addProperty("subjectid", subjectid);
            Request2.addProperty("qid", qid);
            Request2.addProperty("answer", radiotext);
            Request2.addProperty("qtype", questype);
            // qno is sent before the caller increments it.
            Request2.addProperty("qno", qno);
            SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope2.dotNet = true;
			envelope2.setOutputSoapObject(Request2);

			HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);
			androidHttpTransport2.call(SOAP_ACTION1, envelope2);
			return true;
        }
		catch(Exception e)
        {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			// Any exception is shown as a toast and returns false, so the caller stays on this
			// question.
			return false;
        }
	}
	/**
	 * Same SaveAnswer request as nextquestion, but the answer is the server's correct answer for
	 * qid.
	 */
	public boolean nextquestionforBUG() {
        try {
        	radiotext=GetCorrectAnswer();
            SoapObject Request2 = new SoapObject(WSDL_TARGET_NAMESPACE,
            		METHOD_NAME1);
            //adding parameters to soapobject
            Request2.addProperty("testid", testid);
            Request2.addProperty("eventid", eventid);
			Request2.addProperty("subjectid", subjectid);
            Request2.addProperty("qid", qid);
            Request2.addProperty("answer", radiotext);
            Request2.addProperty("qtype", questype);
            Request2.addProperty("qno", qno);
            SoapSerializationEnvelope envelope2 = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope2.dotNet = true;
			envelope2.setOutputSoapObject(Request2);

			HttpTransportSE androidHttpTransport2 = new HttpTransportSE(URL);
			androidHttpTransport2.call(SOAP_ACTION1, envelope2);
			return true;
        }
		catch(Exception e)
        {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return false;
        }
	}
	/**
	 * Asks CorrectAnswer for this user, question and exam and returns the reply as text; on any
	 * exception it shows a toast and returns "".
	 */
	public 	String GetCorrectAnswer(){
		String ans="";
		try
		{
			SoapObject requests = new SoapObject(WSDL_TARGET_NAMESPACE,
				METHOD_NAME3);

			requests.addProperty("userid", userid);
			requests.addProperty("qid", qid);
			requests.addProperty("examid", testid);
			requests.addProperty("logintype", logintype);
		

		SoapSerializationEnvelope envelopes = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelopes.dotNet = true;
		envelopes.setOutputSoapObject(requests);

		HttpTransportSE androidHttpTransports = new HttpTransportSE(URL);
		androidHttpTransports.call(SOAP_ACTION3, envelopes);

			Object responses = envelopes.getResponse();
						
		ans=responses.toString();
			}
		catch(Exception e)
			{
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			
			}
	
		return (ans);
	}
	/**
	 * Picks one scale for the whole layout: small 0.75; normal 1.5 only on devices with no phone
	 * radio; large 1.5 without a phone radio, otherwise 1.0, which leaves sizes unchanged; xlarge
	 * 2.0. Other size classes are left unscaled.
	 */
	private void ScalingDetect(Context context) {
		int screenLayout = context.getResources().getConfiguration().screenLayout;
		screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

		if (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) {

			float scale = (float) 0.75;
			scaleViewAndChildren(RL, scale);

		}

		else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {

			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = mTelephonyManager.getPhoneType();

			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
				float scale = (float) 1.5;
				scaleViewAndChildren(RL, scale);

			}
		}

		else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {

			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = mTelephonyManager.getPhoneType();

			if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {

				float scale = (float) 1.5;
				scaleViewAndChildren(RL, scale);
			}

			else {

				float scale = (float) 1.0;
				scaleViewAndChildren(RL, scale);
			}
		}

		else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			float scale = (float) 2.0;
			scaleViewAndChildren(RL, scale);
		}
	}
	/**
	 * Multiplies fixed sizes, margins, padding and text size by scale, then recurses depth-first
	 * into children; applying it twice compounds the factors.
	 */
	public static void scaleViewAndChildren(View root, float scale) {
		// Retrieve the view's layout information
		ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

		// Scale the view itself
		if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT
				&& layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT
				&& layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {

			// Compound assignment truncates to int; for example 100 * 0.75 gives 75 and 101 * 0.75
			// gives 75.
			layoutParams.width *= scale;
		}

		if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT
				&& layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT
				&& layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {

			layoutParams.height *= scale;
		}

		// If this view contains margins, scale those too
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
			marginParams.leftMargin *= scale;
			marginParams.rightMargin *= scale;
			marginParams.topMargin *= scale;
			marginParams.bottomMargin *= scale;
		}

		// Setting the params again makes the view request a layout with the changed values.
		root.setLayoutParams(layoutParams);

		// If this view contains padding, scale those too
		root.setPadding((int) (root.getPaddingLeft() * scale),
				(int) (root.getPaddingTop() * scale),
				(int) (root.getPaddingRight() * scale),
				(int) (root.getPaddingBottom() * scale));

		// If this view is a TextView, scale its font size
		if (root instanceof TextView) {
			TextView textView = (TextView) root;
			// getTextSize is in pixels, so the scaled size is set back in pixels to avoid a second
			// density conversion.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		}

		// If the root view is a ViewGroup, scale all of its children
		// recursively
		if (root instanceof ViewGroup) {
			ViewGroup groupView = (ViewGroup) root;
			for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt)
				scaleViewAndChildren(groupView.getChildAt(cnt), scale);
		}
	}
}
