/*
 * Shows a test dashboard screen that talks to a SOAP web service synchronously on the UI thread
 * and routes the user to other screens. On creation it reads the stored user id, test id and
 * password from the default shared preferences. It asks the service for the stored test's status,
 * optionally expiring it first, and fetches the exam formats and the test counts through bind().
 * Those results decide which buttons are shown and what they do. The preference keys "result" and
 * "pass" carry the current test between launches: gettestcount writes them, and an expired status
 * or logout clears them. The layout is scaled for the screen size last, once every view is
 * inflated.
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
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class dashboard extends Activity {

    /**
     * Each ACTIONn/METHOD_NAMEn pair names one web method, and both halves of a pair must match
     * for a call to reach that method; all four calls post to the same URL and namespace.
     */
    private static final String SOAP_ACTION3 = "http://tempuri.org/ExpireTest";

    private static final String METHOD_NAME3 = "ExpireTest";

    private static final String SOAP_ACTION = "http://tempuri.org/Acetestid";

    private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";

    private static final String METHOD_NAME = "Acetestid";

    private static final String SOAP_ACTION1 = "http://tempuri.org/binddrop";

    private static final String METHOD_NAME1 = "binddrop";

    private static final String SOAP_ACTION5 = "http://tempuri.org/CheckTestStatus";

    private static final String METHOD_NAME5 = "CheckTestStatus";

    private static final String URL = "http://exam-service.example/aceservice.asmx";

    /**
     * Each button's click handler is set up in onCreate, and most of them finish this activity
     * after starting the next one.
     */
    Button btntaketest, changePswd, viewresult;

    Button logout;

    /**
     * Current test id and its password, loaded from the "result" and "pass" preferences and
     * replaced by gettestcount when a new test is started.
     */
    String testid;
    String password;
    /**
     * Server-supplied totals kept as strings; test stays null until bind succeeds, and the click
     * handlers treat null like a lost connection.
     */
    String testallowed;
    String examtype;
    Spinner examtypespnr;

    TextView txtallowed;
    TextView txttaken;
    TextView txtremaining;
    String id;
    String test;
    /**
     * Allowed minus taken, computed in bind, for example 5 allowed and 2 taken gives 3.
     */
    int remain;

    /**
     * Replaced by the rank spinner's loading dialog, so onDestroy dismisses whichever dialog was
     * created last.
     */
    ProgressDialog pg;

    Button resumetest, moreTest;

    SharedPreferences sp1;
    Spinner rankspnr;
    String eventid;
    /**
     * Holds the view of whichever spinner fired last; ScalingDetect1 scales it.
     */
    View selectedview;
    RelativeLayout RL;
    /**
     * Stays empty if the status call fails, which hides the resume button in onCreate.
     */
    String teststatus = "";

    /**
     * Parallel lists filled by bind: index i of formatnames is the spinner label whose id is at
     * index i of formatids, with the placeholder at index 0.
     */
    ArrayList<String> formatids = new ArrayList<String>();
    ArrayList<String> formatnames = new ArrayList<String>();

    @Override
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test);
        // Permitting everything on this thread lets the blocking SOAP calls below run on the main
        // thread; otherwise Android throws NetworkOnMainThreadException on the first call.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);

        resumetest = (Button) findViewById(R.id.resume);
        ImageView share = (ImageView) findViewById(R.id.sharebtn);
        share.setVisibility(View.INVISIBLE);
        pg = new ProgressDialog(dashboard.this);
        setTitle("");

        sp1 = PreferenceManager.getDefaultSharedPreferences(dashboard.this);
        // "result" holds the test id, not a score; gettestcount stores it under that key.
        testid = sp1.getString("result", "");

        password = sp1.getString("pass", "");
        id = sp1.getString("userid", "");
        examtype = sp1.getString("examtype", "");

        String teststatus1 = sp1.getString("teststatus", "");
        // The expire call only runs when the stored status was "Expired"; ExpireTest returns true
        // whenever the request completes without an exception, and only then is the stored status
        // cleared.
        if (teststatus1.equalsIgnoreCase("Expired") && ExpireTest()) {

            SharedPreferences.Editor edit = sp1.edit();
            edit.putString("teststatus", "");

            edit.commit();

        }
        // Must run before the visibility checks below, because it fills the teststatus field they
        // branch on.
        teststatus();

        // An empty status means there is nothing to resume.
        if (teststatus.equalsIgnoreCase("")) {
            resumetest.setVisibility(View.GONE);

        } else if (teststatus.equalsIgnoreCase("NotExists")
                || teststatus.equalsIgnoreCase("Expired") || teststatus.equalsIgnoreCase("Completed")) {
            Toast.makeText(dashboard.this,
                    " Your test has been expired... Take new test ",
                    Toast.LENGTH_LONG).show();

            resumetest.setVisibility(View.GONE);
            SharedPreferences.Editor edit = sp1.edit();
            edit.putString("result", "");
            edit.putString("pass", "");

            edit.commit();

        } else {
            resumetest.setVisibility(View.VISIBLE);
        }


        txtallowed = (TextView) findViewById(R.id.tesallowed);
        txttaken = (TextView) findViewById(R.id.testno);
        txtremaining = (TextView) findViewById(R.id.testremaining);

        examtypespnr = (Spinner) findViewById(R.id.examtype);

        // Fills the exam-type spinner and the count fields, and sets test and testallowed, which
        // later handlers and the check below need; it must run after the TextViews are found.
        bind();
        resumetest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                // Resuming makes no service call here; it only opens the intro screen when a
                // network is connected.
                if (activeNetwork != null && activeNetwork.isConnected()) {

                    Intent i = new Intent(dashboard.this, intro.class);
                    startActivity(i);
                    finish();

                } else {
                    showAlertDialog(dashboard.this, "No Internet Connection",
                            "please check your internet connection.", false);

                }


            }
        });
        btntaketest = (Button) findViewById(R.id.taketest);
        btntaketest.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View v) {

                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                // A null test means bind failed, and that case also falls through to the
                // no-connection dialog.
                if (test != null && activeNetwork != null && activeNetwork.isConnected()) {

                    // The placeholder that bind inserts at index 0 must be changed before a test
                    // can start.
                    if (examtypespnr.getSelectedItem()
                            .toString().equalsIgnoreCase("-- Select --")) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                dashboard.this);

                        // set title
                        alertDialogBuilder.setTitle("Mandatory");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Please select the Exam type")
                                .setCancelable(false)

                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                            }
                                        });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    } else {

                        // Looks up the selected label in formatnames to get the index of the
                        // matching id; if labels repeat, the last match wins. Choosing "Mock" at
                        // spinner position 2 gives selct 2, and formatids.get(2) is sent.
                        int selct = 0;
                        for (int i = 0; i < formatnames.size(); i++) {
                            if (examtypespnr.getSelectedItem()
                                    .toString().equalsIgnoreCase(formatnames.get(i))) {
                                selct = i;

                            }
                        }

                        // On success gettestcount stores the new test and moves on to the intro
                        // screen; on failure the user stays here and sees a toast.
                        gettestcount(id, formatids.get(selct));
                    }
                } else {
                    showAlertDialog(dashboard.this, "No Internet Connection",
                            "please check your internet connection.", false);

                }
            }
        });

        logout = (Button) findViewById(R.id.viewlogout);
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clears every session key written by this app's login and test flow so the next
                // start has no user or test, then returns to the login screen.
                SharedPreferences.Editor edit = sp1.edit();
                edit.putString("userid", "");

                edit.putString("examtype", "");
                edit.putString("status", "");
                edit.putString("postScore", "");
                edit.putString("result", "");
                edit.putString("pass", "");

                edit.putString("teststatus", "");
                edit.commit();
                finish();
                Intent i = new Intent(dashboard.this, Login.class);
                startActivity(i);
                finish();
            }
        });

        changePswd = (Button) findViewById(R.id.changepassword);
        changePswd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(dashboard.this, changepswd.class);
                startActivity(i);
                finish();
            }
        });

        String status = sp1.getString("status", "");

        // A status of "FB" disables password change; any other value, including empty, enables it.
        if (status.equalsIgnoreCase("FB")) {
            changePswd.setEnabled(false);

        } else {
            changePswd.setEnabled(true);
        }

        viewresult = (Button) findViewById(R.id.viewresults);
        viewresult.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
                if (test != null && activeNetwork != null && activeNetwork.isConnected()) {

                    // With exactly one test taken, results can only be viewed once that test is no
                    // longer active; with more than one, the list always opens. Zero or a negative
                    // count shows a toast, and a non-numeric count throws a NumberFormatException
                    // that nothing here catches.
                    if (Integer.parseInt(test) == 1) {
                        if (teststatus.equalsIgnoreCase("NotExists")
                                || teststatus.equalsIgnoreCase("Expired")
                                || teststatus.equalsIgnoreCase("Completed")) {
                            Intent i = new Intent(dashboard.this,
                                    listoftests.class);
                            startActivity(i);
                            finish();
                        } else {

                            Toast.makeText(dashboard.this,
                                    "You didn't complete any tests to view",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else if (Integer.parseInt(test) > 1) {
                        Intent i = new Intent(dashboard.this,
                                listoftests.class);
                        startActivity(i);
                        finish();
                    } else {

                        Toast.makeText(dashboard.this,
                                "You didn't attend any tests to view",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    showAlertDialog(dashboard.this, "No Internet Connection",
                            "please check your internet connection.", false);

                }

            }

        });

        // Case-insensitive string equality of taken and allowed, so "3" and "3" disables starting
        // another test; a mismatch in formatting such as "03" would not.
        if (test != null && test.equalsIgnoreCase(testallowed)) {
            btntaketest.setEnabled(false);
        }

        moreTest = (Button) findViewById(R.id.btngetmore);
        moreTest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(dashboard.this,freetest.class);
                startActivity(i);
                finish();
            }
        });

        rankspnr = (Spinner) findViewById(R.id.viewranks);
        // Index 0 is a prompt label that matches no branch in the listener below.
        String examType[] = new String[]{"View Top Ranks", "AIPGMEE", "AIIMS - MD/MS", "PGI MD", "TNPG MD/MS", "JIPMER PGEE", "CMC PGEE", "BHU PGEE", "NEET PG"};

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.customspinner, R.id.textview, examType);
        rankspnr.setAdapter(adapter);
        // The selection is set before the listener is attached, so this initial selection does not
        // trigger navigation.
        rankspnr.setSelection(0, true);
        rankspnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long rowId) {
                String eventname = rankspnr.getSelectedItem().toString();
                selectedview = rankspnr.getSelectedView();

                // The dialog is shown for every selection, including the prompt, before the name
                // is matched.
                pg = ProgressDialog.show(dashboard.this, "In Progress", "Please wait loading ranks");
                if (eventname.equals("AIPGMEE")) {

                    // Each exam name maps to a fixed event id stored under "eventid", which the
                    // rank screen is opened after; the id must be committed before that screen
                    // starts.
                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putString("eventid", "53506");
                    editor.commit();
                    Intent intent = new Intent(dashboard.this, TopTabSwitch.class);
                    startActivity(intent);
                    finish();
                } else if (eventname.equals("AIIMS - MD/MS")) {

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putString("eventid", "55986");
                    editor.commit();
                    Intent intent = new Intent(dashboard.this, TopTabSwitch.class);
                    startActivity(intent);
                    finish();

                } else if (eventname.equals("PGI MD")) {

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putString("eventid", "55990");
                    editor.commit();
                    Intent intent = new Intent(dashboard.this, TopTabSwitch.class);
                    startActivity(intent);
                    finish();
                } else if (eventname.equals("TNPG MD/MS")) {

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putString("eventid", "55994");
                    editor.commit();
                    Intent intent = new Intent(dashboard.this, TopTabSwitch.class);
                    startActivity(intent);
                    finish();
                } else if (eventname.equals("JIPMER PGEE")) {

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putString("eventid", "55998");
                    editor.commit();
                    Intent intent = new Intent(dashboard.this, TopTabSwitch.class);
                    startActivity(intent);
                    finish();
                } else if (eventname.equals("CMC PGEE")) {

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putString("eventid", "56002");
                    editor.commit();
                    Intent intent = new Intent(dashboard.this, TopTabSwitch.class);
                    startActivity(intent);
                    finish();
                } else if (eventname.equals("BHU PGEE")) {

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putString("eventid", "56005");
                    editor.commit();
                    Intent intent = new Intent(dashboard.this, TopTabSwitch.class);
                    startActivity(intent);
                    finish();
                } else if (eventname.equals("NEET PG")) {

                    SharedPreferences.Editor editor = sp1.edit();
                    editor.putString("eventid", "56009");
                    editor.commit();
                    Intent intent = new Intent(dashboard.this, TopTabSwitch.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // As with the rank spinner, the selection is set before the listener so it does not
        // trigger a rescale on its own.
        examtypespnr.setSelection(0, true);
        examtypespnr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long rowId) {
                selectedview = examtypespnr.getSelectedView();
                // Each selection rescales the item view now shown in the spinner, since the
                // spinner's displayed view is built separately from the scaled layout.
                ScalingDetect1(getApplicationContext());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        RL = (RelativeLayout) findViewById(R.id.RlLytdashboard);
        // Runs last so every child view exists and has layout params before scaling.
        ScalingDetect(dashboard.this);
    }


    /**
     * status chooses the success or fail icon; every call in this class passes false.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting Icon to Dialog
        alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // The empty listener still gives the dialog an OK button, which closes it when
            // pressed.
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    public void bind() {


        try {


            // The binddrop request takes only the user id and returns a table set; property 0
            // holds the format rows and property 2 holds the counts row.
            SoapObject soap = new SoapObject(WSDL_TARGET_NAMESPACE,
                    METHOD_NAME1);
            soap.addProperty("userid", id);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.dotNet = true;

            envelope.setOutputSoapObject(soap);

            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            // this is the actual part that will call the webservice

            httpTransport.call(SOAP_ACTION1, envelope);

            // Get the SoapResult from the envelope body.
            SoapObject result = (SoapObject) envelope.getResponse();

            // Casting a property that is not a SoapObject throws, and the catch below then shows
            // the exception message.
            SoapObject formats = (SoapObject) result.getProperty(0);
            SoapObject counts = (SoapObject) result.getProperty(2);

            int count = formats.getPropertyCount();

            // The placeholder is added first so spinner positions and list indices line up; each
            // call appends to the lists, so calling bind twice would duplicate entries.
            formatids.add("0");
            formatnames.add("-- Select --");
            for (int i = 0; i < count; i++) {
                SoapObject result_sub = (SoapObject) formats.getProperty(i);
                formatids.add(result_sub.getProperty("formatid").toString());
                formatnames.add(result_sub.getProperty("formatname").toString());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.customspinner, R.id.textview, formatnames);
            examtypespnr.setAdapter(adapter);


            // Only the first counts row is read.
            SoapObject countrow = (SoapObject) counts.getProperty(0);

            testallowed = countrow.getProperty("testallowed")
                    .toString();
            test = countrow.getProperty("test").toString();

            // Throws NumberFormatException if either count is not an integer, after test has
            // already been set, leaving the text fields unchanged.
            remain = Integer.parseInt(testallowed) - Integer.parseInt(test);

            txtallowed.setText(testallowed);

            txttaken.setText(test);
            txtremaining.setText(String.valueOf(remain));
        } catch (Exception e) {
            Toast.makeText(dashboard.this, e.getMessage(),
                    Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Sends the stored test id to the expire method and ignores the response body, so true only
     * means the request completed.
     */
    public boolean ExpireTest() {

        try {


            SoapObject soap = new SoapObject(WSDL_TARGET_NAMESPACE,
                    METHOD_NAME3);
            soap.addProperty("testid", testid);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.dotNet = true;

            envelope.setOutputSoapObject(soap);

            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            // this is the actual part that will call the webservice

            httpTransport.call(SOAP_ACTION3, envelope);
            return true;

        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Dismissing here keeps the last dialog from outliving the activity window; pg is never null
     * because onCreate creates it.
     */
    @Override
    protected void onDestroy() {
        pg.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation; "Yes" sends the user to the home screen and closes this
        // activity, and "No" just closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);

            // set title
            alertDialogBuilder.setTitle("Alert !!");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Click yes to exit!")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            // show it
            alertDialog.show();

        }
        // Returning false reports the key event as not consumed.
        return false;

    }

    /**
     * Sends the stored test id and password and keeps the response's string form in teststatus,
     * which onCreate and the view-results handler compare against "NotExists", "Expired" and
     * "Completed".
     */
    public void teststatus() {

        try {

            SoapObject soap1 = new SoapObject(WSDL_TARGET_NAMESPACE,
                    METHOD_NAME5);
            soap1.addProperty("testid", testid);
            soap1.addProperty("password", password);

            SoapSerializationEnvelope envelope1 = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope1.dotNet = true;

            envelope1.setOutputSoapObject(soap1);

            HttpTransportSE httpTransport1 = new HttpTransportSE(URL);
            // this is the actual part that will call the webservice

            httpTransport1.call(SOAP_ACTION5, envelope1);

            // Get the SoapResult from the envelope body.
            Object result = envelope1.getResponse();

            // A null response makes toString throw, and the catch then leaves teststatus
            // unchanged.
            teststatus = (result.toString());


        } catch (Exception e) {
            Toast.makeText(dashboard.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the service to start a test for this user and format id, then reads "result" and "pass"
     * from the first row of the first table.
     */
    public void gettestcount(String userid, String examtype) {

        try {

            SoapObject soap = new SoapObject(WSDL_TARGET_NAMESPACE,
                    METHOD_NAME);
            soap.addProperty("userid", userid);
            soap.addProperty("examtype", examtype);

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);

            envelope.dotNet = true;

            envelope.setOutputSoapObject(soap);

            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            // this is the actual part that will call the webservice

            httpTransport.call(SOAP_ACTION, envelope);

            // Get the SoapResult from the envelope body.
            SoapObject result = (SoapObject) envelope.getResponse();

            SoapObject rows = (SoapObject) result.getProperty(0);
            SoapObject row = (SoapObject) rows.getProperty(0);
            testid = row.getProperty("result").toString();
            password = row.getProperty("pass").toString();

            // Committed before the intro screen starts, so the next dashboard launch's status
            // check uses this new test.
            SharedPreferences.Editor edit = sp1.edit();
            edit.putString("result", testid);
            edit.putString("pass", password);

            edit.commit();

            finish();
            Intent i = new Intent(dashboard.this, intro.class);
            startActivity(i);

            finish();

        } catch (Exception e) {

            Toast.makeText(dashboard.this, e.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The size class comes from the masked screenLayout bits. Small screens scale by 0.75. Normal
     * screens scale by 1.5 only when the device has no phone radio, and otherwise stay unchanged.
     * Large screens scale by 1.5 without a radio and by 1 with one. Extra-large screens scale by
     * 2. Any other size class leaves the layout as it is.
     */
    private void ScalingDetect(Context context){
        final int screenSize;
        screenSize = context.getResources().getConfiguration().screenLayout;
        float scale =0;
        if((screenSize&Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
            scale=0.75f;
            scaleViewAndChildren(RL,scale);
        }
        else if((screenSize&Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            TelephonyManager tm = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
                scale=1.5f;
                scaleViewAndChildren(RL,scale);
            }
        }
        else if((screenSize&Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            TelephonyManager tm = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
                scale=1.5f;
                scaleViewAndChildren( RL,scale );
            }
            else{
                scale=1f;
                scaleViewAndChildren( RL,scale );
            }
        }
        else if ((screenSize&Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            scale=2.0f;
            scaleViewAndChildren(RL,scale);
        }
    }

    /**
     * Scales the view tree in place, depth first, so it should run once per tree; calling it again
     * compounds the factor. root must already have layout params, since they are read without a
     * null check.
     */
    public static void scaleViewAndChildren(View root, float scale) {
        // Retrieve the view's layout information
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Scale the view itself
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT &&
                layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The compound assignment truncates to int, so a width of 33 scaled by 0.75 becomes
            // 24.
            layoutParams.width *= scale;
        }
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT &&
                layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height *= scale;
        }
        // If this view has margins, scale those too
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginParams.leftMargin *= scale;
            marginParams.rightMargin *= scale;
            marginParams.topMargin *= scale;
            marginParams.bottomMargin *= scale;
        }
        // Setting the params back makes the view request a new layout with the changed sizes.
        root.setLayoutParams(layoutParams);
        // Scale the padding
        root.setPadding((int) (root.getPaddingLeft() * scale),
                (int) (root.getPaddingTop() * scale),
                (int) (root.getPaddingRight() * scale),
                (int) (root.getPaddingBottom() * scale));
        // If the root view is a TextView, scale the size of its text
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            // getTextSize returns pixels, so setting the product in pixel units avoids a second
            // density conversion; 14px at scale 2 becomes 28px.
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
     * Uses the same size and phone-type rules as ScalingDetect but applies them only to
     * selectedview, which must be set before this runs.
     */
    private void ScalingDetect1(Context context){
        final int screenSize;
        screenSize = context.getResources().getConfiguration().screenLayout;
        float scale =0;
        if((screenSize&Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
            scale=0.75f;
            scaleViewAndChildren(selectedview,scale);
        }
        else if((screenSize&Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
            TelephonyManager tm = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
                scale=1.5f;
                scaleViewAndChildren(selectedview,scale);
            }
        }
        else if((screenSize&Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            TelephonyManager tm = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE){
                scale=1.5f;
                scaleViewAndChildren( selectedview,scale );
            }
            else{
                scale=1f;
                scaleViewAndChildren( selectedview,scale );
            }

        }
        else if ((screenSize&Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            scale=2.0f;
            scaleViewAndChildren(selectedview,scale);

        }
    }

    /**
     * Scales only a TextView's text size, leaving its layout, padding and any children unchanged;
     * any other view is ignored.
     */
    public static void scaleViewAndChildren1(View root, float scale) {
        // If the root view is a TextView, scale the size of its text
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }
    }


}
