/*
 * Stand-in for the bytecode-transform framework's class graph (the framework is not served by any
 * registry): super class and interfaces of every input class, by slash name, filled by
 * TransformEngine's traverse pass.
 */
package com.ss.android.ugc.bytex.common.graph;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClassGraph {
    private final Map<String, String[]> supers = new ConcurrentHashMap<>();

    /**
     * Stores the super class first, then the interfaces.
     */
    public void add(String className, String superName, String[] interfaces) {
        String[] parents = new String[interfaces.length + 1];
        parents[0] = superName;
        System.arraycopy(interfaces, 0, parents, 1, interfaces.length);
        supers.put(className, parents);
    }

    /**
     * Walks the super classes; a class outside the graph, other than java/lang/Object, cannot be
     * placed.
     */
    public boolean instanceofClass(String className, String superClassName) throws ClassNotFoundException {
        for (String name = className; name != null; name = supers.get(name)[0]) {
            if (name.equals(superClassName)) {
                return true;
            }
            if (!supers.containsKey(name)) {
                if (name.equals("java/lang/Object")) {
                    return false;
                }
                throw new ClassNotFoundException(name);
            }
        }
        return false;
    }

    /**
     * True when the class, one of its super classes or one of their interfaces is or extends the
     * interface; parents outside the graph are not followed.
     */
    public boolean implementOf(String className, String interfaceName) {
        if (className == null) {
            return false;
        }
        String[] parents = supers.get(className);
        if (parents == null) {
            return false;
        }
        for (int i = 1; i < parents.length; i++) {
            if (parents[i].equals(interfaceName) || implementOf(parents[i], interfaceName)) {
                return true;
            }
        }
        return implementOf(parents[0], interfaceName);
    }
}
