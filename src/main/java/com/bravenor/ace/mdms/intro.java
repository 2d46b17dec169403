/*
 * Fetches the details of the test stored in preferences and hands them to the answering screen.
 * onCreate reads the test id and password, then calls testdetails on the main thread to get the
 * event and subject ids from the SOAP service. The Next button forwards all three ids as extras to
 * response and finishes this screen. Back returns to dashboard.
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
import android.widget.Button;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class intro extends Activity {
	private static final String SOAP_ACTION = "http://tempuri.org/AceTestDetails";
	private static final String METHOD_NAME = "AceTestDetails";
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://exam-service.example/aceservice.asmx";
	SharedPreferences sp1;
	String testid, password, eventid, subjectid;
	Button next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setTitle("");
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		// The current test id is kept under the key "result" and its password under "pass".
		// DashboardTest shows that taking a test stores the new id in "result".
		testid = sp1.getString("result", "");
		password = sp1.getString("pass", "");
		testdetails();
		next = (Button) findViewById(R.id.introbtnnext);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If testdetails failed, eventid and subjectid are still null and are forwarded as
				// null extras.
				Intent i = new Intent(intro.this, response.class).putExtra("testid", testid)
						.putExtra("eventid", eventid).putExtra("subjectid", subjectid);
				startActivity(i);
				finish();
			}
		});
	}

	public void testdetails() {
		try {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			request.addProperty("testid", testid);
			request.addProperty("password", password);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			httpTransport.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			// Only the first row of the first property is read. If the call throws, the error is
			// toasted and eventid and subjectid stay unset.
			SoapObject row = (SoapObject) ((SoapObject) result.getProperty(0)).getProperty(0);
			eventid = row.getProperty("eventid").toString();
			subjectid = row.getProperty("subjectid").toString();
		} catch (Exception e) {
			Toast.makeText(intro.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent ev) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(intro.this, dashboard.class);
			startActivity(i);
			finish();
		}
		return false;
	}
}
