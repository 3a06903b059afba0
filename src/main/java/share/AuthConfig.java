package share;

/**
 * The app's WeChat open-platform credentials for sign-in (app.auth.WeiXinAuth); placeholders, as the app's
 * own keys are not part of the source.
 */
public final class AuthConfig {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private AuthConfig() {
    }
}
