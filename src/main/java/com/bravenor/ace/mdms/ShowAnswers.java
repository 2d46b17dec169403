/*
 * Shows, for one finished test, each question title beside the user's answer and the correct
 * answer. onCreate reads the test id from the starting intent and calls loadanswers, which fetches
 * rows from the exam SOAP service on the main thread. Only after that does onCreate build the list
 * adapter over the three lists that loadanswers filled. Back returns to dashboard.
 */
package com.bravenor.ace.mdms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ShowAnswers extends Activity {
	private static final String SOAP_ACTION = "http://tempuri.org/AceShowAnswers";
	private static final String METHOD_NAME = "AceShowAnswers";
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://exam-service.example/aceservice.asmx";
	ListView list;
	/**
	 * These three lists run in parallel. Entry i of titles, yours and corrects all come from
	 * response row i, because loadanswers appends to all three for each row.
	 */
	ArrayList<String> titles = new ArrayList<String>();
	ArrayList<String> yours = new ArrayList<String>();
	ArrayList<String> corrects = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showanswer);
		// Lifts the thread policy so that the blocking SOAP call in loadanswers may run on the
		// main thread during onCreate.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setTitle("");
		// The starting intent must carry extras holding a testid. Loading finishes before the
		// adapter is set, so the list first draws with every row that was fetched.
		loadanswers(getIntent().getExtras().getString("testid"));
		list = (ListView) findViewById(R.id.showanswerlist);
		list.setAdapter(new CustomAnswer(this, titles, yours, corrects));
	}

	public void loadanswers(String testid) {
		try {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			request.addProperty("testid", testid);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			httpTransport.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			// The response holds one element, and its children are the rows. A service error or a
			// failed cast jumps to the catch. The catch toasts the message and leaves the lists
			// with whatever rows were already added, possibly none.
			SoapObject rows = (SoapObject) result.getProperty(0);
			for (int i = 0; i < rows.getPropertyCount(); i++) {
				SoapObject row = (SoapObject) rows.getProperty(i);
				titles.add(row.getProperty("questiontitle").toString());
				yours.add(row.getProperty("youranswer").toString());
				corrects.add(row.getProperty("correctanswer").toString());
			}
		} catch (Exception e) {
			Toast.makeText(ShowAnswers.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent ev) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(ShowAnswers.this, dashboard.class);
			startActivity(i);
			finish();
		}
		return false;
	}
}
