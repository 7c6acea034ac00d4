package com.cysanix.adf.utils.jsonparser;

/**
 * Base of the types JSONParser fills: each JSON key goes to the public field of the same name, so
 * subclasses need a public no-argument constructor.
 */
public class JSONBaseItem {
}
