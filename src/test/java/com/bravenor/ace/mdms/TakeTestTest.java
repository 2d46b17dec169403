/*
 * Runs tests from dashboard to complete. Format 1 has 10 questions and a Skip option because a
 * wrong answer costs a mark; format 2 has 3 questions and no Skip. The tests check scoring, the
 * prompts when no format or no option is chosen, resuming at the first unanswered question,
 * staying on the question when a save fails, and a screen whose question never loads. options()
 * reads the radio group's labels in order, and dialogMessage() reads the newest alert's message.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Taking a test from dashboard to complete, and resuming one. */
public class TakeTestTest extends AppTest {
	private static List<String> options(response screen) {
		RadioGroup group = screen.findViewById(R.id.responseradioanswer);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((RadioButton) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void answeringEveryQuestionScoresTheAnswersGiven() {
		signedIn("1", "login");
		response screen = startTest(1); // AIPGMEE: 10 questions, a wrong answer costs 1
		assertEquals("1 of 10", text(screen, R.id.responsequeststart) + " of " + text(screen, R.id.responsequestend));
		assertEquals("Which nerve supplies the deltoid muscle?", text(screen, R.id.responsequestion));
		assertEquals(List.of("Axillary nerve", "Radial nerve", "Musculocutaneous nerve", "Median nerve", "Skip"),
				options(screen));
		// Questions 1 to 9 get option 0; after each answer the counter moves on, e.g. to 2 after
		// question 1.
		for (int question = 1; question < 10; question++) {
			answer(screen, 0); // the first option: right for 101, 105, 106, 109, wrong for the other five
			assertEquals(String.valueOf(question + 1), text(screen, R.id.responsequeststart));
		}
		// Option 4 is Skip, the last of the five labels.
		answer(screen, 4); // Skip the last
		complete result = follow(screen, complete.class);
		assertEquals("4", text(result, R.id.txtcrtscore));
		assertEquals("5", text(result, R.id.txtwrnscore));
		// 11 = 4 right × 4 − 5 wrong × 1, so a right answer earns 4 and the skipped question adds
		// nothing.
		assertEquals("11", text(result, R.id.resulttotalscore));
		// The skip is stored as the text Skip for question 110, in the test the service last
		// opened for user 1.
		assertEquals("Skip", service.answers(service.lastTestId("1")).get("110"));
	}

	@Test
	public void formatAndAnOptionMustBeChosen() {
		signedIn("1", "login");
		dashboard board = open(dashboard.class);
		click(board, R.id.taketest);
		assertEquals("Please select the Exam type", dialogMessage());
		assertNull(shadowOf(board).getNextStartedActivity());

		response screen = startTest(2); // AIIMS - MD/MS: no negative marking, so no Skip
		assertEquals(List.of("N-acetylcysteine", "Atropine", "Naloxone", "Flumazenil"), options(screen));
		click(screen, R.id.responsebtnnext);
		// Next without a choice shows a dialog, keeps the counter at 1 and saves nothing with the
		// service.
		assertEquals("Must select atleast one option", dialogMessage());
		assertEquals("1", text(screen, R.id.responsequeststart));
		assertEquals(0, service.answers(service.lastTestId("1")).size());
	}

	@Test
	public void resumeGoesOnAtTheFirstUnansweredQuestion() {
		signedIn("1", "login");
		// One answer is saved; a new dashboard then shows Resume, and resuming passes through
		// intro before response.
		answer(startTest(2), 0);
		dashboard board = open(dashboard.class);
		assertEquals(View.VISIBLE, board.findViewById(R.id.resume).getVisibility());
		click(board, R.id.resume);
		intro intro = follow(board, intro.class);
		click(intro, R.id.introbtnnext);
		response screen = follow(intro, response.class);
		// The screen opens on question 2, the one after the saved answer.
		assertEquals("2", text(screen, R.id.responsequeststart));
		assertEquals("Which drug reverses an overdose of heparin?", text(screen, R.id.responsequestion));
	}

	@Test
	public void aFailedSaveStaysOnTheQuestion() {
		signedIn("1", "login");
		response screen = startTest(2);
		answer(screen, 0);
		answer(screen, 1);
		// The service stops after two saved answers; the third save fails, so complete never
		// starts and the counter stays at 3.
		service.stop();
		answer(screen, 2);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("3", text(screen, R.id.responsequeststart));
	}

	@Test
	public void aQuestionThatDoesNotLoadLeavesNothingToAnswer() {
		signedIn("1", "login");
		service.stop();
		// Opened directly with testid, eventid and subjectid extras while the service is down, so
		// loading the question fails when the screen is created.
		response screen = open(response.class, new Intent(RuntimeEnvironment.getApplication(), response.class)
				.putExtra("testid", "1").putExtra("eventid", "55986").putExtra("subjectid", "3"));
		assertEquals("Connection refused", toast());
		for (int button : new int[] {R.id.responsebtnnext, R.id.BtnReportBug, R.id.sharebtn}) {
			click(screen, button);
		}
		// Next, Report bug and share change nothing: the toast count stays at the single load
		// error, nothing starts and the screen stays open.
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	@Config(qualifiers = "large-xhdpi") // a large phone: scale 1
	public void aLargePhoneKeepsTheTextSize() {
		signedIn("1", "login");
		response screen = startTest(2);
		assertTextSize(screen.findViewById(R.id.responsequestion), R.layout.response, 1f);
		// All three answers end the format-2 test, so complete can be checked.
		for (int option : new int[] {0, 1, 2}) {
			answer(screen, option);
		}
		assertTextSize(follow(screen, complete.class).findViewById(R.id.txtcrtscore), R.layout.result, 1f);
	}
}
