package cn.com.solrinix.kaihu.permission;

import android.Manifest;

/** Stand-in for the SDK's permission sets: a video step records sound too. */
public final class Permissions {
    private Permissions() {
    }

    public static final String[] DEFAULT_PERMISSIONS = {Manifest.permission.CAMERA};
    public static final String[] VIDEO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
}
