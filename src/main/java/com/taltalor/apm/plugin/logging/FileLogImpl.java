/*
 * Appends timestamped log lines to a single file whose path sits in a static field shared by every
 * instance, so the most recently constructed instance decides where all instances write. The
 * constructor removes any old file and creates an empty one, making parent directories as needed;
 * each trace call re-creates the file if it has vanished, opens it in append mode, writes one line
 * and closes it. Failures are printed as stack traces and never thrown to callers.
 */
package com.taltalor.apm.plugin.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

public class FileLogImpl {

    private PrintWriter printWriter;
    /**
     * Static, so a new instance overwrites the path for all existing ones; trace replaces a null
     * or empty value with "apmlog", resolved against the working directory.
     */
    private static String logFileName = null;

    public FileLogImpl(String logFileName) {
        // Stored before the default is applied, so the static field keeps a null or empty argument
        // until the first trace call substitutes "apmlog".
        FileLogImpl.logFileName = logFileName;
        System.out.println("apm===> logFilePath is " + logFileName);
        try {
            if (logFileName == null || logFileName.isEmpty()) {
                logFileName = "apmlog";
            }
            File logFile = new File(logFileName);
            // Deleting first means each construction starts the log empty instead of appending to
            // a previous run.
            if (logFile.exists()) {
                logFile.delete();
            }
            if (!logFile.exists()) {
                File parent = logFile.getParentFile();
                if (parent != null && (!parent.exists() || !parent.isDirectory())) {
                    parent.mkdirs();
                }
                try {
                    logFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void ensureFileExist(String fileName) {
        File logFile = new File(logFileName);
        if (!logFile.exists()) {
            File parent = logFile.getParentFile();
            if (parent != null && (!parent.exists() || !parent.isDirectory())) {
                parent.mkdirs();
            }
            try {
                logFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public synchronized void trace(String level, String message) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        try {
            //当写日志的时候  检查文件是否存在  然后得到printWriter
            if (logFileName == null || logFileName.isEmpty()) {
                logFileName = "apmlog";
            }
            ensureFileExist(logFileName);
            // The true flag appends; opening per call keeps no file handle between calls, at the
            // cost of one open and close per line.
            printWriter = new PrintWriter(new FileOutputStream(logFileName, true));
            // Produces a line such as "[14:03:07][main][info] started" followed by a newline.
            printWriter.write("[" + simpleDateFormat.format(System.currentTimeMillis()) + "]"
                    + "[" + Thread.currentThread().getName() + "][" + level + "] " + message + "\n");
            printWriter.flush();
            printWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

}
