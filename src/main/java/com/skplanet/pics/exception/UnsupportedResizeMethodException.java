/*
 * PicsException for an unsupported resize method, with a message given by the caller.
 */
package com.skplanet.pics.exception;

public class UnsupportedResizeMethodException extends PicsException {
	private static final long serialVersionUID = 22135236L;
	public UnsupportedResizeMethodException(String message) {
		super(message);
	}
}
