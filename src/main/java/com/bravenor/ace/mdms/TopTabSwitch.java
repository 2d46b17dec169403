/*
 * Hosts two action-bar tabs over a ViewPager for rank lists and shows the user's overall rank
 * above them. onCreate reads the user and event ids from default shared preferences and attaches a
 * TabsPagerAdapter. It then calls loadUserRank, which asks a SOAP service for the rank and writes
 * it into a TextView. The tab listener and the page-change listener mirror each other, so a swipe
 * selects the matching tab and a tapped tab moves the pager. Three layouts are then resized by one
 * factor chosen from the screen size and the presence of a phone radio, and the back key opens the
 * dashboard and closes this activity.
 */
package com.bravenor.ace.mdms;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TopTabSwitch extends FragmentActivity implements
		ActionBar.TabListener {
	
	private static final String SOAP_ACTION1 = "http://tempuri.org/AceUserRank";

	private static final String METHOD_NAME1 = "AceUserRank";

	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://webservice.example/service.asmx";
	private ViewPager viewPager;
	private TabsPagerAdapter mAdapter;
	private ActionBar actionBar;
	TextView userranktv;
	String rank,eventid,id;
	SharedPreferences sp1;
	/**
	 * RL, RL1 and RL2 are scaled together by ScalingDetect, so all three have to be looked up
	 * before it runs.
	 */
	RelativeLayout RL,RL1,RL2;
	// Tab titles
	private String[] tabs = { "Overall", "This Month" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_layout);
		
		// Allows network access on the main thread, so loadUserRank can block on the SOAP call
		// during onCreate.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();   
		StrictMode.setThreadPolicy(policy);
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		
		id=sp1.getString("userid", "");
		eventid=sp1.getString("eventid", "");

		// Assigned before loadUserRank, which writes the rank into this view.
		userranktv = (TextView) findViewById(R.id.user_rank_tv);

		// Initilization
		viewPager = (ViewPager) findViewById(R.id.pager);
		// getActionBar returns the framework action bar, which the tab listener callbacks below
		// are tied to; the support fragment manager is used only by the pager adapter.
		actionBar = getActionBar();
		mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);

		// Runs after id and eventid are read from preferences, since both are sent as request
		// properties.
		loadUserRank();

		actionBar.setHomeButtonEnabled(false);
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		// Adding Tabs
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setTitle("Top 10 Ranks");
		
		// Looks up the framework's own action bar title id at runtime so the title TextView can be
		// restyled; setTextSize without a unit uses scaled pixels, here 25sp.
		int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView titleView = (TextView) getWindow().findViewById(titleId);
		titleView.setTextSize(25);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
			
		// Tabs take positions in the order they are added, so tab1 is position 0 and tab2 is
		// position 1, which are the page indexes that onTabSelected and onPageSelected pass
		// between the action bar and the pager.
		ActionBar.Tab tab1 = actionBar.newTab()
		        .setCustomView(R.layout.tab_one_tv)
		        .setTabListener(this);
		
		actionBar.addTab(tab1);
		
		ActionBar.Tab tab2 = actionBar.newTab()
		        .setCustomView(R.layout.tab_two_tv)
		        .setTabListener(this);
		
		actionBar.addTab(tab2);

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					// Keeps the action bar in step when the page changes by swiping, using the
					// same index for tab and page.
					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						actionBar.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		
		//Scaling layout
				RL = (RelativeLayout) findViewById(R.id.rly_tab_layout);
				// Looked up from the activity window after the tabs with their custom views have
				// been added.
				RL1 = (RelativeLayout) findViewById(R.id.rly_tab_one_layout);
				RL2 = (RelativeLayout) findViewById(R.id.rly_tab_two_layout);
			
				ScalingDetect(this);
	}

	/**
	 * Reselecting the current tab needs no action, because the pager already shows that page.
	 */
	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}
	  
	   /**
	    * Back is consumed by starting the dashboard and finishing this activity. super.onKeyDown
	    * is not called for any key, so the base activity's key handling is skipped and false is
	    * returned in every case.
	    */
	   @Override 
	    public boolean onKeyDown(int keycode,KeyEvent ev)
	    {  
	        if(keycode==KeyEvent.KEYCODE_BACK)
	        {  
	        	Intent i=new Intent(TopTabSwitch.this,dashboard.class);
	        	startActivity(i);
	        	finish();
	        	 return false;  
	        }  
			return false;  
	    }  
	/**
	 * Sends eventid and userid, and uses the string form of the response as the rank.
	 */
	public void loadUserRank() {

		try {

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
					METHOD_NAME1);
			request.addProperty("eventid",eventid);
			request.addProperty("userid", id);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(URL);

			// Invoke webservice
			httpTransport.call(SOAP_ACTION1, envelope);
			// Get the response

			Object response = envelope.getResponse();
			rank = response.toString();
			
			// A reply of NA in any letter case adds a toast asking the user to take a test, but
			// the text view below is still set and reads Your Overall Rank : NA.
			if(rank.equalsIgnoreCase("NA")){
				Toast.makeText(getApplicationContext(), "Take A Test to See Your Rank", Toast.LENGTH_LONG).show();
			}

			userranktv.setText("Your Overall Rank : " + rank);

		} catch (Exception e) {
			// on failure the rank text is left unchanged
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Masks screenLayout to its size bits. Small gives 0.75 and xlarge gives 2. Normal gives 1
	 * without a phone radio and 0.8 with one, and large gives 1.5 without a radio and 1 with one.
	 * Each factor is applied to all three layouts, and a size class matching no case scales
	 * nothing.
	 */
	private void ScalingDetect(Context context) {
		int screenlayout = context.getResources().getConfiguration().screenLayout;
     	    
		 screenlayout = screenlayout & Configuration.SCREENLAYOUT_SIZE_MASK;
     	    
		 switch (screenlayout)  {
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		       
		    	float scaleSML=(float) 0.75;
		    	scaleViewAndChildren(RL,scaleSML);
		    	scaleViewAndChildren(RL1,scaleSML);
		    	scaleViewAndChildren(RL2,scaleSML);
		    	break;
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL: 

 			    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		    	    if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
		    	    	
		    	        // A factor of 1 leaves every size unchanged, so devices with no phone
		    	        // radio at normal size keep the inflated layout.
		    	        float scaleNORMAL=(float) 1;
		    	        scaleViewAndChildren(RL,scaleNORMAL);
		    	        scaleViewAndChildren(RL1,scaleNORMAL);
		    	        scaleViewAndChildren(RL2,scaleNORMAL);
				    	// if it is not a phone
				    	}
		    	    else
		    	    {
			 			// With a phone radio at normal size, a 50px-high row becomes 40px and 15px
			 			// padding becomes 12px.
			 			float scaleSPECIAL=(float) 0.8;
			    	    scaleViewAndChildren(RL,scaleSPECIAL);
			    	    scaleViewAndChildren(RL1,scaleSPECIAL);
			    	    scaleViewAndChildren(RL2,scaleSPECIAL);
				    	// if it is a phone
						    }	
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:
		    	 TelephonyManager tm1 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				    if(tm1.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
				    	
				     float scaleMED=(float) 1.5;
				     scaleViewAndChildren(RL,scaleMED);
				     scaleViewAndChildren(RL1,scaleMED);
				     scaleViewAndChildren(RL2,scaleMED);
				     // if it is not a phone
					}	
				    else
				    {
	 			     float scaleLAR=(float) 1;
					 scaleViewAndChildren(RL,scaleLAR);
					 scaleViewAndChildren(RL1,scaleLAR);
					 scaleViewAndChildren(RL2,scaleLAR);
				   // if it is a phone
				    }
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		    	
		    float scaleXL=(float) 2;
		    scaleViewAndChildren(RL,scaleXL);
		    scaleViewAndChildren(RL1,scaleXL);
		    scaleViewAndChildren(RL2,scaleXL);
		        break;
		 }
		 
	}
	/**
	 * Multiplies pixel sizes, margins and padding and truncates each result to int, rescales text
	 * in px, and visits children depth-first; at 0.8 a 7px margin becomes 5 (5.6 truncated).
	 */
	public static void scaleViewAndChildren(View root, float scale) {
		    // Retrieve the view's layout information 
		    android.view.ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
		    // Scale the view itself
		    if (layoutParams.width != LinearLayout.LayoutParams.FILL_PARENT
		              && layoutParams.width != LinearLayout.LayoutParams.MATCH_PARENT
		              && layoutParams.width != LinearLayout.LayoutParams.WRAP_CONTENT) {
		            // Only explicit pixel widths get here; the negative match-parent and
		            // wrap-content flags are skipped because multiplying them would turn them into
		            // bogus sizes.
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
		        // Using px matches the unit getTextSize returns, so the value is not
		        // density-converted a second time.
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
