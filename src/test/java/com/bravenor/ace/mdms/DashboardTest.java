/*
 * Checks dashboard against the service: the formats spinner, the test counts, Resume for an open
 * test, clearing a stored test the service has completed, and the connection alert when the
 * service is down.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Dashboard's figures, formats and the stored test's status. */
public class DashboardTest extends AppTest {
	@Test
	public void figuresAndFormatsComeFromTheServiceAndAnOpenTestShowsResume() {
		signedIn("1", "login");
		dashboard board = open(dashboard.class);
		assertEquals(View.GONE, board.findViewById(R.id.resume).getVisibility());
		Spinner formats = board.findViewById(R.id.examtype);
		// Nine entries: a "-- Select --" prompt at position 0 followed by eight formats.
		assertEquals(9, formats.getCount());
		assertEquals("-- Select --", formats.getItemAtPosition(0));
		assertEquals("AIIMS - MD/MS", formats.getItemAtPosition(2));
		assertEquals("NEET PG", formats.getItemAtPosition(8));
		formats.setSelection(2);
		click(board, R.id.taketest);
		follow(board, intro.class);
		// Taking a test stores the service's new test id under "result", the key intro reads.
		assertEquals(service.lastTestId("1"), prefs().getString("result", ""));

		// Reopened after one test, the counts read 3 allowed, 1 taken and 3 − 1 = 2 remaining. The
		// stored open test makes Resume visible.
		board = open(dashboard.class);
		assertEquals("3", text(board, R.id.tesallowed));
		assertEquals("1", text(board, R.id.testno));
		assertEquals("2", text(board, R.id.testremaining));
		assertEquals(View.VISIBLE, board.findViewById(R.id.resume).getVisibility());
	}

	@Test
	public void aCompletedStoredTestIsClearedWithAToast() {
		signedIn("2", "login");
		// Test 4001 is seeded as completed, so dashboard discards it and blanks both keys.
		prefs().edit().putString("result", "4001").putString("pass", "ravi4001").commit();
		dashboard board = open(dashboard.class);
		assertEquals(" Your test has been expired... Take new test ", toast());
		assertEquals(View.GONE, board.findViewById(R.id.resume).getVisibility());
		assertEquals("", prefs().getString("result", null));
		assertEquals("", prefs().getString("pass", null));
	}

	@Test
	public void aServiceOutOfReachLeavesNoFiguresToActOn() {
		signedIn("1", "login");
		// With the service stopped, dashboard gets no figures. Each button then shows the
		// connection alert and starts nothing.
		service.stop();
		dashboard board = open(dashboard.class);
		for (int button : new int[] {R.id.taketest, R.id.viewresults}) {
			click(board, button);
			assertEquals("please check your internet connection.",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		assertNull(shadowOf(board).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "large-xhdpi") // a large phone: scale 1
	public void aLargePhoneKeepsTheTextSize() {
		signedIn("1", "login");
		assertTextSize(open(dashboard.class).findViewById(R.id.tesallowed), R.layout.test, 1f);
	}
}
