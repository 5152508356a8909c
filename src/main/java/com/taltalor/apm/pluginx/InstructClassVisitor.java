/*
 * Base of the instrumenting visitors. In the named methods (name + descriptor) enter runs at the
 * start and exit before each return; by default they call the agent's traceBegin and traceEnd with
 * the category, the class and the method name. A named method the class lacks is added as an
 * override that calls super (a missing static initializer is added empty), so it runs them too.
 */
package com.taltalor.apm.pluginx;

import com.ss.android.ugc.bytex.common.utils.Utils;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.AdviceAdapter;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

public class InstructClassVisitor extends BaseClassVisitor {
    /**
     * The app-side agent class whose static methods the injected code calls.
     */
    public static final Type AGENT = Type.getObjectType("com/taltalor/apm/agent/v2/ApmAgent");
    private static final Method TRACE = Method.getMethod("void trace(String, String, String)");

    protected final Context context;
    protected final Set<String> methods = new HashSet<>();
    private final Set<String> missing = new LinkedHashSet<>();
    private final String category;
    protected String className;
    private String superName;

    protected InstructClassVisitor(Context context, String category, String... methods) {
        this.context = context;
        this.category = category;
        this.methods.addAll(Arrays.asList(methods));
        this.missing.addAll(this.methods);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        this.className = name;
        this.superName = superName;
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);
        missing.remove(name + descriptor);
        if (mv == null || !methods.contains(name + descriptor)) {
            return mv;
        }
        return new AdviceAdapter(Opcodes.ASM9, mv, access, name, descriptor) {
            @Override
            protected void onMethodEnter() {
                enter(this, name, descriptor);
            }

            @Override
            protected void onMethodExit(int opcode) {
                if (opcode != ATHROW) {
                    exit(this, name, descriptor);
                }
            }
        };
    }

    @Override
    public void visitEnd() {
        for (String method : new ArrayList<>(missing)) {
            String name = method.substring(0, method.indexOf('('));
            String descriptor = method.substring(name.length());
            boolean staticInit = name.equals("<clinit>");
            int access = staticInit ? Opcodes.ACC_STATIC : Opcodes.ACC_PUBLIC;
            GeneratorAdapter mv = new GeneratorAdapter(visitMethod(access, name, descriptor, null, null), access, name, descriptor);
            mv.visitCode();
            if (!staticInit) {
                mv.loadThis();
                mv.loadArgs();
                mv.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, name, descriptor, false);
            }
            mv.returnValue();
            mv.endMethod();
        }
        super.visitEnd();
    }

    protected void enter(GeneratorAdapter mv, String name, String descriptor) {
        trace(mv, "traceBegin", category, Utils.replaceSlash2Dot(className), name);
    }

    protected void exit(GeneratorAdapter mv, String name, String descriptor) {
        trace(mv, "traceEnd", category, Utils.replaceSlash2Dot(className), name);
    }

    /**
     * Calls ApmAgent.traceBegin or traceEnd(category, scene, method).
     */
    public static void trace(GeneratorAdapter mv, String agentMethod, String category, String scene, String method) {
        mv.push(category);
        mv.push(scene);
        mv.push(method);
        mv.invokeStatic(AGENT, new Method(agentMethod, TRACE.getDescriptor()));
    }
}
