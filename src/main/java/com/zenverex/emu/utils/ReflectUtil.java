package com.zenverex.emu.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Bean-style access by name: the getter of field "Jit" is getJit, its setter setJit.
 */
public class ReflectUtil {
	public static String getGetter(Field field) {
		return "get" + capitalize(field.getName());
	}

	public static String getSetter(String fieldName) {
		return "set" + capitalize(fieldName);
	}

	private static String capitalize(String name) {
		return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}

	/** Calls the no-argument method of that name. */
	public static Object invokeMethod(Object target, String methodName) throws Exception {
		return target.getClass().getMethod(methodName).invoke(target);
	}

	/** The field of that name declared by the class, or null. */
	public static Field getDeclaredField(Class<?> cls, String name) {
		try {
			return cls.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/** The class's public one-argument method of that name (a setter), or null. */
	public static Method getMethod(Class<?> cls, String name) {
		for (Method m : cls.getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == 1)
				return m;
		return null;
	}
}
