/*
 * Converts a ZtReport into a list of StockCode entries plus the board count, reason and last time
 * value; the defaults of 0 and an empty string remain when the report is null.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.ZtReport;
import com.velrodor.taf.protocol.NTG.stockMsg;

import java.util.ArrayList;
import java.util.List;

public class ZtReportInfo {
    public List<StockCode> stocks = null;
    public int continueBoard = 0;
    public String reason = "";
    public int lastZdTime = 0;

    public ZtReportInfo(ZtReport reportData) {
        if (reportData != null) {
            stockMsg[] stockMsgs = reportData.stockList;
            // stocks stays null for a null or empty array. Null elements are skipped, so the list
            // can end up empty but not null.
            if (stockMsgs != null && stockMsgs.length > 0) {
                stocks = new ArrayList<>();

                for (stockMsg item : reportData.stockList) {
                    if (item != null) {
                        stocks.add(new StockCode(item.iMarket, item.sGPCode));
                    }
                }
            }

            continueBoard = reportData.iContinueBoard;
            reason = reportData.strStockZTReason;
            lastZdTime = reportData.iLastZDTime;
        }
    }
}
