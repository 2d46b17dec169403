/*
 * Lists the signed-in user's tests and opens the results of a completed one. onCreate reads userid
 * from preferences, loadtests fills tests from the SOAP service, and the adapter is set
 * afterwards. Each response row yields one entry: a completed test's id, or otherwise a fixed
 * placeholder text. Tapping an id opens preresult with that id as testid, while taps on the
 * placeholder do nothing. Back goes to dashboard.
 */
package com.bravenor.ace.mdms;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class listoftests extends Activity {
	private static final String SOAP_ACTION = "http://tempuri.org/AceTestList";
	private static final String METHOD_NAME = "AceTestList";
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://exam-service.example/aceservice.asmx";
	SharedPreferences sp1;
	ListView list;
	/**
	 * Holds one entry per response row, in response order, so a list position equals the row
	 * index. The click handler tells ids from placeholders only by the placeholder text.
	 */
	ArrayList<String> tests = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listoftest);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setTitle("");
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		// If no userid is stored, an empty string is sent to the service.
		loadtests(sp1.getString("userid", ""));
		list = (ListView) findViewById(R.id.testlist);
		list.setAdapter(new CustomList(this, tests));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Compared ignoring case against the same text that loadtests adds, so placeholder
				// rows start nothing.
				if (!tests.get(position).equalsIgnoreCase("Not yet completed/started")) {
					Intent i = new Intent(listoftests.this, preresult.class).putExtra("testid", tests.get(position));
					startActivity(i);
					finish();
				}
			}
		});
	}

	public void loadtests(String userid) {
		try {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			request.addProperty("userid", userid);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			httpTransport.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			SoapObject rows = (SoapObject) result.getProperty(0);
			for (int i = 0; i < rows.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) rows.getProperty(i);
				// The status check ignores case, so "completed" also counts. Any other status
				// gives the placeholder instead of the id.
				if (row.getProperty("status").toString().equalsIgnoreCase("Completed")) {
					tests.add(row.getProperty("testid").toString());
				} else {
					tests.add("Not yet completed/started");
				}
			}
		} catch (Exception e) {
			// On failure, tests keeps the rows added before the error, and the list shows only
			// those.
			Toast.makeText(listoftests.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent ev) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(listoftests.this, dashboard.class);
			startActivity(i);
			finish();
		}
		return false;
	}
}
