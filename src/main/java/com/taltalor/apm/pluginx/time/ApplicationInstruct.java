/*
 * App start timing in the manifest's Application class.
 */
package com.taltalor.apm.pluginx.time;

import com.taltalor.apm.pluginx.Context;
import com.taltalor.apm.pluginx.InstructClassVisitor;

public class ApplicationInstruct extends InstructClassVisitor {
    public ApplicationInstruct(Context context) {
        super(context, "application", "attachBaseContext(Landroid/content/Context;)V", "onCreate()V");
    }
}
