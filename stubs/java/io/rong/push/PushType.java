package io.rong.push;

/**
 * Stand-in for the Rong push SDK's vendor push types (the SDK is not on Maven Central): only the
 * vendors the app names.
 */
public enum PushType {
    UNKNOWN,
    XIAOMI,
    HUAWEI,
    OPPO,
    VIVO,
    MEIZU,
    HONOR
}
