/*
 * Rewrites calls by the context's rules: a call matching a replace rule becomes a static call of
 * the replacement, which takes the receiver first; after a call matching a wrap rule, its result is
 * passed through the static wrapper.
 */
package com.taltalor.apm.pluginx.replace;

import com.taltalor.apm.pluginx.Context;
import com.taltalor.apm.pluginx.entity.MethodDesc;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class ReplaceClassVisitor extends BaseClassVisitor {
    private final Context context;

    public ReplaceClassVisitor(Context context) {
        this.context = context;
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        return new MethodVisitor(Opcodes.ASM9, super.visitMethod(access, name, descriptor, signature, exceptions)) {
            @Override
            public void visitMethodInsn(int opcode, String owner, String name, String descriptor, boolean isInterface) {
                MethodDesc call = new MethodDesc(owner, name, descriptor);
                MethodDesc replace = context.replaceMap.get(call);
                if (replace != null) {
                    super.visitMethodInsn(Opcodes.INVOKESTATIC, replace.owner, replace.name, replace.desc, false);
                    return;
                }
                super.visitMethodInsn(opcode, owner, name, descriptor, isInterface);
                MethodDesc wrap = context.wrapMap.get(call);
                if (wrap != null) {
                    super.visitMethodInsn(Opcodes.INVOKESTATIC, wrap.owner, wrap.name, wrap.desc, false);
                }
            }
        };
    }
}
