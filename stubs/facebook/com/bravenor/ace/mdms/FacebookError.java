// A plain stand-in for the Facebook SDK class FacebookError, written for this project.
package com.bravenor.ace.mdms;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
