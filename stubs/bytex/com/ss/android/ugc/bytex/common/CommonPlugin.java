/*
 * Stand-in for the bytecode-transform framework's plugin base (the framework is not served by any
 * registry). Applied as a Gradle plugin, it registers the extension under its getName(), takes the
 * android extension, creates the context and calls onApply. A host hands the plugin to
 * TransformEngine, which calls the transform hooks below.
 */
package com.ss.android.ugc.bytex.common;

import com.android.build.gradle.AppExtension;
import com.ss.android.ugc.bytex.common.flow.main.Process;
import com.ss.android.ugc.bytex.common.visitor.ClassVisitorChain;
import com.ss.android.ugc.bytex.transformer.TransformEngine;
import com.ss.android.ugc.bytex.transformer.processor.FileProcessor;

import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.List;

import org.gradle.api.Plugin;
import org.gradle.api.Project;

public abstract class CommonPlugin<E extends BaseExtension, X extends BaseContext<E>> implements Plugin<Project> {
    protected Project project;
    protected AppExtension android;
    protected E extension;
    protected X context;

    @Override
    @SuppressWarnings("unchecked")
    public final void apply(Project project) {
        this.project = project;
        android = project.getExtensions().getByType(AppExtension.class);
        Class<E> extensionClass = (Class<E>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            String name = extensionClass.getDeclaredConstructor().newInstance().getName();
            extension = project.getExtensions().create(name, extensionClass);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        context = getContext(project, android, extension);
        onApply(project);
    }

    protected abstract X getContext(Project project, AppExtension android, E extension);

    public X getContext() {
        return context;
    }

    protected void onApply(Project project) {
    }

    public List<FileProcessor> process(Process process) {
        return Collections.emptyList();
    }

    public void beforeTransform(TransformEngine engine) {
    }

    /**
     * Connects visitors for one class file; the class is rewritten only when one was connected.
     */
    public boolean transform(String relativePath, ClassVisitorChain chain) {
        return true;
    }

    public void afterTransform(TransformEngine engine) {
    }

    public int flagForClassReader(Process process) {
        return 0;
    }
}
