package app.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    public static void clearCache(Context context){
        deleteRecursively(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }
    private static void deleteRecursively(File file){
        if(file==null){
            return;
        }
        if(!file.exists()){
            return;
        }
        try {
            if(file.isDirectory()){
                File[] chirldren = file.listFiles();
                for(File ff:chirldren){
                    if(ff.isFile()){
                        ff.delete();
                    }else if(ff.isDirectory()){
                        deleteRecursively(ff);
                    }
                }
            }else if(file.isFile()){
                file.delete();
            }
        } catch (Exception e) {
        }
    }
    
    public static long getCacheSize(Context context){
        long cacheSize = 0L;
        // 获取缓存目录所占空间大小
        cacheSize += getFileSizeRecursive(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) {
            cacheSize += getFileSizeRecursive(context.getExternalCacheDir());
        }
        return cacheSize;
    }
    
    /**
     * 获取缓存子目录
     * 
     * @param context
     * @param dirName
     * @return
     */
    public static File getCacheSubDir(Context context,String dirName){
        File result = null;
        File sub = null;
        try {
            if (Environment.MEDIA_MOUNTED
                    .equals(Environment.getExternalStorageState())) {
                sub = context.getExternalCacheDir();
            }
        } catch (Exception e) {
        }
        if(sub==null){
            sub = context.getCacheDir();
        }
        sub = new File(sub,dirName);
        if(!sub.exists()){
            if(!sub.mkdirs()){
                result = null;
            }else{
                result = sub;
            }
        }else{
            result = sub;
        }
        return result;
    }
    
    private static long getFileSizeRecursive(File file) {
        long out = 0L;
        if (file == null) {
            return out;
        }
        try {
            if (file.isDirectory()) {
                File[] files = null;
                files = file.listFiles();
                for (File f : files) {
                    if (f.isDirectory()) {
                        out += getFileSizeRecursive(f);
                    } else if(f.isFile()){
                        out += f.length();
                    }
                }
            } else {
                if (file.isFile()) {
                    out = file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return out;
    }
    
    /**
     * 格式化单位
     * @param size
     */
    public static String formatFileSize(long size) {
        double kiloByte = size/1024;
        if(kiloByte < 1) {
            return size + "";
        }

        double megaByte = kiloByte/1024;
        if(megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return  result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "";
        }

        double gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
            return  result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+ "";
        }

        double teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return  result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return  result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "";
    }
}
