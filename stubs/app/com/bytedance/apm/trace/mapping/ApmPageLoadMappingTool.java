/*
 * Stand-in for the app-side page mapping tool: holds page class name to view-id entries, which the
 * plugin adds to its static initializer.
 */
package com.bytedance.apm.trace.mapping;

import java.util.HashMap;
import java.util.Map;

public class ApmPageLoadMappingTool {
    private static final Map<String, String> sPageMap = new HashMap<>();

    public static void addItem(String className, String item) {
        sPageMap.put(className, item);
    }

    public static String getItem(String className) {
        return sPageMap.get(className);
    }
}
