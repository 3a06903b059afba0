/*
 * Shows a home list card that combines a recent notice with recommended content, refreshed every
 * 15 seconds while the view is both active and attached to a window. start and stop set active,
 * and the window attach callbacks set attached; whichever becomes true second posts message 0 to a
 * main-looper Handler, whose handleMessage calls refresh. refresh starts two independent requests,
 * and each callback stores its own field and then redraws through updateVisibility with both
 * values. Only the recommendation callback schedules the next refresh, so the loop is carried by
 * that request's answers.
 */
package app.home3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodor.common.widget.UPExchangeView;
import com.velrodor.teach.R;

import java.util.List;

import account.UserInfo2;
import app.callback.Presenter;
import app.callback2.SyncTasks;
import app.group.GroupApi;
import home.feed.HomeListAdapter;
import app.live2.RecommendContent;
import app.ui3.BaseFragment;
import app.ui3.RegChannelManager;
import app.ui3.SecretConfig;
import bean.MessageItem;
import push.message.MessageListener;
import push.message.MessageState;
import user.UserManager;

public class HomeExchangeView extends FrameLayout implements Presenter<BaseFragment>, Handler.Callback {
    /**
     * Fixed once at class load from SecretConfig.isFormalEnv and passed as the channel to
     * getGnnRecommendContent.
     */
    public static final String channelId = SecretConfig.isFormalEnv ? "csm01" : "upzhangniu";
    private HomeListAdapter adapter;
    /**
     * Runs on the main looper with this view as its callback; message what 0 is the only message
     * used, meaning refresh now.
     */
    private Handler refreshHandler;
    private RecommendContent exchangeInfo;
    /**
     * Notice passed to the adapter; null when no user is logged in or no notice qualified.
     */
    private MessageState.NoticeInfo pendingItem;
    private boolean attached = false;
    /**
     * Refreshes run only while both active (start/stop) and attached (window attach/detach) are
     * true.
     */
    private boolean active = false;

    public HomeExchangeView(@NonNull Context context) {
        this(context, null);
    }

    public HomeExchangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeExchangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.home_list_gszb_view, this);
        UPExchangeView exchangeView = findViewById(R.id.home_list_gszb_exchange_view);

        adapter = new HomeListAdapter();
        exchangeView.setAdapter(adapter);

        refreshHandler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public void init(@NonNull BaseFragment fragment) {
    }

    @Override
    public void start() {
        active = true;
        if (attached) {
            // When the view is not yet attached, onAttachedToWindow posts this message instead.
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void stop() {
        active = false;
        // Dropping queued messages ends the 15-second loop; a callback still in flight may queue
        // one more, which handleMessage then ignores because active is false.
        refreshHandler.removeMessages(0);
    }

    @Override
    public void release() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (active) {
            refreshHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // attached is cleared before stop so callbacks that arrive later return early, and stop
        // removes any queued refresh.
        attached = false;
        stop();
        super.onDetachedFromWindow();
    }

    public void refresh() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        loadLatestItem(context);

        loadExchangeInfo(context);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (active && attached) {
            refresh();
        }

        // Returning true marks every message as handled, whether or not a refresh ran.
        return true;
    }

    private void loadLatestItem(@NonNull Context context) {
        UserInfo2 userInfo = UserManager.getUserInfo(context);
        // Without a logged-in user the notice is cleared at once and no sync is started.
        if (userInfo == null) {
            pendingItem = null;
            updateVisibility();
            return;
        }

        SyncTasks.syncFull(
                context,
                userInfo.uid,
                RegChannelManager.getChannel(context),
                new MessageListener() {
                    @Override
                    public void onMessage(@NonNull MessageState state) {
                        if (!attached) {
                            return;
                        }

                        // Reset before scanning so a state with no qualifying notice clears the
                        // one shown before.
                        pendingItem = null;
                        if (state.isEnabled()) {
                            List<MessageState.NoticeInfo> ts = state.getTitle();
                            if (ts != null) {
                                // Now is read once so every notice is measured against the same
                                // instant; 30 * 60 * 1000 is 1,800,000 ms, so a notice sent 20
                                // minutes ago qualifies and one sent 40 minutes ago does not.
                                long time = System.currentTimeMillis();
                                // The first notice whose extra equals "1", has an item and is
                                // recent enough wins; the rest are skipped.
                                for (MessageState.NoticeInfo t : ts) {
                                    if ("1".equals(t.extra)) {
                                        MessageItem item = t.item;
                                        if (item == null) {
                                            continue;
                                        }

                                        // 只取半小时内的消息
                                        if (time - item.sendTime < 30 * 60 * 1000L) {
                                            pendingItem = t;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        updateVisibility();
                    }
                });
    }

    public void loadExchangeInfo(@NonNull Context context) {
        GroupApi.getGnnRecommendContent(
                context,
                channelId,
                new GroupApi.Callback() {
                    @Override
                    public void onResult(GroupApi.Result2 result) {
                        if (!attached) {
                            return;
                        }

                        // On failure exchangeInfo keeps its earlier value and the card is not
                        // redrawn.
                        if (result.isSuccess()) {
                            exchangeInfo = result.getGnnContent();
                            updateVisibility();
                        }

                        // Removing first keeps at most one refresh queued even if start or attach
                        // posted another meanwhile; the next one runs 15,000 ms later.
                        refreshHandler.removeMessages(0);
                        refreshHandler.sendEmptyMessageDelayed(0, 15 * 1000);
                    }
                });
    }

    private void updateVisibility() {
        // Both fields are passed each time, so either callback redraws with the latest value from
        // the other.
        adapter.setData(pendingItem, exchangeInfo);
        if (adapter.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
