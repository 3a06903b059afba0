/*
 * Saves the time a session ended to a small file. When a new session starts, it counts that
 * session once if more than 30 seconds have passed since the stored end. A lazily created
 * singleton holds the application context and its own HandlerThread. saveSessionEnd and
 * checkSessionTimeout both post to that thread, so file reads and writes run off the caller's
 * thread, in the order they were posted.
 */
package app.stat;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.Date;

import app.io.IoUtils;
import app.util.AppContext;
import app.util.DateFormats;

/**
 * 记录会话结束时间
 */
public class LifecycleSessionTimer {

    private Context context;
    private Handler workHandler;

    private static volatile LifecycleSessionTimer instance;

    private LifecycleSessionTimer(Context context) {
        this.context = AppContext.getApplication(context);
        // A single worker thread runs every file access, so a write and a later read never
        // overlap.
        HandlerThread thread = new HandlerThread("UPLifecycle_WorkThread");
        thread.start();
        workHandler = new Handler(thread.getLooper());
    }

    private File getSessionFile(String name) {
        // The directory is created on demand; mkdirs' result is ignored, so a failure only shows
        // up when the read or write that follows fails.
        File parent = new File(context.getFilesDir(), "lifecycle_statics");
        if (!parent.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parent.mkdirs();
        }
        return new File(parent, name);
    }

    /**
     * 获取单例
     */
    public static LifecycleSessionTimer getInstance(Context context) {

        // Double-checked locking on the volatile field ensures only one instance, and one worker
        // thread, is created.
        if (instance == null) {
            synchronized (LifecycleSessionTimer.class) {
                if (instance == null) {
                    instance = new LifecycleSessionTimer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 读取会话结束时间
     *
     * @return {@link Long} 会话结束时间. -1 表示无效时间点
     */
    private long readSessionEndTime() {
        byte[] data = IoUtils.readFileLimited(getSessionFile("session_end_time.dat"), 2048L);
        try {
            // A missing file gives null data, and Long.parseLong(null) throws
            // NumberFormatException. So a missing, empty or non-numeric file all return -1.
            return Long.parseLong(data != null ? new String(data) : null);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * 写入会话结束时间
     *
     * @param sessionEndTime 会话结束时间点
     */
    private void writeSessionEndTime(long sessionEndTime) {
        IoUtils.writeFile(String.valueOf(sessionEndTime).getBytes(), getSessionFile("session_end_time.dat"));
    }

    /**
     * 保存会话结束时间
     *
     * @param sessionEndTime 会话结束时间
     */
    public void saveSessionEnd(final long sessionEndTime) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                writeSessionEndTime(sessionEndTime);
            }
        });
    }

    /**
     * 判断当前会话是否是新的
     *
     * @param sessionStartTime 会话开始时间
     */
    public void checkSessionTimeout(final long sessionStartTime) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {

                // 读取上一次写入的本地时间
                long lastWriteTime = readSessionEndTime();

                // 新会话时间点 - 历史会话结束点, 大于 30 秒, 说明是一个新的会话
                if (sessionStartTime - lastWriteTime > 30 * 1000) {

                    // With a stored end of 1,000,000 ms and a start of 1,020,000 ms, the gap is
                    // 20,000 ms and nothing is counted; a start of 1,040,000 ms counts. A -1 end
                    // makes any positive start count. Each counted session records a duration of 1
                    // under count001 for today's date and flushes at once.
                    TeachStatManager.trackDuration("count001", DateFormats.DATE_FORMAT.format(new Date()), 1);
                    TeachStatManager.flush(context);
                }

            }
        });
    }
}
