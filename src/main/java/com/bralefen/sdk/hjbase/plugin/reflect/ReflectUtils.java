/*
 * Reflection helpers that look up a field or method by name, first on an object's runtime class
 * and then on each superclass in turn, make the member accessible, and return it.
 * prependArrayField builds on findField: it reads an array field, builds a larger array holding
 * the given values followed by the old contents, and writes that array back into the same field.
 */
package com.bralefen.sdk.hjbase.plugin.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectUtils {
    /**
     * 获取类中指定变量的Field，只要类或其父类中存在同名变量，就返回Field对象
     *
     * @param object 目标类对象
     * @param name   类中变量名
     * @return 返回变量的Field对象
     * @throws NoSuchFieldException
     */
    public static Field findField(Object object, String name) throws NoSuchFieldException {
        // The most-derived declaration wins, so a field that shadows a superclass field of the
        // same name is the one returned. The method throws only after the loop has passed Object
        // without a match.
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
                //这里异常不做处理，找不到变量时继续查找父类
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + object.getClass());
    }

    /**
     * Needs an exact match on the given parameter types and searches the same class chain as
     * findField.
     */
    public static Method findMethod(Object object, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> clazz = object.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);

                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }

                return method;
            } catch (NoSuchMethodException e) {

            }
        }

        throw new NoSuchMethodException("Method "
                + name
                + " with parameters "
                + Arrays.asList(parameterTypes)
                + " not found in " + object.getClass());
    }

    /**
     * 将values插入到对象数组变量的开头
     */
    public static void prependArrayField(Object object, String fieldName, Object[] values) throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Field jlrField = findField(object, fieldName);
        Object[] original = (Object[]) jlrField.get(object);

        // The new array keeps the field's own component type, not the type of values, so the field
        // can still hold it. Copying a value that is not assignable to that type throws
        // ArrayStoreException.
        Object[] combined = (Object[]) Array.newInstance(original.getClass().getComponentType(), original.length + values.length);

        // Example: an original of length 3 and values of length 2 give a combined length of 5,
        // with values at indices 0 to 1 and the original at 2 to 4.
        System.arraycopy(values, 0, combined, 0, values.length);
        System.arraycopy(original, 0, combined, values.length, original.length);

        jlrField.set(object, combined);
    }

}
