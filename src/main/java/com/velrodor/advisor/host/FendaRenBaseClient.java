/*
 * Base for clients that load chat-room messages for one advisor room and hand them to a
 * MessageCallback. The constructor stores the room ID, name, context and callback, then creates a
 * FendaRenLoader with this object as its listener, so the loader's results arrive through the
 * ChatLoaderListener methods a subclass implements. Subclasses fill in the three load methods,
 * push results to the callback with a MessageFlag that says where they go, and call onComplete;
 * the toast helpers report failures.
 */
package com.velrodor.advisor.host;

import android.content.Context;
import android.widget.Toast;

import com.velrodor.advisor.FendaRenLoader;
import com.velrodor.advisor.AdvisorStrings;
import com.velrodor.advisor.model.AdvisorResponse;
import com.velrodor.base.ui.widget.ToastHelper;
import com.velrodor.sdk.im.model.ChatMessage;

import java.util.List;

/**
 * 投资大咖客户端，处理投资大咖聊天室加载消息，以及投资大咖聊天室与UPIM之间同步消息的基类
 */
public abstract class FendaRenBaseClient implements FendaRenLoader.ChatLoaderListener {
    /**
     * 上下文
     */
    protected Context context;
    /**
     * 投资大咖聊天室的ID
     */
    protected int advisorId;
    /**
     * 投资大咖聊天室的名称
     */
    protected String advisorName;
    /**
     * 抓取投资大咖聊天室的历史信息器
     */
    protected FendaRenLoader fetcher;
    /**
     * 消息回调
     */
    protected MessageCallback callback;
    /**
     * 每页默认消息个数
     */
    protected int pageSize = 10;

    /**
     * 最新的未读聊天消息个数
     */
    public int unreadCount;

    public FendaRenBaseClient(Context context, int advisorId, String advisorName, MessageCallback callback) {
        this.context = context;
        this.advisorId = advisorId;
        this.advisorName = advisorName;
        this.callback = callback;
        // Passes this client to the loader as its listener; it is created after the other fields
        // are set, so they are in place before the loader holds a reference.
        fetcher = new FendaRenLoader(this);
    }

    /**
     * 加载投资大咖聊天室的最新消息
     */
    public abstract void loadLatestMessages();

    /**
     * 加载投资大咖聊天室的最近多条存在本地的消息
     */
    public abstract void loadRecentMessages();

    /**
     * 加载投资大咖聊天室的最近多条消息且忽略本地消息
     */
    public abstract void loadRemoteMessages();

    protected void showErrorToast(int errorCode, AdvisorResponse message) {
        // Formats the load-failure string with the error code and the response's message text, and
        // uses an empty string when no response is given.
        showToast(context.getString(AdvisorStrings.loadFailFormat, errorCode, message != null ? message.message : ""));
    }

    protected void showToastRes(int resId) {
        String text = context.getString(resId);
        showToast(text);
    }

    protected void showToast(String text) {
        ToastHelper.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 消息flag，标志下次新添加的消息是添加到前面还是后面
     */
    public enum MessageFlag {
        // 添加到第一条
        FIRST,
        // 添加到前面
        PREPEND,
        // 添加到后面
        APPEND
    }

    /**
     * 消息回调接口
     */
    public interface MessageCallback {
        /**
         * 获取投资大咖聊天室的消息个数
         * @return 消息个数
         */
        int getMessageCount();

        /**
         * 获取最新的一条消息的时间
         * @return 消息时间
         */
        long getLastMessageId();

        /**
         * 添加消息
         * @param messages 新加的消息
         * @param flag 添加消息的标志，是添加到第一条，前面，还是后面
         */
        void addMessages(List<ChatMessage> messages, MessageFlag flag);

        /**
         * 加载消息完成，处理一些刷新操作
         */
        void onComplete();
    }
}
