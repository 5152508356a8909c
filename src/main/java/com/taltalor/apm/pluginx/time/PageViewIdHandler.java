/*
 * Traverse-pass processor: stores the viewId of a class's @AddPageTrace or @AddFragmentTrace
 * (-1 when not given) under the class's dot name.
 */
package com.taltalor.apm.pluginx.time;

import com.taltalor.apm.monitor.annotation.AddFragmentTrace;
import com.taltalor.apm.monitor.annotation.AddPageTrace;
import com.taltalor.apm.pluginx.Context;
import com.ss.android.ugc.bytex.common.utils.Utils;
import com.ss.android.ugc.bytex.transformer.processor.FileProcessor;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

public class PageViewIdHandler implements FileProcessor {
    private static final String PAGE = Type.getDescriptor(AddPageTrace.class);
    private static final String FRAGMENT = Type.getDescriptor(AddFragmentTrace.class);
    private final Context context;

    public PageViewIdHandler(Context context) {
        this.context = context;
    }

    @Override
    public void process(String relativePath, byte[] content) {
        // Only class files are parsed; any other entry of the pass is ignored.
        if (!relativePath.endsWith(".class")) {
            return;
        }
        ClassReader reader = new ClassReader(content);
        // SKIP_CODE: only class-level annotations are needed, so method bodies are not read.
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (!descriptor.equals(PAGE) && !descriptor.equals(FRAGMENT)) {
                    // Returning null makes ASM skip the elements of any other annotation.
                    return null;
                }
                // getClassName gives slash form, so com/taltalor/apm/example/HomeFragment becomes
                // com.taltalor.apm.example.HomeFragment.
                String className = Utils.replaceSlash2Dot(reader.getClassName());
                // -1 is added first so a page annotated without a viewId still gets an entry; a
                // viewId that is given then adds again under the same class name.
                context.addItem(className, "-1");
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        // Every element is taken, not just viewId; String.valueOf turns 1001 into
                        // "1001", the string that the mapping tool's addItem later receives.
                        context.addItem(className, String.valueOf(value));
                    }
                };
            }
        }, ClassReader.SKIP_CODE);
    }
}
