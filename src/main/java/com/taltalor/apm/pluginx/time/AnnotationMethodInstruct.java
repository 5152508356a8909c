/*
 * Annotation method trace: a method marked @AddMethodTrace or @TraceTime with enable true, and
 * every method of a type marked @AddTraceTime unless its own annotation turns it off, is timed
 * with the agent's traceBegin and traceEnd under the annotation's category and scene. Nothing in
 * a type marked @IgnoreTrace is touched; constructors and static initializers are not timed.
 */
package com.taltalor.apm.pluginx.time;

import com.taltalor.apm.agent.annotation.AddTraceTime;
import com.taltalor.apm.agent.annotation.IgnoreTrace;
import com.taltalor.apm.agent.annotation.TraceTime;
import com.taltalor.apm.monitor.annotation.AddMethodTrace;
import com.taltalor.apm.pluginx.InstructClassVisitor;
import com.ss.android.ugc.bytex.common.utils.Utils;
import com.ss.android.ugc.bytex.common.visitor.BaseClassVisitor;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.AdviceAdapter;

public class AnnotationMethodInstruct extends BaseClassVisitor {
    private boolean traceAll;
    private boolean ignore;
    private String className;

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
        super.visit(version, access, name, signature, superName, interfaces);
        className = Utils.replaceSlash2Dot(name);
    }

    @Override
    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
        traceAll |= descriptor.equals(Type.getDescriptor(AddTraceTime.class));
        ignore |= descriptor.equals(Type.getDescriptor(IgnoreTrace.class));
        return super.visitAnnotation(descriptor, visible);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
        MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);
        // Names starting with '<' are <init> and <clinit>, which stay untimed; a null visitor
        // means nothing downstream receives the method, so there is nothing to wrap.
        if (ignore || mv == null || name.startsWith("<")) {
            return mv;
        }
        return new AdviceAdapter(Opcodes.ASM9, mv, access, name, descriptor) {
            private boolean annotated;
            private boolean enable = true;
            // Used when the annotation omits an element: a class file stores only the elements
            // given, so the annotation type's own defaults never reach visit.
            private String category = "method_trace";
            private String scene = "";

            @Override
            public AnnotationVisitor visitAnnotation(String annotation, boolean visible) {
                AnnotationVisitor av = super.visitAnnotation(annotation, visible);
                if (!annotation.equals(Type.getDescriptor(AddMethodTrace.class))
                        && !annotation.equals(Type.getDescriptor(TraceTime.class))) {
                    return av;
                }
                annotated = true;
                // Collects category, scene and enable as the elements arrive; ASM reports a
                // boolean element as a Boolean, so the cast holds.
                return new AnnotationVisitor(Opcodes.ASM9, av) {
                    @Override
                    public void visit(String element, Object value) {
                        super.visit(element, value);
                        if (element.equals("category")) {
                            category = (String) value;
                        } else if (element.equals("scene")) {
                            scene = (String) value;
                        } else if (element.equals("enable")) {
                            enable = (Boolean) value;
                        }
                    }
                };
            }

            private boolean traced() {
                // The method's own annotation decides first: untraced has enable false and stays
                // untimed whatever the class flag says, while TracedWork.sum has none and follows
                // traceAll. Method annotations come before the code, so this is settled when
                // onMethodEnter runs.
                return annotated ? enable : traceAll;
            }

            @Override
            protected void onMethodEnter() {
                if (traced()) {
                    // For example, load with category io and scene main emits traceBegin("io",
                    // "main", "com.taltalor.apm.example.MainActivity.load").
                    InstructClassVisitor.trace(this, "traceBegin", category, scene, className + "." + name);
                }
            }

            @Override
            protected void onMethodExit(int opcode) {
                // An exit by throw gets no traceEnd, so a traceBegin goes unmatched when the
                // method throws.
                if (traced() && opcode != ATHROW) {
                    InstructClassVisitor.trace(this, "traceEnd", category, scene, className + "." + name);
                }
            }
        };
    }
}
