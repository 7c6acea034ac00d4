/*
 * Stand-in helper for the replacement servers of stubs/: builds the JSON objects they answer with
 * as ordered maps; Exchange.sendJson writes them with org.json (the platform's, as the app uses).
 */
package com.cysanix.stubs;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Json {

	private Json() {
	}

	/** An object to fill: obj("a", 1, "b", "x") keeps the key order given. */
	public static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
