/*
 * At the end of the mapping tool's static initializer, adds every page-view id entry collected in
 * the traverse pass with its addItem(className, item).
 */
package com.taltalor.apm.pluginx.time;

import com.taltalor.apm.pluginx.Context;
import com.taltalor.apm.pluginx.InstructClassVisitor;

import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

public class InjectPageMapClassVisitor extends InstructClassVisitor {
    public InjectPageMapClassVisitor(Context context) {
        super(context, null, "<clinit>()V");
    }

    @Override
    protected void enter(GeneratorAdapter mv, String name, String descriptor) {
    }

    @Override
    protected void exit(GeneratorAdapter mv, String name, String descriptor) {
        context.getPageViewIdMap().forEach((pageClass, item) -> {
            mv.push(pageClass);
            mv.push(item);
            mv.invokeStatic(Type.getObjectType(className), Method.getMethod("void addItem(String, String)"));
        });
    }
}
