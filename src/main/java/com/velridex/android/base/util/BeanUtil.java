/*
 * Writes a named field on an object by reflection, including private fields declared in a
 * superclass. The lookup walks the class chain, then access is opened if needed before the value
 * is set.
 */
package com.velridex.android.base.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanUtil {

	private static final String TAG = "BeanUtil";

	private BeanUtil() {
	}

	public static void setField(Object target, String name, Object value) {
		Field field = findField(target, name);
		if (field == null) {
			throw new IllegalArgumentException("Could not find field [" + name
					+ "] on target [" + target + "]");
		}
		makeAccessible(field);
		try {
			field.set(target, value);
		} catch (IllegalAccessException ex) {
			// A failed access is only logged, so the caller cannot tell the value was not set; a
			// missing field throws instead.
			Log.e(TAG, "", ex);
		}
	}

	protected static Field findField(Object o, String name) {
		return findFieldInHierarchy(o.getClass(), name);
	}

	protected static Field findFieldInHierarchy(Class<?> clazz, String name) {
		Class<?> searchType = clazz;
		// Stops before Object, so Object's own fields are never searched; a subclass field shadows
		// a superclass field of the same name.
		while (Object.class != searchType) {
			try {
				return searchType.getDeclaredField(name);
			} catch (NoSuchFieldException ex) {
			}
			searchType = searchType.getSuperclass();
		}
		return null;
	}

	protected static void makeAccessible(Field field) {
		// Access is forced only when the field or the class that declares it is not public.
		if (!Modifier.isPublic(field.getModifiers())
				|| !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
			field.setAccessible(true);
		}
	}

}
