package com.jalvirex.fxc.open.base.common;

/** Stand-in for the account-opening SDK's constants (not on Maven Central). */
public final class BaseConstant {
    private BaseConstant() {
    }

    /** The account-opening web module's name. */
    public static final String OPEN_MODEL_NAME = "open";

    /** Extra that carries a page request's parameters to an SDK screen. */
    public static final String INTENT_TRANS_PARAMS = "intent_trans_params";
}
