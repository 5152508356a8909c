/*
 * Discards every message and ignores level changes while still reporting DEBUG as its level,
 * giving an ILogger that produces no output.
 */
package com.taltalor.apm.plugin.logging;

public final class NullLogger implements ILogger {

    @Override
    public void log(int flag, String... params) {

    }

    @Override
    public void debug(String... message) {
    }

    @Override
    public void info(String... message) {
    }

    @Override
    public void error(String... message) {
    }

    @Override
    public void warn(String... message) {
    }

    @Override
    public int getLevel() {
        return ILogger.DEBUG;
    }

    @Override
    public void setLevel(int levelV) {

    }

}
