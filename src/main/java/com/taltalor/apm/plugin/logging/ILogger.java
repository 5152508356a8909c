/*
 * Logging contract with four levels where a larger constant means more output; implementations
 * emit a message when their level is at least that message's constant.
 */
package com.taltalor.apm.plugin.logging;

public interface ILogger {
    void info(String... message);
    void debug(String... message);
    void warn(String... message);
    void error(String... message);
    void log(int flag, String... params);
    int getLevel();
    void setLevel(int levelV);
    public static final int DEBUG = 4;
    public static final int INFO = 3;
    public static final int WARNING = 2;
    public static final int ERROR = 1;
}
