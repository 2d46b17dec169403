/*
 * Checks where the Back key leads from each screen. pressBack opens a screen with string extras
 * given as key, value pairs and then sends it Back. asksThenGoesHome checks the prompt text,
 * presses the positive button and expects a home-screen intent with the screen finishing. goesTo
 * expects the named next screen and the current screen finishing.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Back key on the other screens: Login, dashboard and complete ask before going home; the rest go where onKeyDown says. */
public class BackKeyTest extends AppTest {
	private static Activity pressBack(Class<? extends Activity> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// extras must hold an even count, alternating key and value. Each pair becomes one string
		// extra.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		Activity activity = open(screen, intent);
		back(activity);
		return activity;
	}

	private static void asksThenGoesHome(Activity screen, String question) {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(screen.isFinishing());
	}

	private static void goesTo(Class<? extends Activity> next, Activity screen) {
		assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void exitScreensAskThenGoHome() {
		asksThenGoesHome(pressBack(Login.class), "Click yes to exit!");
		// dashboard and complete are opened as a signed-in user, so preferences are seeded before
		// them.
		signedIn("2", "login");
		asksThenGoesHome(pressBack(dashboard.class), "Click yes to exit!");
		asksThenGoesHome(pressBack(complete.class, "testid", "4001", "eventid", "53506"), "Click yes to close the application!");
	}

	@Test
	public void otherScreensGoWhereOnKeyDownSays() {
		signedIn("2", "login");
		// Stored alongside the signed-in account before any of the screens below open.
		prefs().edit().putString("eventid", "53506").commit();
		goesTo(dashboard.class, pressBack(changepswd.class));
		goesTo(dashboard.class, pressBack(freetest.class));
		goesTo(dashboard.class, pressBack(TopTabSwitch.class));
		goesTo(dashboard.class, pressBack(intro.class));
		goesTo(dashboard.class, pressBack(listoftests.class));
		// ShowAnswers reads its testid extra in onCreate, so one must be passed.
		goesTo(dashboard.class, pressBack(ShowAnswers.class, "testid", "4001"));
		goesTo(listoftests.class, pressBack(preresult.class, "testid", "4001"));
		goesTo(Login.class, pressBack(register.class));
		// examtype reads the name, email and mob extras in onCreate, so all three are supplied.
		goesTo(Login.class, pressBack(examtype.class, "name", "Nila Das", "email", "nila@example.com", "mob", "700100300"));
	}
}
