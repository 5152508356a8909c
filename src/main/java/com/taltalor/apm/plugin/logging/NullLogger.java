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
    public void debug(String... s) {
    }

    @Override
    public void info(String... s) {
    }

    @Override
    public void error(String... s) {
    }

    @Override
    public void warn(String... s) {
    }

    @Override
    public int getLevel() {
        return ILogger.DEBUG;
    }

    @Override
    public void setLevel(int i) {

    }

}
