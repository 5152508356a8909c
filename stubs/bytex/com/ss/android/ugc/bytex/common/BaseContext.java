/*
 * Stand-in for the bytecode-transform framework's context (the framework is not served by any
 * registry): holds the project, the android extension and the plugin's extension, a console
 * logger, the class graph that TransformEngine fills, and the TransformContext.
 */
package com.ss.android.ugc.bytex.common;

import com.android.build.gradle.AppExtension;
import com.ss.android.ugc.bytex.common.graph.ClassGraph;
import com.ss.android.ugc.bytex.transformer.TransformContext;

import org.gradle.api.Project;

public class BaseContext<E extends BaseExtension> {
    public final Project project;
    public final AppExtension android;
    public final E extension;
    private final ClassGraph classGraph = new ClassGraph();
    private final TransformContext transformContext;
    private final Log logger;

    public BaseContext(Project project, AppExtension android, E extension) {
        this.project = project;
        this.android = android;
        this.extension = extension;
        this.transformContext = new TransformContext(project, android);
        this.logger = new Log(extension.getName());
    }

    public Log getLogger() {
        return logger;
    }

    public ClassGraph getClassGraph() {
        return classGraph;
    }

    public TransformContext getTransformContext() {
        return transformContext;
    }

    public static class Log {
        private final String tag;

        Log(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            System.out.println("[" + tag + "][debug] " + message);
        }

        public void i(String message) {
            System.out.println("[" + tag + "][info] " + message);
        }
    }
}
