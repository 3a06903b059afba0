package com.android.thinkive.framework.module;

/** Stand-in for the brokerage H5 framework's message between native modules: a target and a payload. */
public class ModuleMessage {
    private final String target;
    private final String param;

    public ModuleMessage(String target, String param) {
        this.target = target;
        this.param = param;
    }

    public String getTarget() {
        return target;
    }

    public String getParam() {
        return param;
    }
}
