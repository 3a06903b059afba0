package cn.com.solrinix.kaihu.session;

/** Stand-in for the SDK's session of one account-opening step. */
public interface KhSession {
}
