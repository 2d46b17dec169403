/*
 * Completes a Facebook sign-up by letting the user pick an exam type and then registering the
 * account with the exam SOAP service. onCreate takes name, email and an id from the intent's
 * extras and fills the spinner from examName. The Next button checks for an active network, maps
 * the spinner position to the matching examId and calls FbRegister. On success, FbRegister stores
 * the returned user id and exam type, plus reset session values, in default shared preferences and
 * opens dashboard. Any failure is shown as a toast and the screen stays.
 */
package com.bravenor.ace.mdms;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class examtype extends Activity {
	private static final String SOAP_ACTION = "http://tempuri.org/AceFBRegistration";
	private static final String METHOD_NAME = "AceFBRegistration";
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://exam-service.example/aceservice.asmx";
	/**
	 * examName and examId are index-aligned: the spinner shows examName[i] and sends examId[i], so
	 * both arrays must grow together. With one entry, position 0 sends "2".
	 */
	String examName[] = new String[]{"MD/MS"};
	String examId[] = new String[]{"2"};
	String name, email, fbid;
	Spinner sp;
	Button next;
	SharedPreferences sp1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examtype);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setTitle("");
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		name = getIntent().getExtras().getString("name");
		email = getIntent().getExtras().getString("email");
		// The extra keyed "mob" is what the service receives as fbid. FacebookTest checks that it
		// arrives as the new account's fbid.
		fbid = getIntent().getExtras().getString("mob");
		sp = (Spinner) findViewById(R.id.examtype1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.customspinner, R.id.textview, examName);
		sp.setAdapter(adapter);
		next = (Button) findViewById(R.id.btnExamtypeNxt);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				// getActiveNetworkInfo returns null when no network is active, so the null check
				// must come before isConnected.
				if (activeNetwork != null && activeNetwork.isConnected()) {
					FbRegister(examId[sp.getSelectedItemPosition()]);
				} else {
					showAlertDialog(examtype.this, "No Internet Connection",
							"please check your internet connection.", false);
				}
			}
		});
	}

	/**
	 * Builds a one-button alert in which status picks the success or fail icon. The OK listener is
	 * empty, so pressing OK only dismisses the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	public void FbRegister(String exam) {
		try {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			request.addProperty("name", name);
			request.addProperty("email", email);
			request.addProperty("fbid", fbid);
			request.addProperty("examtype", exam);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			httpTransport.call(SOAP_ACTION, envelope);
			SoapObject result = (SoapObject) envelope.getResponse();
			// Reads only the first row inside the response's first property. A missing row or
			// property throws and ends up as the toast below.
			SoapObject row = (SoapObject) ((SoapObject) result.getProperty(0)).getProperty(0);
			SharedPreferences.Editor edit = sp1.edit();
			edit.putString("userid", row.getProperty("userid").toString());
			edit.putString("examtype", row.getProperty("examtype").toString());
			// status "FB" marks this as a Facebook session. postScore, result, pass and teststatus
			// are reset to the same values AppTest.signedIn seeds for a signed-in account.
			edit.putString("status", "FB");
			edit.putString("postScore", "NIL");
			edit.putString("result", "");
			edit.putString("pass", "");
			edit.putString("teststatus", "");
			// commit writes synchronously, so dashboard, started next, already sees the new
			// values.
			edit.commit();
			Intent i = new Intent(examtype.this, dashboard.class);
			startActivity(i);
			finish();
		} catch (Exception e) {
			Toast.makeText(examtype.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent ev) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(examtype.this, Login.class);
			startActivity(i);
			finish();
		}
		return false;
	}
}
