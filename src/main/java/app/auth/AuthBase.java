/*
 * Holds what one login attempt needs: its AuthService, the application context, the key that
 * matches incoming results to it, and the caller's callback; subclasses implement start, register
 * and unregister.
 */
package app.auth;

import android.content.Context;

import share.ShareManager;

abstract class AuthBase {

    final AuthService service;
    final Context context;
    final String key;
    final ShareManager.AuthCallback callback;

    public AuthBase(AuthService service, Context context, String key, ShareManager.AuthCallback callback) {
        this.service = service;
        this.context = context.getApplicationContext();
        this.key = key;
        this.callback = callback;
    }

    public abstract void start();

    public abstract void register();

    public abstract void unregister();
}
