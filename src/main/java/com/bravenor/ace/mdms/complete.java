/*
 * Shows the result screen for a finished test. On creation it reads the test and event ids from
 * the launching intent and makes a blocking SOAP call on the main thread to fetch one score row.
 * It fills the result text views from that row and keeps the wrong-answer count and total score in
 * fields. Those two fields later decide what the "Show Answer" link does and whether the share
 * button passes a score on to the login screen. The layout root is then scaled by the screen size
 * class, recursing through every child view.
 */
package com.bravenor.ace.mdms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class complete extends Activity {

    /**
     * testid and eventid come from the intent extras and are sent to the service; TotalScore stays
     * null until displayscore() parses a row whose event name is not empty.
     */
    String eventid, testid, TotalScore;
    Button finish;
    Button btnfbshare;
    RelativeLayout RL;
    /**
     * The SOAP action is the namespace followed by the method name, the form a .NET service uses
     * to dispatch the call.
     */
    private static final String SOAP_ACTION = "http://tempuri.org/completion";
    private static final String METHOD_NAME = "completion";
    private static final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    private static final String URL = "http://quiz.example/quizservice.asmx";
    SharedPreferences sp1;
    /**
     * Holds the wrong-answer count parsed from the reply; it keeps its initial 0 when the reply is
     * empty or the call fails.
     */
    int WrongAns = 0;
    TextView txtcount, txtwrongcount, txtcorrectscore, txtwrscore, txteventname, txtexamdate, txtexamtime, txttestid, txttotalscore;
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        // Permitting everything on the main thread lets the synchronous HTTP call in
        // displayscore(), made from onCreate, run here instead of raising
        // NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ImageView share = (ImageView) findViewById(R.id.sharebtn);
        share.setVisibility(android.view.View.INVISIBLE);

        setTitle("");
        TextView showanswer = (TextView)findViewById(R.id.showanswers);
        // The span covers the range 0 to the full length, so the whole label is underlined to look
        // like a link.
        SpannableString content = new SpannableString("Show Answer");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        showanswer.setText(content);

        // If the launching intent lacks either extra, these lines throw before any score is
        // fetched.
        testid = getIntent().getExtras().getString("testid").toString();
        eventid = getIntent().getExtras().getString("eventid").toString();
        // The default preferences are where the share button records its "postScore" flag.
        sp1 = PreferenceManager.getDefaultSharedPreferences(complete.this);
        // Runs only after both ids are set, because it sends them to the service; the click
        // handlers below read the fields it fills.
        displayscore();

        showanswer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // WrongAns stays 0 and TotalScore null if the service call fails or returns an
                // empty event name; then there is nothing to show.
                if(WrongAns > 0 && WrongAns <= 25){
                    Intent i = new Intent(complete.this, ShowAnswers.class).putExtra("testid",testid);
                    startActivity(i);
                    complete.this.finish();
                }else if(WrongAns > 25){
                    Toast.makeText(complete.this, "Sorry. You cannot able to view correct answers when you have selected wrong answers for more than 25 questions.", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(complete.this, ShowAnswers.class).putExtra("testid", testid);
                    startActivity(i);
                    complete.this.finish();
                 }else if(TotalScore != null){
                    Toast.makeText(complete.this, "You have selected correct answer for all the questions", Toast.LENGTH_LONG).show();
				 }
            }
        });

        finish=(Button)findViewById(R.id.introbtnnext);
        finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the dashboard removes this screen from the back stack.
                Intent i = new Intent(complete.this, dashboard.class);
                startActivity(i);
                complete.this.finish();
            }
        });
        btnfbshare=(Button)findViewById(R.id.fb);
        btnfbshare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TotalScore is null if displayscore() did not reach the score fields: no score to post.
                if (TotalScore == null) return;
                // commit() writes synchronously, so the flag is stored before this activity
                // finishes and Login starts.
                SharedPreferences.Editor edit = sp1.edit();
                edit.putString("postScore", "yes");
                edit.commit();
                complete.this.finish();
                // Login receives the score text and a share type of "score".
                Intent i = new Intent(complete.this, Login.class).putExtra("score",TotalScore).putExtra("sharetype", "score");
                startActivity(i);
                complete.this.finish();
            }
        });
        // RL must be found before ScalingDetect runs, since scaling starts from this root.
        RL=(RelativeLayout) findViewById(R.id.RlLytresult);
        ScalingDetect(complete.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog is not cancelable, so only the Yes or No button dismisses it.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Alert !!");
            alertDialogBuilder.setMessage("Click yes to close the application!")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Yes opens the home screen in a new task and finishes only
                                    // this activity.
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                    complete.this.finish();
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        return false;
    }

    /**
     * Sends testid and eventid as a SOAP 1.1 request and reads the first row of the returned data
     * set into the views and fields. A missing property, a failed cast or non-numeric WrongCount
     * text throws, and the catch below shows the exception message.
     */
    public void displayscore(){
        try {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
            request.addProperty("testid", testid);
            request.addProperty("eventid", eventid);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // The dotNet flag makes ksoap2 encode the request in the form .NET web services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            httpTransport.call(SOAP_ACTION, envelope);
            SoapObject result = (SoapObject) envelope.getResponse();
            // The reply is nested: property 0 of the result is the data set, its property 0 is the
            // rows, and property 0 of the rows is the first row, which is the only row read.
            SoapObject dataset = (SoapObject) result.getProperty(0);
            SoapObject rows = (SoapObject) dataset.getProperty(0);
            String eventname = ((SoapObject)rows.getProperty(0)).getProperty("Eventname").toString();
            // An empty event name is treated as "no result": no view or field is changed.
            if(!(eventname.equalsIgnoreCase(""))){
                String Count = ((SoapObject)rows.getProperty(0)).getProperty("Count").toString();
                String WrongCount = ((SoapObject)rows.getProperty(0)).getProperty("WrongCount").toString();
                // parseInt throws on text such as "" or "2.0". WrongAns then keeps 0, and
                // TotalScore, which is set below, stays null, so both click handlers do nothing.
                WrongAns = Integer.parseInt(WrongCount);
                String correctscore = ((SoapObject)rows.getProperty(0)).getProperty("correctscore").toString();
                String wrscore = ((SoapObject)rows.getProperty(0)).getProperty("wrscore").toString();
                // TotalScore is stored as the service's text, unparsed, and is passed on as-is
                // when shared.
                TotalScore = ((SoapObject)rows.getProperty(0)).getProperty("TotalScore").toString();
                String examtime = ((SoapObject)rows.getProperty(0)).getProperty("examtime").toString();
                String examdate = ((SoapObject)rows.getProperty(0)).getProperty("examdate").toString();
                txtcount = (TextView)findViewById(R.id.txtcrtscore);
                txtwrongcount = (TextView)findViewById(R.id.txtwrnscore);
                txtcorrectscore = (TextView)findViewById(R.id.txtcrttotal);
                txtwrscore = (TextView)findViewById(R.id.txtwrngtotal);
                txteventname = (TextView)findViewById(R.id.resultexamtype);
                txtexamdate = (TextView)findViewById(R.id.resultexamdate);
                txtexamtime = (TextView)findViewById(R.id.resulttestduration);
                txttestid = (TextView)findViewById(R.id.resulttestno);
                txttotalscore = (TextView)findViewById(R.id.resulttotalscore);

                txtcount.setText(Count);
                txtwrongcount.setText(WrongCount);
                txtcorrectscore.setText(correctscore);
                txtwrscore.setText(wrscore);
                txttotalscore.setText(TotalScore);
                txtexamdate.setText(examdate);
                txtexamtime.setText(examtime);
                txttestid.setText(testid);
                txteventname.setText(eventname);
            }
        } catch (Exception e) {
            // This is reached on network, cast, missing-property and parse failures alike; the
            // views keep whatever the layout gave them.
            Toast.makeText(complete.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    //To Scale Pagelayout

    private void ScalingDetect(Context context) {
        // Worked factors: small 0.75; normal 1.5 only without a phone radio; large 1.5 without a
        // radio, else 1.0; xlarge 2.0; any other size class leaves the layout unscaled.
        int screenLayout = context.getResources().getConfiguration().screenLayout;

        // The mask keeps only the size-class bits and drops the other flags packed into
        // screenLayout, so the comparisons with the SIZE_ constants below can match.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        //small screen
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            float a = (float) 0.75;
            scaleViewAndChildren(RL, a);
        }
        //Normal screen
        else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(context.TELEPHONY_SERVICE);
            // PHONE_TYPE_NONE means the device reports no telephony radio; normal-size devices
            // with a radio keep the layout as designed.
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                float a = (float) 1.5;
                scaleViewAndChildren(RL, a);
            }
        }
        //Large Screen
        else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(context.TELEPHONY_SERVICE);
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                float a = (float) 1.5;
                scaleViewAndChildren(RL, a);
            } else {
                // Scaling by 1.0 still walks the whole view tree, though it changes no size.
                float a = (float) 1.0;
                scaleViewAndChildren(RL, a);
            }
        } else if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            float a = (float) 2.0;
            scaleViewAndChildren(RL, a);
        }
    }

    /**
     * Multiplies the fixed width and height, margins, padding and text size of root and each
     * descendant by scale. Example at 1.5: width 100 becomes 150, margin 10 becomes 15, padding 5
     * becomes 7. The root must already have layout params, or the first access throws.
     */
    public static void scaleViewAndChildren(View root, float scale) {
        // Retrieve the view's layout information
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

        // Scale the view itself
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MATCH_PARENT and WRAP_CONTENT are negative sentinels and are skipped so that scaling
            // never corrupts them. The compound assignment truncates back to int: 101 at 0.75
            // gives 75.
            layoutParams.width *= scale;
        }
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT
                && layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            layoutParams.height *= scale;
        }

        // If this view has margins, scale those too
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Margins are truncated the same way: 15 at 0.75 gives 11.
            marginParams.leftMargin *= scale;
            marginParams.rightMargin *= scale;
            marginParams.topMargin *= scale;
            marginParams.bottomMargin *= scale;
        }

        // Set the layout information back into the view
        root.setLayoutParams(layoutParams);

        // Scale the view's padding
        root.setPadding(
                (int) (root.getPaddingLeft() * scale),
                (int) (root.getPaddingTop() * scale),
                (int) (root.getPaddingRight() * scale),
                (int) (root.getPaddingBottom() * scale));

        // If the root view is a TextView, scale the size of its text
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            // getTextSize returns pixels, so the size is set back in pixels: at scale 1.0 it stays.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
        }


        // If the root view is a ViewGroup, scale all of its children recursively
        if (root instanceof ViewGroup) {
            ViewGroup groupView = (ViewGroup) root;
            // Each child is reached only through its parent, so every view in the tree is scaled
            // exactly once, depth first.
            for (int cnt = 0; cnt < groupView.getChildCount(); ++cnt)
                scaleViewAndChildren(groupView.getChildAt(cnt), scale);
            return;
        }
    }

}
