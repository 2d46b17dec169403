/*
 * Covers three behaviours of the response screen in the test started with format 2. The share
 * button sends the current question and its lettered options through a chooser. The Back key
 * raises a confirm dialog: No keeps the screen, Yes finishes it and opens dashboard. A screen left
 * this way and destroyed does nothing when its countdown reaches zero. Dialogs are read as
 * ShadowAlertDialog's latest, so each check follows the back() call that raised it.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Sharing a question from response; the Back key on response: it asks, No stays, Yes goes to dashboard. */
public class ResponseTest extends AppTest {
	@Test
	public void shareOffersQuestionWithOptions() {
		signedIn("1", "login");
		response screen = startTest(2);
		click(screen, R.id.sharebtn);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("[MDMS Question]\nWhat is the antidote for paracetamol poisoning?\nA : N-acetylcysteine\n"
				+ "B : Atropine\nC : Naloxone\nD : Flumazenil", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void backAsksBeforeLeavingForDashboard() {
		signedIn("1", "login");
		response screen = startTest(2);
		back(screen);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your test will get expired after the test duration !!", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		back(screen);
		// A second Back raises a new dialog, so the latest one is fetched again rather than
		// reusing ask.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets work posted by the Yes click run before finishing is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		follow(screen, dashboard.class);
	}

	@Test
	public void aLeftTestStopsItsCountdown() throws InterruptedException {
		signedIn("1", "login");
		response screen = startTest(2);
		back(screen);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		follow(screen, dashboard.class);
		// The destroy comes before the time is zeroed, so the check below shows a destroyed screen
		// no longer reacts to its countdown.
		new Instrumentation().callActivityOnDestroy(screen); // as the system does with a finished screen
		screen.HH = screen.MM = screen.SS = 0; // the exam time runs out
		// 25 rounds of 100 ms give about 2.5 s of real time for a timer to fire and for the looper
		// to run what it posts; anything a live countdown started would then show up as a started
		// activity.
		for (int tick = 0; tick < 25; tick++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
