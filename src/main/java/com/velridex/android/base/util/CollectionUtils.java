/*
 * Checks the value against each container kind in turn and falls back to "not empty" for anything
 * else. isNotEmpty negates isEmpty, and the null checks are plain comparisons.
 */
package com.velridex.android.base.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

/**
 * Null and emptiness checks. Empty means null, a zero-length text, an empty collection, map,
 * array or JSONArray; any other object, numbers included, is not empty.
 */
public class CollectionUtils {

	public static Boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			// Any CharSequence counts, so a StringBuilder of length 0 is empty, but a text made
			// only of spaces is not.
			return ((CharSequence) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		if (value instanceof Map) {
			return ((Map<?, ?>) value).isEmpty();
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).length() == 0;
		}
		// Reflection covers primitive arrays too: new int[0] is empty.
		if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		// Everything else is not empty, so Integer 0 and Boolean false both give false.
		return false;
	}

	public static Boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	public static boolean isNull(Object value) {
		return value == null;
	}

	public static boolean isNotNull(Object value) {
		return value != null;
	}
}
