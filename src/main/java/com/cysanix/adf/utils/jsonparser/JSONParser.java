/*
 * Fills the public fields of an existing object from a JSONObject by reflection, matching each
 * JSON key to a field of the same name. Strings, booleans, integers and doubles are stored
 * directly. A nested object gets a new instance of the field's type, filled by a recursive call.
 * An array becomes an ArrayList of the field's generic element type. Each key is handled inside
 * its own try, so a failure leaves only that field unset and the loop moves on to the next key.
 */
package com.cysanix.adf.utils.jsonparser;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	public static void parseElement(Object targetClass, JSONObject jsonObject)
	{
		Object object ;
        Iterator<String> jsonIterator = jsonObject.keys();
        while (jsonIterator.hasNext()) {
        	String key = jsonIterator.next();
            try {
            	Object obj = jsonObject.get(key);
				if (obj instanceof String) {
					targetClass.getClass().getField(key).set(targetClass, (String) obj);
				} else if (obj instanceof Boolean) {
					targetClass.getClass().getField(key).setBoolean(targetClass, (Boolean) obj);
				} else if (obj instanceof Integer) {
					targetClass.getClass().getField(key).setInt(targetClass, (Integer) obj);
				} else if (obj instanceof Double) {
					targetClass.getClass().getField(key).setDouble(targetClass, (Double) obj);
				} else if (obj instanceof JSONObject) {
					Field targetField = targetClass.getClass().getField(key);
					// The field's declared type needs an accessible no-argument constructor; the
					// new instance is assigned first and then filled in place.
					object = targetField.getType().newInstance();
					targetField.set(targetClass, object);
					parseElement(object, jsonObject.getJSONObject(key));
				} else if (obj instanceof JSONArray) {
					Field targetField = targetClass.getClass().getField(key);
					// For a field declared as List<Item> this yields Item; a non-generic field
					// throws ClassCastException, which is caught, and the key is skipped.
					Class<?> classz = (Class<?>) ((ParameterizedType) targetField.getGenericType()).getActualTypeArguments()[0];
					int length = ((JSONArray) obj).length();
					ArrayList<Object> array = new ArrayList<Object>(length);
					// A failing element, such as a string where an object is expected, is dropped
					// on its own, so the list can be shorter than the JSON array.
					for (int i = 0; i < length; i++) {
						try {
							object = classz.newInstance();
							((JSONArray) obj).getJSONObject(i);
							parseElement(object, ((JSONArray) obj).getJSONObject(i));
							array.add(object);
						} catch (Exception e) {
						}
					}
					targetField.set(targetClass, array);
				}
			} catch (JSONException e) {
			} catch (NoSuchFieldException e) {
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InstantiationException e) {
			} catch (ClassCastException e) {
			}
        }
		
	}
	
	
}
