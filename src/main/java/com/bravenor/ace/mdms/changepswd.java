/*
 * Lets a signed-in user change their password. onCreate reads the stored user id, and the button
 * handler checks that all three fields are filled and that the new password matches its
 * confirmation before calling ChangePswd. ChangePswd sends the user id with the old and new
 * passwords to a SOAP service. On a Success reply it blanks the stored session keys and opens
 * Login; on any other reply it reports an invalid old password. The layout is scaled once from
 * screen size and phone radio, and the back key returns to the dashboard.
 */
package com.bravenor.ace.mdms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class changepswd extends Activity {
	EditText txtoldpswd, txtnewpswd,txtconfirmpswd;
	Button changepswd;
	SharedPreferences sp1;
	/**
	 * Read once in onCreate and sent with every change request.
	 */
	String userid;
	private static final String SOAP_ACTION = "http://tempuri.org/ChangePassword";

	private static final String METHOD_NAME = "ChangePassword";

	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://webservice.example/service.asmx";
	RelativeLayout RL;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		
		// Lets ChangePswd block on its SOAP request on the main thread, inside the click handler.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();   
		StrictMode.setThreadPolicy(policy);
		setTitle("");
		 sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		userid=sp1.getString("userid", "");
		
		changepswd = (Button) findViewById(R.id.changepwd);
		txtoldpswd = (EditText) findViewById(R.id.oldpswd);
		txtnewpswd = (EditText) findViewById(R.id.newpswd);
		txtconfirmpswd = (EditText) findViewById(R.id.newpswd1);

		
		ImageView sharebtn=(ImageView)findViewById(R.id.sharebtn);
		// INVISIBLE hides the share icon while keeping its space in the layout.
		sharebtn.setVisibility(View.INVISIBLE);
		
		changepswd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String oldpswd=txtoldpswd.getText().toString();
				String Newpswd=txtnewpswd.getText().toString();
				String Newpswd1=txtconfirmpswd.getText().toString();
				// An empty pattern matches only an empty field, so a field holding only spaces
				// passes this check.
				if ((oldpswd.matches("")) || (Newpswd.matches("")) || (Newpswd1.matches(""))) {
					Toast.makeText(changepswd.this, "old or new password cannot be empty", Toast.LENGTH_LONG).show();
   
				}
				else{
					// Only the new password and its confirmation are compared, and equals is
					// case-sensitive, so Abc against abc counts as a mismatch.
					if(Newpswd.equals(Newpswd1)){
					ChangePswd(oldpswd,Newpswd);
					
					}
					else{
						Toast.makeText(changepswd.this,"Mismatch in new password & confirm new password", Toast.LENGTH_LONG).show();
					}
					
				}
				
			}
		});
		 // RL must be set before ScalingDetect hands it to scaleViewAndChildren.
		 RL=(RelativeLayout) findViewById(R.id.RlLytchangepassword);
		ScalingDetect(this);
	}
	    
	   /**
	    * Back starts the dashboard and finishes this screen; super.onKeyDown is never called, and
	    * every key returns false.
	    */
	   @Override
	    public boolean onKeyDown(int keycode,KeyEvent ev)
	    {
	        if(keycode==KeyEvent.KEYCODE_BACK)
	        {  
	        	Intent i=new Intent(changepswd.this,dashboard.class);
	         	startActivity(i);
	         	finish();
	        	 return false;  
	        }  
			return false;  
	    }  
	
	
/**
 * Blocks until the service replies. Any exception from the call or from reading the reply is
 * caught and its message shown, and the stored preferences are left as they were.
 */
public void ChangePswd(String oldpswd, String Newpswd){
		
		try{

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			request.addProperty("userid",userid);
			request.addProperty("OldPswd",oldpswd);
			request.addProperty("NewPswd",Newpswd);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(URL);

			//Invoke webservice
			httpTransport.call(SOAP_ACTION, envelope);
			//Get the response

			Object s = envelope.getResponse();
			// The string form of the reply is compared with Success ignoring case; every other
			// reply, including other server messages, is shown as an invalid old password.
			if(s.toString().equalsIgnoreCase("Success")){
				
				Toast.makeText(changepswd.this,"password changed successfully!!!",Toast.LENGTH_LONG).show();
				// The session keys are overwritten with empty strings rather than removed, and
				// commit writes them to storage before Login is started.
				SharedPreferences.Editor edit=sp1.edit();
				edit.putString("userid", "");
				edit.putString("examtype", "");
				edit.putString("status", "");
				edit.putString("postScore", "");
				edit.putString("result", "");
				edit.putString("pass", "");		
				edit.putString("teststatus", "");
				edit.commit();
				finish();
				// Login is opened only after the stored userid has been blanked.
				Intent log=new Intent(changepswd.this,Login.class);
				startActivity(log);
				finish();
			}
			else{
				Toast.makeText(changepswd.this,"Invalid old password",Toast.LENGTH_LONG).show();
				
			}

			

		}
		 catch (Exception e) {
			Toast.makeText(changepswd.this,e.getMessage(),Toast.LENGTH_LONG).show();

		}
	}
/**
 * Masks screenLayout to its size bits. Small gives 0.75 and xlarge gives 2. Large gives 1.5
 * without a phone radio and 1 with one. Normal gives 1.5 without a radio and no scaling with one.
 * Sizes are multiplied in place, so a second call would compound the factor.
 */
private void ScalingDetect(Context context) {
	int screenlayout = context.getResources().getConfiguration().screenLayout;
 	    
	 screenlayout = screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK;
 	    
	 switch (screenlayout)  {
	    case Configuration.SCREENLAYOUT_SIZE_SMALL:
	       
	    	float scaleSML=(float) 0.75;
	    	scaleViewAndChildren(RL,scaleSML);
	    	break;
	    case Configuration.SCREENLAYOUT_SIZE_NORMAL: 
	    	 TelephonyManager tm1 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			    if(tm1.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
			    	
			    float scaleMED=(float) 1.5;
			     scaleViewAndChildren(RL,scaleMED);
			    }
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_LARGE:
	    	 TelephonyManager tm3 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			    if(tm3.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
			    	
				     float scaleLG=(float) 1.5;
				     scaleViewAndChildren(RL,scaleLG);
					    }	
			    else{
			    
			    float scaleLG=(float) 1;
			     scaleViewAndChildren(RL,scaleLG);
			    
			    }
	        break;
	    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	    	
	    float scaleXL=(float) 2;
	    scaleViewAndChildren(RL,scaleXL);
	    
	        break;
	 }
	 
}
/**
 * Multiplies pixel sizes, margins and padding and truncates each result to int; at 1.5 a 33px
 * margin becomes 49 (49.5). Text is rescaled in px, and every child is visited depth-first with
 * the same factor.
 */
public static void scaleViewAndChildren(View root, float scale) {
	    // Retrieve the view's layout information 
	    android.view.ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
	    // Scale the view itself
	    if (layoutParams.width != LinearLayout.LayoutParams.FILL_PARENT
	              && layoutParams.width != LinearLayout.LayoutParams.MATCH_PARENT
	              && layoutParams.width != LinearLayout.LayoutParams.WRAP_CONTENT) {
	            // Only explicit pixel widths get here; match-parent and wrap-content are negative
	            // flags rather than sizes, so they are skipped.
	            layoutParams.width *= scale;
	        }
	        // If the height is not one of the defaults, it can be scaled
	        if (layoutParams.height != LinearLayout.LayoutParams.FILL_PARENT
	                && layoutParams.height != LinearLayout.LayoutParams.MATCH_PARENT
	               && layoutParams.height != LinearLayout.LayoutParams.WRAP_CONTENT) {
	            layoutParams.height *= scale;
	        }
	        
	        // If this view contains margins, scale those too
	        if (layoutParams instanceof MarginLayoutParams) {
	            
	            MarginLayoutParams marginParams = 
	                    (MarginLayoutParams) layoutParams;
	            marginParams.leftMargin *= scale;
	            marginParams.rightMargin *= scale;
	            marginParams.topMargin *= scale;
	            marginParams.bottomMargin *= scale;
	        }
	    // Set the layout information back into the view
	        root.setLayoutParams(layoutParams);
	    // Scale the view's padding
	        root.setPadding(
	                (int)(root.getPaddingLeft() * scale), 
	                (int)(root.getPaddingTop() * scale), 
	                (int)(root.getPaddingRight() * scale), 
	                (int)(root.getPaddingBottom() * scale));
	    // If the root view is a TextView, scale the size of its text
	    if (root instanceof TextView) {
	        TextView textView = (TextView)root;
	        // The px unit matches what getTextSize returns, so a 20px label at 0.75 ends at 15px.
	        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
	    }
	    // If the root view is a ViewGroup, scale all of its children recursively
	    if (root instanceof ViewGroup) {
	    	 ViewGroup groupView = (ViewGroup)root;
	        for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt)
	            scaleViewAndChildren(groupView.getChildAt(cnt), scale);
	    }
	}
}
