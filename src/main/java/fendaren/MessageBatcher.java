/*
 * Collects messages for one group and marks them read in batches through
 * ChatMessageSender.uploadFiles.
 */
package fendaren;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import advisor.im.ThrottledHandler;
import app.message4.MessageInfo;

public class MessageBatcher {

    private Context context;
    private String groupId;
    private ThrottledHandler throttler = new ThrottledHandler(3000L);
    private List<MessageInfo> pending = new ArrayList<MessageInfo>();
    /**
     * Nothing in this class clears paused once pause is called. Later enqueues are then dropped,
     * and a throttled flush that is still due does nothing.
     */
    private boolean paused = false;
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                flush();
            }
        }
    };

    public MessageBatcher(Context context, String groupId) {
        this.context = context;
        this.groupId = groupId;
    }

    private void flush() {
        // The batch is copied before pending is cleared, so later enqueues start a new batch.
        List<MessageInfo> batch = new ArrayList<MessageInfo>(this.pending);
        this.pending.clear();
        ChatMessageSender.uploadFiles(context, groupId, batch, null);
    }

    public void pause() {
        paused = true;
    }

    public void enqueue(List<MessageInfo> list) {
        List<MessageInfo> newInfos = new ArrayList<MessageInfo>();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (MessageInfo info : list) {
            if (info == null) {
                continue;
            }

            // Null, isListened and isRisky entries are never queued.
            if (info.isListened || info.isRisky) {
                continue;
            }

            newInfos.add(info);
        }

        if (newInfos.isEmpty()) {
            return;
        }

        if (!this.paused) {
            pending.addAll(newInfos);
            // 100 or more pending messages flush at once; smaller batches wait for the throttled
            // flushTask, which uses a 3000 ms interval.
            if (pending.size() >= 100) {
                flush();
            } else {
                throttler.postThrottled(flushTask);
            }
        }


    }
}
