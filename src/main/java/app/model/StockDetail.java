package app.model;

import java.util.List;

/**
 * The registration channels (app versions) the user center offers the signed-in user to switch to.
 */
public class StockDetail {
    public List<Channel> items;

    public static class Channel {
        public String channelId;
        public String name;
    }
}
