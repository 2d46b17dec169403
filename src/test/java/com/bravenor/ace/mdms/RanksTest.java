/*
 * Drives the dashboard's ranks spinner into TopTabSwitch and reads what that screen shows: the
 * user's overall rank line, the number of action-bar tabs, and the Overall (ranklist) and This
 * Month (ranklistmonth) lists flattened to text. Choosing a spinner entry stores an event id under
 * eventid before TopTabSwitch opens. Two tests write eventid themselves and open TopTabSwitch
 * directly instead. A user with no completed test gets a toast and NA in place of a rank.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Dashboard's ranks spinner opens TopTabSwitch with the user's rank and the Overall and This Month lists. */
public class RanksTest extends AppTest {
	/**
	 * Rows are built through the adapter's getView rather than read from the ListView's children,
	 * so they are counted even when the list has never been laid out. Each row becomes its three
	 * texts joined by spaces, e.g. "1 Ravi Kumar 35".
	 */
	private static List<String> rows(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.ranktxt1) + " " + text(row, R.id.ranktxt2) + " " + text(row, R.id.ranktxt3));
		}
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void ranksSpinnerShowsRankAndBothLists() {
		signedIn("2", "login");
		dashboard dash = open(dashboard.class);
		Spinner ranks = (Spinner) dash.findViewById(R.id.viewranks);
		// setSelection tells its listener through a posted message, so the main looper must be
		// idled before eventid is read.
		ranks.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("53506", prefs().getString("eventid", ""));
		TopTabSwitch tabs = follow(dash, TopTabSwitch.class);
		assertEquals("Your Overall Rank : 1", text(tabs.getWindow().getDecorView(), R.id.user_rank_tv));
		assertEquals(2, tabs.getActionBar().getTabCount());
		assertEquals(List.of("1 Ravi Kumar 35", "2 Meena Iyer 22"), rows(tabs, R.id.ranklist));
		assertEquals(List.of("1 Ravi Kumar 35"), rows(tabs, R.id.ranklistmonth));
	}

	@Test
	public void userWithoutCompletedTestHasNoRank() {
		signedIn("1", "login");
		// Seeding eventid skips the spinner; user 1 has no completed test in event 53506, where
		// user 2 ranks 1.
		prefs().edit().putString("eventid", "53506").commit();
		TopTabSwitch tabs = open(TopTabSwitch.class);
		assertEquals("Take A Test to See Your Rank", toast());
		assertEquals("Your Overall Rank : NA", text(tabs.getWindow().getDecorView(), R.id.user_rank_tv));
	}

	@Test
	public void eventWithoutCompletedTestsShowsEmptyLists() {
		signedIn("1", "login");
		dashboard dash = open(dashboard.class);
		((Spinner) dash.findViewById(R.id.viewranks)).setSelection(8);
		ShadowLooper.idleMainLooper();
		TopTabSwitch tabs = follow(dash, TopTabSwitch.class);
		assertEquals(List.of(), rows(tabs, R.id.ranklist));
		assertEquals(List.of(), rows(tabs, R.id.ranklistmonth));
		assertEquals("Take A Test to See Your Rank", toast());
		// Exactly one toast in all, so the no-rank message is not repeated for each empty list.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	@Config(qualifiers = "large-xhdpi") // a large phone: scale 1, and rank rows keep their size
	public void aLargePhoneKeepsTheTextSize() {
		signedIn("2", "login");
		prefs().edit().putString("eventid", "53506").commit();
		TopTabSwitch tabs = open(TopTabSwitch.class);
		assertTextSize(tabs.findViewById(R.id.user_rank_tv), R.layout.tab_layout, 1f);
		ListView list = (ListView) tabs.findViewById(R.id.ranklist);
		// Position 0 exists because user 2 is ranked in event 53506.
		assertTextSize(list.getAdapter().getView(0, null, list).findViewById(R.id.ranktxt2), R.layout.listitem_rank, 1f);
	}
}
