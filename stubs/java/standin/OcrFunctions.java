package standin;

import com.velrodor.taf.protocol.Comm.CommOCRRsp;
import com.velrodor.taf.protocol.Comm.OCRReq;
import com.velrodor.taf.protocol.Comm.OCRRsp;
import com.velrodor.taf.protocol.Comm.StockInfo;
import com.velrodor.taf.protocol.Comm.StockOCRRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the TAF stand-in server: the picture recognition servant (commocr analy). No OCR engine is
 * rebuilt here: the text read is the picture's file name, and the stocks recognised are those of
 * the stock file whose code or name it holds, in file order, with that text as the content.
 */
final class OcrFunctions {

    private OcrFunctions() {
    }

    static void register(TafStandInServer server) {
        final StockFile file = server.stocks;
        server.register("analy", (request, response) -> {
            OCRReq req = request.get("req", new OCRReq());
            String text = req.stContent != null && req.stContent.sPicName != null ? req.stContent.sPicName : "";
            List<StockInfo> found = new ArrayList<>();
            for (StockFile.Stock s : file.stocks) {
                if (!text.contains(s.code) && !text.contains(s.name)) continue;
                StockInfo info = new StockInfo();
                info.iMartType = s.market;
                info.sStkCode = s.code;
                info.sStkName = s.name;
                found.add(info);
            }
            OCRRsp rsp = new OCRRsp();
            rsp.eType = req.eType;
            rsp.stockOCRRsp = new StockOCRRsp();
            rsp.stockOCRRsp.vtStks = found.toArray(new StockInfo[0]);
            rsp.commOCRRsp = new CommOCRRsp();
            rsp.commOCRRsp.sContent = text;
            response.put("", 0);
            response.put("rsp", rsp);
        });
    }
}
