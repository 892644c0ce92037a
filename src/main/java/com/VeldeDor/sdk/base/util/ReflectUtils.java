package com.VeldeDor.sdk.base.util;

import com.VeldeDor.sdk.base.log.Logger;

import java.lang.reflect.Field;

public final class ReflectUtils {
	private static final String TAG = ReflectUtils.class.getSimpleName();

	/**
	 * Sets the named field, private or not, declared by the object's class or one of its
	 * superclasses.
	 * @return <b>true</b> if the field was found and set.
	 */
	public static final boolean setField(Object target, String name, Object value) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				field.set(target, value);
				return true;
			} catch (NoSuchFieldException e) {
				// Look in the superclass.
			} catch (Exception e) {
				Logger.error(TAG, e);
				return false;
			}
		}
		return false;
	}
}
