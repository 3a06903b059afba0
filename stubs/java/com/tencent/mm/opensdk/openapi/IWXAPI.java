// Plain stand-in for the WeChat open SDK (served only as an AAR): the link to the WeChat client on the device.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** The API level of the installed client, 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands the request to the WeChat client; false when it was not sent. */
    boolean sendReq(BaseReq req);
}
