/*
 * Stand-in for the bytecode-transform framework's transform context (the framework is not served
 * by any registry). getArtifact(MERGED_MANIFESTS) gives the folder where the process-manifest task
 * of each application variant writes the merged AndroidManifest.xml; there are none before the
 * project is evaluated.
 */
package com.ss.android.ugc.bytex.transformer;

import com.android.build.gradle.AppExtension;
import com.ss.android.ugc.bytex.gradletoolkit.Artifact;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.gradle.api.Project;

public class TransformContext {
    private final Project project;
    private final AppExtension android;

    public TransformContext(Project project, AppExtension android) {
        this.project = project;
        this.android = android;
    }

    public Collection<File> getArtifact(Artifact artifact) {
        List<File> files = new ArrayList<>();
        android.getApplicationVariants().forEach(variant -> files.add(
                new File(project.getBuildDir(), "intermediates/merged_manifests/" + variant.getName())));
        return files;
    }
}
