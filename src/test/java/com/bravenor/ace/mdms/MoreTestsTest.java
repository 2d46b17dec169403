/*
 * Checks the freetest offer screen, starting each test from user 1's stored sign-in. Posting
 * through the Facebook flow raises an account's allowed tests to 8 and then locks the button for a
 * week, and the refer-a-friend share carries the reference number that raises the same count. When
 * the service cannot be reached nothing is granted and the button locks anyway. Results are read
 * both on screen and from the service's account records.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Get more posts the next app's link through Login and grants tests; Refer a friend shares the reference number. */
public class MoreTestsTest extends AppTest {
	private static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.bravenor.ace.mdms&hl=en";

	@Test
	public void getMorePostsLinkGrantsTestsThenWaitsAWeek() {
		signedIn("1", "login");
		// Comma-separated id, first name, last name and email; the email is the service account
		// whose allowed count is checked after the post.
		System.setProperty("facebook.account", "900100200,Asha,Rao,asha@example.com");
		dashboard dash = open(dashboard.class);
		click(dash, R.id.btngetmore);
		freetest offer = follow(dash, freetest.class);
		Button more = (Button) offer.findViewById(R.id.btnfbmoreTests);
		assertTrue(more.isEnabled());
		click(offer, R.id.btnfbmoreTests);
		assertEquals("8", service.account("asha@example.com").get("allowed"));
		Login login = follow(offer, Login.class);
		assertEquals(APP_LINK, Facebook.lastPostLink);
		// postScore is NIL here and also after the failed attempt below, so this value alone does
		// not tell success from failure.
		assertEquals("NIL", prefs().getString("postScore", ""));
		dash = follow(login, dashboard.class);
		assertEquals("8", ((TextView) dash.findViewById(R.id.tesallowed)).getText().toString());
		// Reopening the offer after a grant shows the wait: the button is relabelled and disabled.
		click(dash, R.id.btngetmore);
		more = (Button) follow(dash, freetest.class).findViewById(R.id.btnfbmoreTests);
		assertEquals("Try after 1 week", more.getText().toString());
		assertFalse(more.isEnabled());
	}

	@Test
	public void referAFriendSharesReferenceNumberThatGrantsTests() {
		signedIn("1", "login");
		freetest offer = open(freetest.class);
		click(offer, R.id.btnreferfriend);
		Intent chooser = shadowOf(offer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The text doubles as the assertion message, so a failure prints the whole share text.
		assertTrue(text, text.contains("reference number:1001"));
		register form = open(register.class);
		int[] ids = {R.id.username, R.id.email, R.id.password, R.id.phone, R.id.refer};
		String[] values = {"Kiran Das", "kiran@example.com", "secret4", "9000000004", "1001"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(values[i]);
		}
		click(form, R.id.save);
		assertEquals("8", service.account("asha@example.com").get("allowed"));
	}

	@Test
	public void aServiceOutOfReachGrantsNothing() {
		signedIn("1", "login");
		freetest offer = open(freetest.class);
		// Stopped after the screen is built, so the screen opens normally and only the click finds
		// the service gone.
		service.stop();
		click(offer, R.id.btnfbmoreTests);
		assertNull(shadowOf(offer).getNextStartedActivity());
		assertEquals("NIL", prefs().getString("postScore", ""));
		// A newly opened freetest also has the button disabled, so the lock outlasts the screen
		// that made the attempt.
		assertFalse(open(freetest.class).findViewById(R.id.btnfbmoreTests).isEnabled());
	}

	@Test
	@Config(qualifiers = "large-xhdpi") // a large phone: scale 1
	public void aLargePhoneKeepsTheTextSize() {
		signedIn("1", "login");
		assertTextSize(open(freetest.class).findViewById(R.id.lblLikeText), R.layout.fblikeactivity, 1f);
	}
}
