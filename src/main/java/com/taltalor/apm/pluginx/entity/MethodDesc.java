/*
 * A method as owner (slash form), name and descriptor; the key and value of the replace and wrap
 * rules.
 */
package com.taltalor.apm.pluginx.entity;

import java.util.Objects;

public class MethodDesc {
    public final String owner;
    public final String name;
    public final String desc;

    public MethodDesc(String owner, String name, String desc) {
        this.owner = owner;
        this.name = name;
        this.desc = desc;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MethodDesc)) {
            return false;
        }
        MethodDesc other = (MethodDesc) o;
        return owner.equals(other.owner) && name.equals(other.name) && desc.equals(other.desc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, name, desc);
    }

    @Override
    public String toString() {
        return owner + "." + name + desc;
    }
}
