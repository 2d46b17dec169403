/*
 * Checks the result screens: complete after a test ends, preresult for a past test reached from
 * dashboard through listoftests, and ShowAnswers listing the wrongly answered questions. take()
 * signs in user 1 and answers the 3-question format-2 test with the given options, so each test
 * picks its own right and wrong answers. Also covered: the toast that replaces ShowAnswers when
 * every answer is right, the message when no test was taken, an unknown test id, and text scaling
 * on a large screen.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A test's result and answers, from complete and from the past results. */
public class ResultTest extends AppTest {
	/** The texts of ShowAnswers' rows: question, the answer given, the right one. */
	private static String answers(ShowAnswers screen) {
		// Rows are built from the adapter with a null parent; each becomes one line, fields joined
		// by " | " and a newline after the right answer, so two wrong answers give two lines.
		ListAdapter rows = ((ListView) screen.findViewById(R.id.showanswerlist)).getAdapter();
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, null);
			for (int id : new int[] {R.id.questitle, R.id.youranswer, R.id.correctanswer}) {
				texts.append(((TextView) row.findViewById(id)).getText()).append(id == R.id.correctanswer ? "\n" : " | ");
			}
		}
		return texts.toString();
	}

	/** Takes an AIIMS - MD/MS test (3 questions), choosing the given options; returns complete. */
	private static complete take(int... options) {
		signedIn("1", "login");
		response screen = startTest(2);
		// One option per question, in question order; the callers pass three, one for each
		// question.
		for (int option : options) {
			answer(screen, option);
		}
		return follow(screen, complete.class);
	}

	@Test
	public void showAnswerListsTheWrongAnswers() {
		// The right options are 0, 1 and 2 (see the next test), so 0, 0, 2 gets only question 2
		// wrong and scores 2 correct.
		complete result = take(0, 0, 2); // the 2nd wrong
		assertEquals("2", text(result, R.id.txtcrtscore));
		click(result, R.id.showanswers);
		assertEquals("Which drug reverses an overdose of heparin? | Vitamin K | Protamine sulfate\n",
				answers(follow(result, ShowAnswers.class)));
	}

	@Test
	public void allRightGivesTheToastAndFinishGoesToDashboard() {
		complete result = take(0, 1, 2);
		click(result, R.id.showanswers);
		// With nothing wrong ShowAnswers is not opened; a toast appears and nothing starts.
		assertEquals("You have selected correct answer for all the questions", toast());
		assertNull(shadowOf(result).getNextStartedActivity());
		click(result, R.id.introbtnnext);
		follow(result, dashboard.class);
	}

	@Test
	public void pastResultOpensItsScoreAndAnswers() {
		signedIn("2", "login");
		prefs().edit().putString("result", "4001").putString("pass", "ravi4001").commit(); // just completed
		dashboard board = open(dashboard.class);
		click(board, R.id.viewresults);
		listoftests list = follow(board, listoftests.class);
		ListView tests = list.findViewById(R.id.testlist);
		// User 2 has one past test, 4001, whose id is shown in the row's txt2.
		assertEquals(1, tests.getAdapter().getCount());
		View row = tests.getAdapter().getView(0, null, tests);
		assertEquals("4001", ((TextView) row.findViewById(R.id.txt2)).getText().toString());
		// Clicking the row built above opens preresult for that row's test.
		tests.performItemClick(row, 0, 0);
		preresult past = follow(list, preresult.class);
		assertEquals("35", text(past, R.id.resulttotalscore));
		assertEquals("9", text(past, R.id.txtcrtscore));
		click(past, R.id.showanswers);
		assertEquals("Which hormone is released by the posterior pituitary? | Prolactin | Oxytocin\n",
				answers(follow(past, ShowAnswers.class)));
	}

	@Test
	public void noTestTakenHasNothingToView() {
		signedIn("1", "login");
		dashboard board = open(dashboard.class);
		click(board, R.id.viewresults);
		// User 1 has no past tests, so dashboard shows a toast instead of opening listoftests.
		assertEquals("You didn't attend any tests to view", toast());
		assertNull(shadowOf(board).getNextStartedActivity());
	}

	@Test
	public void anUnknownTestIsInvalid() {
		signedIn("2", "login");
		// 9999 is a test id the service does not know; preresult shows Invalid Test and moves on
		// to listoftests.
		preresult past = open(preresult.class,
				new Intent(RuntimeEnvironment.getApplication(), preresult.class).putExtra("testid", "9999"));
		assertEquals("Invalid Test", toast());
		follow(past, listoftests.class);
	}

	@Test
	@Config(qualifiers = "large-xhdpi") // a large phone: scale 1 on screens, 1.5 (0.75 for numbers) in lists
	public void aLargePhoneScalesPastResultsByTheirFactors() {
		signedIn("2", "login");
		// Row 0 exists without the result preference seeded above, so the list does not depend on
		// it.
		listoftests list = open(listoftests.class);
		ListView tests = list.findViewById(R.id.testlist);
		View row = tests.getAdapter().getView(0, null, tests);
		assertTextSize(row.findViewById(R.id.txt2), R.layout.list_id_name, 1.5f);
		tests.performItemClick(row, 0, 0);
		preresult past = follow(list, preresult.class);
		assertTextSize(past.findViewById(R.id.txtcrtscore), R.layout.preresult, 1f);
		click(past, R.id.showanswers);
		// Row 0 exists because test 4001 has one wrong answer, as the past-result test shows.
		row = ((ListView) follow(past, ShowAnswers.class).findViewById(R.id.showanswerlist)).getAdapter().getView(0, null, null);
		assertTextSize(row.findViewById(R.id.id), R.layout.list_id_answer, 0.75f);
		assertTextSize(row.findViewById(R.id.questitle), R.layout.list_id_answer, 1.5f);
	}
}
