/*
 * Drives Facebook sign-in and score sharing using the account given in the facebook.account system
 * property as id, first name, last name and email. A known account lands on dashboard with status
 * FB and change password disabled. An unknown account gets an install post, goes through examtype,
 * and is created at the service with its Facebook id. Sharing from complete passes through Login
 * and posts the score in both cases.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Facebook sign-in from Login; sharing a score on Facebook from complete. */
public class FacebookTest extends AppTest {
	private static Login facebookSignIn(String account) {
		// Set before Login opens. AppTest clears the property before each test.
		System.setProperty("facebook.account", account);
		Login login = open(Login.class);
		click(login, R.id.fb);
		return login;
	}

	@Test
	public void knownFacebookAccountReachesDashboard() {
		// Ravi's account already exists with userid 2, so the next screen is dashboard rather than
		// examtype.
		dashboard dash = follow(facebookSignIn("700100200,Ravi,Kumar,ravi@example.com"), dashboard.class);
		assertEquals("2", prefs().getString("userid", null));
		assertEquals("FB", prefs().getString("status", null));
		assertFalse(dash.findViewById(R.id.changepassword).isEnabled());
	}

	@Test
	public void newFacebookAccountIsPostedThenCreated() {
		Login login = facebookSignIn("700555666,Nila,Bose,nila@example.com");
		// The post uses the first and last name from the account string.
		assertEquals(" Nila Bose has installed android app MD/MS ", Facebook.lastPostMessage);
		examtype type = follow(login, examtype.class);
		// examtype's spinner has a single choice, so Next sends exam id "2" without selecting
		// anything first.
		click(type, R.id.btnExamtypeNxt);
		follow(type, dashboard.class);
		Map<String, String> account = service.account("nila@example.com");
		assertEquals("700555666", account.get("fbid"));
		// The userid stored locally is the one the service assigned when it created the account.
		assertEquals(account.get("userid"), prefs().getString("userid", null));
		assertEquals("FB", prefs().getString("status", null));
	}

	/** Opens complete for seeded test 4001 (score 35), clicks its Facebook button and follows Login. */
	private static Login shareScore() {
		complete done = open(complete.class, new Intent(RuntimeEnvironment.getApplication(), complete.class)
				.putExtra("testid", "4001").putExtra("eventid", "53506"));
		click(done, R.id.fb);
		return follow(done, Login.class);
	}

	@Test
	public void signedInUserSharesScoreAfterFacebookSignIn() {
		System.setProperty("facebook.account", "700100200,Ravi,Kumar,ravi@example.com");
		signedIn("2", "login");
		follow(shareScore(), dashboard.class);
		assertEquals("I scored 35 in android MD/MS Exam ", Facebook.lastPostMessage);
		// postScore reads "NIL" again once the score has been posted.
		assertEquals("NIL", prefs().getString("postScore", null));
	}

	@Test
	public void facebookUserSharesScoreWithItsSession() {
		follow(facebookSignIn("700100200,Ravi,Kumar,ravi@example.com"), dashboard.class);
		Login login = shareScore();
		assertEquals("I scored 35 in android MD/MS Exam ", Facebook.lastPostMessage);
		assertEquals("NIL", prefs().getString("postScore", null));
		// Here Login finishes itself instead of starting another screen.
		assertTrue(login.isFinishing());
	}
}
