/*
 * A callback to instrument: the interface declaring it (slash form) and its name and descriptor.
 */
package com.taltalor.apm.pluginx.entity;

public class MethodCell {
    public final String parent;
    public final String name;
    public final String desc;

    public MethodCell(String parent, String name, String desc) {
        this.parent = parent;
        this.name = name;
        this.desc = desc;
    }
}
