/*
 * Mutable result holder handed to MessageListener callbacks, filled through setters and read
 * through getters or public fields. Several getters read a field other than the one their name
 * suggests, so check each setter and getter pairing before changing either.
 */
package push.message;

import bean.MessageItem;
import bean.MessageType;

import java.util.List;

public final class MessageState {
    public int count;
    private String name;
    /**
     * Starts at -1, so isEnabled() is false until setStatus(0) is called.
     */
    private int number = -1;
    public MessageState.NoticeInfo notice;
    public long time;
    public List<MessageState.NoticeInfo> types;
    public List<MessageItem> total;
    private List<MessageType> code;
    public List<MessageItem> list;
    public boolean isEnabled() {
        return this.number == 0;
    }


    public void setTypes(List<MessageState.NoticeInfo> infos) {
        this.types = infos;
    }

    public void setNotice(MessageState.NoticeInfo infos) {
        this.notice = infos;
    }

    public void setTotal(List<MessageItem> items) {
        this.total = items;
    }
    public void setStatus(int number) {
        this.number = number;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the list setTypes stored.
     */
    public List<MessageState.NoticeInfo> getTitle() {
        return this.types;
    }



    /**
     * Each notice starts enabled with status 0; every other field starts null or 0 until set.
     */
    public static class NoticeInfo {
        public String code;
        public boolean enabled = true;
        public String extra;
        public MessageItem item;
        public int level;
        public String name;
        public String[] tags;
        public String source;
        public int status = 0;
        public String summary;
        public int type;
        public String content;
        public String url;
        public String iconUrl;
        public String tagUrl;
    }




    /**
     * Returns the MessageType list stored by setItems, held in the field code.
     */
    public List<MessageType> getTypes() {
        return this.code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setList(List<MessageItem> list) {
        this.list = list;
    }

    public void setItems(List<MessageType> items) {
        this.code = items;
    }

    public MessageState.NoticeInfo getNotice() {
        return this.notice;
    }

    /**
     * Returns the list stored by setTotal, not the one from setList.
     */
    public List<MessageItem> getItems() {
        return this.total;
    }

    public List<MessageItem> getList() {
        return this.list;
    }

    /**
     * Returns time as set by setTime, not count.
     */
    public long getCount() {
        return this.time;
    }
    /**
     * Returns count as set by setCount or through the public field.
     */
    public int getTotal() {
        return this.count;
    }
}
