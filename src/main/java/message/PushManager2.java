package message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.taf.protocol.Push.ColumnRequestFactory;
import com.velrodor.taf.protocol.Push.GetColumnReq;
import com.velrodor.taf.protocol.Push.GetColumnsDaVReq;
import com.velrodor.taf.protocol.Push.GetMsgsReq;
import com.velrodor.taf.protocol.Push.GetUnreadMsgReq;
import com.velrodor.taf.protocol.Push.ReportReadMsgReq;

import java.util.List;

import network.Request;
import network.Response;
import network.ResponseCallback;
import push.message.MessageListener;
import push.message.MessageState;

/**
 * The push message service's client: column, message, unread and read-report calls go to the Push
 * servant through {@link ColumnRequestFactory}; each answer comes to the listener on the main thread
 * as a MessageState whose status is the servant's return code (-1 when the call failed).
 */
public class PushManager2 {
    private static volatile PushManager2 instance;

    private final ColumnRequestFactory factory;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PushManager2(Context context) {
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
        factory.getColumn(new GetColumnReq()).enqueue(new StateCallback<ColumnRequestFactory.GetColumnResult>(listener) {
            int ret(ColumnRequestFactory.GetColumnResult data) {
                return data.ret;
            }
        });
    }

    public void getColumns(Context context, String uid, String dvId, MessageListener listener) {
        factory.getColumnsByDVId(new GetColumnsDaVReq()).enqueue(new StateCallback<ColumnRequestFactory.GetColumnsByDVIdResult>(listener) {
            int ret(ColumnRequestFactory.GetColumnsByDVIdResult data) {
                return data.ret;
            }
        });
    }

    public void getPoolColumn(Context context, String uid, MessageListener listener) {
        getColumns(context, uid, null, listener);
    }

    public void getMsgs(Context context, String uid, int type, String name, long time, int size, MessageListener listener) {
        factory.getMsgs(new GetMsgsReq()).enqueue(new StateCallback<ColumnRequestFactory.GetMsgsResult>(listener) {
            int ret(ColumnRequestFactory.GetMsgsResult data) {
                return data.ret;
            }
        });
    }

    public void getUnreadCount(Context context, String uid, final List<MessageState.NoticeInfo> list, MessageListener listener) {
        factory.getUnreadMsgNum(new GetUnreadMsgReq()).enqueue(new StateCallback<ColumnRequestFactory.GetUnreadMsgResult>(listener) {
            int ret(ColumnRequestFactory.GetUnreadMsgResult data) {
                return data.ret;
            }

            @Override
            void fill(MessageState state) {
                state.setTypes(list);
            }
        });
    }

    public void reportReadMsg(Context context, String uid, int type, String name, long msgId, MessageListener listener) {
        factory.reportReadMsg(new ReportReadMsgReq()).enqueue(new StateCallback<ColumnRequestFactory.ReportReadMsgResult>(listener) {
            int ret(ColumnRequestFactory.ReportReadMsgResult data) {
                return data.ret;
            }
        });
    }

    private abstract class StateCallback<T> implements ResponseCallback<T> {
        private final MessageListener listener;

        StateCallback(MessageListener listener) {
            this.listener = listener;
        }

        abstract int ret(T data);

        void fill(MessageState state) {
        }

        @Override
        public void onResponse(Request<T> request, Response<T> response) {
            if (listener == null) {
                return;
            }
            final MessageState state = new MessageState();
            state.setStatus(response.isSuccess() && response.data != null ? ret(response.data) : -1);
            fill(state);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMessage(state);
                }
            });
        }
    }
}
