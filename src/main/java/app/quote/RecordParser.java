/*
 * Turns column-oriented query results, keyed by column name, into QuoteInfo models: buildGroups
 * gathers security rows into per-group snapshots and buildEvents turns date columns into sorted
 * time ranges. Both read parallel arrays from the map and only write into info when every required
 * column is present and all share one nonzero length, so a missing or ragged column leaves that
 * part of info untouched.
 */
package app.quote;

import app.common.AppUtils;

import app.market.data.StockData;

import com.velrodor.taf.protocol.algo.ColumnRecord;

import geo.Snapshot;

import geo.TimeRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model2.StockBase;

public class RecordParser {
    public static void buildGroups(QuoteInfo info, Map<String, ColumnRecord> records) {
        long[] dateArr;
        ColumnRecord record = records.get("dt");
        // The count comes from the first element of the dt column alone, and is set even when the
        // group columns below are missing.
        if (record != null && (dateArr = record.ival) != null && dateArr.length > 0) {
            info.setCount((int) dateArr[0]);
        }
        
        record = records.get("GROUP_CODE");
        long[] groupCodes = (record != null) ? record.ival : null;
        
        record = records.get("GROUP_NAME");
        String[] groupNames = (record != null) ? record.sval : null;
        
        record = records.get("SEC_MAR_PAR");
        long[] marPars = (record != null) ? record.ival : null;
        
        record = records.get("SEC_CODE");
        String[] secCodeArr = (record != null) ? record.sval : null;
        
        record = records.get("SEC_SHORT_NAME");
        String[] secShortNames = (record != null) ? record.sval : null;
        
        record = records.get("NET_AMOUNT");
        double[] amounts = (record != null) ? record.fval : null;
        
        if ((groupCodes != null && groupNames != null && marPars != null && secCodeArr != null && secShortNames != null && amounts != null)) {
            int count = groupCodes.length; 
            // Every column is indexed by the same row i, so lengths must match; a mismatch drops
            // the whole result instead of pairing rows wrongly.
            if (count > 0 && count == groupNames.length && count == marPars.length &&
                    count == secCodeArr.length && count == secShortNames.length && count == amounts.length) {
                // Rows are grouped by group code; net amounts are summed per group, scaled by 10000
                Map<Long, Snapshot> snapshots = new HashMap<>();
                for (int i = 0; i < count; i++) {
                    long key = groupCodes[i];
                    Snapshot snapshot = snapshots.get(key);
                    if (snapshot == null) {
                        snapshot = new Snapshot(key, groupNames[i]);
                        snapshots.put(key, snapshot);
                    }
                    if (snapshot.items == null) {
                        snapshot.items = new ArrayList<>();
                    }
                    // The market value is mapped through toFlag, so 2 becomes 1 and any other
                    // value becomes 0.
                    int marType = (int) marPars[i];
                    StockData stock = new StockData(ValueConverter.toFlag(marType), secCodeArr[i]);
                    stock.shortName = secShortNames[i];
                    snapshot.items.add(stock);
                    // Amounts of rows sharing a group code accumulate; two rows with 1.2 and 0.3
                    // add 15000 to that group's high.
                    snapshot.high += amounts[i] * 10000.0;
                }
                // Levels come out in HashMap iteration order, not in the order groups first
                // appeared in the rows.
                info.setLevels(new ArrayList<>(snapshots.values()));
            }
        }
    }
    
    public static void buildEvents(QuoteInfo info, Map<String, ColumnRecord> records) {
        ColumnRecord record = records.get("EVENT_DATE");
        long[] startArr = record != null ? record.ival : null;
        
        record = records.get("END_DATE");
        long[] endArr = record != null ? record.ival : null;
        
        record = records.get("EVENT_CONT");
        String[] titleArr = record != null ? record.sval : null;
        
        // Unlike buildGroups, no count field is read here; tags are set only from the three event
        // columns.
        if (startArr != null && endArr != null && titleArr != null) {
            int len = startArr.length;
            if (len > 0 && len == endArr.length && len == titleArr.length) {
                List<TimeRange> events = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    TimeRange range = new TimeRange();
                    range.start = startArr[i];
                    range.end = endArr[i];
                    range.title = titleArr[i];
                    events.add(range);
                }
                if (!events.isEmpty()) {
                    // Ordered by start time, with ties broken by end time, so info receives the
                    // events chronologically.
                    Collections.sort(events, new Comparator<TimeRange>() {
                        @Override
                        public int compare(TimeRange left, TimeRange right) {
                            int result = AppUtils.compareLong(left.start, right.start);
                            return result == 0 ? AppUtils.compareLong(left.end, right.end) : result;
                        }
                    });
                    info.setTags(events);
                }
            }
        }
    }
}
