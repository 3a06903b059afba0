package cn.com.solrinix.kaihu.h5request;

/** Stand-in for the SDK's handler of one H5 request, keyed by the request code. */
public abstract class BaseHandler {
    private final String code;

    protected BaseHandler(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
