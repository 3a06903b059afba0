package cn.com.solrinix.kaihu.h5request;

/** Stand-in for the SDK's handler of a picture step request. */
public class PictureHandler extends BaseHandler {
    public PictureHandler(String code) {
        super(code);
    }
}
