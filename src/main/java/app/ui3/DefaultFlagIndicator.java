package app.ui3;

/**
 * The pages the WDTQ scheme function opens, by its ex1 type (0, 2 or 3).
 */
public final class DefaultFlagIndicator {
    public static final String WDTQ_URL_0 = UrlConstants.ntgUrl + "/person/rights?type=0";
    public static final String WDTQ_URL_2 = UrlConstants.ntgUrl + "/person/rights?type=2";
    public static final String WDTQ_URL_3 = UrlConstants.ntgUrl + "/person/rights?type=3";
}
