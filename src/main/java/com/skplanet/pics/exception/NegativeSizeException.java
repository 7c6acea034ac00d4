/*
 * PicsException whose message includes both the given width and height.
 */
package com.skplanet.pics.exception;

public class NegativeSizeException extends PicsException {
	private static final long serialVersionUID = 33245680215L;
	
	public NegativeSizeException(int width, int height) {
		super("width and height are both negative numbers. (width: " + width + ", height : " + height + ")");
	}
}
