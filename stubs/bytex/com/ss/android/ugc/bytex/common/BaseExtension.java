/*
 * Stand-in for the bytecode-transform framework's extension base (the framework is not served by
 * any registry): CommonPlugin registers the extension under the name it returns.
 */
package com.ss.android.ugc.bytex.common;

public abstract class BaseExtension {
    public abstract String getName();
}
