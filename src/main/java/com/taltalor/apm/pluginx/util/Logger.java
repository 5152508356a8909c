/*
 * The plugin's build log. Until setContext it writes to the console; from then on to
 * build/apm/apm_plugin.log of the project, through FileLogger. outputFinalLog ends the log with the
 * collected figures and the page map.
 */
package com.taltalor.apm.pluginx.util;

import com.taltalor.apm.plugin.logging.FileLogger;
import com.taltalor.apm.plugin.logging.ILogger;
import com.taltalor.apm.plugin.logging.MemLogger;
import com.taltalor.apm.pluginx.Context;

import java.io.File;

public class Logger {
    private static Context sContext;
    private static ILogger sLogger = new MemLogger();

    public static void setContext(Context context) {
        sContext = context;
        sLogger = new FileLogger(new File(context.project.getBuildDir(), "apm/apm_plugin.log").getAbsolutePath());
    }

    public static void d(String message) {
        sLogger.debug(message);
    }

    public static void outputFinalLog() {
        d("final: replace rules " + sContext.replaceMap.size() + ", wrap rules " + sContext.wrapMap.size());
        d("final: page map count " + sContext.getPageMapItemCount());
        sContext.getPageViewIdMap().forEach((className, item) -> d("final: page map " + className + " -> " + item));
    }
}
