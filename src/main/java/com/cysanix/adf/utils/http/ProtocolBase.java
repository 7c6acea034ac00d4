package com.cysanix.adf.utils.http;

/**
 * Root type of the protocol requests.
 */
public abstract class ProtocolBase {
}
