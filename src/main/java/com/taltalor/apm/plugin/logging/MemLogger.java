/*
 * Writes level-filtered messages straight to the console: info and debug go to standard output,
 * warn and error to standard error, each starting with a bracketed tag followed by the
 * concatenated parts. Nothing is buffered or kept apart from the current level.
 */
package com.taltalor.apm.plugin.logging;

/**
 * 输出 Logger 数据到标准输出和标准错误
 *
 */
public class MemLogger implements ILogger {

    /**
     * Same scale as ILogger: 4 lets every method print, 1 leaves only error.
     */
    private int level = DEBUG;

    @Override
    public void info(String... message) {
        if (level >= INFO) {
            StringBuilder strMessage = new StringBuilder("[apm.info] ");
            for (final String it : message) {
                strMessage.append(it);
            }
            System.out.println(strMessage);
        }
    }

    @Override
    public void debug(String... message) {
        if (level >= DEBUG) {
            StringBuilder strMessage = new StringBuilder("[uaq.debug] ");
            for (final String it : message) {
                strMessage.append(it);
            }
            System.out.println(strMessage);
        }
    }

    @Override
    public void warn(String... message) {
        if (level >= WARNING) {
            StringBuilder strMessage = new StringBuilder("[uaq.warn] ");
            for (final String it : message) {
                strMessage.append(it);
            }
            System.err.println(strMessage);
        }
    }

    @Override
    public void error(String... message) {
        if (level >= ERROR) {
            StringBuilder strMessage = new StringBuilder("[uaq.error] ");
            for (final String it : message) {
                strMessage.append(it);
            }
            System.err.println(strMessage);
        }
    }

    @Override
    public void log(int flag, String... params) {
        // Since level starts at 4 and setLevel keeps it between 1 and 4, this check always passes,
        // so the fixed line prints on every call whatever the flag and params.
        if (level >= ERROR) {
            System.err.println("toHtml failed! in SystemErrLog");
        }
    }

    @Override
    public void setLevel(int levelV) {
        // Out-of-range values such as 0 or 7 reset the level to 4 rather than keeping the previous
        // one.
        if (levelV <= DEBUG && levelV >= ERROR) {
            this.level = levelV;
        } else {
            System.err.println("your logLevel set wrong, may be out of 1~4. so set logLevel to default value 4(DEBUG)");
            this.level = ILogger.DEBUG;
        }
    }

    @Override
    public int getLevel() {
        return level;
    }

}
