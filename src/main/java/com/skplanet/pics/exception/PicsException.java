/*
 * Checked exception carrying only a message; the other exceptions here extend it.
 */
package com.skplanet.pics.exception;

public class PicsException extends Exception {
	private static final long serialVersionUID = 100101234L;
	public PicsException(String message) {
		super(message);
	}
}
