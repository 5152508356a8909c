/*
 * Turns on one static boolean of the agent's switch class at the end of its static initializer,
 * after the field's own initial value.
 */
package com.taltalor.apm.pluginx;

import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;

public class ChangeSwitchClassVisitor extends InstructClassVisitor {
    private final String fieldName;

    public ChangeSwitchClassVisitor(Context context, String fieldName) {
        super(context, null, "<clinit>()V");
        this.fieldName = fieldName;
    }

    @Override
    protected void enter(GeneratorAdapter mv, String name, String descriptor) {
    }

    @Override
    protected void exit(GeneratorAdapter mv, String name, String descriptor) {
        mv.push(true);
        mv.putStatic(Type.getObjectType(className), fieldName, Type.BOOLEAN_TYPE);
    }
}
