/*
 * In a fragment, passes the fragment and the flag of onHiddenChanged and setUserVisibleHint to the
 * agent's static method of the same name.
 */
package com.taltalor.apm.pluginx.ui;

import com.taltalor.apm.pluginx.Context;
import com.taltalor.apm.pluginx.InstructClassVisitor;

import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

public class FragmentShowInstruct extends InstructClassVisitor {
    public FragmentShowInstruct(Context context) {
        super(context, null, "onHiddenChanged(Z)V", "setUserVisibleHint(Z)V");
    }

    @Override
    protected void enter(GeneratorAdapter mv, String name, String descriptor) {
        mv.loadThis();
        mv.loadArg(0);
        mv.invokeStatic(AGENT, new Method(name, "(Ljava/lang/Object;Z)V"));
    }

    @Override
    protected void exit(GeneratorAdapter mv, String name, String descriptor) {
    }
}
