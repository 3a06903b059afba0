package cn.com.solrinix.kaihu.web;

/** Stand-in for the SDK's callback when the H5 page asks to close. */
public interface WebViewCloseListener {
    void onClose();
}
