/*
 * Callback contract for visiting the nodes of a resource XML file.
 */
package com.taltalor.apm.pluginx.util;

import java.util.List;

import org.dom4j.Attribute;

public class XmlReader {
    public interface Visitor {
        boolean visitNode(String namespace, String resourceType, List<Attribute> attrs);
    }
}
