/*
 * Stand-in for the bytecode-transform framework's manifest action (the framework is not served by
 * any registry): added with doLast to a variant's process-manifest task, it reads the merged
 * manifest that task wrote for the variant.
 */
package com.ss.android.ugc.bytex.common.manifest;

import com.ss.android.ugc.bytex.common.BaseContext;
import com.ss.android.ugc.bytex.gradletoolkit.Artifact;

import java.io.File;

import org.gradle.api.Action;
import org.gradle.api.Task;

public class AnalyzeManifestTask implements Action<Task> {
    private final String variantName;
    private final BaseContext<?> context;
    private final AndroidManifestXmlReader.Visitor visitor;

    public AnalyzeManifestTask(String variantName, BaseContext<?> context, AndroidManifestXmlReader.Visitor visitor) {
        this.variantName = variantName;
        this.context = context;
        this.visitor = visitor;
    }

    @Override
    public void execute(Task task) {
        for (File folder : context.getTransformContext().getArtifact(Artifact.MERGED_MANIFESTS)) {
            File manifest = new File(folder, "AndroidManifest.xml");
            if (folder.getName().equals(variantName) && manifest.isFile()) {
                context.getLogger().i("read manifest " + manifest.getAbsolutePath());
                new AndroidManifestXmlReader().read(manifest, visitor);
            }
        }
    }
}
