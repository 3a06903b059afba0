package app.quote2;

import android.content.Context;

import app.taf.DeviceInfo;
import com.velrodor.taf.protocol.GarlaZo.HeaderInfo;
import com.velrodor.taf.protocol.HQExtend.HHeaderInfo;
import com.velrodor.taf.protocol.HQSys.HClientInfo;
import com.velrodor.taf.protocol.IndicatorSys.IndexClientInfo;
import com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo;

/**
 * Builds the request headers that the quote requests carry. The GarlaZo header is the quote
 * services' header under the GarlaZo package, so one built header is set on requests of both.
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
}
