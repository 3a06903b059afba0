/*
 * Mutable result holder for a message query. Setters fill the message list, code, text, completion
 * flag and timestamp, and isSuccess looks only at the code.
 */
package im.sdk;

import java.util.List;

import app.message4.MessageInfo;

/**
 * 查询消息接口响应
 */
public class ImResponse {
    private String message;
    // 消息列表
    private List<MessageInfo> messages;
    // 状态码，0表示成功
    private int code = -90001;
    private boolean complete;
    private long timestamp;

    public String getMessage() {
        return message;
    }

    public List<MessageInfo> getMessages() {
        return messages;
    }

    public int getCode() {
        return code;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isComplete() {
        return complete;
    }

    /**
     * 是否成功
     *
     * @return 是否成功
     */
    public boolean isSuccess() {
        // Any nonzero code, including the -90001 default, counts as failure.
        return code == 0;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setMessages(List<MessageInfo> messages) {
        this.messages = messages;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
