/*
 * Starts an ExamService, points the JVM's HTTP proxy at its port, then builds whatever activity
 * the package's launcher intent names and prints the text its visible views show. start() sets the
 * proxy properties before building the activity, so any request the screen makes with the default
 * HTTP stack during setup goes to the service. print() walks the decor view depth first.
 */
package com.bravenor.ace.mdms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import examservice.ExamService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start command: the exam service stand-in on this machine, then Login from the launcher intent; prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		ExamService service = ExamService.start(0);
		// Must come before the activity is built, or requests made in its setup would bypass the
		// service.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(service.port()));
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher entry in the manifest decides which screen is built; the cast is unchecked,
		// hence the suppression.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
		System.out.println("Started " + screen.getSimpleName() + "; exam service on port " + service.port() + ". The screen shows:");
		print(activity.getWindow().getDecorView());
		service.stop();
	}

	/**
	 * A view that is not VISIBLE hides its whole subtree; text views, buttons and edit texts among
	 * them, are printed as leaves.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Empty text prints the hint in brackets, so an empty field with hint Email shows as
			// "EditText: [Email]"; a missing hint prints [null].
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
