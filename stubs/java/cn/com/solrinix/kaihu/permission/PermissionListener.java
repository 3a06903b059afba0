package cn.com.solrinix.kaihu.permission;

/** Stand-in for the SDK's permission callback. */
public interface PermissionListener {
    void onGranted(String[] permittedPermissions);

    void onDenied();
}
