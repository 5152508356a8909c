/*
 * Stand-in for the bytecode-transform framework's file processor (the framework is not served by
 * any registry): TransformEngine hands it every input file during the pass it was returned for.
 */
package com.ss.android.ugc.bytex.transformer.processor;

public interface FileProcessor {
    void process(String relativePath, byte[] content);
}
