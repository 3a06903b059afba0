package app.common;

import config.Logger;

/**
 * LOG管理类
 * 
 */
public class LogUtils {
    
    public static void log(String e){
        Logger.debug("UPCommonLog", e);
    }
}
