/*
 * Filters messages by a numeric level and hands those that pass to a FileLogImpl, which appends
 * them to a file. Each level method joins its string parts with no separator and tags the line
 * with a lowercase level name.
 */
package com.taltalor.apm.plugin.logging;

/**
 * 用于 Logger 数据到指定文件
 *
 */
public final class FileLogger implements ILogger {

    /**
     * Higher means more verbose: at the default 4 every message passes; at 2 (WARNING) only warn
     * and error are written.
     */
    private int level = DEBUG;

    /**
     * Only a starting capacity for the message builder; longer messages still grow it.
     */
    private static final int MESSAGE_CAPACITY = 400;

    private FileLogImpl fileLogImpl;

    public FileLogger(String logFileName) {
        fileLogImpl = new FileLogImpl(logFileName);
    }

    @Override
    public void info(String... message) {
        if (level >= INFO) {
            StringBuilder strMessage = new StringBuilder(MESSAGE_CAPACITY);
            for (final String it : message) {
                strMessage.append(it);
            }
            fileLogImpl.trace("info", strMessage.toString());
        }
    }

    @Override
    public void debug(String... message) {
        if (level >= DEBUG) {
            StringBuilder strMessage = new StringBuilder(MESSAGE_CAPACITY);
            for (final String it : message) {
                strMessage.append(it);
            }
            fileLogImpl.trace("debug", strMessage.toString());
        }
    }

    @Override
    public void warn(String... message) {
        if (level >= WARNING) {
            StringBuilder strMessage = new StringBuilder(MESSAGE_CAPACITY);
            for (final String it : message) {
                strMessage.append(it);
            }
            fileLogImpl.trace("warn", strMessage.toString());
        }
    }

    @Override
    public void error(String... message) {
        if (level >= ERROR) {
            StringBuilder strMessage = new StringBuilder(MESSAGE_CAPACITY);
            for (final String it : message) {
                strMessage.append(it);
            }
            fileLogImpl.trace("error", strMessage.toString());
        }
    }

    @Override
    public void log(int flag, String... params) {

    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setLevel(int levelV) {
        // Accepts only 1 to 4; any other value, such as 0 or 5, is reported on stderr and falls
        // back to 4 (DEBUG) instead of being rejected.
        if (levelV <= DEBUG && levelV >= ERROR) {
            this.level = levelV;
        } else {
            System.err.println("your logLevel set wrong, may be out of 1~4. so set logLevel to default value 4(DEBUG)");
            this.level = ILogger.DEBUG;
        }
    }
}
