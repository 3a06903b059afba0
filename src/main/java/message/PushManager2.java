/*
 * Wraps the push servant's five calls. Each public method builds a request from its arguments,
 * enqueues it on the shared ColumnRequestFactory and passes a StateCallback subclass that picks
 * the return code and copies the answer into a fresh MessageState. The callback sets the status
 * first, fills data only when state.isEnabled() then allows it, and posts the state to the
 * listener through a main-looper Handler. toNotice and toItem turn wire columns and messages into
 * NoticeInfo and MessageItem. One instance serves the process, made on the first getInstance call.
 */
package message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.taf.protocol.Push.ColumnRequestFactory;
import com.velrodor.taf.protocol.Push.GetColumnReq;
import com.velrodor.taf.protocol.Push.GetColumnsDaVReq;
import com.velrodor.taf.protocol.Push.GetMsgsReq;
import com.velrodor.taf.protocol.Push.GetUnreadMsgReq;
import com.velrodor.taf.protocol.Push.PushColumn;
import com.velrodor.taf.protocol.Push.PushMsg;
import com.velrodor.taf.protocol.Push.ReportReadMsgReq;

import java.util.ArrayList;
import java.util.List;

import bean.MessageItem;

import network.Request;
import network.Response;
import network.ResponseCallback;
import push.message.MessageListener;
import push.message.MessageState;

/**
 * The push message service's client: column, message, unread and read-report calls go to the Push
 * servant through {@link ColumnRequestFactory}; each answer comes to the listener on the main thread
 * as a MessageState whose status is the servant's return code (-1 when the call failed), with the
 * columns (getTitle), the column (getNotice), the messages (getItems) or the unread total (getTotal).
 */
public class PushManager2 {
    /**
     * Volatile so that the double-checked lock in getInstance can't hand another thread a
     * half-built instance.
     */
    private static volatile PushManager2 instance;

    private final ColumnRequestFactory factory;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PushManager2(Context context) {
        // Only the context of the first getInstance call reaches the factory; later getInstance
        // calls ignore theirs.
        factory = new ColumnRequestFactory(context, "push");
    }

    public static PushManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null) {
                    instance = new PushManager2(context);
                }
            }
        }
        return instance;
    }

    public void getColumn(Context context, int type, MessageListener listener) {
        GetColumnReq req = new GetColumnReq();
        req.iType = type;
        factory.getColumn(req).enqueue(new StateCallback<ColumnRequestFactory.GetColumnResult>(listener) {
            int ret(ColumnRequestFactory.GetColumnResult data) {
                return data.ret;
            }

            @Override
            void fill(MessageState state, ColumnRequestFactory.GetColumnResult data) {
                // Without a response body or column, the listener still gets the status, with no
                // notice set.
                if (data.rsp != null && data.rsp.stColumn != null) {
                    state.setNotice(toNotice(data.rsp.stColumn));
                }
            }
        });
    }

    public void getColumns(Context context, String uid, String dvId, MessageListener listener) {
        GetColumnsDaVReq req = new GetColumnsDaVReq();
        req.sUid = uid;
        req.sDvId = dvId;
        factory.getColumnsByDVId(req).enqueue(new StateCallback<ColumnRequestFactory.GetColumnsByDVIdResult>(listener) {
            int ret(ColumnRequestFactory.GetColumnsByDVIdResult data) {
                return data.ret;
            }

            @Override
            void fill(MessageState state, ColumnRequestFactory.GetColumnsByDVIdResult data) {
                // The list is empty, never null, when the response has no columns.
                List<MessageState.NoticeInfo> list = new ArrayList<>();
                if (data.rsp != null && data.rsp.vColumns != null) {
                    for (PushColumn column : data.rsp.vColumns) {
                        list.add(toNotice(column));
                    }
                }
                state.setTypes(list);
            }
        });
    }

    public void getPoolColumn(Context context, String uid, MessageListener listener) {
        // The same call as getColumns, with sDvId left null in the request.
        getColumns(context, uid, null, listener);
    }

    public void getMsgs(Context context, String uid, int type, String name, long time, int size, MessageListener listener) {
        GetMsgsReq req = new GetMsgsReq();
        req.sUid = uid;
        req.iType = type;
        req.sSubType = name;
        req.lStart = time;
        req.iSize = size;
        factory.getMsgs(req).enqueue(new StateCallback<ColumnRequestFactory.GetMsgsResult>(listener) {
            int ret(ColumnRequestFactory.GetMsgsResult data) {
                return data.ret;
            }

            @Override
            void fill(MessageState state, ColumnRequestFactory.GetMsgsResult data) {
                List<MessageItem> items = new ArrayList<>();
                if (data.rsp != null && data.rsp.vMsgs != null) {
                    for (PushMsg msg : data.rsp.vMsgs) {
                        items.add(toItem(msg));
                    }
                }
                // The message list goes in through setTotal; a missing body gives an empty list.
                state.setTotal(items);
            }
        });
    }

    public void getUnreadCount(Context context, String uid, final List<MessageState.NoticeInfo> list, MessageListener listener) {
        GetUnreadMsgReq req = new GetUnreadMsgReq();
        req.sUid = uid;
        // list must be non-null; each entry becomes one PushColumn carrying its type and code, in
        // list order, so an empty list sends an empty column array.
        req.vColumns = new PushColumn[list.size()];
        for (int i = 0; i < list.size(); i++) {
            req.vColumns[i] = new PushColumn();
            req.vColumns[i].iType = list.get(i).type;
            req.vColumns[i].sSubType = list.get(i).code;
        }
        factory.getUnreadMsgNum(req).enqueue(new StateCallback<ColumnRequestFactory.GetUnreadMsgResult>(listener) {
            int ret(ColumnRequestFactory.GetUnreadMsgResult data) {
                return data.ret;
            }

            @Override
            void fill(MessageState state, ColumnRequestFactory.GetUnreadMsgResult data) {
                // The caller's own list is set back on the state, so the unread total arrives with
                // the columns it was asked for; without a body the count stays unset.
                state.setTypes(list);
                if (data.rsp != null) {
                    state.setCount(data.rsp.iTotal);
                }
            }
        });
    }

    public void reportReadMsg(Context context, String uid, int type, String name, long msgId, MessageListener listener) {
        ReportReadMsgReq req = new ReportReadMsgReq();
        req.sUid = uid;
        req.iType = type;
        req.sSubType = name;
        req.lMsgId = msgId;
        // There is no fill override, so a read report brings back only the status.
        factory.reportReadMsg(req).enqueue(new StateCallback<ColumnRequestFactory.ReportReadMsgResult>(listener) {
            int ret(ColumnRequestFactory.ReportReadMsgResult data) {
                return data.ret;
            }
        });
    }

    /** A column as the message centre's rows read it; its newest message is the row's item. */
    private static MessageState.NoticeInfo toNotice(PushColumn column) {
        MessageState.NoticeInfo info = new MessageState.NoticeInfo();
        info.type = column.iType;
        info.code = column.sSubType;
        info.name = column.sName;
        info.iconUrl = column.sIcon;
        info.extra = column.sCategory;
        info.level = column.iUnread;
        info.content = column.sLastText;
        info.summary = column.sLastText;
        // A row item exists only when the column reports a positive last-message id; otherwise
        // info.item stays null.
        if (column.lLastMsgId > 0) {
            info.item = new MessageItem();
            // The int cast keeps the low 32 bits while seqId keeps the full long: an id of
            // 4294967297 gives messageId 1 and seqId 4294967297.
            info.item.messageId = (int) column.lLastMsgId;
            info.item.seqId = column.lLastMsgId;
            info.item.desc = column.sLastText;
            info.item.sendTime = column.lLastTime;
        }
        return info;
    }

    private static MessageItem toItem(PushMsg msg) {
        MessageItem item = new MessageItem();
        // This is the same narrowing as in toNotice; seqId holds the full id.
        item.messageId = (int) msg.lMsgId;
        item.seqId = msg.lMsgId;
        item.type = msg.iType;
        item.subType = msg.sSubType;
        item.title = msg.sTitle;
        item.desc = msg.sContent;
        item.url = msg.sUrl;
        item.sendTime = msg.lTime;
        return item;
    }

    /**
     * This is an inner, non-static class, so each callback reaches the instance's mainHandler;
     * subclasses supply ret and may override fill.
     */
    private abstract class StateCallback<T> implements ResponseCallback<T> {
        private final MessageListener listener;

        StateCallback(MessageListener listener) {
            this.listener = listener;
        }

        abstract int ret(T data);

        /** Sets what the answer carries on the state, read only when the call succeeded. */
        void fill(MessageState state, T data) {
        }

        @Override
        public void onResponse(Request<T> request, Response<T> response) {
            // With no listener, the answer is dropped before any state is built.
            if (listener == null) {
                return;
            }
            final MessageState state = new MessageState();
            // A failed response or a missing body gives status -1; otherwise the status is
            // whatever ret(data) of the subclass returns.
            state.setStatus(response.isSuccess() && response.data != null ? ret(response.data) : -1);
            // fill runs only when isEnabled() holds once the status is set, so the status set
            // above decides whether answer data reaches the state.
            if (state.isEnabled()) {
                fill(state, response.data);
            }
            // The state is built on the callback's thread and handed over by post, so the listener
            // always runs on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(state);
                }
            });
        }
    }
}
