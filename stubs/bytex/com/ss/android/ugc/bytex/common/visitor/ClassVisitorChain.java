/*
 * Stand-in for the bytecode-transform framework's visitor chain (the framework is not served by
 * any registry). Visitors see the class in the order they were connected, the writer last.
 */
package com.ss.android.ugc.bytex.common.visitor;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.ClassVisitor;

public class ClassVisitorChain {
    private final List<BaseClassVisitor> visitors = new ArrayList<>();

    public void connect(BaseClassVisitor visitor) {
        visitors.add(visitor);
    }

    public boolean isEmpty() {
        return visitors.isEmpty();
    }

    /**
     * Links the connected visitors in front of the writer and returns the first.
     */
    public ClassVisitor head(ClassVisitor writer) {
        ClassVisitor next = writer;
        for (int i = visitors.size() - 1; i >= 0; i--) {
            visitors.get(i).setNext(next);
            next = visitors.get(i);
        }
        return next;
    }
}
