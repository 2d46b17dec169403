/*
 * Registers a new account from a name, email, password, mobile number and an optional reference
 * number. The Save button first needs an active network, then needs the four main fields to be
 * non-empty, and only then calls Register. Register sends the fields with exam type "2" to the
 * SOAP service, which replies with a plain string. "Success" saves the email under loginid and
 * moves to Login, "Exists" reports the email is already taken, and any other reply is shown as is.
 * Back returns to Login.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class register extends Activity {
	private static final String SOAP_ACTION = "http://tempuri.org/AceMSMDRegistration";
	private static final String METHOD_NAME = "AceMSMDRegistration";
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://exam-service.example/aceservice.asmx";
	/**
	 * These field views are found in onCreate, but their text is read only when Save is pressed.
	 */
	EditText name, email, password, phone, refer;
	Button save;
	SharedPreferences sp1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		setTitle("");
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		name = (EditText) findViewById(R.id.username);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		phone = (EditText) findViewById(R.id.phone);
		refer = (EditText) findViewById(R.id.refer);
		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					String uname = name.getText().toString();
					String mail = email.getText().toString();
					String pswd = password.getText().toString();
					String mobile = phone.getText().toString();
					// matches("") is true only for an empty string, so a field holding just spaces
					// passes. refer is not checked because it is optional.
					if (uname.matches("") || mail.matches("") || pswd.matches("") || mobile.matches("")) {
						Toast.makeText(register.this, "All fields except reference number are mandatory", Toast.LENGTH_LONG).show();
					} else {
						// refer's text is passed unchanged, so an empty reference is sent as an
						// empty string.
						Register(uname, mail, pswd, mobile, refer.getText().toString());
					}
				} else {
					showAlertDialog(register.this, "No Internet Connection",
							"please check your internet connection.", false);
				}
			}
		});
	}

	/**
	 * Same one-button dialog as in examtype: status picks the success or fail icon, and OK only
	 * dismisses the dialog.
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

	public void Register(String uname, String mail, String pswd, String mobile, String refno) {
		try {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			request.addProperty("name", uname);
			request.addProperty("email", mail);
			request.addProperty("password", pswd);
			request.addProperty("mobile", mobile);
			// The exam type is fixed at "2", the same id examtype sends for its only choice.
			request.addProperty("examtype", "2");
			request.addProperty("refer", refno);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			httpTransport.call(SOAP_ACTION, envelope);
			// The reply is read as a string rather than a SoapObject. Both comparisons below
			// ignore case.
			String s = envelope.getResponse().toString();
			if (s.equalsIgnoreCase("Success")) {
				Toast.makeText(register.this, "Registered successfully", Toast.LENGTH_LONG).show();
				SharedPreferences.Editor edit = sp1.edit();
				// commit is synchronous, so loginid is saved before Login starts.
				edit.putString("loginid", mail);
				edit.commit();
				Intent i = new Intent(register.this, Login.class);
				startActivity(i);
				finish();
			} else if (s.equalsIgnoreCase("Exists")) {
				Toast.makeText(register.this, "EmailID already registered", Toast.LENGTH_LONG).show();
			} else {
				// Any other reply is shown verbatim, and the screen stays open so the user can try
				// again.
				Toast.makeText(register.this, s, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(register.this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent ev) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent(register.this, Login.class);
			startActivity(i);
			finish();
		}
		return false;
	}
}
