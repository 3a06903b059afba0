/* Stand-in (see ShareSdk): the account a third-party login hands back. */
package com.velrodor.sdk.open.model;

public class ThirdLoginResult {
    public String openId;
    public String accessToken;
    public String userName;
}
