/*
 * Receives manifest callbacks from AndroidManifestXmlReader and stores the package, Application
 * and activity names into the shared Context; receivers, providers and services are ignored.
 * ApmPlugin passes it both to the post-manifest task hook and to its own manifest read.
 */
package com.taltalor.apm.pluginx;

import com.ss.android.ugc.bytex.common.manifest.AndroidManifestXmlReader;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ParseManifestTask implements AndroidManifestXmlReader.Visitor {
    private Context context;

    public ParseManifestTask(Context context) {
        this.context = context;
    }

    @Override
    public void visitPackageName(String pkg) {
        // Dots become slashes, e.g. com.example.app becomes com/example/app.
        context.packageName = pkg.replace(".", "/");
    }

    @Override
    public void visitApplication(String className, List<Attribute> attrs) {
        context.getLogger().i(String.format("Add application [%s] as root.", className));
        // A later call replaces the stored name.
        context.applicationClassName = className;
    }

    @Override
    public void visitActivity(String className, List<Attribute> attrs, List<Element> intentFilters) {
        context.getLogger().i(String.format("Add activity [%s] as root.", className));
        context.addActivity(className);

    }

    @Override
    public void visitReceiver(String className) {

    }

    @Override
    public void visitProvider(String className) {

    }

    @Override
    public void visitService(String className) {

    }
}
