// Plain stand-in for the WeChat open SDK (served only as an AAR, with native parts): the WeChat client's reply to a
// request; errCode tells an accepted request from a cancelled or refused one.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }
}
