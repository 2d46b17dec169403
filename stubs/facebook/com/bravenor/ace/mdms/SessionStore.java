// A plain stand-in for the Facebook SDK class SessionStore, written for this project.
package com.bravenor.ace.mdms;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {
	private static final String FILE = "facebook-session";

	public static void save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", session.getAccessToken());
		editor.putLong("access_expires", session.getAccessExpires());
		editor.commit();
	}

	/**
	 * Returns nothing here; the SDK sample's restore returns whether the session is valid.
	 */
	public static void restore(Facebook session, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		session.setAccessToken(prefs.getString("access_token", null));
		session.setAccessExpires(prefs.getLong("access_expires", 0));
	}

	public static void clear(Facebook session, Context context) {
		context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
