/*
 * Stand-in for the app-side agent's switch class, which the plugin patches: the flags are off
 * until the plugin's ChangeSwitchClassVisitor turns them on in the static initializer.
 */
package com.taltalor.apm.agent.v2;

public class InstructOperationSwitch {
    public static boolean sPageLoadSwitch = false;
    public static boolean sUiSwitch = false;
}
