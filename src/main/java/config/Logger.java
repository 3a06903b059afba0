package config;

public class Logger {

    /**
     * Sends config messages to debug output under the UPConfig tag.
     */
    public static void log(String msg) {
        util.Logger.d("UPConfig", msg);
    }
}
