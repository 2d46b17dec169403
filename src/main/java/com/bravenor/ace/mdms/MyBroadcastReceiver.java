/*
 * Handles a broadcast by telling the SOAP service to expire the test whose id is stored under the
 * "result" preference. When the device is offline or the call throws, it stores "teststatus" =
 * "Expired" instead. A successful call leaves local preferences unchanged, and its response is not
 * read.
 */
package com.bravenor.ace.mdms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class MyBroadcastReceiver extends BroadcastReceiver{
	String testid;
	private static final String URL = "http://exam-service.example/service.asmx";
	private static final String SOAP_ACTION = "http://tempuri.org/ExpireTest";
	private static final String METHOD_NAME = "ExpireTest";
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	SharedPreferences sp1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The alarm may start a fresh process, whose main thread refuses network calls; the screens
		// lift that the same way.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		sp1 = PreferenceManager.getDefaultSharedPreferences(context);
		// "result" is the key login clears to "", so a broadcast after a fresh login sends an
		// empty test id.
		testid = sp1.getString("result", "");
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// Only a connected active network triggers the service call; with no active network, only
		// the local flag is set.
		if (activeNetwork != null && activeNetwork.isConnected()) {
			ExpireTest();
		}else{
			SharedPreferences.Editor edit = sp1.edit();
			edit.putString("teststatus", "Expired");
			edit.commit();
		}
	}
	/**
	 * Sends the stored testid in one ExpireTest call and ignores whatever the service returns.
	 */
	public void ExpireTest() {
		try {
			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
			request.addProperty("testid", testid);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
		} catch (Exception e) {
			// The service was not told: marked as when offline, so dashboard expires the test next time.
			SharedPreferences.Editor edit = sp1.edit();
			edit.putString("teststatus", "Expired");
			edit.commit();
		}
	}

}
