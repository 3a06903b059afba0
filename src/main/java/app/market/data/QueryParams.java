/*
 * Holds the settings of one market-data query as mutable fields with getters and setters, read by
 * request code such as MarketRequester. Fields are tracked in two parallel lists, numeric ids and
 * string keys. A set of combined keys from UPMarketDataCache.quoteKey lets isSubscribed test a
 * pair without scanning. addField, addFields and clearAll keep these three in step. clone builds a
 * new object with its own lists and integer-keyed maps, while arrays stay shared. The nested
 * IntTriple and StringArrayBox are plain holders, and PageSpec and SortSpec have no members.
 */
package app.market.data;

import com.velrodor.sdk.market.internal.UPMarketDataCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class QueryParams {
    private int total;
    /**
     * Separate from keyList. MarketRequester checks this array, not getFieldCount, to pick a
     * subscription manager, and treats null and empty alike.
     */
    private int[] fieldIds;
    private int offset;
    private String key;
    private int[] codes;
    private long serverTime;
    private Map<String, Double> values;
    private int version;
    private int[] sortFields;
    private StringArrayBox extra;
    private int[] ids;
    private String tag;
    /**
     * Parallel to stringList: index i of each forms one field. set holds the quoteKey of every
     * pair added through addField or addFields.
     */
    private final List<Integer> keyList = new ArrayList<>(1);
    private final List<String> stringList = new ArrayList<>(1);
    private int start = 0;
    private int end = 0;
    private int limit = 0;
    private boolean enabled = true;
    private int period = 1;
    private int flags = 0;
    private int mode = 0;
    private byte typeCode = 0;
    /**
     * MarketRequester sends dataType 3 through the scheduler instead of the subscription managers.
     * The default 0 takes the subscription path unless offlineOnly is set.
     */
    private byte dataType = 0;
    private int depth = 1;
    private boolean async = false;
    private int pageIndex = 0;
    private boolean cached = false;
    /**
     * Changed only through setOffline, which writes reason at the same time.
     */
    private boolean offlineOnly = false;
    private String reason = null;
    /**
     * Membership index for isSubscribed. Because it is a set, adding the same pair twice leaves
     * one entry here but two in each list, and getFieldCount counts both.
     */
    private Set<Integer> set = new HashSet<>();
    private int sortOrder = -1;
    private int rank = 0;
    private int batch = 0;
    private int retry = 0;
    private boolean forced = false;
    private String name = null;
    private boolean allowEmpty = false;
    private List<Integer> extraIds = new ArrayList<>(1);
    private Map<String, String[]> paramMap = null;
    private Map<String, String[]> altParamMap = null;
    private int group = 0;
    private int count = 0;
    private String label = null;
    private int[] extraFields = null;
    private Map<Integer, Integer> fieldMap = null;
    private Map<String, Map<Integer, Long>> volumeMap = null;
    /**
     * Live list returned by getTriples and filled by addTriple; duplicates are kept, and clone
     * does not carry it over.
     */
    private List<QueryParams.IntTriple> triples = new ArrayList<>();
    private boolean valid = true;
    private Map<Integer, String> nameMap = null;
    private boolean sorted = false;
    private int size = 0;
    private int maxCount = -1;
    private Map<Integer, String[]> valueMap = null;
    private boolean dirty = false;
    private Map<Integer, Integer> indexMap = null;
    private long startTime = 0L;
    private long endTime = 0L;

    public QueryParams() {
        // Passes fieldId -1, which the two-argument constructor skips, so the query starts with no
        // fields.
        this(-1, null);
    }

    public int[] getCodes() {
        return this.codes;
    }

    public void setIndexMap(Map<Integer, Integer> map) {
        this.indexMap = map;
    }

    public Map<String, String[]> getParamMap() {
        return this.paramMap;
    }

    public void setFieldMap(Map<Integer, Integer> map) {
        this.fieldMap = map;
    }

    public Map<String, Map<Integer, Long>> getVolumeMap() {
        return this.volumeMap;
    }

    public void setValueMap(Map<Integer, String[]> map) {
        this.valueMap = map;
    }

    public Map<String, String[]> getAltParamMap() {
        return this.altParamMap;
    }

    public void setExtraFields(int[] fields) {
        this.extraFields = fields;
    }

    public Map<String, Double> getValues() {
        return this.values;
    }

    /**
     * Both values are set together; reason may be null and is copied by clone with the flag.
     */
    public void setOffline(boolean offlineOnly, String reason) {
        this.offlineOnly = offlineOnly;
        this.reason = reason;
    }

    public Map<Integer, String> getNameMap() {
        return this.nameMap;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setCodes(int[] codes) {
        this.codes = codes;
    }

    public String getName() {
        return this.name;
    }

    public void setVolumeMap(Map<String, Map<Integer, Long>> map) {
        this.volumeMap = map;
    }

    public int getTotal() {
        return this.total;
    }

    public void setValues(Map<String, Double> values) {
        this.values = values;
    }

    public int getPeriod() {
        return this.period;
    }

    public void setNameMap(Map<Integer, String> map) {
        this.nameMap = map;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public List<QueryParams.IntTriple> getTriples() {
        return this.triples;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public byte getDataType() {
        return this.dataType;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSize() {
        return this.size;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setDataType(byte dataType) {
        this.dataType = dataType;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public int getFieldId(int index) {
        // An index at or past the field count gives 0 instead of throwing. A negative index still
        // reaches List.get and throws IndexOutOfBoundsException.
        if (index < this.getFieldCount()) {
            return this.keyList.get(index);
        }
        return 0;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the live list, so entries added through it bypass set and stringList.
     */
    public List<Integer> getFieldIdList() {
        return this.keyList;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getVersion() {
        return this.version;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * true becomes typeCode 1 and false becomes 0, through setTypeCode.
     */
    public void setTypeFlag(boolean flag) {
        byte code;
        if (flag) {
            code = 1;
        } else {
            code = 0;
        }
        this.setTypeCode(code);
    }

    public int getMode() {
        return this.mode;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getRank() {
        return this.rank;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStart() {
        return this.start;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void addTriple(int first, int second, int third) {
        this.triples.add(new QueryParams.IntTriple(first, second, third));
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void addField(int fieldId, String fieldKey) {
        // Both lists grow together, so getFieldId(i) and getKeyAt(i) name the same field. The
        // combined key is added to set for isSubscribed.
        this.keyList.add(fieldId);
        this.stringList.add(fieldKey);
        this.set.add(UPMarketDataCache.quoteKey(fieldId, fieldKey));
    }

    public PageSpec getPageSpec() {
        // Returns null in every case; this class never creates a PageSpec.
        return null;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void addFields(List<Integer> fieldIds, List<String> fieldKeys) {
        // The lists are appended whole, but the loop walks fieldIds' size and reads fieldKeys at
        // each index. fieldKeys needs at least as many entries as fieldIds, or get throws. Extra
        // keys end up in stringList with no set entry.
        this.keyList.addAll(fieldIds);
        this.stringList.addAll(fieldKeys);
        int index;
        for (index = 0; index < fieldIds.size(); ++index) {
            this.set.add(UPMarketDataCache.quoteKey(fieldIds.get(index), fieldKeys.get(index)));
        }
    }

    public long getServerTime() {
        return this.serverTime;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void clearAll() {
        // Clears the three field structures and extraIds together. ids, fieldIds, the maps and
        // every scalar setting keep their values.
        this.keyList.clear();
        this.stringList.clear();
        this.set.clear();
        this.extraIds.clear();
    }

    public SortSpec getSortSpec() {
        // Returns null in every case, like getPageSpec.
        return null;
    }

    public void setSingleId(int id) {
        // Replaces any earlier array with a new one-element array, which getFirstId then returns.
        this.ids = new int[]{id};
    }

    @Override
    public QueryParams clone() {
        // Starts from the no-argument constructor, so the copy's lists begin empty before the
        // source's entries are appended.
        QueryParams copy = new QueryParams();
        if (this.keyList.size() != 0) {
            copy.keyList.addAll(this.keyList);
        }

        if (this.stringList.size() != 0) {
            copy.stringList.addAll(this.stringList);
        }

        // The ids and fieldIds arrays are shared, not copied, so writing into an element shows in
        // both objects.
        copy.ids = this.ids;
        copy.start = this.start;
        copy.end = this.end;
        copy.limit = this.limit;
        copy.period = this.period;
        copy.flags = this.flags;
        copy.mode = this.mode;
        copy.typeCode = this.typeCode;
        copy.dataType = this.dataType;
        copy.depth = this.depth;
        copy.offlineOnly = this.offlineOnly;
        copy.reason = this.reason;
        copy.set.addAll(this.set);
        copy.sortOrder = this.sortOrder;
        copy.rank = this.rank;
        copy.batch = this.batch;
        copy.retry = this.retry;
        copy.forced = this.forced;
        copy.cached = this.cached;
        copy.name = this.name;
        copy.async = this.async;
        copy.pageIndex = this.pageIndex;
        copy.enabled = this.enabled;
        copy.allowEmpty = this.allowEmpty;
        copy.extraIds.addAll(this.extraIds);
        copy.fieldIds = this.fieldIds;
        copy.offset = this.offset;
        Map<Integer, Integer> fields = this.fieldMap;
        // Each integer-keyed map is rebuilt entry by entry only when it is non-null and non-empty.
        // An empty source map leaves the copy's map null.
        if (fields != null && fields.size() != 0) {
            copy.fieldMap = new HashMap<>();
            for (Map.Entry<Integer, Integer> entry : this.fieldMap.entrySet()) {
                int entryKey = entry.getKey();
                int entryValue = entry.getValue();
                copy.fieldMap.put(entryKey, entryValue);
            }
        }

        Map<Integer, String[]> valueEntries = this.valueMap;
        if (valueEntries != null && valueEntries.size() != 0) {
            copy.valueMap = new HashMap<>();
            for (Map.Entry<Integer, String[]> entry : this.valueMap.entrySet()) {
                int entryKey = entry.getKey();
                // The String[] values go into the new map as the same arrays.
                String[] entryValue = entry.getValue();
                copy.valueMap.put(entryKey, entryValue);
            }
        }

        Map<Integer, Integer> indexes = this.indexMap;
        if (indexes != null && indexes.size() != 0) {
            copy.indexMap = new HashMap<>();
            for (Map.Entry<Integer, Integer> entry : this.indexMap.entrySet()) {
                int entryKey = entry.getKey();
                int entryValue = entry.getValue();
                copy.indexMap.put(entryKey, entryValue);
            }
        }

        // Fields not assigned in this method keep the defaults of new QueryParams(); these include
        // total, codes, volumeMap, triples, paramMap and sortField.
        copy.startTime = this.startTime;
        copy.endTime = this.endTime;
        copy.tag = this.tag;
        return copy;
    }

    public int getFirstId() {
        int[] idArray;
        // Null or empty ids give 0, so 0 is returned both for a real first id of 0 and for no id.
        if (this.ids != null && (idArray = this.ids).length != 0) {
            return idArray[0];
        }
        return 0;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public boolean isSubscribed(int fieldId, String fieldKey) {
        // True only for pairs added through addField or addFields that clearAll has not cleared
        // since.
        return this.set.contains(UPMarketDataCache.quoteKey(fieldId, fieldKey));
    }

    public int[] getIds() {
        return this.ids;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public QueryParams.StringArrayBox getExtra() {
        return this.extra;
    }

    public int getEnd() {
        return this.end;
    }

    public int getFieldCount() {
        return this.keyList.size();
    }

    public String getTag() {
        return this.tag;
    }

    public boolean isAllowEmpty() {
        return this.allowEmpty;
    }

    public int[] getFieldIds() {
        return this.fieldIds;
    }

    public boolean isOfflineOnly() {
        return this.offlineOnly;
    }

    public List<Integer> getExtraIds() {
        return this.extraIds;
    }

    public boolean isForced() {
        return this.forced;
    }

    public String getKeyAt(int index) {
        // An index at or past the field count gives null. The bound is keyList's size, which
        // matches stringList's when fields come from addField.
        if (index < this.getFieldCount()) {
            return this.stringList.get(index);
        }
        return null;
    }

    public boolean isCached() {
        return this.cached;
    }

    public List<String> getKeys() {
        return this.stringList;
    }

    public boolean isValid() {
        return this.valid;
    }

    public byte getTypeCode() {
        return this.typeCode;
    }

    public boolean isSorted() {
        return this.sorted;
    }

    public int getLimit() {
        return this.limit;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public int getRetry() {
        return this.retry;
    }

    public boolean isAsync() {
        return this.async;
    }

    public int getBatch() {
        return this.batch;
    }

    public void setExtra(QueryParams.StringArrayBox extra) {
        this.extra = extra;
    }

    public int[] getSortFields() {
        return this.sortFields;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCount() {
        return this.count;
    }

    public void setFieldIds(int[] fieldIds) {
        this.fieldIds = fieldIds;
    }

    public int getGroup() {
        return this.group;
    }

    public void setTypeCode(byte typeCode) {
        this.typeCode = typeCode;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public Map<Integer, Integer> getIndexMap() {
        return this.indexMap;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public Map<Integer, Integer> getFieldMap() {
        return this.fieldMap;
    }

    public void setSortFields(int[] sortFields) {
        this.sortFields = sortFields;
    }

    public Map<Integer, String[]> getValueMap() {
        return this.valueMap;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int[] getExtraFields() {
        return this.extraFields;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getReason() {
        return this.reason;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public QueryParams(int fieldId, String fieldKey) {
        // A negative fieldId adds no field, which is how the no-argument constructor starts empty.
        // fieldKey may be null, as in MarketRequester.requestRegStatus.
        if (fieldId >= 0) {
            this.addField(fieldId, fieldKey);
        }
    }

    /**
     * A plain holder with public mutable fields. getTriples returns the live list of these
     * objects.
     */
    // Read by MarketRequestBuilder. Only sortField has a setter; the others go out with these
    // defaults.
    private String sortField = null;
    private String contractType = null;
    /**
     * useCustomServant is true only when this is non-null; with no setter in this class, it keeps
     * its null default.
     */
    private String totalServant = null;
    private int[] envs = null;
    private boolean delay = false;
    private boolean rtMinIncluded = false;
    private boolean simpleChip = false;
    private int hqType = 0;
    private int parentId = 0;

    public String getSortField() {
        return sortField;
    }

    /** The key the list pages sort by: the request's sort field, and request 74's sort column (flags). */
    public void setSortField(int field) {
        // For field 5, sortField becomes "5" and flags becomes 5, replacing any value set by
        // setFlags. A later setFlags call changes flags but leaves sortField as it was.
        this.sortField = String.valueOf(field);
        this.flags = field;
    }

    public String getContractType() {
        return contractType;
    }

    public boolean useCustomServant() {
        return totalServant != null;
    }

    public String getTotalServant() {
        return totalServant;
    }

    public int[] getEnvs() {
        return envs;
    }

    public boolean isDelay() {
        return delay;
    }

    public boolean isRtMinIncluded() {
        return rtMinIncluded;
    }

    public boolean isSimpleChip() {
        return simpleChip;
    }

    public int getHqType() {
        return hqType;
    }

    public int getParentId() {
        return parentId;
    }

    public static class IntTriple {
        /**
         * Declared in a different order from the constructor's parameters; the constructor assigns
         * each one by name, so the order of these lines has no effect.
         */
        public int second;
        public int third;
        public int first;

        public IntTriple(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    /**
     * No members; getPageSpec returns null rather than an instance.
     */
    public static class PageSpec {
    }

    public static class SortSpec {
    }

    /**
     * Wraps the array without copying it, and setExtra and getExtra pass the wrapper as is; clone
     * leaves extra unset.
     */
    public static class StringArrayBox {
        public String[] values;

        public StringArrayBox(String[] values) {
            this.values = values;
        }
    }
}
