// A plain stand-in for the Facebook SDK class DialogError, written for this project.
package com.bravenor.ace.mdms;

public class DialogError extends RuntimeException {
	public DialogError(String message) {
		super(message);
	}
}
