/*
 * Carries one request's outcome: a code starting at -90001, an optional message, and either live
 * info or a product list.
 */
package live;

import app.live.LiveInfo;
import app.live.VipProductInfo;

import java.util.List;

/**
 * 交易结果
 */
public class TgResult {
    /**
     * 结果Code,0为成功
     */
    private int code = -90001;
    /**
     * 消息描述
     */
    private String message;

    private LiveInfo data;

    private List<VipProductInfo> list;

    public LiveInfo getData() {
        return data;
    }

    public List<VipProductInfo> getList() {
        return list;
    }

    /**
     * Only a code set to exactly 0 counts; the untouched default reads as failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(LiveInfo data) {
        this.data = data;
    }

    public void setList(List<VipProductInfo> list) {
        this.list = list;
    }
}
