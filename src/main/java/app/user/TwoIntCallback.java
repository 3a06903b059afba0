package app.user;

/**
 * The group result callback (app.group.ResultCallback) under the name the optional adders use.
 */
public interface TwoIntCallback extends app.group.ResultCallback {
}
