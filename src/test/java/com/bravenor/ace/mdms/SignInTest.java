/*
 * Signs in through Login's email and password fields and checks what is stored. A matching pair
 * reaches dashboard and saves userid and status; a wrong password or an empty field shows a toast
 * and saves nothing. With no active network a No Internet Connection dialog appears instead.
 * Logging out from dashboard returns to Login with userid, examtype and status blanked.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in with email and password, and log out. */
public class SignInTest extends AppTest {
	private static Login signIn(String email, String password) {
		Login login = open(Login.class);
		type(login, R.id.username, email);
		type(login, R.id.password, password);
		click(login, R.id.save);
		return login;
	}

	@Test
	public void signInReachesDashboard() {
		follow(signIn("asha@example.com", "secret1"), dashboard.class);
		assertEquals("1", prefs().getString("userid", null));
		assertEquals("login", prefs().getString("status", null));
	}

	@Test
	public void wrongPasswordOrEmptyFieldIsRefused() {
		Login login = signIn("asha@example.com", "wrong");
		assertEquals("EmailID or password invalid", toast());
		// Each empty field is tried on its own, first the password and then the email with a good
		// password; both get the same message.
		type(login, R.id.password, "");
		click(login, R.id.save);
		assertEquals("EmailID or password cannot be empty", toast());
		type(login, R.id.username, "");
		type(login, R.id.password, "secret1");
		click(login, R.id.save);
		assertEquals("EmailID or password cannot be empty", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// All three refusals leave userid unset, read here with an empty default.
		assertEquals("", prefs().getString("userid", ""));
	}

	@Test
	public void offlineShowsNoInternetDialog() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info is what the connectivity check sees as no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Login login = signIn("asha@example.com", "secret1");
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void logoutClearsStoredSignIn() {
		signedIn("1", "login");
		dashboard dash = open(dashboard.class);
		click(dash, R.id.viewlogout);
		Login login = follow(dash, Login.class);
		// Login does not go on to dashboard by itself here, since logout removed the stored
		// sign-in that would make it (see StartTest).
		assertNull(shadowOf(login).getNextStartedActivity());
		for (String key : new String[] {"userid", "examtype", "status"}) {
			// Read with a null default, so an empty string proves logout wrote blanks rather than
			// removing the keys.
			assertEquals(key, "", prefs().getString(key, null));
		}
	}
}
