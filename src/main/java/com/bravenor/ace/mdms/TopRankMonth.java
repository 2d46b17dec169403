/*
 * Shows a monthly top-rank list in a fragment. onCreateView reads the user and event ids from
 * default shared preferences, and loadrankList fetches name and score pairs for that event from a
 * SOAP service into two parallel lists. Those same two lists back a CustomListRank adapter on the
 * ListView. The fetch runs synchronously while the view is built, so the lists are filled before
 * the adapter is created. ScalingDetect then picks a factor from the screen size class and whether
 * the device has a phone radio, and scaleViewAndChildren resizes the root layout and every
 * descendant by that factor.
 */
package com.bravenor.ace.mdms;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TopRankMonth extends Fragment {
	ListView list;
	private static final String SOAP_ACTION = "http://tempuri.org/AceMonthTopRanks";

	private static final String METHOD_NAME = "AceMonthTopRanks";

	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://webservice.example/service.asmx";
	String id,eventid;
	/**
	 * Parallel lists: index i of usernames and index i of scores come from the same response
	 * entry, and the adapter receives both.
	 */
	ArrayList<String> scores = new ArrayList();
	ArrayList<String> usernames = new ArrayList();
	String status="",testid,rank,pass;
	SharedPreferences sp1;
	RelativeLayout RL;
	
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.toprankmonth, container, false);
		
		// Permits every operation on this thread, including network access, so the blocking SOAP
		// call in loadrankList can run while the view is being created.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();   
		StrictMode.setThreadPolicy(policy);
		sp1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		id=sp1.getString("userid", "");
		eventid=sp1.getString("eventid", "");
	
		// Runs after eventid is read, because it is sent as the request property, and before the
		// adapter is built, so the adapter starts with whatever entries the call left in the
		// lists.
		loadrankList();
		CustomListRank adapter = new CustomListRank(getActivity(), usernames,scores);
		list=(ListView)rootView.findViewById(R.id.ranklistmonth);
		list.setAdapter(adapter);
		// RL must be assigned before ScalingDetect, which passes it to scaleViewAndChildren.
		RL=(RelativeLayout) rootView.findViewById(R.id.RlLytlistofrankmonth);
		
		ScalingDetect(getActivity());
		return rootView;
}
	/**
	 * Clearing both lists first means a repeated call replaces the entries instead of appending
	 * duplicates. The response's first property is a container, and each of its children carries a
	 * username and a score. Both are added in the same loop pass, so the lists stay aligned; a
	 * reply holding three entries gives count 3 and three items in each list.
	 */
	public void loadrankList(){
			scores.clear();
			usernames.clear();
			try{

				SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
				request.addProperty("eventid",eventid);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE httpTransport = new HttpTransportSE(URL);

				//Invoke webservice
				httpTransport.call(SOAP_ACTION, envelope);
				//Get the response

				SoapObject response = (SoapObject) envelope.getResponse();

				SoapObject info = (SoapObject) response.getProperty(0);

				int count=info.getPropertyCount();
				for(int i=0;i<count;i++){
					SoapObject entry=(SoapObject) info.getProperty(i);

					usernames.add(entry.getProperty("username").toString());
					scores.add(entry.getProperty("score").toString());
				
				}

			}
			
			 catch (Exception e) {
				// on failure the rank lists stay empty
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
	}
	/**
	 * Masks screenLayout down to its size bits and chooses a factor: small gives 0.75 and xlarge
	 * gives 2. Normal gives 1.5 only when getPhoneType reports no phone radio; phones at normal
	 * size keep the inflated layout. Large gives 1.5 without a radio and 1 with one. A size class
	 * that matches no case leaves the layout as it is. Sizes are multiplied in place, so a second
	 * call would compound the factor.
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
		    	 TelephonyManager tm1 = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				    if(tm1.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
				    	
				    float scaleMED=(float) 1.5;
				     scaleViewAndChildren(RL,scaleMED);
					    }
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		    	 TelephonyManager tm3 = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
				    if(tm3.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
				    	
					     float scaleLG=(float) 1.5;
					     scaleViewAndChildren(RL,scaleLG);
						    }	
				    else{
				    
				    // A factor of 1 still walks the whole tree but leaves every size as it was.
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
	 * Multiplies the explicit width and height, the margins, the padding and the text size of a
	 * view by scale, then recurses depth-first into its children. The root must already carry
	 * layout params. Sizes are in pixels, and the compound assignments narrow each result back to
	 * int by truncation, so a 45px width at 0.75 becomes 33 (33.75).
	 */
	public static void scaleViewAndChildren(View root, float scale) {
		    // Retrieve the view's layout information 
		    android.view.ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
		    // Scale the view itself
		    if (layoutParams.width != LinearLayout.LayoutParams.FILL_PARENT
		              && layoutParams.width != LinearLayout.LayoutParams.MATCH_PARENT
		              && layoutParams.width != LinearLayout.LayoutParams.WRAP_CONTENT) {
		            // Only explicit pixel sizes reach here; the match-parent, fill-parent and
		            // wrap-content markers are negative flags and would be corrupted by
		            // multiplying.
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
		        // getTextSize returns pixels, so the new size is set in px units to avoid a second
		        // density conversion; 24px at 1.5 becomes 36px.
		        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
		    }
		    // If the root view is a ViewGroup, scale all of its children recursively
		    if (root instanceof ViewGroup) {
		    	 ViewGroup groupView = (ViewGroup)root;
		        // Every child gets the same factor, so nested sizes shrink or grow uniformly with
		        // their parent.
		        for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt)
		            scaleViewAndChildren(groupView.getChildAt(cnt), scale);
		    }
		}
}
