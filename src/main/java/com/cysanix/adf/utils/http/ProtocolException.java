/*
 * Checked exception for protocol-level failures; the public bIgnore flag starts false and callers
 * set it.
 */
package com.cysanix.adf.utils.http;

public class ProtocolException extends Exception {
	private static final long serialVersionUID = -2624824420234871081L;
	public boolean bIgnore = false;
	
	public ProtocolException() {
		super();
	}
    
	public ProtocolException(String message) {
		super(message);
	}
}
