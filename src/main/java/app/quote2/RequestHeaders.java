package app.quote2;

import android.content.Context;

import com.velrodor.taf.protocol.GarlaZo.HeaderInfo;

/**
 * Builds the request headers that the quote requests carry. The GarlaZo header is the quote
 * services' header under the GarlaZo package, so one built header is set on requests of both.
 */
public class RequestHeaders {
    public static HeaderInfo buildHeader(Context context) {
        return new HeaderInfo();
    }
}
