// A plain stand-in for the Facebook SDK class Facebook, written for this project: it signs in the account named by the system property facebook.account.
package com.bravenor.ace.mdms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Facebook {
	// the last post made to "me/feed", for tests to read
	public static String lastPostMessage, lastPostLink;

	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
	}

	/**
	 * Zero expiry is invalid in this stub; the SDK treats zero as never expiring.
	 */
	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	/**
	 * Signs in without a login dialog here, unlike the SDK.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		String[] account = account();
		if (account == null) {
			listener.onCancel();
			return;
		}
		accessToken = "token-" + account[0];
		accessExpires = System.currentTimeMillis() + 3600 * 1000L;
		listener.onComplete(new Bundle());
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String path) {
		return request(path, new Bundle(), "GET");
	}

	/**
	 * Canned answers with no network call here; the SDK sends a Graph API request.
	 */
	public String request(String path, Bundle params, String method) {
		String[] account = account();
		if (!isSessionValid() || account == null) {
			return error("No valid session");
		}
		if (path.equals("me")) {
			return json("id", account[0], "first_name", account[1], "last_name", account[2], "email", account[3]);
		}
		if (path.equals("me/feed") && method.equals("POST")) {
			lastPostMessage = params.getString("message");
			lastPostLink = params.getString("link");
			return json("id", account[0] + "_" + System.currentTimeMillis());
		}
		return error("Unknown request: " + method + " " + path);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	// "id,first_name,last_name,email", or null when the property is not set
	private static String[] account() {
		String account = System.getProperty("facebook.account", "");
		return account.length() == 0 ? null : account.split(",", 4);
	}

	private static String json(String... pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return new JSONObject(map).toString();
	}

	private static String error(String message) {
		return "{\"error\":" + json("message", message) + "}";
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
