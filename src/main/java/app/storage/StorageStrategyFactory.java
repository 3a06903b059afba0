/*
 * Picks the storage RequestSender by platform: the public-directory handler below Android 10 or
 * under legacy external storage, and the MediaStore handler otherwise.
 */
package app.storage;

import android.os.Build;
import android.os.Environment;

import sandbox.media.MediaStoreHandler;
import sandbox.media.PublicDirHandler;

/** 存储策略工厂 */
public class StorageStrategyFactory {

  /** 创建合适的存储策略实例 */
  public static RequestSender create() {
    // Android 9 及以下
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      return PublicDirHandler.getInstance();
    }

    // Android 10+：检查是否启用分区存储例外
    if (Environment.isExternalStorageLegacy()) {
      // isExternalStorageLegacy exists only from API 29, so it is reached only after the version
      // check above.
      return PublicDirHandler.getInstance();
    } else {
      return MediaStoreHandler.getInstance();
    }
  }
}
