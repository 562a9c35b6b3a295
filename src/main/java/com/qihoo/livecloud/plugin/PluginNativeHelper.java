/*
 * Adds a directory to the front of the native library search path of a Context's class loader by
 * editing BaseDexClassLoader's internal pathList through reflection. addNativeDirectory first
 * checks that BaseDexClassLoader exists, then reads pathList.nativeLibraryDirectories. It writes
 * back a copy with the new directory first, handling both the File[] form and the list form of
 * that field. For the list form it also rebuilds nativeLibraryPathElements through
 * updateNativePathElements. That rebuild calls pathList's own makePathElements on the new
 * directories followed by the system directories.
 */
package com.qihoo.livecloud.plugin;

import android.content.Context;

import com.qihoo.livecloud.tools.Logger;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件native库目录注入到当前ClassLoader
 */

public class PluginNativeHelper {


    /**
     * Returns false only when BaseDexClassLoader is absent or the path-elements rebuild fails;
     * other reflection errors are thrown to the caller.
     */
    public static boolean addNativeDirectory(Context context, String directoryPath) throws IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        if (!hasDexClassLoader()) {
            return false;
        }
        ClassLoader loader = context.getClassLoader();
        // The cast assumes the context's loader is a BaseDexClassLoader or a subclass; any other
        // loader throws ClassCastException.
        Object pathList = getPathList((BaseDexClassLoader) loader);
        Field nativeLibs = pathList.getClass().getDeclaredField("nativeLibraryDirectories");
        nativeLibs.setAccessible(true);
        Object nativeLibraryDirectories = nativeLibs.get(pathList);
        Logger.d("Logger", "native directory type=" + nativeLibraryDirectories.getClass().getSimpleName());

        Object dest = null;
        if (nativeLibraryDirectories instanceof File[]) {
            Class<?> desArtType = File.class;
            File[] src = (File[]) nativeLibs.get(pathList);
            // Example: src [a, b] gives dest [new, a, b], so the new directory is searched before
            // the existing ones.
            dest = Array.newInstance(desArtType, src.length + 1);
            File newnativepath1 = new File(directoryPath);
            Array.set(dest, 0, newnativepath1);
            for (int i = 1; i < src.length + 1; i++) {
                Array.set(dest, i, src[i - 1]);
            }
        } else {
            //nativeLibraryDirectories 为 List 类型的系统版本
            ArrayList<File> src = (ArrayList<File>) nativeLibs.get(pathList);
            // A copy is edited and set back, so the list object read from the field is left
            // unchanged.
            ArrayList<File> dArrayList = new ArrayList<File>(src);
            dArrayList.add(0, new File(directoryPath));
            dest = dArrayList;
        }
        nativeLibs.set(pathList, dest);
        nativeLibs.setAccessible(false);
        // Only the list form gets the extra rebuild, and its result becomes the method's return
        // value.
        if (dest instanceof ArrayList) {
            return updateNativePathElements(pathList, (ArrayList<File>) dest, loader);
        }
        return true;
    }

    private static boolean updateNativePathElements(Object pathList, ArrayList<File> dirs, ClassLoader loader) {
        try {
            Field elementsField = pathList.getClass().getDeclaredField("nativeLibraryPathElements");
            elementsField.setAccessible(true);
            Field systemField = pathList.getClass().getDeclaredField("systemNativeLibraryDirectories");
            systemField.setAccessible(true);
            // Order is kept: caller directories, including the new first entry, come before the
            // system directories.
            ArrayList<File> all = new ArrayList<File>(dirs);
            all.addAll((List<File>) systemField.get(pathList));
            for (Method m : pathList.getClass().getDeclaredMethods()) {
                Class<?>[] types = m.getParameterTypes();
                // Only a declared method named makePathElements whose first parameter is List is
                // used; the first match is invoked.
                if (!m.getName().equals("makePathElements") || types.length == 0 || types[0] != List.class) {
                    continue;
                }
                // List parameters after the first get a fresh empty ArrayList and ClassLoader
                // parameters get the loader; others stay null, e.g. (List, File, List) becomes
                // [all, null, new list].
                Object[] args = new Object[types.length];
                args[0] = all;
                for (int i = 1; i < types.length; i++) {
                    if (types[i] == List.class) {
                        args[i] = new ArrayList<IOException>();
                    } else if (types[i] == ClassLoader.class) {
                        args[i] = loader;
                    }
                }
                m.setAccessible(true);
                elementsField.set(pathList, m.invoke(pathList, args));
                return true;
            }
        } catch (Exception e) {
            Logger.d("Logger", "native path elements update failed: " + e);
        }
        return false;
    }

    private static Object getPathList(Object classLoader) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        // The field is looked up on BaseDexClassLoader itself because getDeclaredField sees only
        // fields declared by that exact class, not by the loader's runtime subclass.
        return getField(classLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static Object getField(Object classLoader, Class<?> classLoaderType, String field) throws NoSuchFieldException, IllegalAccessException {
        Field declaredField = classLoaderType.getDeclaredField(field);
        declaredField.setAccessible(true);
        return declaredField.get(classLoader);
    }

    /**
     * Availability is tested by loading the class by name; a ClassNotFoundException means false.
     */
    private static boolean hasDexClassLoader() {
        try {
            Class.forName("dalvik.system.BaseDexClassLoader");
            return true;
        } catch (ClassNotFoundException e) {
        }
        return false;
    }
}
