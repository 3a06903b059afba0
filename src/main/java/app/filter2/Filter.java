package app.filter2;

import app.message4.MessageInfo;

/**
 * 消息过滤规则接口，用于定义不同类型的消息过滤策略
 */
public interface Filter {

    /**
     * 判断消息是否应该被过滤
     *
     * @param message 待判断的消息实体
     * @return {@code true} 表示该消息应被过滤（不展示/不处理），
     *         {@code false} 表示该消息不应被过滤
     */
    boolean shouldFilter(MessageInfo message);
}
