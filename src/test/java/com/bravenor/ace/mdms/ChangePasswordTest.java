/*
 * Drives the change-password screen through change, which fills the old, new and confirm fields
 * and then clicks the button. One test changes the password, checks that the session preferences
 * are blanked, and signs in on Login with the new password. Another checks each refusal message
 * and that the service still holds the old password. A third compares text size on a large screen.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Change password signs out to Login, where the new password signs in; its checks give their messages. */
public class ChangePasswordTest extends AppTest {
	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void change(changepswd screen, String old, String password, String confirm) {
		fill(screen, R.id.oldpswd, old);
		fill(screen, R.id.newpswd, password);
		fill(screen, R.id.newpswd1, confirm);
		click(screen, R.id.changepwd);
	}

	@Test
	public void newPasswordSignsInAfterChange() {
		signedIn("1", "login");
		dashboard dash = open(dashboard.class);
		click(dash, R.id.changepassword);
		changepswd screen = follow(dash, changepswd.class);
		change(screen, "secret1", "fresh42", "fresh42");
		assertEquals("password changed successfully!!!", toast());
		// userid and status are blanked rather than removed, so getString returns an empty string
		// instead of the null default.
		assertEquals("", prefs().getString("userid", null));
		assertEquals("", prefs().getString("status", null));
		Login login = follow(screen, Login.class);
		fill(login, R.id.username, "asha@example.com");
		fill(login, R.id.password, "fresh42");
		click(login, R.id.save);
		follow(login, dashboard.class);
		assertEquals("1", prefs().getString("userid", ""));
	}

	@Test
	public void emptyMismatchAndWrongOldPasswordAreRefused() {
		signedIn("1", "login");
		changepswd screen = open(changepswd.class);
		// The three refusals run in order on the same screen, and each toast checked is the latest
		// one shown.
		change(screen, "secret1", "", "");
		assertEquals("old or new password cannot be empty", toast());
		change(screen, "secret1", "fresh42", "fresh43");
		assertEquals("Mismatch in new password & confirm new password", toast());
		change(screen, "wrong", "fresh42", "fresh42");
		assertEquals("Invalid old password", toast());
		// The seeded password secret1 survives every refused attempt.
		assertEquals("secret1", service.account("asha@example.com").get("password"));
		// No screen was started, so a refusal keeps the user on change password.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	@Config(qualifiers = "large-xhdpi") // a large phone: scale 1
	public void aLargePhoneKeepsTheTextSize() {
		signedIn("1", "login");
		assertTextSize(open(changepswd.class).findViewById(R.id.oldpswd), R.layout.changepassword, 1f);
	}
}
