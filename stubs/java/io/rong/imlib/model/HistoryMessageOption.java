package io.rong.imlib.model;

/**
 * Stand-in for the Rong IM SDK's history query (the SDK is not on Maven Central): from which send
 * time, how many, and in which direction.
 */
public class HistoryMessageOption {
    public enum PullOrder {
        DESCEND,
        ASCEND
    }

    private long dataTime;
    private int count;
    private PullOrder order = PullOrder.DESCEND;

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public PullOrder getOrder() {
        return order;
    }

    public void setOrder(PullOrder order) {
        this.order = order;
    }
}
