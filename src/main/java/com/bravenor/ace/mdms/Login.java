/*
 * Signs a user in, either with email and password checked by a SOAP login call or through a
 * Facebook session checked by a second SOAP call, and then opens dashboard. Both paths store the
 * returned userid and examtype in default shared preferences and reset the per-test keys. onCreate
 * also sends a returning user straight to dashboard and handles a "postScore" request by posting
 * to the Facebook wall. It authorizes first if there is no session, and the nonFbShare flag
 * carries that request through AsyncCaller. Network work runs in AsyncTasks, except CheckFbId,
 * which runs from onPostExecute on the main thread.
 */
package com.bravenor.ace.mdms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Login extends Activity {
	// login
	private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	private static final String SOAP_ACTION = "http://tempuri.org/AceMSMDLoginCheck";
	private static final String METHOD_NAME = "AceMSMDLoginCheck";
	private static final String URL = "http://exam-service.example/service.asmx";
	//check fb
	private static final String SOAP_ACTION1 = "http://tempuri.org/checkFBIdnew";
	private static final String METHOD_NAME1 = "checkFBIdnew";
	SharedPreferences sp1;
	String uname,psswd,userid,s,loginid,nonFbShare,examtype,sharetype;
	EditText user, pswd;
	Button btnSign;
	Button btnFbSign;
	Button btnRegister;
	public static final String mAPP_ID = "YOUR_FACEBOOK_APP_ID";

	public Facebook mFacebook = new Facebook(mAPP_ID);
	public AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	RelativeLayout RL;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Lets the main thread make network calls; CheckFbId needs this because it runs its SOAP
		// call from AsyncCaller.onPostExecute.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		ImageView shareimage=(ImageView)findViewById(R.id.sharebtn);
		shareimage.setVisibility(View.INVISIBLE);
		setTitle("");
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		userid = sp1.getString("userid", "");
		examtype = sp1.getString("examtype", "");
		user = (EditText) findViewById(R.id.username);
		pswd = (EditText) findViewById(R.id.password);
		btnSign = (Button) findViewById(R.id.save);
		btnRegister = (Button) findViewById(R.id.register);
		btnFbSign = (Button) findViewById(R.id.fb);
		btnFbSign.setOnClickListener(loginButtonListener);
		nonFbShare="";
		sharetype="";
		// "status" is set to "FB" or "login" only after a successful sign-in, so an empty value
		// means nobody is signed in and any stored Facebook session is dropped.
		if (sp1.getString("status", "").equalsIgnoreCase("")) {
			//fb Log out
			FBLogout();
			SessionStore.clear(mFacebook, this); // Log out
		} else {
			SessionStore.restore(mFacebook, this);
		}
		if (sp1.getString("postScore", "").equalsIgnoreCase("yes")) {
			// A "yes" here assumes the launching intent carries "sharetype" and "score" extras;
			// both are read unguarded.
			sharetype=getIntent().getExtras().getString("sharetype").toString();
			// Without a session, the click starts authorization, which finishes later. By then
			// nonFbShare is "yes", so AsyncCaller posts the score instead of running CheckFbId.
			if (!mFacebook.isSessionValid()) {
				btnFbSign.performClick();
				nonFbShare="yes";					
			} else {
				new AsyncCallerPostScore().execute(getIntent().getExtras().getString("score").toString());
				SharedPreferences.Editor edit1 = sp1.edit();
				// Resetting the flag to "NIL" keeps the next launch of this screen from posting
				// again.
				edit1.putString("postScore", "NIL");
				edit1.commit();
				finish();
			}
		}
		// Stays on this screen only when both stored values are empty; either one being set counts
		// as signed in.
		if (userid.matches("") && examtype.matches("")) {
			//stay here
		}else{
			// During a score share the screen must stay open for the Facebook authorization, so
			// the dashboard jump is skipped.
			if(!nonFbShare.matches("yes")){//if not cilicked from nonfacebookuser
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					// notify user you are online
					Intent i = new Intent(Login.this, dashboard.class);
					startActivity(i);
					finish();
				} else {
					showAlertDialog(Login.this, "No Internet Connection",
							"please check your internet connection.", false);
				}
			}
		}
		loginid = sp1.getString("loginid", null);
		if (loginid != null) {
			user.setText(loginid);
		}

		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// connectivity called
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
				if (activeNetwork != null && activeNetwork.isConnected()) {
					// notify user you are online
					uname = user.getText().toString();
					psswd = pswd.getText().toString();
					// The typed id is saved before any check, so the next launch prefills whatever
					// was last typed, even after a failed login.
					SharedPreferences.Editor edit1 = sp1.edit();
					edit1.putString("loginid", uname);
					edit1.commit();
					// matches("") is true only for the empty string, so whitespace-only input
					// still goes to the service.
					if (!(uname.matches("")) && !(psswd.matches(""))) {
						checklogin(uname, psswd);
					} else {
						Toast.makeText(Login.this,"EmailID or password cannot be empty", Toast.LENGTH_LONG).show();
					}
				} else {
					showAlertDialog(Login.this, "No Internet Connection",
							"please check your internet connection.", false);
				}

			}
		});

		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Login.this, register.class);
				startActivity(i);
				finish();
			}
		});
		RL=(RelativeLayout)findViewById(R.id.RlLytLogin);
		this.ScalingDetect(this);
	}
	/**
	 * status only chooses the icon: true shows the success drawable, false shows the fail one. The
	 * OK button just closes the dialog.
	 */
	public void showAlertDialog(Context context, String title, String message,Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create(); 
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton("OK",new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 	
			} 
		}); 
		// Showing Alert Message
		alertDialog.show();
	}

	/**
	 * Runs on the main thread from AsyncCaller.onPostExecute. It asks the service whether this
	 * Facebook id is known for exam type 2, then either registers or signs the user in.
	 */
	public void CheckFbId(final String facebookID,final String firstName,final String lastName,String emailid) {
		try {
			String result = "";
			SoapObject request1 = new SoapObject(WSDL_TARGET_NAMESPACE,METHOD_NAME1);
			request1.addProperty("id", facebookID);
			request1.addProperty("examtype", 2);
			SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope1.dotNet = true;
			envelope1.setOutputSoapObject(request1);	
			HttpTransportSE androidHttpTransport1 = new HttpTransportSE(URL);
			androidHttpTransport1.call(SOAP_ACTION1, envelope1);
			SoapObject result1 = (SoapObject) envelope1.getResponse();
			SoapObject plist1 = (SoapObject) result1.getProperty(0);
			// The row sits two levels down: response, then its property 0, then that object's
			// property 0, whose "result" field is read.
			result = ((SoapObject) plist1.getProperty(0)).getProperty("result").toString();
			if (result.equalsIgnoreCase("Failed")){
				// unknown facebook user: post the name to the wall and continue with registration
				new AsyncCallerPost().execute(firstName + " "+ lastName);
				// Name is first and last joined with no space, for example "Ann"+"Lee" gives
				// "AnnLee". The Facebook id travels under the "mob" key.
				Intent i=new Intent(this,examtype.class).putExtra("name", firstName+lastName).putExtra("email", emailid).putExtra("mob", facebookID);
				startActivity(i);
				finish();

			}else{
				// These locals hide the userid and examtype fields, so only the preferences
				// receive the new values.
				String userid = ((SoapObject) plist1.getProperty(0)).getProperty("userid").toString();
				String examtype = ((SoapObject) plist1.getProperty(0)).getProperty("examtype").toString();
				SharedPreferences.Editor edit = sp1.edit();
				edit.putString("userid", userid);
				edit.putString("examtype", examtype);
				edit.putString("status", "FB");
				edit.putString("postScore", "NIL");
				// Clearing "result" also clears the test id that MyBroadcastReceiver sends to
				// ExpireTest.
				edit.putString("result", "");
				edit.putString("pass", "");
				edit.putString("teststatus", "");
				edit.commit();
				Intent i = new Intent(Login.this, dashboard.class);
				startActivity(i);
				finish();
			}
		}catch(Exception e){
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();

		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back opens a confirmation; "Yes" brings up the home screen and finishes this
			// activity, "No" just closes the dialog.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			 
			// set title
			alertDialogBuilder.setTitle("Alert !!");
 
			// set dialog message
			alertDialogBuilder
				.setMessage("Click yes to exit!")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
				        intent.addCategory(Intent.CATEGORY_HOME);
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        startActivity(intent);
						finish();
					}
				  })
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					}
				});
 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
 
				// show it
				alertDialog.show();
}		    
		// Returns false for every key, including Back after the dialog is shown.
		return false;
	}
	/**
	 * An existing valid session goes straight to profile loading; otherwise authorize runs first,
	 * and LoginDialogListener starts the same AsyncCaller on success.
	 */
	private View.OnClickListener loginButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (!mFacebook.isSessionValid()) {
					Toast.makeText(Login.this, "Authorizing", Toast.LENGTH_SHORT).show();
					mFacebook.authorize(Login.this, new String[] {"read_stream", "publish_stream","email","user_about_me", "user_status"}, new LoginDialogListener());
				} else {
					Toast.makeText(Login.this, "Has valid session", Toast.LENGTH_SHORT).show();
					new AsyncCaller().execute();
				}
			} else {
				showAlertDialog(Login.this, "No Internet Connection","please check your internet connection.", false);
			}
		}
	};
	
	/**
	 * Only a valid session is logged out; every callback ignores its outcome, and the parsed
	 * response is discarded.
	 */
	public void FBLogout() {
		if (mFacebook.isSessionValid()) {
			// Log the user out
			mAsyncRunner.logout(this, new AsyncFacebookRunner.RequestListener() {

				@Override
				public void onMalformedURLException(MalformedURLException e) {
				}

				@Override
				public void onIOException(IOException e) {
				}

				@Override
				public void onFileNotFoundException(FileNotFoundException e) {
				}

				@Override
				public void onFacebookError(FacebookError e) {
				}

				@Override
				public void onComplete(String response) {
					Boolean.parseBoolean(response);
				}
			});
		}
	}

	public void checklogin(String uname, String pswd) {
		// The order must match AsyncCheckLogin, which reads param[0] as the email and param[1] as
		// the password.
		String[] myTaskParams1 = {uname,pswd};
		new AsyncCheckLogin().execute(myTaskParams1);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result of the sign-in screen opened by authorize() back to the SDK so it can
		// finish the session and call LoginDialogListener.
		mFacebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	private void ScalingDetect(Context c)
	{
		// Masking keeps only the screen size bucket from screenLayout. An undefined bucket matches
		// no case and leaves the layout unscaled.
		int screenSize = getResources().getConfiguration().screenLayout &
				Configuration.SCREENLAYOUT_SIZE_MASK;

		switch(screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			//do something when normal screen layout
			TelephonyManager tm1 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			// A device with no phone radio in the normal bucket is scaled up by 1.5; a phone in
			// that bucket keeps the layout as is.
			if(tm1.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
				float scaleFactor = 1.5f;
				this.scaleViewAndChildren(RL, scaleFactor);
			}
			break;

		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			//do something when large screen layout
			TelephonyManager tm2 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			if(tm2.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE){
				float scaleFactor = 1.5f;
				this.scaleViewAndChildren(RL, scaleFactor);
			}
			else {
				float scaleFactor = 1.0f;
				this.scaleViewAndChildren(RL, scaleFactor);
			}
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			//do something when small screen layout
			float scaleFactor = 0.75f;
			this.scaleViewAndChildren(RL, scaleFactor);
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			// do something for xlarge screen size
			float scaleFactor3 =2.0f;
			this.scaleViewAndChildren(RL, scaleFactor3);
			break;
		}

	}
	/**
	 * Scales root and every descendant once per call, so calling it twice on the same tree
	 * multiplies the sizes twice. Example: width 100px at scale 2.0 becomes 200px.
	 */
	public static void scaleViewAndChildren(View root, float scale) {
        // Retrieve the view's layout information
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Scale the view itself
		if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT
		        && layoutParams.width != ViewGroup.LayoutParams.FILL_PARENT
		        && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
		     // The compound assignment casts the float product back to int, dropping the fraction:
		     // 45 × 1.5 gives 67.
		     layoutParams.width *= scale;
		}
		if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT
		        && layoutParams.height != ViewGroup.LayoutParams.FILL_PARENT
		        && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
		     layoutParams.height *= scale;
		}
        // If this is a MarginLayoutParam, also adjust the margins
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.leftMargin *= scale;
            marginParams.rightMargin *= scale;
            marginParams.topMargin *= scale;
            marginParams.bottomMargin *= scale;
        }
                
        // Reassigning the params asks the view to lay itself out again with the new sizes.
        root.setLayoutParams(layoutParams);

        // Also scale the padding
        root.setPadding(
                (int) (root.getPaddingLeft() * scale),
                (int) (root.getPaddingTop() * scale),
                (int) (root.getPaddingRight() * scale),
                (int) (root.getPaddingBottom() * scale));
        
        // If the root view is a TextView, scale the size of the text
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            // getTextSize returns pixels, so setting it back in pixel units avoids a second
            // density conversion; 24px at 1.5 becomes 36px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
        
        // If the root view is a ViewGroup, scale all of its children recursively
        if (root instanceof ViewGroup) {
            ViewGroup groupView = (ViewGroup) root;
            for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt)
                scaleViewAndChildren(groupView.getChildAt(cnt), scale);
        }
    }

	/**
	 * Loads the signed-in Facebook profile off the main thread, then either finishes a pending
	 * score share or checks the id with the service.
	 */
	private class AsyncCaller extends AsyncTask<Void, Void, Void> {
		ProgressDialog mProgressDialog;
		String facebookID = "";
		String firstName = "";
		String lastName = "";
		String emailid = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(Login.this,"Loading","please wait...",true);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Any failure is swallowed, leaving the fields as empty strings, so CheckFbId then
			// queries with an empty id.
			try {
				JSONObject user = Util.parseJson(mFacebook.request("me"));
				facebookID = user.getString("id");
				firstName = user.getString("first_name");
				lastName = user.getString("last_name");
				emailid= user.getString("email");
				// Stores the session so a later onCreate with a non-empty "status" can restore it.
				SessionStore.save(mFacebook, Login.this);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Set by onCreate when a score share needed authorization first; it is cleared so a
			// later Facebook login goes through CheckFbId.
			if(nonFbShare.matches("yes")){
				new AsyncCallerPostScore().execute(getIntent().getExtras().getString("score").toString());
				nonFbShare="";
				SharedPreferences.Editor edit = sp1.edit();
				edit.putString("postScore", "NIL");
				edit.commit();
				Intent i = new Intent(Login.this, dashboard.class);
				startActivity(i);
				finish();
			}else{
				CheckFbId(facebookID, firstName, lastName, emailid);
				}
			// The dialog is dismissed only after the chosen path has run, including CheckFbId's
			// blocking SOAP call.
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
		}
	}
	

	/**
	 * Success starts profile loading; error, SDK error and cancel all show the same retry message.
	 */
	public final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			new AsyncCaller().execute();
		}

		public void onFacebookError(FacebookError error) {
			Toast.makeText(Login.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
		}

		public void onError(DialogError error) {
			Toast.makeText(Login.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
		}

		public void onCancel() {
			Toast.makeText(Login.this, "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Posts a wall message announcing that the user named in param[0] installed the app; CheckFbId
	 * uses it for Facebook ids the service does not know.
	 */
	public class AsyncCallerPost extends AsyncTask<String, Void, Void> {
		String response = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... param) {
			String name=param[0];
			Bundle parameters = new Bundle();
			parameters.putString("message"," "+ name + " has installed android app MD/MS ");
			parameters.putString("link","https://play.google.com/store/apps/details?id=com.bravenor.ace.mdms&hl=en");
			parameters.putString("caption", "MD/MS");
			parameters.putString("picture","http://exam-site.example/images/logo.png");
			// mFacebook is the facebook object
			try {
				// The result of this profile request is discarded; only the feed post's response
				// is kept.
				mFacebook.request("me");
				response = mFacebook.request("me/feed", parameters, "POST");
				// finish() is called from the background thread on success and on failure alike,
				// so the screen closes either way.
				Login.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
				Login.this.finish();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A null, empty or "false" response is reported as a failed post; anything else counts
			// as posted.
			if (response == null || response.equals("")|| response.equals("false")) {
				Toast.makeText(Login.this, "Blank response.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Login.this, "Message posted to your facebook wall!", Toast.LENGTH_LONG).show();
			}
		}
	}
/**
 * Posts to the wall for a score share. param[0] is the score, or the link to recommend when
 * sharetype is not "score".
 */
public class AsyncCallerPostScore extends AsyncTask<String, Void, Void> {

		String response = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(String... param) {
			String score=param[0];
			Bundle parameters = new Bundle();
			if(sharetype.matches("score")){
				parameters.putString("message", "I scored " + score + " in android MD/MS Exam ");
				parameters.putString("link","https://play.google.com/store/apps/details?id=com.bravenor.ace.mdms&hl=en");
				parameters.putString("caption", "MD/MS");
				parameters.putString("picture","http://exam-site.example/images/logo.png");
			}else{
				parameters.putString("message", "Friends I recommend you to intall the best android app for competitive exams");
				parameters.putString("link", score);
			}
			// mFacebook is the facebook object
			try {
				mFacebook.request("me");
				response = mFacebook.request("me/feed", parameters, "POST");
				Login.this.finish();

			} catch (Exception e) {
				e.printStackTrace();
				Login.this.finish();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response == null || response.equals("")|| response.equals("false")) {
				Toast.makeText(Login.this, "Blank response.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(Login.this, "Message posted to your facebook wall!", Toast.LENGTH_LONG).show();
			}

		}
	}	
	 
	/**
	 * Checks email and password with the login SOAP call in the background. It records the outcome
	 * in error, which onPostExecute turns into a toast or the move to dashboard.
	 */
	public class AsyncCheckLogin extends AsyncTask<String, Void, Void> {
		
		ProgressDialog mProgressDialog;
		/**
		 * Stays "" on success, becomes "Failed" when the service rejects the credentials, and
		 * holds the exception text on any other failure.
		 */
		String error ="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		mProgressDialog = ProgressDialog.show(Login.this,"Loading","please wait...",true);
		}

		@Override
		protected Void doInBackground(String... param) {
			String uname=param[0];
			String pswd=param[1];
			try {
				String res = "";
				SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
				request.addProperty("email", uname);
				request.addProperty("Password", pswd);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				org.ksoap2.transport.HttpTransportSE androidHttpTransport = new org.ksoap2.transport.HttpTransportSE(URL);
				androidHttpTransport.call(SOAP_ACTION, envelope);
				/***********************
				 * get the soap properties
				 ***************************/
				SoapObject result1 = (SoapObject) envelope.getResponse();
				SoapObject plist1 = (SoapObject) result1.getProperty(0);
				res = ((SoapObject) plist1.getProperty(0)).getProperty("result").toString();
				if(res.equalsIgnoreCase("Failed"))
				{
					error=res;
				}else {
					// Unlike CheckFbId, this writes the activity's userid and examtype fields as
					// well as the preferences.
					userid = ((SoapObject) plist1.getProperty(0)).getProperty("userid").toString();
					examtype = ((SoapObject) plist1.getProperty(0)).getProperty("examtype").toString();
					SharedPreferences.Editor edit = sp1.edit();
					edit.putString("userid", userid);
					edit.putString("examtype", examtype);
					edit.putString("status", "login");
					edit.putString("postScore", "NIL");
					edit.putString("result", "");
					edit.putString("pass", "");
					edit.putString("teststatus", "");
					edit.commit();
				}
			} catch (Exception e) {
				// Falls back to toString() because some exceptions carry no message, and an empty
				// error would be mistaken for success.
				error = (e.getMessage() != null) ? e.getMessage() : e.toString();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(mProgressDialog!=null&&mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			// Any error text equal to "Failed", ignoring case, is shown as bad credentials, even
			// if it came from an exception.
			if(error.equalsIgnoreCase("Failed"))
			{
				Toast.makeText(Login.this, "EmailID or password invalid", Toast.LENGTH_LONG).show();
			} else if(error.equalsIgnoreCase("")) {
				Intent i = new Intent(Login.this, dashboard.class);
				startActivity(i);
				finish();
			}else{
				Toast.makeText(Login.this, error, Toast.LENGTH_LONG).show();
			}
		}
	}
}
