package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import examservice.ExamService;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Runs the app's screens under Robolectric against a fresh exam service stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ExamService service;

	@Before
	public void startService() throws IOException {
		// Port 0 lets the service pick a free port, which port() reports.
		service = ExamService.start(0);
		// The proxy properties send plain HTTP to the local service, so the screens' fixed service
		// URL reaches it unchanged.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		// Running AsyncTask work inline makes background tasks finish before the next step, so
		// assertions see their results.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clears Facebook state left by an earlier test. Tests that need a Facebook account set
		// the property themselves.
		System.clearProperty("facebook.account");
		Facebook.lastPostMessage = null;
		Facebook.lastPostLink = null;
	}

	@After
	public void stopService() {
		service.stop();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** The prefs Login stores for a signed-in account. */
	protected static void signedIn(String userid, String status) {
		// Same keys and values that examtype.FbRegister writes, so a test can start signed in
		// without going through the sign-in screens.
		prefs().edit().putString("userid", userid).putString("examtype", "2").putString("status", status)
				.putString("postScore", "NIL").putString("result", "").putString("pass", "").putString("teststatus", "").commit();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Idling runs work posted during setup, such as toasts and dialogs.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** Asserts that the screen started next is the given one, and opens it with the intent it was given. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Comparing class names, with null when nothing was started, gives a readable failure
		// instead of a NullPointerException.
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
		return open(screen, next);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void back(Activity activity) {
		// Calls onKeyDown directly, so only the screen's own Back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** From a signed-in dashboard: the format at that position of its spinner, Take test, then intro's Next. */
	protected static response startTest(int format) {
		dashboard board = open(dashboard.class);
		((Spinner) board.findViewById(R.id.examtype)).setSelection(format);
		// Position 0 of the spinner is the "-- Select --" entry rather than a format.
		click(board, R.id.taketest);
		intro intro = follow(board, intro.class);
		click(intro, R.id.introbtnnext);
		return follow(intro, response.class);
	}

	/** Chooses the option at that position of response's list and presses Next. */
	protected static void answer(response screen, int option) {
		((RadioButton) ((RadioGroup) screen.findViewById(R.id.responseradioanswer)).getChildAt(option)).setChecked(true);
		click(screen, R.id.responsebtnnext);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Asserts that a shown view's text is its size in the layout times the screen's scale. */
	protected static void assertTextSize(View shown, int layout, float scale) {
		// Inflating the layout without a parent gives the size it declares, before the screen
		// applies any scaling.
		TextView plain = LayoutInflater.from(shown.getContext()).inflate(layout, null).findViewById(shown.getId());
		assertEquals(plain.getTextSize() * scale, ((TextView) shown).getTextSize(), 0.01f);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
