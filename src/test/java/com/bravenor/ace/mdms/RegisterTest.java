/*
 * Fills in the register form reached from Login's Register button and checks what saving it does.
 * A complete form returns to Login with the new email filled in, and that email and password then
 * sign in. An empty name is refused, and so is an email another account already holds; neither
 * starts a screen or creates the account. fill() always uses password pass9 and phone 9000000009.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;

/** Register from Login, then sign in with the new account. */
public class RegisterTest extends AppTest {
	private static register fill(String name, String email, String refer) {
		Login login = open(Login.class);
		click(login, R.id.register);
		register form = follow(login, register.class);
		type(form, R.id.username, name);
		type(form, R.id.email, email);
		type(form, R.id.password, "pass9");
		type(form, R.id.phone, "9000000009");
		type(form, R.id.refer, refer);
		click(form, R.id.save);
		return form;
	}

	@Test
	public void newAccountSignsInOnLogin() {
		Login login = follow(fill("Kiran Das", "kiran@example.com", "1001"), Login.class);
		assertEquals("kiran@example.com", ((EditText) login.findViewById(R.id.username)).getText().toString());
		type(login, R.id.password, "pass9");
		click(login, R.id.save);
		follow(login, dashboard.class);
		assertEquals(service.account("kiran@example.com").get("userid"), prefs().getString("userid", null));
		assertEquals("8", service.account("asha@example.com").get("allowed"));
	}

	@Test
	public void emptyFieldOrUsedEmailIsRefused() {
		// The reference is blank too, but only the empty name is refused, since the message
		// exempts the reference number.
		register form = fill("", "kiran@example.com", "");
		assertEquals("All fields except reference number are mandatory", toast());
		type(form, R.id.username, "Kiran Das");
		type(form, R.id.email, "ravi@example.com");
		click(form, R.id.save);
		assertEquals("EmailID already registered", toast());
		assertNull(shadowOf(form).getNextStartedActivity());
		assertNull(service.account("kiran@example.com"));
	}
}
