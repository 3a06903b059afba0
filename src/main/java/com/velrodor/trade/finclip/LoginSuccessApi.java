/*
 * Extension web API that FinManager registers after the SDK starts. It declares one API name,
 * "onLoginSuccess", that applets can call, and invoke receives calls by that name.
 */
package com.velrodor.trade.finclip;

import android.content.Context;
import android.text.TextUtils;

import com.syvonix.lib.applet.api.AppletApi;
import com.syvonix.lib.applet.interfaces.ICallback;

import org.json.JSONObject;

public class LoginSuccessApi extends AppletApi {

    private final Context context;

    public LoginSuccessApi(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public String[] apis() {
        return new String[]{"onLoginSuccess",
        };
    }

    @Override
    public void invoke(String s, String api, JSONObject jsonObject, ICallback iCallback) {
        // This string has to match the name listed in apis(), or the call will not be recognised
        // here.
        if ("onLoginSuccess".equals(api)) {
            if (TextUtils.isEmpty(s)) {

            }
        }
    }
}
