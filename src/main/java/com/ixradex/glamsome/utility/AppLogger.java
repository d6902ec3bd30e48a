/*
 * Static logger that sends each message to logcat and, when fileLoggingEnabled is set, appends it
 * as a "tag :: message" line to a text file on external storage. The directory and file are
 * created lazily on the first file write and cached in static fields. When external storage is not
 * mounted, both stay null and file output is silently skipped.
 */
package com.ixradex.glamsome.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AppLogger {

    public static File logDirectory = null;
    public static File logFile = null;


    public static boolean logcatEnabled = true;
    /**
     * File output is off by default, so only logcat receives messages until this is set to true.
     */
    public static boolean fileLoggingEnabled = false;

    public static File getLogDirectory() {
        if (logDirectory == null) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                logDirectory = new File(Environment.getExternalStorageDirectory(), "Desi Radio");
                if (!logDirectory.exists()) {
                    logDirectory.mkdirs();
                }
            }
        }

        return logDirectory;
    }

    public static void writeToFile(String log) {
        try {
            if (getLogFile() != null) {
                // The file is opened in append mode, then flushed and closed for every message, so
                // each line reaches disk at once at the cost of one file open per call.
                FileWriter fileWriter = new FileWriter(logFile, true);
                fileWriter.append(log);
                fileWriter.flush();
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logError(String logTag, String logString) {
        if (logcatEnabled) {
            // Prefixing "" turns a null message into the text "null", since Log rejects a null
            // message.
            Log.e(logTag, "" + logString);
        }

        if (fileLoggingEnabled) {
            writeToFile(logTag + " :: " + logString + "\n");
        }
    }

    public static File getLogFile() {
        if (logFile == null  && getLogDirectory() != null) {
            logFile = new File(logDirectory, "log.txt");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return logFile;
    }

    public static void logDebug(String logTag, String logString) {
        if (logcatEnabled) {
            Log.d(logTag, "" + logString);
        }

        if (fileLoggingEnabled) {
            writeToFile(logTag + " :: " + logString + "\n");
        }
    }
}
