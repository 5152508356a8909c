/*
 * Page-load timing in a support-library fragment.
 */
package com.taltalor.apm.pluginx.time;

import com.taltalor.apm.pluginx.Context;
import com.taltalor.apm.pluginx.InstructClassVisitor;

public class FragmentTimeInstruct extends InstructClassVisitor {
    public FragmentTimeInstruct(Context context) {
        // onCreateView returns a View, so the override added to a fragment without one passes its
        // three arguments to super and returns the result; HomeFragment gets it this way.
        super(context, "fragment", "onCreate(Landroid/os/Bundle;)V",
                "onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;",
                "onResume()V");
    }
}
