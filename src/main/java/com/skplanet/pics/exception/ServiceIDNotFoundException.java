/*
 * PicsException with a fixed "service id is null" message and no arguments.
 */
package com.skplanet.pics.exception;

public class ServiceIDNotFoundException extends PicsException {
	private static final long serialVersionUID = 10010101010L;
	public ServiceIDNotFoundException() {
		super("service id is null");
	}
}
