/*
 * Holds the outcome of one OCR call and sends that call. requestOcr builds an OCRReq from the
 * device identity and the image bytes, and enqueues it through OcrAnalyseApi. In the response
 * callback it copies the recognised stocks and the text into a new OcrResult. It then always hands
 * that result to OcrCallback on the main thread, even on failure. StockItem is Parcelable, so
 * recognised stocks can travel in Bundles or Intents.
 */
package com.velrodor.market.ocr;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.io.DeviceUtils;
import app.taf.DeviceInfo;
import com.velrodor.base.utils.ThreadUtils;

import com.velrodor.taf.protocol.Comm.BaseInfo;
import com.velrodor.taf.protocol.Comm.OCRReq;
import com.velrodor.taf.protocol.Comm.OcrAnalyseApi;
import com.velrodor.taf.protocol.Comm.PicInfo;
import com.velrodor.taf.protocol.Comm.StockInfo;

import java.util.ArrayList;

import request.Request;
import request.Response;
import request.ResponseCallback;

/**
 * OCR识别结果
 *
 */
public class OcrResult {

    /**
     * 识别结果
     */
    public ArrayList<StockItem> stocks;
    /**
     * 返回信息
     */
    public String content;
    /**
     * 识别类型
     */
    public int resultType;
    /**
     * 错误码。
     */
    public int code = -1;

    /**
     * 股票选项
     */
    public static class StockItem implements Parcelable {
        /**
         * 市场类型
         */
        public int marketType;
        /**
         * 代码
         */
        public String stockCode = "";
        /**
         * 名称
         */
        public String stockName = "";

        public StockItem() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor below, which reads marketType, then
         * stockCode, then stockName; reordering either side mixes up the values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.marketType);
            dest.writeString(this.stockCode);
            dest.writeString(this.stockName);
        }

        /**
         * Reads fields in the order writeToParcel wrote them; readString may return null, which
         * replaces the "" defaults.
         */
        public StockItem(Parcel in) {
            this.marketType = in.readInt();
            this.stockCode = in.readString();
            this.stockName = in.readString();
        }

        public static final Parcelable.Creator<StockItem> CREATOR = new Parcelable.Creator<StockItem>() {
            @Override
            public StockItem createFromParcel(Parcel source) {
                return new StockItem(source);
            }

            @Override
            public StockItem[] newArray(int size) {
                return new StockItem[size];
            }
        };
    }

    /**
     * 是否调用成功
     *
     * @return {@code true}：调用成功。{@code false}：调用失败
     */
    public boolean isSuccess() {
        // Only code 0 counts as success, which requestOcr sets solely when the transport response
        // succeeded.
        return code == 0;
    }


    /**
     * 发送OCR识别请求
     *
     * @param context    上下文
     * @param type       识别类型
     * @param fileName   图片名称
     * @param content    图片源数据
     * @param ocrCallback 回调
     */
    public static void requestOcr(Context context, int type, String fileName, byte[] content, final OcrCallback ocrCallback) {
        // eType carries the caller's recognition type unchanged; the server echoes its own type
        // back as rsp.eType, stored in resultType.
        OCRReq ocrReq = new OCRReq();
        ocrReq.eType = type;

        BaseInfo stInfo = new BaseInfo();
        stInfo.sGuid = DeviceInfo.getGuid(context);
        stInfo.sXua = DeviceInfo.getXua(context);
        stInfo.sImei = DeviceUtils.getLegacyInfo(context);
        ocrReq.stInfo = stInfo;

        PicInfo stContent = new PicInfo();
        stContent.eFileType = 1;
        stContent.vtContent = content;
        stContent.sPicName = fileName;
        ocrReq.stContent = stContent;

        String token = "commocr";
        final OcrAnalyseApi api = new OcrAnalyseApi(context, token);
        api.analyse(ocrReq).enqueue(new ResponseCallback<OcrAnalyseApi.OcrAnalyseResult>() {
            @Override
            public void onResponse(Request<OcrAnalyseApi.OcrAnalyseResult> request, Response<OcrAnalyseApi.OcrAnalyseResult> response) {
                // A fresh result per response, so a failed call arrives with code -1 and stocks
                // and content both null.
                final OcrResult result = new OcrResult();
                if (response.isSuccess()) {
                    result.code = 0;
                    // Each nested level is null-checked, so a success with an empty body still
                    // reports code 0 but leaves stocks, content and resultType at their defaults.
                    if (response.data != null && response.data.rsp != null) {
                        result.resultType = response.data.rsp.eType;
                        if (response.data.rsp.stockOCRRsp != null && response.data.rsp.stockOCRRsp.vtStks != null) {
                            ArrayList<StockItem> stockItems = new ArrayList<>();
                            // Copies each StockInfo into a StockItem in server order; an empty
                            // vtStks yields an empty list rather than null.
                            for (StockInfo info : response.data.rsp.stockOCRRsp.vtStks) {
                                StockItem item = new StockItem();
                                item.marketType = info.iMartType;
                                item.stockCode = info.sStkCode;
                                item.stockName = info.sStkName;
                                stockItems.add(item);
                            }
                            result.stocks = stockItems;
                        }

                        if (response.data.rsp.commOCRRsp != null) {
                            result.content = response.data.rsp.commOCRRsp.sContent;
                        }
                    }
                }
                // The network callback thread is not assumed to be the UI thread; posting here
                // lets OcrCallback touch views directly.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ocrCallback.onResult(result);
                    }
                });
            }
        });
    }

    public static class Defaults {
        public static int defaultValue = 1;
    }

    public interface OcrCallback {
        void onResult(OcrResult result);
    }

}
