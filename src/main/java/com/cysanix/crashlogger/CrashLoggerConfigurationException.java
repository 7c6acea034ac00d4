/*
 * Checked exception that carries only a message string and no cause.
 */
package com.cysanix.crashlogger;

public class CrashLoggerConfigurationException extends Exception {

    private static final long serialVersionUID = -7355339673505996110L;

    public CrashLoggerConfigurationException(String msg) {
        super(msg);
    }

}
