package app.filter2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.message4.MessageInfo;

/**
 * 消息工具类，提供基于过滤规则的消息过滤、索引查找等功能
 */
public class FilterUtils {

    /**
     * 根据过滤规则过滤消息列表
     *
     * @param list    消息列表
     * @param filters 过滤规则列表（消息只要命中任一规则即被过滤，为null时不过滤）
     * @return 剔除空消息和满足过滤条件的消息后得到的新列表，list 为 null 时返回 null
     */
    public static List<MessageInfo> filterList(List<MessageInfo> list, List<Filter> filters) {
        if (list == null) {
            return null;
        }
        // Always a new list, and the input list is not modified. Null entries are dropped even
        // when filters is null.
        List<MessageInfo> filterList = new ArrayList<>();
        // 遍历消息列表，对每个消息应用过滤规则
        for (MessageInfo message : list) {
            if (message == null) {
                continue;
            }
            if (!isFiltered(message, filters)) {
                filterList.add(message);
            }
        }
        return filterList;
    }

    /**
     * 查找消息列表中指定目标消息的索引位置
     *
     * @param list             消息列表（消息类型需为MessageInfo的子类）
     * @param targetSenderId   目标消息的发送者ID
     * @param <T>              消息类型（继承自MessageInfo）
     * @return 目标消息的索引（从0开始），未找到时返回 -1
     */
    public static <T extends MessageInfo> int indexOfTarget(List<T> list, String targetSenderId) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(targetSenderId)) {
            return -1;
        }
        // 遍历消息列表，匹配发送者ID确定目标索引
        for (int i = 0; i < list.size(); i++) {
            T message = list.get(i);
            if (message == null) {
                continue;
            }
            // Returns the first match only; later messages from the same sender are not reported.
            if (TextUtils.equals(message.senderId, targetSenderId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 从指定索引开始，查找列表中第一个未被过滤的消息的发送者ID
     *
     * @param list     消息列表（消息类型需为MessageInfo的子类）
     * @param index    起始索引（包含该索引，向后查找）
     * @param filters  过滤规则列表 用于判断消息是否被过滤
     * @param <T>      消息类型（继承自MessageInfo）
     * @return 目标消息的发送者ID，未找到时返回空字符串
     */
    public static <T extends MessageInfo> String findNextTarget(List<T> list, int index, List<Filter> filters) {
        // An out-of-range index gives "", the same value as finding no unfiltered message, so
        // callers cannot tell the two cases apart.
        if (list == null || list.isEmpty() || index < 0 || index >= list.size()) {
            return "";
        }
        // 从起始索引开始遍历，查找第一个未被过滤的消息
        for (int i = index; i < list.size(); i++) {
            MessageInfo message = list.get(i);
            if (message == null) {
                continue;
            }
            if (!isFiltered(message, filters)) {
                return message.senderId;
            }
        }
        return "";
    }

    /**
     * 判断单个消息是否应被过滤
     * 按顺序应用过滤规则，只要有一个规则判定为需要过滤则返回true
     *
     * @param message 待判断的消息实体
     * @param filters 过滤规则列表
     * @return {@code true} 表示消息应被过滤，{@code false} 表示不应被过滤
     */
    public static boolean isFiltered(MessageInfo message, List<Filter> filters) {
        // A null message counts as filtered, so callers that negate this result drop it.
        if (message == null) {
            return true;
        }
        // 无过滤规则则默认不过滤
        if (filters == null) {
            return false;
        }
        // 遍历所有过滤规则，只要有一个规则判定需要过滤即返回true
        for(Filter filter : filters) {
            if (filter == null) {
                continue;
            }
            if (filter.shouldFilter(message)) {
                return true;
            }
        }
        return false;
    }
}
