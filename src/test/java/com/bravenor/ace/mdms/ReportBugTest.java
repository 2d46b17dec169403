/*
 * Exercises Report bug on the response screen. A report records the question's right option with
 * the service and moves to the next question. In the 10-question test the tenth report opens a
 * support popup instead. The popup's form is sent only once subject, mobile and description are
 * all filled, after which the popup closes and dashboard opens.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Report bug credits the question and moves on; the 10th report opens the support form. */
public class ReportBugTest extends AppTest {
	private static String text(response screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void reportCreditsCorrectAnswerAndShowsNextQuestion() {
		signedIn("1", "login");
		response screen = startTest(2);
		click(screen, R.id.BtnReportBug);
		// The current test id is read from the result preference; question 201's right option,
		// N-acetylcysteine, is what got recorded.
		assertEquals(Map.of("201", "N-acetylcysteine"), service.answers(prefs().getString("result", "")));
		assertEquals("2", text(screen, R.id.responsequeststart));
		assertEquals("Which drug reverses an overdose of heparin?",
				text(screen, R.id.responsequestion));
	}

	@Test
	public void tenthReportOpensSupportFormStoredOnlyWhenFull() {
		signedIn("1", "login");
		response screen = startTest(1);
		for (int i = 0; i < 10; i++) {
			click(screen, R.id.BtnReportBug);
		}
		// Nine answers, not ten: the tenth report opens the support form rather than recording
		// question 10.
		assertEquals(9, service.answers(prefs().getString("result", "")).size());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View form = popup.getContentView();
		((EditText) form.findViewById(R.id.subject)).setText("Asha Rao");
		((EditText) form.findViewById(R.id.mobile)).setText("9000000001");
		form.findViewById(R.id.btnsupport).performClick();
		assertEquals("Kindly fill all the details", toast());
		assertEquals(List.of(), service.supportMessages());
		((EditText) form.findViewById(R.id.desc)).setText("Question 10 has two right options");
		form.findViewById(R.id.btnsupport).performClick();
		// Idled so work posted by the click runs before the stored messages and the popup's state
		// are checked.
		ShadowLooper.idleMainLooper();
		// Each message joins userid, subject, mobile, description and status with |, here user 1
		// with status login.
		assertEquals(List.of("1|Asha Rao|9000000001|Question 10 has two right options|login"), service.supportMessages());
		assertFalse(popup.isShowing());
		follow(screen, dashboard.class);
	}
}
