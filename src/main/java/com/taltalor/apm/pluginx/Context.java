/*
 * Shared state for one build: manifest-derived Application and Activity names, candidate manifest
 * paths, page-view id entries and method replace/wrap rules. ParseManifestTask and ApmPlugin fill
 * it before the transform, and the instrumenting visitors query it per class, including
 * class-hierarchy checks through the class graph.
 */
package com.taltalor.apm.pluginx;

import com.android.build.gradle.AppExtension;
import com.taltalor.apm.pluginx.config.UiInstructConfig;
import com.taltalor.apm.pluginx.entity.MethodCell;
import com.taltalor.apm.pluginx.entity.MethodDesc;
import com.taltalor.apm.pluginx.util.Logger;
import com.ss.android.ugc.bytex.common.BaseContext;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.gradle.api.Project;

public class Context extends BaseContext<MonitorPluginExtension> {
    /**
     * Manifest package in slash form, set by ParseManifestTask.
     */
    String packageName;
    /**
     * 清单文件中的Activity
     */
    Set<String> manifestActivitySet = new HashSet<>();
    /**
     * Application Class name
     */
    String applicationClassName;
    private Set<File> manifestPathSet = new HashSet<>();

    /**
     * Maps class name to item string; being a ConcurrentHashMap, addItem may be called from
     * several threads.
     */
    private final Map<String, String> pageViewIdMap = new ConcurrentHashMap<>();

    public Map<MethodDesc, MethodDesc> replaceMap = new HashMap<>();

    public Map<MethodDesc, MethodDesc> wrapMap = new HashMap<>();

    public Context(final Project project, AppExtension android, MonitorPluginExtension extension) {
        super(project, android, extension);
    }

    public void addActivity(String className) {
        manifestActivitySet.add(className);
    }

    /**
     * Exact string match, so the caller must use the same name form the manifest reader stored.
     */
    public boolean isManifestActivity(String className) {
        return manifestActivitySet.contains(className);
    }

    public boolean isApplication(String className) {
        return applicationClassName != null && applicationClassName.equals(className);
    }

    /**
     * 判断当前类是不是 Fragment
     */
    public boolean isFragment(String className) {
        try {
            // Only subclasses of the support-library Fragment count; a class missing from the
            // graph is logged and treated as not a fragment.
            return getClassGraph().instanceofClass(className, "android/support/v4/app/Fragment");
        } catch (ClassNotFoundException e) {
            Logger.d(stackTraceToString(e.getStackTrace()));
            return false;
        }
    }

    /**
     * 判断实现
     */
    public String checkClickImpl(String className) {
        // Returns the key of the first click-config entry whose parent type the class implements,
        // or null; with several matches, the map's iteration order decides.
        Set<Map.Entry<String, MethodCell>> set = UiInstructConfig.sClickEventInstructMethods.entrySet();
        for (Map.Entry<String, MethodCell> entry : set) {
            if (getClassGraph().implementOf(className, entry.getValue().parent)) {
                return entry.getKey();
            }
        }

        return null;
    }

    public boolean isTotalMappingToolClass(String dotClassName) {
        return dotClassName.matches("com.bytedance.apm.trace.mapping.ApmPageLoadMappingTool");
    }

    public void addItem(String className, String itemStr) {
        pageViewIdMap.put(className, itemStr);
    }

    public Map<String, String> getPageViewIdMap() {
        return pageViewIdMap;
    }

    public int getPageMapItemCount() {
        return pageViewIdMap.size();
    }

    public void addReplace(MethodDesc ori, MethodDesc replaceMethodDesc) {
        replaceMap.put(ori, replaceMethodDesc);
    }

    public void addWrap(MethodDesc ori, MethodDesc replaceMethodDesc) {
        wrapMap.put(ori, replaceMethodDesc);
    }

    /**
     * True once at least one activity is recorded, so a manifest without activities still counts
     * as unparsed.
     */
    public boolean hasParseManifest() {
        return manifestActivitySet.size() > 0;
    }

    public void addManifestPath(File file) {
        // Null files are ignored, and duplicates collapse in the set.
        if (file == null) return;
        manifestPathSet.add(file);
    }

    public Set<File> getManifestPaths() {
        return manifestPathSet;
    }

    private static int LIMIT_STACK_DEPTH = 40;

    /**
     * Formats at most 41 frames because i is incremented before the check: a 50-frame trace yields
     * frames 1 to 41, each as a tab-prefixed "at" line. Null input gives an empty string.
     */
    public static String stackTraceToString(StackTraceElement[] st) {
        if (st == null) {
            return "";
        }
        int i = 0;
        StringBuilder sb = new StringBuilder(st.length * 30);
        for (StackTraceElement s : st) {
            i++;
            sb.append("\tat " + s.getClassName()).append(".").append(s.getMethodName()).append("(").append(s.getFileName()).append(":").append(s.getLineNumber()).append(")\n");
            if (i > LIMIT_STACK_DEPTH) {
                break;
            }
        }
        return sb.toString();
    }

}
