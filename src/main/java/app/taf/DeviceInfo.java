package app.taf;

public final class DeviceInfo {
}
