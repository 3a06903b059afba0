// Plain stand-in for the WeChat open SDK (served only as an AAR, with native parts): a request the app hands to
// the WeChat client; transaction ties the client's reply to it.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
