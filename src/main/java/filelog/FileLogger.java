/*
 * Logs messages to logcat and, optionally, appends them to a per-day file in an "UPLog" directory
 * under the external cache directory. Every public level method writes to logcat first and then,
 * when logToFile is true, hands tag and message to writeToFile. The default for logToFile is
 * whether the app is debuggable, checked once and cached. writeToFile lazily creates one LogWriter
 * that owns a HandlerThread. Entries are posted as message 0 and written in posting order on that
 * thread. Message 1 is posted once at init and deletes files older than five days. Write failures
 * are swallowed.
 */
package filelog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import app.io.DeviceUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件日志输出
 */
public final class FileLogger {
    /**
     * SimpleDateFormat is not thread-safe. Both formatters are used only inside writeEntry and
     * LogEntry.format, which run on the writer's single handler thread, so new uses should stay
     * there.
     */
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private final static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Read once at init, so every line written by this process carries the same pid.
     */
    private static int pid;
    private static LogWriter logWriter;
    private static boolean initialized = false;
    /**
     * Null means "not yet checked". The first call to isLogEnabled fills it, and the value then
     * stays fixed for the process.
     */
    private static Boolean fileLogEnabled = null;

    public static void debug(Context context, String tag, String message) {
        debug(context, tag, message, isLogEnabled(context));
    }

    public static void debug(Context context, String tag, String message, boolean logToFile) {
        Log.d(tag, message);
        if (logToFile) {
            writeToFile(context, tag, message);
        }
    }

    /**
     * Double-checked initialisation runs once per process, on the first file write rather than the
     * first log call, so logging with logToFile false never starts the writer thread.
     */
    private static boolean init(Context context) {
        if (!initialized) {
            synchronized (FileLogger.class) {
                if (!initialized) {
                    pid = android.os.Process.myPid();
                    logWriter = new LogWriter(context);
                    // Cleanup is queued before any entry, so expired files are removed before the
                    // first write of this process lands.
                    logWriter.scheduleCleanup();
                    initialized = true;
                }
            }
        }
        return initialized;
    }

    public static void error(Context context, String tag, String message) {
        error(context, tag, message, null);
    }

    public static void error(Context context, String tag, String message, Throwable throwable) {
        error(context, tag, message, throwable, isLogEnabled(context));
    }

    /**
     * With a throwable, the stack trace is appended after a newline: message "x" becomes "x\n"
     * followed by the trace. With a null message the trace alone is logged.
     */
    public static void error(Context context, String tag, String message, Throwable throwable, boolean logToFile) {
        if (throwable != null) {
            if (message != null) {
                message = message + "\n" + stackTraceOf(throwable);
            } else {
                message = stackTraceOf(throwable);
            }
        }
        Log.e(tag, message);
        if (logToFile) {
            writeToFile(context, tag, message);
        }
    }

    public static void error(Context context, String tag, String message, boolean logToFile) {
        error(context, tag, message, null, logToFile);
    }

    private static String stackTraceOf(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    private static boolean isLogEnabled(Context context) {
        if (fileLogEnabled == null) {
            fileLogEnabled = DeviceUtils.isDebuggable(context);
        }
        return fileLogEnabled;
    }

    private static void writeToFile(Context context, String tag, String message) {
        init(context);
        logWriter.enqueue(tag, message);
    }

    public static void verbose(Context context, String tag, String message) {
        verbose(context, tag, message, isLogEnabled(context));
    }

    public static void verbose(Context context, String tag, String message, boolean logToFile) {
        Log.v(tag, message);
        if (logToFile) {
            writeToFile(context, tag, message);
        }
    }

    public static void warn(Context context, String tag, String message) {
        warn(context, tag, message, null);
    }

    public static void warn(Context context, String tag, String message, Throwable throwable) {
        warn(context, tag, message, throwable, isLogEnabled(context));
    }

    /**
     * Same throwable merging as error, but logged at warn level.
     */
    public static void warn(Context context, String tag, String message, Throwable throwable, boolean logToFile) {
        if (throwable != null) {
            if (message != null) {
                message = message + "\n" + stackTraceOf(throwable);
            } else {
                message = stackTraceOf(throwable);
            }
        }
        Log.w(tag, message);
        if (logToFile) {
            writeToFile(context, tag, message);
        }
    }

    private static class LogEntry {
        String tag;
        String message;
        int threadId;
        long timestamp;

        LogEntry(String tag, String message, int threadId, long timestamp) {
            this.tag = tag;
            this.message = message;
            this.threadId = threadId;
            this.timestamp = timestamp;
        }

        String format() {
            return new StringBuilder(256)
                    .append("[").append(pid).append("] ")
                    .append("[").append(threadId).append("] ")
                    .append(timeFormat.format(new Date(timestamp))).append(" ")
                    .append(tag).append(": ")
                    .append(message).append("\n")
                    .toString();
        }
    }

    private static class LogWriter implements Handler.Callback {
        final Handler handler;
        final File logDir;

        public LogWriter(Context context) {
            // Dedicated thread whose looper serialises every file write and cleanup, so entries
            // from many threads are appended one at a time in posting order.
            HandlerThread thread = new HandlerThread("FileLogThread");
            thread.start();
            this.handler = new Handler(thread.getLooper(), this);
            this.logDir = new File(context.getExternalCacheDir(), "UPLog");
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }

        /**
         * Uses the absolute age, so a file whose modification time lies in the future by more than
         * five days is deleted too. The limit 5*24*60*60*1000 equals 432,000,000 ms, which fits in
         * an int.
         */
        private void deleteExpiredFiles() {
            if (!logDir.exists()) {
                return;
            }
            File[] files = logDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    long lastModified = file.lastModified();
                    long current = System.currentTimeMillis();
                    // 删除5天以前的日志文件
                    if (Math.abs(current - lastModified) > 5 * 24 * 60 * 60 * 1000) {
                        file.delete();
                    }
                }
            }
        }

        private void writeEntry(LogEntry entry) {
            if (logDir != null) {
                // The file name comes from the date at write time, not the entry's timestamp. An
                // entry queued just before midnight but written after it lands in the next day's
                // yyyyMMdd.log.
                File fod = new File(logDir, dayFormat.format(new Date()) + ".log");
                FileWriter writer = null;
                try {
                    // Opens in append mode and closes after every entry, so each line reaches the
                    // file even if the process dies later.
                    writer = new FileWriter(fod, true);
                    writer.append(entry.format());
                    writer.flush();
                } catch (Exception e) {
                    // ignored
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }
            }
        }

        public void scheduleCleanup() {
            handler.obtainMessage(1).sendToTarget();
        }

        public void enqueue(String tag, String message) {
            // Thread id and time are taken on the calling thread at enqueue time, so the file
            // records when and where the log call was made, not when it was written.
            LogEntry entry = new LogEntry(tag, message, android.os.Process.myTid(), System.currentTimeMillis());
            handler.obtainMessage(0, entry).sendToTarget();
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 writes one LogEntry and message 1 runs cleanup. Other codes are ignored
            // but still reported as handled by returning true.
            switch (msg.what) {
                case 0: {
                    LogEntry entry = (LogEntry) msg.obj;
                    writeEntry(entry);
                    break;
                }
                case 1: {
                    deleteExpiredFiles();
                    break;
                }
            }
            return true;
        }
    }
}
