/*
 * The click callbacks that ClickInstruct instruments, keyed by name.
 */
package com.taltalor.apm.pluginx.config;

import com.taltalor.apm.pluginx.entity.MethodCell;

import java.util.HashMap;
import java.util.Map;

public class UiInstructConfig {
    /**
     * ClickInstruct looks up the key that the context's checkClickImpl returns and instruments the
     * cell's name plus desc in that class.
     */
    public static Map<String, MethodCell> sClickEventInstructMethods = new HashMap<>();

    static {
        sClickEventInstructMethods.put("onClick",
                new MethodCell("android/view/View$OnClickListener", "onClick", "(Landroid/view/View;)V"));
        // The descriptor lists parent, view, int position and long id; ClickInstruct passes these
        // four arguments unchanged to the agent's onItemClick.
        sClickEventInstructMethods.put("onItemClick",
                new MethodCell("android/widget/AdapterView$OnItemClickListener", "onItemClick",
                        "(Landroid/widget/AdapterView;Landroid/view/View;IJ)V"));
    }
}
