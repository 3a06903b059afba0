package app.common;

import config.Logger;

/**
 * LOG管理类
 * 
 */
public class LogUtils {
    
    public static void log(String message){
        Logger.debug("UPCommonLog", message);
    }
}
