/*
 * Builds the screen that unlocks one more free test by asking the user to install another exam
 * app. In onCreate, LikeStatus asks the server for the last exam this user took and stores the
 * next exam's name and store link in the examname and link fields. The "more tests" button later
 * sends that examname to LikeInsert, and only on a "Success" reply does it open Login with the
 * link. The refer button fetches the user's reference number through GetUsernumber and shares it
 * as plain text. All three SOAP operations run synchronously on the main thread, and the root
 * layout is then scaled by screen size.
 */
package com.bravenor.ace.mdms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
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

public class freetest extends Activity {
	
	TextView txt;
	
	Button fbmoretest,referfriend;
	
	/**
	 * id comes from the "userid" preference and logintype from "status"; examname and link stay
	 * null until LikeStatus matches a known reply, and examtype is read in onCreate before
	 * GetUsernumber uses it.
	 */
	String id,logintype,link,examname,examtype;
	
	
	SharedPreferences sp1;
	
	RelativeLayout RL;
	
	
	/**
	 * The three operations share one endpoint URL and one namespace, and each SOAP action is the
	 * namespace followed by its method name, e.g. the namespace plus "GetNumber".
	 */
	private static final String SOAP_ACTION2 = "http://tempuri.org/GetNumber";
	
	private static final String URL = "http://exam-service.example/aceservice.asmx";
	
	private static final String SOAP_ACTION = "http://tempuri.org/AceFBLikeInsert";
	
	private static final String METHOD_NAME = "AceFBLikeInsert";
	
	 private static final String SOAP_ACTION1 = "http://tempuri.org/AceFBLikeStatus";
		
		private static final String METHOD_NAME1 = "AceFBLikeStatus";
		
		private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	
	private static final String METHOD_NAME2 = "GetNumber";

	

	/**
	 * Fields must be filled in order here: preferences first, then the views, then LikeStatus,
	 * which reads id and logintype and writes fbmoretest, examname and link, and finally the
	 * scaling of RL.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fblikeactivity);
		
		// the SOAP calls below run on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() .permitAll().build();
		 StrictMode.setThreadPolicy(policy); 
		 
		 sp1=PreferenceManager.getDefaultSharedPreferences(this);
		 
		 final ImageView share=(ImageView)findViewById(R.id.sharebtn);
			share.setVisibility(View.INVISIBLE);
			
			 examtype=sp1.getString("examtype", "");
			 	
			 setTitle("");
		 
		 id=sp1.getString("userid", "");
		 logintype=sp1.getString("status", "");
		 
		 txt=(TextView)findViewById(R.id.lblLikeText);
		
		 
		 
		 fbmoretest=(Button)findViewById(R.id.btnfbmoreTests);
		 fbmoretest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			// LikeInsert returns true only when the reply is "Success" in any letter case; any
			// other reply or an exception keeps this screen open with the button still usable.
			if (!LikeInsert(id,examname,logintype)) return;
				
				SharedPreferences.Editor edit=sp1.edit();
				// commit writes the flag at once, before this activity is finished and Login
				// starts.
				edit.putString("postScore", "yes");
				edit.commit();
				
				finish();
				
				
				// Login receives the store link of the next exam under the "score" key, with
				// "link" as the share type.
				Intent i=new Intent(freetest.this,Login.class)
				.putExtra("score", link)
				.putExtra("sharetype", "link");
				
				startActivity(i);
				finish();
				
			}
		});
		
		 referfriend=(Button)findViewById(R.id.btnreferfriend);
		 referfriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);  
	             sharingIntent.setType("text/plain");  

	                 // This is a blocking network call made from the click handler; a null result
	                 // means GetUsernumber already showed the error, so no chooser is opened.
	                 String User_number=GetUsernumber(id);
	                 if (User_number == null) return;
	                 String shareBody="chekout this App\n"+"https://play.google.com/store/apps/details?id=com.bravenor.ace.mdms&hl=en"+"\n"+"If you install with this reference number:"+User_number+"\n"+"You will get addtional tests!!";
	              
	                 
	                 sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "MDMS App");
	                 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
	                 startActivity(Intent.createChooser(sharingIntent, "Share via"));    
				
				
			}
		});
		
		  
	     
		  // Must run after fbmoretest is looked up, because the "wait", "UPSC" and error branches
		  // change that button.
		  LikeStatus(id,logintype);
		  
		  
		  
		  
		RL=(RelativeLayout)findViewById(R.id.RlLytFbLikeActivity);
		
		ScalingDetect(this);
		  
	}
	
	/**
	 * Reports to the server which exam this user was offered; it needs examname set by LikeStatus,
	 * so with no matched status it sends a null exam.
	 */
	public boolean LikeInsert(String userid,String examname,String logintype)
	{
		
		try
		{
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			
			request.addProperty("userid",userid);
			request.addProperty("exam",examname);
			request.addProperty("logintype",logintype);
			
			 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            // Switches ksoap2 to the encoding that ASP.NET web services expect; the other two
	            // calls set it the same way.
	            envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);
	            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	            androidHttpTransport.call(SOAP_ACTION, envelope);
	            Object response=envelope.getResponse();
	            
				// getResponse yields a primitive here, so toString gives the plain reply text that
				// is compared.
				if ((response.toString()).equalsIgnoreCase("Success"))
				{
				    
					Toast.makeText(this, "plz wait...", Toast.LENGTH_SHORT).show();
					return true;
				}
				
		}catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
		return false;
		
	}

	/**
	 * Maps the server's reply to the next exam in a fixed chain, e.g. a reply of "KPSC" sets
	 * examname "Aptitude" and that app's store link. "NIL" starts the chain at "MD/MS", "wait"
	 * disables the button, and "UPSC" ends it by hiding the button. An unmatched reply changes
	 * nothing.
	 */
	public void LikeStatus(String userid,String logintype)
	{
		try
		{
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME1);
			
			request.addProperty("userid",userid);
			request.addProperty("logintype",logintype);
			
			
			 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	            envelope.dotNet = true;
	            envelope.setOutputSoapObject(request);
	            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	            androidHttpTransport.call(SOAP_ACTION1, envelope);
	            Object response=envelope.getResponse();
	           
	            String res=response.toString();
				
	            // the server reports the last exam used; offer the next one in the chain
	            if (res.equalsIgnoreCase("NIL")) {    
		   				
			   examname="MD/MS";
			   link="https://play.google.com/store/apps/details?id=com.bravenor.ace.mdms&hl=en";

				} 
	            
	            else if(res.equalsIgnoreCase("wait"))
	            {
	            	
	            	fbmoretest.setEnabled(false);
	            	fbmoretest.setText("Try after 1 week");
	            	fbmoretest.setBackgroundColor(Color.TRANSPARENT);
	            	
	            	
	            }
	            
	            else if(res.equalsIgnoreCase("MD/MS"))
	            {
	            	
	           		examname="KPSC";
	           		link="https://play.google.com/store/apps/details?id=com.ace.kpsc&hl=en";	
	            	
	            }
	            
	            else if(res.equalsIgnoreCase("KPSC"))
	            {
	            	
	           		examname="Aptitude";  	
	           		link="https://play.google.com/store/apps/details?id=com.ace.aptitude&hl=en";	
	            	
	            }
	            
	            
	            else if(res.equalsIgnoreCase("Aptitude"))
	            {
	            	
	           		examname="MPSC";  	
	           		link="https://play.google.com/store/apps/details?id=com.ace.mpsc&hl=en";	
	            	
	            }
	            
	            else if(res.equalsIgnoreCase("MPSC"))
	            {
	            	
	           		examname="RRB";   	
	           		link="https://play.google.com/store/apps/details?id=com.ace.rrb&hl=en";	
	            	
	            }
	            
	            else if(res.equalsIgnoreCase("RRB"))
	            {
	           		examname="MCA"; 
	           		link="https://play.google.com/store/apps/details?id=com.ace.mca&hl=en";		
	            	
	            }
	            
	            
	            else if(res.equalsIgnoreCase("MCA"))
	            {
	           		examname="IBPS"; 
	           		link="https://play.google.com/store/apps/details?id=com.ace.ibps&hl=en";	
	            	
	            }
	            
	            else if(res.equalsIgnoreCase("IBPS"))
	            {
	           		examname="CAT"; 
	           		link="https://play.google.com/store/apps/details?id=com.ace.cat&hl=en";	
	            	
	            }
	      
	            else if(res.equalsIgnoreCase("CAT"))
	            {
	           		examname="MDS"; 
	           		link="https://play.google.com/store/apps/details?id=com.bravenor.ace.mds&hl=en";	
	            	
	            }
	            
	            else if(res.equalsIgnoreCase("MDS"))
	            {
	           		examname="TNPSC"; 
	           		
	           		link="https://play.google.com/store/apps/details?id=com.ace.tnpsc&hl=en";	
	            	
	            }
	            
	            else if(res.equalsIgnoreCase("TNPSC"))
	            {
	           		examname="UPSC"; 
	           		link="https://play.google.com/store/apps/details?id=com.bravenor.ace.upsc&hl=en";	
	            	
	            }
	            
	            else if(res.equalsIgnoreCase("UPSC"))
	            {
	            	
	            	  fbmoretest.setVisibility(View.INVISIBLE);
	            	  fbmoretest.setEnabled(false);
	            	 
	            	  Toast.makeText(freetest.this, "No more freetest", Toast.LENGTH_LONG).show();
	            	  
	            	
	            }
				
		}catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			// A failed status lookup disables the button, so LikeInsert cannot run with unset
			// fields.
			fbmoretest.setEnabled(false);
		}
		
	}
	/**
	 * Back always opens dashboard and finishes this screen; returning false for every key lets the
	 * system go on handling key events.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK )
	    {
	    	 Intent i=new Intent(freetest.this, dashboard.class);
		     startActivity(i);
			  finish();
	    }
	   return false; 
	}
	
	
	/**
	 * The size class is screenLayout masked with SCREENLAYOUT_SIZE_MASK. Small screens shrink to
	 * 0.75 and xlarge screens grow to 2. Normal and large screens grow to 1.5 only when the device
	 * has no phone radio (PHONE_TYPE_NONE); a normal phone gets no scaling and a large phone a
	 * scale of 1. An undefined size class is left as is.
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
 * Walks the view tree depth first, scaling each view's fixed sizes, margins, padding and text
 * size. Called twice on the same tree, it compounds, e.g. 0.75 twice gives 0.5625.
 */
public static void scaleViewAndChildren(View root, float scale) {
		
	      // Retrieve the view's layout information
	       android.view.ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
	 
	       // Scale the view itself
	     
	       if (layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT&& 
	              layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT&& 
	               layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
	    	   
	           // The compound assignment casts back to int and truncates, e.g. a width of 101 px
	           // at 0.75 becomes 75, not 75.75.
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
	            // getTextSize returns pixels, so the new size is given in pixels too, e.g. 20 px
	            // at 1.5 becomes 30 px.
	            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
	          }
	 
	       // If the root view is a ViewGroup, scale all of its children recursively
	     
	       if (root instanceof ViewGroup) {
	    	   
	           final ViewGroup groupView = (ViewGroup) root;
	          
	           for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt) {
	  
	               scaleViewAndChildren(groupView.getChildAt(cnt), scale);
	               
	           }
	      }
			
		}
/**
 * Asks the server for the user's reference number, sending the user id and the examtype
 * preference. It returns the reply text, or null after showing the error when the call or the
 * reply fails.
 */
public String GetUsernumber(String user_id)
{
	
	String number = null;
	
	try
	{
		SoapObject request1 = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME2);
		 
	     request1.addProperty("userid",user_id);
	     
	     request1.addProperty("examtype", examtype);
	     
	     SoapSerializationEnvelope enve = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	     
	     enve.dotNet = true;
	     
	     enve.setOutputSoapObject(request1);
	  
	     HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	     
	     androidHttpTransport.call(SOAP_ACTION2, enve);
	     
	    Object response=enve.getResponse();
	    	    
	     number=response.toString();
	
	}
	catch(Exception e)
	{
			Toast.makeText(freetest.this, e.getMessage(),Toast.LENGTH_LONG).show();
	}
	
	return  number;
}

}
