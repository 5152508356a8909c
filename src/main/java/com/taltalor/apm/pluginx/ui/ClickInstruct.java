/*
 * In a class implementing one of UiInstructConfig's click interfaces, calls the agent's static
 * method of the same name and parameters with the callback's arguments at the start of the
 * callback.
 */
package com.taltalor.apm.pluginx.ui;

import com.taltalor.apm.pluginx.Context;
import com.taltalor.apm.pluginx.InstructClassVisitor;
import com.taltalor.apm.pluginx.config.UiInstructConfig;
import com.taltalor.apm.pluginx.entity.MethodCell;

import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

public class ClickInstruct extends InstructClassVisitor {
    public ClickInstruct(Context context) {
        super(context, null);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        String key = context.checkClickImpl(name);
        if (key != null) {
            MethodCell cell = UiInstructConfig.sClickEventInstructMethods.get(key);
            methods.add(cell.name + cell.desc);
        }
    }

    @Override
    protected void enter(GeneratorAdapter mv, String name, String descriptor) {
        mv.loadArgs();
        mv.invokeStatic(AGENT, new Method(name, descriptor));
    }

    @Override
    protected void exit(GeneratorAdapter mv, String name, String descriptor) {
    }
}
