/*
 * PicsException for an unsupported file format, with a message given by the caller.
 */
package com.skplanet.pics.exception;

public class UnsupportedFileFormatException extends PicsException {
	private static final long serialVersionUID = 1123124125L;

	public UnsupportedFileFormatException(String message) {
		super(message);
	}
}
