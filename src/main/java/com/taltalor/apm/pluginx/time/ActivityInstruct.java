/*
 * Page-load timing in a manifest activity.
 */
package com.taltalor.apm.pluginx.time;

import com.taltalor.apm.pluginx.Context;
import com.taltalor.apm.pluginx.InstructClassVisitor;

public class ActivityInstruct extends InstructClassVisitor {
    public ActivityInstruct(Context context) {
        // Each method is timed under category activity; one the activity lacks, like
        // DetailActivity's onResume, is added as a super call.
        super(context, "activity", "onCreate(Landroid/os/Bundle;)V", "onResume()V", "onWindowFocusChanged(Z)V");
    }
}
