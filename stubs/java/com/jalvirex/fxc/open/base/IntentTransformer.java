package com.jalvirex.fxc.open.base;

import java.io.Serializable;

/**
 * Stand-in for the account-opening SDK's screen parameters (not on Maven Central): the page
 * request's fields, read by name from its JSON.
 */
public class IntentTransformer implements Serializable {
    private String requestParam;
    private String imgType;
    private String url;
    private String moduleName;

    public String getRequestParam() {
        return requestParam;
    }

    public String getImgType() {
        return imgType;
    }

    public String getUrl() {
        return url;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
