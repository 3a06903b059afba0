package cn.com.solrinix.kaihu.h5request;

/** Stand-in for the SDK's handler of a video step request. */
public class VideoHandler extends BaseHandler {
    public VideoHandler(String code) {
        super(code);
    }
}
