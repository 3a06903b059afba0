/*
 * Converts a GetGnnRecommendContentRsp into app-side holders, handing each optional part to its
 * own converter: GarlaZoInfo, NewsletterItem, ZtReportInfo and TouTiaoItem.
 */
package app.live2;

import com.velrodor.taf.protocol.NTG.GetGnnRecommendContentRsp;
import com.velrodor.taf.protocol.NTG.Newsletter;
import com.velrodor.taf.protocol.NTG.NnGarlaZo;
import com.velrodor.taf.protocol.NTG.NnTouTiao;
import com.velrodor.taf.protocol.NTG.ZtReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Every part is optional. garlaZo and ztReport stay null when absent, and both lists stay null
 * rather than empty when the source array is null or empty.
 */
public class RecommendContent {

    public int type = 0;
    public GarlaZoInfo garlaZo = null;
    public List<NewsletterItem> newsletters = null;
    public ZtReportInfo ztReport = null;
    public List<TouTiaoItem> touTiaoList = null;

    /**
     * Each part is converted on its own, so a missing part does not affect the others.
     */
    public RecommendContent(GetGnnRecommendContentRsp rsp) {
        if (rsp != null) {
            // type stays 0 when rsp is null.
            type = rsp.type;
            NnGarlaZo garlaZo = rsp.nnGarlaZoData;
            if (garlaZo != null) {
                this.garlaZo = new GarlaZoInfo(garlaZo);
            }
            Newsletter[] newsletters = rsp.newsletterDataList;
            if (newsletters != null && newsletters.length > 0) {
                this.newsletters = new ArrayList<>();
                // Null array elements are not skipped: each becomes a NewsletterItem that keeps
                // its defaults of type 0 and empty strings, so the list size always equals the
                // array length.
                for (Newsletter item : rsp.newsletterDataList) {
                    this.newsletters.add(new NewsletterItem(item));
                }
            }

            ZtReport reportData = rsp.ztReportData;
            if (reportData != null) {
                ztReport = new ZtReportInfo(reportData);
            }

            NnTouTiao[] nnTouTiaoList = rsp.nnTouTiaoDataList;
            if (nnTouTiaoList != null && nnTouTiaoList.length > 0) {
                touTiaoList = new ArrayList<>();

                // As with newsletters, a null element becomes a TouTiaoItem with default values
                // rather than being dropped.
                for (NnTouTiao item : rsp.nnTouTiaoDataList) {
                    touTiaoList.add(new TouTiaoItem(item));
                }
            }
        }
    }
}
