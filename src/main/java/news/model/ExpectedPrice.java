/*
 * Holds a low and a high expected price from a report price record; a null record leaves both at
 * 0.0.
 */
package news.model;

import com.velrodor.taf.protocol.News.ReportPrice;

public class ExpectedPrice {
    public float highPrice;
    public float lowPrice;

    public ExpectedPrice(ReportPrice reportPrice) {
        this.lowPrice = 0.0f;
        this.highPrice = 0.0f;
        if (reportPrice != null) {
            this.lowPrice = reportPrice.fLowExpePrice;
            this.highPrice = reportPrice.fHighExpePrice;
        }
    }
}
