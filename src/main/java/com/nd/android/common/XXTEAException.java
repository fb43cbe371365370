/*
 * Checked exception with an optional detail message and no other state.
 */
package com.nd.android.common;

public class XXTEAException extends Exception {
	private static final long serialVersionUID = 2927261892922438044L;

	public XXTEAException() {
	}

	public XXTEAException(String detailMessage) {
		super(detailMessage);
	}
}
