// A plain stand-in for the Facebook SDK class Util, written for this project.
package com.bravenor.ace.mdms;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	public static JSONObject parseJson(String response) throws JSONException {
		// Unlike the SDK, a bare true throws.
		JSONObject json = new JSONObject(response);
		if (json.has("error")) {
			throw new FacebookError(json.getJSONObject("error").optString("message"));
		}
		return json;
	}
}
