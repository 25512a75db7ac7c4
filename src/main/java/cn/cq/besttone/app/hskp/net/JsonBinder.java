/*
 * Builds a model by reflection. read creates the type through its no-argument constructor, fill
 * walks the class and its superclasses, and value converts each JSON value to the field's declared
 * type. value calls read again for nested objects, passing stopAt at every level, so nested models
 * stop their field walk at the same boundary as the outer one.
 */
package cn.cq.besttone.app.hskp.net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fills the public fields of a reply model from a JSON object, by name: numbers, booleans,
 * strings, arrays, Lists and nested models. A key that is absent (or null) leaves the field as it
 * is; a field hidden by one of the same name in a subclass is left alone.
 */
public final class JsonBinder {

	private JsonBinder() {
	}

	/**
	 * type needs an accessible no-argument constructor. If it lacks one, the reflective failure is
	 * rethrown unchecked as IllegalArgumentException carrying the class name.
	 */
	public static <T> T read(JSONObject json, Class<T> type, Class<?> stopAt) {
		try {
			T model = type.newInstance();
			fill(model, json, stopAt);
			return model;
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(type.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(type.getName(), e);
		}
	}

	private static void fill(Object model, JSONObject json, Class<?> stopAt) throws IllegalAccessException {
		Set<String> seen = new HashSet<String>();
		// The walk stops at null, at Object or before stopAt, so fields declared in stopAt and its
		// ancestors are never set. A null stopAt walks all the way up to Object.
		for (Class<?> c = model.getClass(); c != null && c != Object.class && c != stopAt; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isPublic(m) || Modifier.isStatic(m) || Modifier.isFinal(m) || !seen.add(f.getName())) {
					continue;
				}
				// A key that is present but holds JSON null is treated like an absent one, so the
				// field's default from the constructor survives.
				if (json.has(f.getName()) && !json.isNull(f.getName())) {
					f.set(model, value(json.opt(f.getName()), f.getType(), f.getGenericType(), stopAt));
				}
			}
		}
	}

	private static Object value(Object v, Class<?> type, Type generic, Class<?> stopAt) throws IllegalAccessException {
		if (type == String.class) {
			return String.valueOf(v);
		} else if (type == int.class || type == Integer.class) {
			// Every number passes through a double and is then cast. For example, 3.9 becomes 3
			// for an int field, and the text " 42 " parses to 42.
			return (int) number(v);
		} else if (type == long.class || type == Long.class) {
			return (long) number(v);
		} else if (type == double.class || type == Double.class) {
			return number(v);
		} else if (type == float.class || type == Float.class) {
			return (float) number(v);
		} else if (type == boolean.class || type == Boolean.class) {
			// A JSON true, the text "TRUE", or 1 all give true. A number such as 2 gives false,
			// and so does 1.0, because its text is "1.0".
			return v instanceof Boolean ? (Boolean) v : "true".equalsIgnoreCase(String.valueOf(v)) || "1".equals(String.valueOf(v));
		} else if (type.isArray()) {
			// A value that is not an array yields an empty array instead of failing. Elements go
			// back through value, so arrays of arrays and arrays of models work.
			JSONArray a = v instanceof JSONArray ? (JSONArray) v : new JSONArray();
			Object array = Array.newInstance(type.getComponentType(), a.length());
			for (int i = 0; i < a.length(); i++) {
				Array.set(array, i, a.isNull(i) ? null : value(a.opt(i), type.getComponentType(), type.getComponentType(), stopAt));
			}
			return array;
		} else if (List.class.isAssignableFrom(type)) {
			JSONArray a = v instanceof JSONArray ? (JSONArray) v : new JSONArray();
			// The element class comes from the field's generic argument. A raw List reads every
			// item as a string.
			Class<?> item = generic instanceof ParameterizedType
					? (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0] : String.class;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				list.add(a.isNull(i) ? null : value(a.opt(i), item, item, stopAt));
			}
			return list;
		} else if (v instanceof JSONObject) {
			return read((JSONObject) v, type, stopAt);
		}
		// Reached when nothing above matches, for example a string in a model-typed field. The
		// field is then set to null.
		return null;
	}

	private static double number(Object v) {
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			// Text that does not parse, such as "abc", reads as 0.
			return 0;
		}
	}
}
