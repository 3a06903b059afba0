package cn.com.solrinix.kaihu.utils;

/** Stand-in for the SDK's controller: only its skin choice. */
public final class OpenAccountController {
    private OpenAccountController() {
    }

    public enum Skin {
        DAY, NIGHT
    }
}
