// Plain stand-in for the WeChat open SDK (served only as an AAR): the sign-in request and the client's reply,
// which comes back as a Bundle (error code, code and transaction).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;

        public void fromBundle(Bundle bundle) {
            errCode = bundle.getInt("errCode");
            code = bundle.getString("code");
            transaction = bundle.getString("transaction");
        }
    }
}
