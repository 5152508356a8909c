/*
 * Holds the build-script settings: twelve feature switches, all off by default, and allow and
 * block lists of class-name prefixes. The switch fields are package-private and read directly by
 * ApmPlugin and Context; only six switches have a getter and setter here.
 */
package com.taltalor.apm.pluginx;

import com.ss.android.ugc.bytex.common.BaseExtension;

import java.util.LinkedList;
import java.util.List;

public class MonitorPluginExtension extends BaseExtension {
    boolean pageLoadSwitch = false;
    boolean startSwitch = false;
    boolean pageLoadFragmentSwitch = false;
    boolean annotationMethodSwitch = false;
    boolean uiActionSwitch = false;

    boolean okHttp3Switch = false;
    boolean sqliteSwitch = false;
    boolean jsonSwitch = false;
    boolean threadSwitch = false;
    boolean toastSwitch = false;
    boolean httpUrlConnectionSwitch = false;
    boolean pageViewIdLoadSwitch = false;

    /**
     * Null until set; a null allow list turns off all instrumentation in ApmPlugin.
     */
    List<String> whiteList;
    /**
     * Null until set, or until addBlackList first runs.
     */
    List<String> blackList;

    public String getName() {
        return "TaltaLorPlugin";
    }

    public MonitorPluginExtension() {

    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    /**
     * Creates a LinkedList on first use and keeps duplicates; a list given through setBlackList is
     * appended to directly, so it must be mutable.
     */
    public void addBlackList(String packageName) {
        if (blackList == null) {
            blackList = new LinkedList<>();
        }
        blackList.add(packageName);
    }

    public boolean isPageLoadSwitch() {
        return pageLoadSwitch;
    }

    public boolean isStartSwitch() {
        return startSwitch;
    }

    public boolean isPageLoadFragmentSwitch() {
        return pageLoadFragmentSwitch;
    }

    public boolean isAnnotationMethodSwitch() {
        return annotationMethodSwitch;
    }

    public boolean isUiActionSwitch() {
        return uiActionSwitch;
    }

    public boolean isOkHttp3Switch() {
        return okHttp3Switch;
    }

    public void setPageLoadSwitch(boolean pageLoadSwitch) {
        this.pageLoadSwitch = pageLoadSwitch;
    }

    public void setStartSwitch(boolean startSwitch) {
        this.startSwitch = startSwitch;
    }

    public void setPageLoadFragmentSwitch(boolean pageLoadFragmentSwitch) {
        this.pageLoadFragmentSwitch = pageLoadFragmentSwitch;
    }

    public void setAnnotationMethodSwitch(boolean annotationMethodSwitch) {
        this.annotationMethodSwitch = annotationMethodSwitch;
    }

    public void setUiActionSwitch(boolean uiActionSwitch) {
        this.uiActionSwitch = uiActionSwitch;
    }

    public void setOkHttp3Switch(boolean okHttp3Switch) {
        this.okHttp3Switch = okHttp3Switch;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }
}
