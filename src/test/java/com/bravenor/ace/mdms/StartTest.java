/*
 * Launches the app the way the home screen does, from the package's launcher intent, after
 * checking that the intent names Login. Without a stored sign-in Login shows its email and
 * password fields, the Sign in, Register and fb buttons, and starts nothing. With user 1 signed in
 * it goes on to dashboard and finishes itself.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The launcher intent opens Login; a stored sign-in goes straight on to dashboard. */
public class StartTest extends AppTest {
	private static Login launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bravenor.ace.mdms");
		// Fails early if the manifest's launcher entry stops naming Login, before any screen is
		// built.
		assertEquals(Login.class.getName(), launcher.getComponent().getClassName());
		return open(Login.class, launcher);
	}

	@Test
	public void launcherShowsLoginFieldsAndButtons() {
		Login login = launch();
		assertTrue(login.findViewById(R.id.username) instanceof EditText);
		assertTrue(login.findViewById(R.id.password) instanceof EditText);
		assertEquals("Sign in", ((Button) login.findViewById(R.id.save)).getText().toString());
		assertEquals("Register", ((Button) login.findViewById(R.id.register)).getText().toString());
		assertTrue(login.findViewById(R.id.fb) instanceof Button);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void storedSignInGoesStraightToDashboard() {
		signedIn("1", "login");
		Login login = launch();
		follow(login, dashboard.class);
		// Login finishes itself, so Back from dashboard does not return to it.
		assertTrue(login.isFinishing());
	}
}
