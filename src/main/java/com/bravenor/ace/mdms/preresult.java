/*
 * Shows the result of one finished test, whose id arrives in the "testid" intent extra.
 * displayscore fetches that result through a synchronous SOAP call, fills the result views from
 * the first returned row, and stores the wrong-answer count in WrongAns. The "show answers" click
 * checks the network and then uses WrongAns to decide whether to open ShowAnswers. Any failed
 * fetch, and the back key, return to listoftests. The root layout is scaled by screen size after
 * the fetch.
 */
package com.bravenor.ace.mdms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class preresult extends Activity {

	SharedPreferences sp1;
	
	TextView txtcount,txtwrongcount,txtcorrectscore,txtwrscore,txteventname,txtexamdate;
	
	TextView txtexamtime,txttestid,txttotalscore;
	
	RelativeLayout RL;
	
	Button finish;
	
	String testid,id,eventid;
	
	/**
	 * Stays 0 when the fetch fails or the event name is empty, so the click handler then treats
	 * the test as having no wrong answers.
	 */
	int WrongAns=0;
	
	
	
	private static final String URL = "http://exam-service.example/aceservice.asmx";
	
	private static final String SOAP_ACTION = "http://tempuri.org/AceResultBind";
	
	private static final String METHOD_NAME = "AceResultBind";
	
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	
	
	
	/**
	 * Order matters: testid must be read before displayscore sends it, and displayscore sets
	 * WrongAns before any click can read it.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preresult);
		
		// the SOAP call below runs on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build();
		 StrictMode.setThreadPolicy(policy); 
		
		final TextView showanswer=(TextView)findViewById(R.id.showanswers);
		 
		  ImageView share=(ImageView)findViewById(R.id.sharebtn);
				share.setVisibility(View.INVISIBLE);
				
		
		setTitle("");
		
		
		 sp1=PreferenceManager.getDefaultSharedPreferences(this);
		 
		// Requires the launching intent to carry a "testid" string extra.
		testid=getIntent().getExtras().getString("testid").toString();
		
		id=sp1.getString("userid", "");
	
		displayscore();
		
		showanswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				 
				 
				  // getActiveNetworkInfo gives null when no network is active, so both cases show
				  // the no-connection dialog.
				  if(activeNetwork==null || !(activeNetwork.isConnected()))
		             {
					  showAlertDialog(preresult.this, "No Internet Connection",
			                     "please check your internet connection.", false);
		             }
		         else 
				 {
		         
		        	 
		        	 // A count of 1 to 25 opens ShowAnswers for this test. A count above 25, e.g.
		        	 // 26, shows the long message and then also opens ShowAnswers. A count of 0
		        	 // only shows the all-correct message and stays here.
		        	 if(WrongAns>0 && WrongAns<=25)
		        	 
		        	 {
		        	 
		        	 Intent i=new Intent(preresult.this,ShowAnswers.class)
		        	 .putExtra("testid", testid);
		        	
		        	 startActivity(i);
		        	 finish();
		        	
		        	 }
		        	 else if(WrongAns>25)
		        	 {
		        		 Toast.makeText(preresult.this, "Sorry. You cannot able to view correct answers when you have selected wrong answers for more than 25 questions.", Toast.LENGTH_LONG).show();
		        		 
		        		 Intent i=new Intent(preresult.this,ShowAnswers.class)
			        	 .putExtra("testid", testid);
			        	
			        	 startActivity(i);
			        	 finish();
		        	 }
		        	 
		        	 else{
		        	 
		        		 Toast.makeText(preresult.this, "You have selected correct answer for all the questions", Toast.LENGTH_LONG).show();
		        	 }
		             
				 }
		         
			        
			}
		});
		
		
		RL=(RelativeLayout)findViewById(R.id.RlLytpreresult);
		
		ScalingDetect(this);
		
	
	}
	
	/**
	 * The status flag picks the success or fail icon; the OK handler is empty, so the button only
	 * closes the dialog.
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
	 * Back always opens listoftests and finishes this screen; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK )
	    {
	    	 Intent i=new Intent(preresult.this, listoftests.class);
		     startActivity(i);
			  finish();
	    }
	   return false; 
	}
	
	
	
	/**
	 * Sends testid to AceResultBind and reads only the first row of the reply. Every failure path
	 * leaves for listoftests, so the views are filled only on a good reply with a non-empty event
	 * name.
	 */
	public void displayscore()
	{
		
		try
		{
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			
			request.addProperty("testid",testid);
			
			
			 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);
	            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	            androidHttpTransport.call(SOAP_ACTION, envelope);
	            SoapObject response=(SoapObject)envelope.getResponse();
	            
	            // The reply is nested: its first child holds the rows, and the first of those rows
	            // carries the named result fields.
	            SoapObject dataset=(SoapObject)response.getProperty(0);
	 
	            SoapObject rows = (SoapObject)dataset.getProperty(0);
	            
	            // ksoap2 throws when a named property is absent; the catch below uses that message
	            // to report an invalid test id.
	            String eventname=((SoapObject)rows.getProperty(0)).getProperty("Eventname").toString();
	            
	           // An empty event name leaves every view untouched and WrongAns at 0.
	           if(!(eventname.equalsIgnoreCase("")))
	           {
	            
	            String Count=((SoapObject)rows.getProperty(0)).getProperty("Count").toString();
	            
	            String WrongCount=((SoapObject)rows.getProperty(0)).getProperty("WrongCount").toString();
	            
	             // A WrongCount that is not a whole number throws here and goes to the catch,
	             // which leaves the screen.
	             WrongAns=Integer.parseInt(WrongCount);
	            
	            String correctscore=((SoapObject)rows.getProperty(0)).getProperty("correctscore").toString();
	           
	            String wrscore=((SoapObject)rows.getProperty(0)).getProperty("wrscore").toString();
	            
	            String TotalScore=((SoapObject)rows.getProperty(0)).getProperty("TotalScore").toString();
	            
	            String examtime=((SoapObject)rows.getProperty(0)).getProperty("examtime").toString();
	            
	            String examdate=((SoapObject)rows.getProperty(0)).getProperty("examdate").toString();
	            
			    txtcount=(TextView)findViewById(R.id.txtcrtscore);//no of correct answer
	
	            txtwrongcount=(TextView)findViewById(R.id.txtwrnscore);//no of incorrect answer
	 
	            txtcorrectscore=(TextView)findViewById(R.id.txtcrttotal);//each correct ans score
	            		
	            txtwrscore=(TextView)findViewById(R.id.txtwrngtotal);//each wrong ans score
	           
	            txteventname = (TextView)findViewById(R.id.resultexamtype);
	          
	            txtexamdate = (TextView)findViewById(R.id.resultexamdate);
	           
	            txtexamtime = (TextView)findViewById(R.id.resulttestduration);
	           
	            txttestid = (TextView)findViewById(R.id.resulttestno);
	          
	            txttotalscore = (TextView)findViewById(R.id.resulttotalscore);
	            txtcount.setText(Count);
	            txtwrongcount.setText(WrongCount);
	            txtcorrectscore.setText(correctscore);
	            txtwrscore.setText(wrscore);
	            txttotalscore.setText(TotalScore);
	            txtexamdate.setText(examdate);
	            txtexamtime.setText(examtime);
	            // The test number shown is the id this screen was given, not a value from the
	            // reply.
	            txttestid.setText(testid);
	            txteventname.setText(eventname);
	           }
		}
		
		catch(Exception e)
		{
			// Only the exact missing-Eventname message, in any letter case, becomes "Invalid
			// Test"; network, cast or parse errors show their own message before the same return
			// to listoftests.
			if("illegal property: Eventname".equalsIgnoreCase(e.getMessage()))
			{
				Toast.makeText(preresult.this, "Invalid Test", Toast.LENGTH_LONG).show();
			}
			else{
			
			Toast.makeText(preresult.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			Intent i=new Intent(preresult.this, listoftests.class);
		     startActivity(i);
			  finish();
		}
		
	}
	
	/**
	 * The size class is screenLayout masked with SCREENLAYOUT_SIZE_MASK. Small screens use 0.75,
	 * xlarge screens use 2, and normal or large devices without a phone radio use 1.5. A large
	 * phone gets 1, a normal phone gets no scaling, and an undefined size is left alone.
	 */
	private void ScalingDetect(Context context) {
	
		 final int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

	    
	      if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) 
	      {
	        final float scale = 0.75f;
	        
	         scaleViewAndChildren(RL,scale);
	       
	      } 
	      
	      else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL )
	      {
	    	  TelephonyManager tel = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    	  if(tel.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE)
	          {
	              
	              final float scale =1.5f;
	              
	              scaleViewAndChildren(RL,scale);
	          
	          }
	    	  
	      }
	      
	    else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
	      
	      {
	    	  
	    	  TelephonyManager tel = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	    	  if(tel.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE)
	          {
	  	        
	    		  final float scale=1.5f;
	    				  
	    		  scaleViewAndChildren(RL,scale);
	    		  
	          }
	    	  
	    	  else {
	    		
	    					final float scale=1f;
	    		
	    					scaleViewAndChildren(RL,scale);
	    	  
	    	  				}

	      }
	    
	    	else if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
	      
	      {
	  	        
	    	  final float scale=2f;
	    		
	    	  scaleViewAndChildren(RL,scale);
	    	  
	      }
		
	}
	
/**
 * Scales a view and, recursively, all its descendants by one factor, so it should run once per
 * tree; each call multiplies the sizes again.
 */
public static void scaleViewAndChildren(View root, float scale) {
		
	      // Retrieve the view's layout information
	       android.view.ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
	 
	       // Scale the view itself
	     
	       if (layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT&& 
	              layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT&& 
	               layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
	    	   
	           // Multiplying an int by a float truncates on the way back, e.g. 50 px at 1.5 gives
	           // 75, but 45 px at 0.75 gives 33.
	           layoutParams.width *= scale;
	       }
	       
	       if (layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT&& 
	               layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT&& 
	               layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
	    	   
	           layoutParams.height *= scale;
	       }
	     
	       // If this view has margins, scale those too
	       if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
	           ViewGroup.MarginLayoutParams marginParams= (ViewGroup.MarginLayoutParams) layoutParams;
	           marginParams.leftMargin *= scale;
	           marginParams.rightMargin *= scale;
	           marginParams.topMargin *= scale;
	           marginParams.bottomMargin *= scale;
	       }
	       
	       		 // Set the layout information back into the view
	      root.setLayoutParams(layoutParams);
	      // Scale the view's padding
	       
	      root.setPadding((int)(root.getPaddingLeft() * scale), 
	                      (int)(root.getPaddingTop() * scale), 
	                      (int)(root.getPaddingRight() * scale), 
	                      (int)(root.getPaddingBottom() * scale));
 
	       // If the root view is a TextView, scale the size of its text
	      if (root instanceof TextView) {
	    	  
	    	  
	            final TextView textView = (TextView) root;
	            // Text size is read and written in pixels, so the factor applies directly, e.g. 16
	            // px at 2 becomes 32 px.
	            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
	          }
	 
	       // If the root view is a ViewGroup, scale all of its children recursively
	     
	       if (root instanceof ViewGroup) {
	    	   
	           final ViewGroup groupView = (ViewGroup) root;
	          
	           for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt) {
	  
	               // Children are scaled after their parent, depth first, each with the same
	               // factor and not a compounded one.
	               scaleViewAndChildren(groupView.getChildAt(cnt), scale);
	               
	           }
	      }
			
		}

	}
