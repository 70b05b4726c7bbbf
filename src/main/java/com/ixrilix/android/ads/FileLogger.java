/*
 * Keeps two append-mode writers in the logs directory, one for log lines and one for server
 * output. Each writer is opened only in debug mode, and writing to a null writer does nothing.
 * Writes are synchronized on the class and flushed after each line. Each line is prefixed with
 * Log2.now().
 */
package com.ixrilix.android.ads;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** The debug log and the server output, written to files in debug mode only. */
public class FileLogger {
    private PrintWriter logFile;
    private PrintWriter outputFile;

    public void setLogFile(String name) {
        logFile = open(name);
    }

    public void setOutputFile(String name) {
        outputFile = open(name);
    }

    public void closeLogFile() {
        AdUtils.closeQuietly(logFile);
    }

    public void closeOutputFile() {
        AdUtils.closeQuietly(outputFile);
    }

    public void log(String line) {
        write(logFile, line);
    }

    /** The parsed reply of the ad server. */
    public void logServerResponse(String line) {
        write(outputFile, line);
    }

    private static PrintWriter open(String name) {
        // Debug mode is checked only when a file is opened, so turning it on later needs a new
        // setLogFile or setOutputFile call.
        if (!IxriLixSettings.isDebugMode()) {
            return null;
        }
        try {
            new File(AdConfig.logDir).mkdirs();
            // The true flag opens in append mode, so a restart adds to the old file instead of
            // replacing it.
            return new PrintWriter(new FileWriter(new File(AdConfig.logDir, name), true));
        } catch (IOException e) {
            return null;
        }
    }

    private static synchronized void write(PrintWriter file, String line) {
        if (file != null) {
            file.println(Log2.now() + " " + line);
            file.flush();
        }
    }
}
