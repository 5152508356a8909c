/*
 * Stand-in for the bytecode-transform framework's string helpers (the framework is not served by
 * any registry).
 */
package com.ss.android.ugc.bytex.common.utils;

public final class Utils {
    private Utils() {
    }

    /**
     * com/example/Main.class gives com/example/Main.
     */
    public static String getClassName(String relativePath) {
        String path = relativePath.replace('\\', '/');
        return path.endsWith(".class") ? path.substring(0, path.length() - ".class".length()) : path;
    }

    public static String replaceSlash2Dot(String name) {
        return name.replace('/', '.');
    }

    public static String capitalize(String text) {
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
