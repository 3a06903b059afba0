package app.common;

import app.io.Logger;

/**
 * LOG管理类
 * 
 */
public class LogUtils {
    
    public static void log(String e){
        Logger.debug("UPCommonLog", e);
    }
}
