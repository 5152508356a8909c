/*
 * Stand-in for the bytecode-transform framework's build artifact names (the framework is not
 * served by any registry).
 */
package com.ss.android.ugc.bytex.gradletoolkit;

public enum Artifact {
    MERGED_MANIFESTS
}
