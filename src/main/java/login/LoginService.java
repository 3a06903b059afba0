package login;

import android.content.Context;

import app.taf.BaseService;

/**
 * The "login" service behind TAFProvider. No caller hands it a call, query or row, so it takes
 * none and answers each with BaseService's empty answer.
 */
public final class LoginService extends BaseService {

    public LoginService(Context context) {
        super(context);
    }
}
