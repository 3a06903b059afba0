/*
 * Plain holder for login input: the account, the password, and the remembered, autoLogin and
 * loginType values.
 */
package app.user.model;

public class LoginParams {
   public String account;
   public String password;
   public boolean remembered;
   public boolean autoLogin ;
   public int loginType;

   /**
    * Ties autoLogin to remembered, so turning remembering off also turns auto login off.
    */
   public void setRemembered(boolean remembered) {
      this.remembered = remembered;
      this.autoLogin = remembered;
   }

   public LoginParams() {
      this.autoLogin = false;
   }

   public LoginParams(String account, String password, boolean remember, boolean autoLogin, int loginType) {
      this.account = account;
      this.password = password;
      this.remembered = remember;
      this.autoLogin = autoLogin;
      this.loginType = loginType;
   }
}
