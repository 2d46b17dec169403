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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TopRankAll extends Fragment {
	ListView list;
	ArrayList<String> scores = new ArrayList<String>();
	ArrayList<String> usernames = new ArrayList<String>();
	String status = "";
	String id;
	String eventid;
	String testid;
	String pass;
	SharedPreferences preferences;
	RelativeLayout rankListLayout;
	// service details
	private static final String URL = "http://quizservice.example/aceservice.asmx";
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "AceTopRanks";
	private static final String SOAP_ACTION = WSDL_TARGET_NAMESPACE + METHOD_NAME;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.toprank, container, false);
		// Permitting everything lets the blocking SOAP call below run on the main thread. Without
		// it the network call is rejected, and the screen stays frozen until the call returns.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		id = preferences.getString("userid", "");
		eventid = preferences.getString("eventid", "");

		// The list is filled before the adapter is built, so the adapter sees the finished lists.
		// On failure they stay empty and an empty list is shown.
		loadrankList();

		CustomListRank adapter = new CustomListRank(getActivity(), usernames, scores);
		list = (ListView) rootView.findViewById(R.id.ranklist);
		list.setAdapter(adapter);
		rankListLayout = (RelativeLayout) rootView.findViewById(R.id.RlLytlistofrank);
		// This must run after rankListLayout is assigned, since every scaling case passes it
		// along.
		ScalingDetect(getActivity());
		return rootView;
	}

	public void loadrankList() {
		// A view made again for the same fragment starts from empty lists, not from the last ones.
		usernames.clear();
		scores.clear();
		try {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			request.addProperty("eventid", eventid);
			// Create SOAP Envelope
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			// Create HTTP call object
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Get the response
			SoapObject response = (SoapObject) envelope.getResponse();
			// The result is read as a wrapper whose first property holds one child per rank entry.
			// Each child must carry "username" and "score".
			SoapObject info = (SoapObject) response.getProperty(0);
			int len = info.getPropertyCount();
			for (int i = 0; i < len; i++) {
				// Both lists grow together from the same child, so index i in usernames always
				// pairs with index i in scores.
				usernames.add(((SoapObject) info.getProperty(i)).getProperty("username").toString());
				scores.add(((SoapObject) info.getProperty(i)).getProperty("score").toString());
			}

		} catch (Exception ex) {
			// Any failure, including a cast or missing-property error from an unexpected response,
			// ends up here. Entries added before the failure are kept.
			Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
	
	private void ScalingDetect(Context context) {
		int check = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		// Masking a second time has no further effect, because the value is already masked.
		check &= Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (check) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL: // 1
			float scaleFactorSMALL = 0.75f;
			scaleViewAndChildren(rankListLayout, scaleFactorSMALL);
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL: // 2
			TelephonyManager manager2 = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			switch (manager2.getPhoneType()) {
			// PHONE_TYPE_NONE means a device with no phone radio. A NORMAL-size device with a radio
			// gets no scaling at all.
			case TelephonyManager.PHONE_TYPE_NONE:

				float scaleFactorNORMAL = 1.5f;
				scaleViewAndChildren(rankListLayout, scaleFactorNORMAL);

				break;
			}

			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE: // 3
			TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			switch (manager.getPhoneType()) {
			case TelephonyManager.PHONE_TYPE_NONE:

				float scaleFactorlarge = 1.5f;
				scaleViewAndChildren(rankListLayout, scaleFactorlarge);

				break;
			default:
				float scaleFactorlargePhone = 1.0f;
				scaleViewAndChildren(rankListLayout, scaleFactorlargePhone);
				break;
			}

			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE: // 4
			float scaleFactorXlarge = 2f;
			scaleViewAndChildren(rankListLayout, scaleFactorXlarge);

			break;
		}
	}

	/**
	 * Scaling applies to this view and every descendant. Calling it twice compounds the factor.
	 */
	public static void scaleViewAndChildren(View root, float scale) {
		// Retrieve the layout params and use them to get the width /
		// height
		ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
		// Scale the width
		if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT
				&& layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
			// Explicit pixel sizes are scaled, while the negative MATCH_PARENT, FILL_PARENT and
			// WRAP_CONTENT values are left alone. Multiplying them would turn a flag into a bogus
			// size, for example -1 * 1.5 giving -1.
			int scaleWidth = (int) (layoutParams.width * scale);
			layoutParams.width = scaleWidth;
		}
		// Scale the height
		if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT
				&& layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
			int scaleHeight = (int) (layoutParams.height * scale);
			layoutParams.height = scaleHeight;
		}
		// If possible, scale the margins
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
			// The compound assignment casts back to int and truncates, so with 0.75 a 5px margin
			// becomes 3.
			marginLayoutParams.leftMargin *= scale;
			marginLayoutParams.rightMargin *= scale;
			marginLayoutParams.topMargin *= scale;
			marginLayoutParams.bottomMargin *= scale;
		}
		// Set the layout params for this view
		root.setLayoutParams(layoutParams);
		// Scale the padding
		root.setPadding((int) (root.getPaddingLeft() * scale), (int) (root.getPaddingTop() * scale), (int) (root.getPaddingRight() * scale),
				(int) (root.getPaddingBottom() * scale));
		// If the view has a text size property, use that to scale the size
		// Note that a TextView is the parent class of Button and EditText,
		// so this will adjust their text size
		if (root instanceof TextView) {
			TextView view = ((TextView) root);
			float size = view.getTextSize() * scale;
			// getTextSize returns pixels, so the size is set back in pixels.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		// If this is a ViewGroup class, go through its children
		// and apply the same logic
		if (root instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) root;
			for (int cnt = 0; cnt < viewGroup.getChildCount(); cnt++) {
				scaleViewAndChildren(viewGroup.getChildAt(cnt), scale);
			}
		}
	}
}
