/*
 * Stand-in for the bytecode-transform framework's manifest reader (the framework is not served by
 * any registry). Parses a merged AndroidManifest.xml with dom4j and reports its components with
 * fully qualified class names in slash form; a name starting with '.' or without a package is
 * resolved against the manifest package.
 */
package com.ss.android.ugc.bytex.common.manifest;

import java.io.File;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.SAXReader;

/**
 * read reports the package first, then the application only when it has android:name, then
 * activities with their intent filters, receivers, providers and services; without an application
 * element it stops after the package, and a parse failure becomes IllegalArgumentException.
 */
public class AndroidManifestXmlReader {
    private static final QName NAME = QName.get("name", "android", "http://schemas.android.com/apk/res/android");

    public interface Visitor {
        void visitPackageName(String packageName);

        void visitApplication(String className, List<Attribute> attrs);

        void visitActivity(String className, List<Attribute> attrs, List<Element> intentFilters);

        void visitReceiver(String className);

        void visitProvider(String className);

        void visitService(String className);
    }

    public void read(File manifest, Visitor visitor) {
        Document document;
        try {
            document = new SAXReader().read(manifest);
        } catch (DocumentException e) {
            throw new IllegalArgumentException("cannot read " + manifest, e);
        }
        Element root = document.getRootElement();
        String pkg = root.attributeValue("package");
        visitor.visitPackageName(pkg);
        Element application = root.element("application");
        if (application == null) {
            return;
        }
        if (application.attributeValue(NAME) != null) {
            visitor.visitApplication(className(pkg, application), application.attributes());
        }
        for (Element activity : application.elements("activity")) {
            visitor.visitActivity(className(pkg, activity), activity.attributes(), activity.elements("intent-filter"));
        }
        application.elements("receiver").forEach(e -> visitor.visitReceiver(className(pkg, e)));
        application.elements("provider").forEach(e -> visitor.visitProvider(className(pkg, e)));
        application.elements("service").forEach(e -> visitor.visitService(className(pkg, e)));
    }

    private static String className(String pkg, Element element) {
        String name = element.attributeValue(NAME);
        if (name.startsWith(".")) {
            name = pkg + name;
        } else if (!name.contains(".")) {
            name = pkg + "." + name;
        }
        return name.replace('.', '/');
    }
}
