/*
 * Holds one immutable aggregated statistics row, as read back for upload, carrying a summed value
 * and a row count per bid, key and name. Equality and hashing use only bid and key, so two records
 * that differ in type, name, value or count are still equal.
 */
package app.stat.taf;

/**
 * 用来纪录一行统计数据的对象
 */
final class StatisticRecord {
    public final String bid;
    public final String key;
    public final int type;
    public final String name;
    public final float value;
    public final int count;

    public StatisticRecord(String bid, String key, int type, String name, float value, int count) {
        this.bid = bid;
        this.key = key;
        this.type = type;
        this.name = name;
        this.value = value;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        StatisticRecord record = (StatisticRecord) o;
        // Null-aware comparison of bid and key only. Two nulls count as equal, and a null never
        // equals a non-null.
        return !(bid != null ? !bid.equals(record.bid) : record.bid != null)
                && !(key != null ? !key.equals(record.key) : record.key != null);
    }

    @Override
    public int hashCode() {
        int result = bid != null ? bid.hashCode() : 0;
        // Built from the same two fields as equals, so records that are equal always hash the
        // same.
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }
}
