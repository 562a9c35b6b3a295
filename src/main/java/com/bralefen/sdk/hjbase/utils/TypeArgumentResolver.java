/*
 * Uses reflection to find the concrete class bound to the single type parameter of a generic
 * interface or superclass somewhere above a given class. The public method rejects unusable inputs
 * and then branches on the kind of type. For an interface, findInterfaceArgument climbs the
 * superclass chain to the first class that directly declares the interface or a subinterface of
 * it. resolveInterfaceArgument then follows interface extensions down to the declaration that
 * binds the argument. For a class, resolveSuperclassArgument walks up to the direct subclass of
 * interfaceClass and reads that subclass's generic superclass. Any step that meets a raw
 * declaration, or an argument that is not a plain Class, returns null.
 */
package com.bralefen.sdk.hjbase.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeArgumentResolver {

	/**
	 * Returns the class given as the single type argument of interfaceClass
	 * somewhere in the hierarchy of type, or null if it cannot be found.
	 */
	public static Class<?> resolveTypeArgument(Class<?> type,
			Class<?> interfaceClass) {
		if (type == null || interfaceClass == null
				|| interfaceClass.getTypeParameters().length != 1
				|| !interfaceClass.isAssignableFrom(type) ||
				interfaceClass.isPrimitive() || interfaceClass.isArray()
				|| interfaceClass.isEnum() || interfaceClass.isAnnotation()) {
			return null;
		}

		if (interfaceClass.isInterface()) {
			return findInterfaceArgument(type, interfaceClass);
		}

		return resolveSuperclassArgument(type, interfaceClass);
	}

	private static Class<?> findInterfaceArgument(Class<?> type,
			Class<?> interfaceClass) {
		boolean find = false;
		// The loop stops at the first class whose own declared interfaces include interfaceClass
		// or a subinterface of it, and leaves type pointing at that class.
		while (type != null && interfaceClass.isAssignableFrom(type) && !find) {
			Class<?>[] interfaceList = type.getInterfaces();
			for (int i = 0; i < interfaceList.length && !find; i++) {
				if (interfaceClass.isAssignableFrom(interfaceList[i])) {
					find = true;
					break;
				}
			}
			if (find)
				break;
			type = type.getSuperclass();
		}
		if (find)
			return resolveInterfaceArgument(type, interfaceClass);
		return null;
	}

	private static Class<?> resolveInterfaceArgument(Class<?> type,
			Class<?> interfaceClass) {
		Class<?>[] interfaces = type.getInterfaces();
		Type[] genericInterfaceTypes = type.getGenericInterfaces();
		for (int i = 0; i < interfaces.length && i < genericInterfaceTypes.length; i++) {
			if (interfaceClass == interfaces[i]) {
				if (genericInterfaceTypes[i] instanceof ParameterizedType) {
					Type[] argumentTypes = ((ParameterizedType) genericInterfaceTypes[i])
							.getActualTypeArguments();
					if (argumentTypes == null || argumentTypes.length < 1
							|| !(argumentTypes[0] instanceof Class))
						return null;
					return (Class<?>) argumentTypes[0];
				}
			} else if (interfaceClass.isAssignableFrom(interfaces[i]))
				return resolveInterfaceArgument(interfaces[i], interfaceClass);
		}
		return null;
	}

	private static Class<?> resolveSuperclassArgument(Class<?> type,
			Class<?> interfaceClass) {
		boolean find = false;
		Class<?> superclassType = type.getSuperclass();
		while (true) {
			// Only classes that still derive from interfaceClass are walked. Because the entry
			// check proved that type does, the walk meets interfaceClass before it reaches the top
			// of the hierarchy.
			if (!interfaceClass.isAssignableFrom(superclassType))
				break;
			if (interfaceClass == superclassType) {
				find = true;
				break;
			}
			type = superclassType;
			superclassType = superclassType.getSuperclass();
		}
		if (find) {
			Type superclassGenericType = type.getGenericSuperclass();
			if (!(superclassGenericType instanceof ParameterizedType))
				return null;
			Type[] argumentTypes = ((ParameterizedType) superclassGenericType)
					.getActualTypeArguments();
			if (argumentTypes == null || argumentTypes.length < 1
					|| !(argumentTypes[0] instanceof Class))
				return null;
			return (Class<?>) argumentTypes[0];
		}
		return null;
	}
}
