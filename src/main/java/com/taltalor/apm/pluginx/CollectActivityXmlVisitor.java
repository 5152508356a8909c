/*
 * Implements the XML reader visitor by accepting every node; it keeps nothing except the file name
 * it was constructed with.
 */
package com.taltalor.apm.pluginx;

import com.taltalor.apm.pluginx.util.XmlReader;

import java.util.List;

import org.dom4j.Attribute;

public class CollectActivityXmlVisitor implements XmlReader.Visitor {
    private final String file;

    public CollectActivityXmlVisitor(Context context, String file) {
        this.file = file;
    }

    @Override
    public boolean visitNode(String namespace, String resourceType, List<Attribute> attrs) {
        return true;
    }
}
