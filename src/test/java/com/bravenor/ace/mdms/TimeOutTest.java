/*
 * Checks the expiry alarm that starting a test schedules. fire() sends the next scheduled alarm's
 * PendingIntent and idles the main looper so the receiver's work runs. When online, the service
 * marks the test Expired. When offline, or when the service is stopped, only the teststatus
 * preference becomes Expired. The next dashboard opened online then expires the test on the
 * service, shows a toast, hides Resume, and blanks teststatus and result.
 */
package com.bravenor.ace.mdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/** The alarm set at the first question expires the test; offline, dashboard expires it next time. */
public class TimeOutTest extends AppTest {
	private static void fire(response screen) throws PendingIntent.CanceledException {
		// peek leaves the alarm scheduled; if starting the test scheduled none, it returns null
		// and this line throws.
		shadowOf(screen.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void alarmAtExamTimeExpiresTest() throws Exception {
		long before = System.currentTimeMillis();
		signedIn("1", "login");
		response screen = startTest(2);
		ScheduledAlarm alarm = shadowOf(screen.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The alarm falls 15 minutes after it is set, so subtracting 15 * 60 * 1000 ms recovers
		// when it was set, which must lie within this test's run.
		long due = alarm.triggerAtTime - 15 * 60 * 1000;
		assertTrue(due >= before && due <= System.currentTimeMillis());
		assertEquals(MyBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		String testid = prefs().getString("result", "");
		assertEquals("Open", service.testStatus(testid));
		fire(screen);
		assertEquals("Expired", service.testStatus(testid));
	}

	@Test
	public void offlineMarksPrefsAndDashboardExpiresNextTime() throws Exception {
		signedIn("1", "login");
		response screen = startTest(2);
		String testid = prefs().getString("result", "");
		ConnectivityManager network = screen.getSystemService(ConnectivityManager.class);
		// Kept so the network can be restored, since setting null replaces it.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		fire(screen);
		assertEquals("Expired", prefs().getString("teststatus", ""));
		// Offline, the expiry reaches only the preference; the service still shows Open.
		assertEquals("Open", service.testStatus(testid));
		shadowOf(network).setActiveNetworkInfo(online);
		dashboard dash = open(dashboard.class);
		assertEquals("Expired", service.testStatus(testid));
		assertEquals(" Your test has been expired... Take new test ", toast());
		assertEquals(View.GONE, dash.findViewById(R.id.resume).getVisibility());
		assertEquals("", prefs().getString("teststatus", null));
		assertEquals("", prefs().getString("result", null));
	}

	@Test
	public void aServiceOutOfReachMarksPrefsAsOffline() throws Exception {
		signedIn("1", "login");
		response screen = startTest(2);
		// A stopped service is treated like no network: only the preference is written.
		service.stop();
		fire(screen);
		assertEquals("Expired", prefs().getString("teststatus", ""));
	}
}
