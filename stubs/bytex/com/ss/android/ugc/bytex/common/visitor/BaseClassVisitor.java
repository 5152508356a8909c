/*
 * Stand-in for the bytecode-transform framework's class visitor base (the framework is not served
 * by any registry): created without a delegate, ClassVisitorChain sets it.
 */
package com.ss.android.ugc.bytex.common.visitor;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class BaseClassVisitor extends ClassVisitor {
    public BaseClassVisitor() {
        super(Opcodes.ASM9);
    }

    void setNext(ClassVisitor next) {
        this.cv = next;
    }
}
