package util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Shared date patterns. SimpleDateFormat is not thread safe: use these on the main thread. */
public final class DateFormats {
    /** Dates held as 8-digit numbers, such as 20240131. */
    public static final SimpleDateFormat compactDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    private DateFormats() {
    }
}
