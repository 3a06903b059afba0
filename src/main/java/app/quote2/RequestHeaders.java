package app.quote2;

import android.content.Context;

import app.taf.DeviceInfo;
import com.velrodor.taf.protocol.GarlaZo.HeaderInfo;
import com.velrodor.taf.protocol.HQExtend.HHeaderInfo;
import com.velrodor.taf.protocol.HQSys.HClientInfo;
import com.velrodor.taf.protocol.IndicatorSys.IndexClientInfo;
import com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo;
import com.velrodor.taf.protocol.HQSys.E_MARKET_CODE;
import com.velrodor.taf.protocol.HQSys.E_PERIOD_TYPE;
import com.velrodor.taf.protocol.HQSys.E_STOCK_CATEGORY;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the request headers that the quote requests carry. The GarlaZo header is the quote
 * services' header under the GarlaZo package, so one built header is set on requests of both.
 *
 * It also holds the code tables between the app's own codes (list types, columns, sort modes,
 * chart periods) and the codes the requests carry. Where the code gives no table, the app's code
 * is sent as it is; the stand-in server reads the same codes.
 */
public class RequestHeaders {
    public static HeaderInfo buildHeader(Context context) {
        return new HeaderInfo();
    }

    /** Header of the base quote requests (HQSys), no market set. */
    public static com.velrodor.taf.protocol.HQSys.HeaderInfo headerSimple(Context context) {
        return new com.velrodor.taf.protocol.HQSys.HeaderInfo();
    }

    /** Header of the HQSys requests that name the market they ask. */
    public static com.velrodor.taf.protocol.HQSys.HeaderInfo headerForMarket(Context context, int market) {
        com.velrodor.taf.protocol.HQSys.HeaderInfo header = new com.velrodor.taf.protocol.HQSys.HeaderInfo();
        header.shtMarket = (short) market;
        return header;
    }

    public static com.velrodor.taf.protocol.HQSys.HeaderInfo marketHeader(Context context, int market) {
        return headerForMarket(context, market);
    }

    public static com.velrodor.taf.protocol.HQSys.HeaderInfo headerFactor(Context context) {
        return headerSimple(context);
    }

    public static com.velrodor.taf.protocol.HQSys.HeaderInfo periodHeader(Context context) {
        return headerSimple(context);
    }

    public static com.velrodor.taf.protocol.HQSys.HeaderInfo create(Context context) {
        return headerSimple(context);
    }

    /** Header of the extension service (HQExtend): the device guid and the client's xua. */
    public static HHeaderInfo headerExt(Context context) {
        return new HHeaderInfo(DeviceInfo.getVGuid(context), DeviceInfo.getXua(context));
    }

    /** Header of the indicator service (IndicatorSys): the same guid and xua as its client info. */
    public static IndexHeaderInfo headerBasic(Context context) {
        IndexHeaderInfo header = new IndexHeaderInfo();
        header.stClient = new IndexClientInfo(DeviceInfo.getVGuid(context), DeviceInfo.getXua(context));
        return header;
    }

    /** Client info of the index service requests: the client id and version, as the alarm client sends them. */
    public static HClientInfo clientInfo(Context context) {
        return new HClientInfo(DeviceInfo.getClientId(context), DeviceInfo.getClientVersion(context));
    }

    /** App sort modes (the sortable lists' orders): 1 ascending, 2 descending (else none); the wire's are the same, 0 keeps the default. */
    public static int sortOrder(int mode) {
        return mode == 1 || mode == 2 ? mode : 0;
    }

    public static int sortType(int mode) {
        return sortOrder(mode);
    }

    public static String sortField(int flags) {
        return String.valueOf(flags);
    }

    public static int column(int flags) {
        return flags;
    }

    public static int flowColumn(int flags) {
        return flags;
    }

    public static int ddeColumn(int flags) {
        return flags;
    }

    public static int ahColumn(int flags) {
        return flags;
    }

    public static int pushFlag(byte dataType) {
        return dataType;
    }

    public static int poolPushFlag(byte dataType) {
        return dataType;
    }

    /** The detail level of the quotes asked for: the request's type code. */
    public static int hqDataType(int id, byte typeCode) {
        return typeCode;
    }

    public static int hqDataSingle(int id) {
        return id;
    }

    public static int hqDataList(byte typeCode) {
        return typeCode;
    }

    /** K-line types (indicator.Capability.forPeriod: 1 day, 2 week, 3 month, 4 to 8 the 1 to 60 minute K-lines) as E_PERIOD_TYPE. */
    public static int lineType(int id) {
        switch (id) {
            case 0: return E_PERIOD_TYPE._E_PERIOD_RTMIN;
            case 1: return E_PERIOD_TYPE._E_PERIOD_DAY;
            case 2: return E_PERIOD_TYPE._E_PERIOD_WEEK;
            case 3: return E_PERIOD_TYPE._E_PERIOD_MONTH;
            case 4: return E_PERIOD_TYPE._E_PERIOD_MIN1;
            case 5: return E_PERIOD_TYPE._E_PERIOD_MIN5;
            case 6: return E_PERIOD_TYPE._E_PERIOD_MIN15;
            case 7: return E_PERIOD_TYPE._E_PERIOD_MIN30;
            case 8: return E_PERIOD_TYPE._E_PERIOD_MIN60;
            default: return E_PERIOD_TYPE._E_PERIOD_NONE;
        }
    }

    public static int periodType(int period) {
        return lineType(period);
    }

    /** List types are the stock categories (E_STOCK_CATEGORY) the lists are asked by. */
    public static int stockType(int id, int market) {
        return id;
    }

    public static short[] typeList(int id) {
        return new short[]{(short) id};
    }

    /** An A-share index category; on the Hong Kong market the same numbers are its boards' stock lists (5 the main board). */
    public static boolean isIndexType(int id, int market) {
        return market != E_MARKET_CODE._E_MARKET_HK && (id == E_STOCK_CATEGORY._STKC_SH_ZS || id == E_STOCK_CATEGORY._STKC_SZ_ZS
                || id == E_STOCK_CATEGORY._STKC_BJ_ZS || id == E_STOCK_CATEGORY._STKC_SH_ZS_IM9
                || id == E_STOCK_CATEGORY._STKC_SH_ZS_IM6);
    }

    public static int customType(int id) {
        return id;
    }

    /** A list type asks the market of its first stock, the Hong Kong boards' (5 the main board, 6 GEM) the Hong Kong market; no list type stands for a block here. */
    public static int getMappedId(int id, int market) {
        return id == 5 || id == 6 ? E_MARKET_CODE._E_MARKET_HK : market;
    }

    public static String getMappedCode(int id) {
        return "";
    }

    public static int busType(int id) {
        return id;
    }

    public static int dataType(int id) {
        return id;
    }

    public static int dxjlType(int id) {
        return id;
    }

    public static int ddzType(int id) {
        return id;
    }

    public static int factorType(int id) {
        return id;
    }

    /** The answer's map is keyed by the type each id was asked by. */
    public static int toIndexKey(int id) {
        return busType(id);
    }

    public static int dataTypeCode(int sortOrder) {
        return Math.max(sortOrder, 0);
    }

    public static Map<String, String> queryCondition(int id, int sortOrder) {
        Map<String, String> condition = new HashMap<>();
        if (sortOrder >= 0) {
            condition.put("sort", String.valueOf(sortOrder));
        }
        return condition;
    }

    public static int optionMarket(int market) {
        return market;
    }

    /** No field id stands for a whole market here: requests name their markets as they are. */
    public static boolean isMarketHeader(int fieldId) {
        return false;
    }

    public static int getMarketHeader(int fieldId) {
        return fieldId;
    }

    /** A stock category's number (up to three digits), not a six-digit block code. */
    public static boolean isNumericCode(String code) {
        return code != null && code.matches("\\d{1,3}");
    }

    public static int toNumericId(String code) {
        return Integer.parseInt(code);
    }

    public static int getStockType(int market, short type, short subType) {
        return type;
    }

    public static int getFlag(byte flag) {
        return flag;
    }

    /** The server's main type is the app's category, its sub type the sub category. */
    public static int toCategory(int market, int mainType, int subType) {
        return mainType;
    }

    public static int toSubCategory(int category, int mainType, int subType) {
        return subType;
    }

    public static int toCurrency(byte coinType) {
        return coinType;
    }

    public static String getErrorText(int market, int statusCode) {
        return String.valueOf(statusCode);
    }

    public static String getHeaderText(int id) {
        return "";
    }
}
