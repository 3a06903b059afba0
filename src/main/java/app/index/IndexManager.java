/*
 * Supplies indicator definitions, indicator configurations and indicator templates by id. Each
 * lookup first checks the parsed configs in IndexHolder and falls back to built-in presets when
 * they are unset or lack the id. A lazily created singleton loads two cached HFileInfo records
 * from the external files directory, then parses them on a background thread and falls back to the
 * bundled asset JSON if that fails. A remote request sends the cached MD5s and decodes whatever
 * files come back; when both parse, the new configs replace the old ones and are written to disk.
 * Assignments to IndexHolder and to the cached records are done inside Runnables given to
 * ThreadUtils.post, while parsing runs on whichever thread calls it.
 */
package app.index;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.codec.DeflateCodec;
import app.common.AppUtils;
import app.common.LogUtils;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;
import network.Request;
import network.Response;
import network.ResponseCallback;
import app.io.IoUtils;
import app.lansarel.StructFileCache;
import app.quote2.Lz4Util;
import app.taf.DeviceInfo;
import app.ui3.AppConfig2;
import app.ui3.RegChannelManager;
import user.UserManager;
import account.UserInfo2;

import com.velrodor.taf.protocol.Comm.GetConfigApi;
import com.velrodor.taf.protocol.Comm.HConfigReq;
import com.velrodor.taf.protocol.Comm.HFileInfo;
import com.velrodor.taf.protocol.Comm.HHeaderInfo;

import indicator.IndexConfig;
import indicator.IndexHolder;
import indicator.IndicatorConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class IndexManager {
  /**
   * These two names are the cache file names under the external files directory and also the file
   * names sent in, and matched against, the remote config request.
   */
  private static final String LOCAL_FILE_DEFINE = "up_app_index_define_and";
  private static final String LOCAL_FILE_CONFIG = "up_app_index_config_and";
  /**
   * Asset paths, read only by loadFromAssets and only when the cached records cannot be parsed or
   * the cache was cleared.
   */
  private static final String ASSET_FILE_DEFINE = "index/up_index_define.json";
  private static final String ASSET_FILE_CONFIG = "index/up_index_config.json";

  /**  @desc 指标定义  */
  private HFileInfo mIndexDefine;
  /** @desc 指标配置  */
  private HFileInfo mIndexConfig;
  /**
   * Gates refreshIndex: a non-forced refresh sends a request only while this is false. It becomes
   * true at the end of a response callback, but not when the response is null, unsuccessful or has
   * no result.
   */
  private boolean mRequesting;
  /**
   * Passed to the IndicatorConfig constructor every time a definition is parsed.
   */
  private String mMarket;
  private Context mContext;

  /** @desc GetConfigApi */
  private GetConfigApi mGetConfigApi;

  /** 获取指标定义 */
  public static IndicatorConfig.Indicator getDefineItem(
          Context context, int indicatorId){
    IndexManager indexManager = getInstance(context);
    IndicatorConfig.Indicator result = indexManager.findDefineItem(indicatorId);
    return result;
  }

  /**
   * Reads IndexHolder.indicatorConfig into a local once, so the null check and the lookup use the
   * same reference even if the holder is reassigned meanwhile. An unset holder and an unknown id
   * both fall through to the preset table.
   */
  private IndicatorConfig.Indicator findDefineItem(int indicatorId){
    IndicatorConfig indicatorConfig = IndexHolder.indicatorConfig;
    IndicatorConfig.Indicator result = indicatorConfig == null? null :
            indicatorConfig.getIndex(indicatorId);
    if (result == null)
      result = IndicatorConfig.getPresetIndex(indicatorId);
    return result;
  }

  /** 获取指标配置信息 */
  public static IndexConfig.ConfigEntry getConfigItem(
          Context context, int indicatorId){
    IndexManager indexManager = getInstance(context);
    IndexConfig.ConfigEntry result = indexManager.findConfigItem(indicatorId);
    return result;
  }

  /**
   * Same two-step lookup as findDefineItem, against IndexHolder.indexConfig and then the preset
   * entries.
   */
  private IndexConfig.ConfigEntry findConfigItem(int indicatorId){
    IndexConfig indexConfig = IndexHolder.indexConfig;
    IndexConfig.ConfigEntry result = indexConfig == null? null :
            indexConfig.getEntry(indicatorId);
    if (result == null)
      result = IndexConfig.getPresetEntry(indicatorId);
    return result;
  }

  /** 获取指标组合 */
  public static IndicatorConfig.IndicatorTemplate getDefineGroup(
          Context context, int templateId){
    IndexManager indexManager = getInstance(context);
    IndicatorConfig.IndicatorTemplate result = indexManager.findDefineGroup(templateId);
    return result;
  }

  /**
   * Same two-step lookup for templates: parsed config first, preset template when the config is
   * unset or has no such id.
   */
  private IndicatorConfig.IndicatorTemplate findDefineGroup(int templateId){
    IndicatorConfig indicatorConfig = IndexHolder.indicatorConfig;
    IndicatorConfig.IndicatorTemplate group = indicatorConfig == null? null :
            indicatorConfig.getTemplate(templateId);
    if (group == null)
      group = IndicatorConfig.getPresetTemplate(templateId);
    return group;
  }


  /** @desc 单例 */
  private static volatile IndexManager s_Instance;
  /**
   * Double-checked locking on a volatile field, so the constructor runs at most once. The context
   * only matters on the first call; later calls ignore it.
   */
  public static IndexManager getInstance(Context context){
    if (s_Instance == null) {
      synchronized (IndexManager.class) {
        if (s_Instance == null)
          s_Instance = new IndexManager(context);
      }
    }
    return s_Instance;
  }


  /**
   * @param context 上下文
   */
  private IndexManager(Context context){
    // mContext and mMarket must be set before loadLocalFiles and the background parse, which read
    // them.
    mContext = AppContext.get(context);
    mMarket = AppContext.getMarket(mContext);
    mIndexDefine = null;
    mIndexConfig = null;
    mRequesting = false;
    mGetConfigApi = new GetConfigApi(mContext, "configmng");
    // The cache files are read synchronously, so the first getInstance call does this file I/O on
    // its own thread; only the parsing is moved to the background.
    loadLocalFiles();
    // 初始化指标定义配置
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        // parseAndApply returns false unless both cached records have content and both parse, so a
        // missing or broken config file also sends the definition back to the asset copies.
        if (!parseAndApply(mIndexDefine, mIndexConfig))
          loadFromAssets();
      }
    });
  }

  /**
   * 强制刷新
   * @param forceFlush 是否强制刷新
   */
  private void refreshIndex(boolean forceFlush){
    // A forced refresh clears the flag and always sends a request; a non-forced one sends only
    // while no response has yet set the flag.
    if (forceFlush) {
      mRequesting = false;
      requestRemoteConfig();

    } else if (!mRequesting) {
      requestRemoteConfig();
    }
  }

  /** 解码远程文件内容 */
  private String decodeContent(HFileInfo file) throws Exception {
    // Returns null when the file or its bytes are null or empty, when iCompressType is not 0, 1, 2
    // or 4, or when the decompressor returns null. For type 0 an already filled sContent wins over
    // the raw bytes. All byte arrays are turned into text with the platform default charset.
    String result = null;
    if (file != null && file.vContent != null && file.vContent.length != 0) {
      if (file.iCompressType == 0) { /* 不压缩 */
        result = TextUtils.isEmpty(file.sContent) ? new String(file.vContent) : file.sContent;
      } else if (file.iCompressType == 1) {
        byte[] content = Lz4Util.decompress(file.vContent);
        if (content != null)
          result = new String(content);
      } else if (file.iCompressType == 2) {
        byte[] content = DeflateCodec.decompress(file.vContent);
        if (content != null)
          result = new String(content);
      } else if (file.iCompressType == 4) {
        byte[] content = AppUtils.gunzip(file.vContent);
        if (content != null)
          result = new String(content);
      }
    }
    return result;
  }

  private void saveFiles(){
    // Writes both records, including the decoded text placed in sContent, to their cache files. It
    // is only called from the Runnable posted by saveAndApply, after the fields have been
    // replaced.
    StructFileCache<HFileInfo> cache = new StructFileCache<>(
            mContext.getExternalFilesDir(null), LOCAL_FILE_DEFINE);
    cache.save(mIndexDefine);
    cache = new StructFileCache<HFileInfo>(
            mContext.getExternalFilesDir(null), LOCAL_FILE_CONFIG);
    cache.save(mIndexConfig);
  }


  /**
   * 装载本地文件
   */
  private void loadLocalFiles() {
    // Each record is read into a fresh HFileInfo. The null checks in requestRemoteConfig and
    // parseAndApply cover a load that yields null.
    StructFileCache<HFileInfo> cache = new StructFileCache<HFileInfo>(
            mContext.getExternalFilesDir(null), LOCAL_FILE_DEFINE);
    mIndexDefine = cache.load(new HFileInfo());
    cache = new StructFileCache<HFileInfo>(
            mContext.getExternalFilesDir(null), LOCAL_FILE_CONFIG);
    mIndexConfig = cache.load(new HFileInfo());
  }

  /**
   * 请求远程配置文件
   */
  private void requestRemoteConfig(){
    // A missing user is sent with an empty uid.
    UserInfo2 userInfo = UserManager.getUser(mContext);

    HConfigReq req = new HConfigReq();
    req.stHeader = new HHeaderInfo(DeviceInfo.getVGuid(mContext),
            DeviceInfo.getClientAgent(mContext), userInfo == null? "" : userInfo.uid);
    req.sVersion = RegChannelManager.getChannel(mContext);
    // One entry per local file, carrying the MD5 of the cached record, or an empty string when
    // there is none.
    req.vFile = new HFileInfo[] {
            new HFileInfo(LOCAL_FILE_DEFINE, null,
                    mIndexDefine == null? "" :
                            mIndexDefine.sMd5, 4, false, 0, 0,
                    null),
            new HFileInfo(LOCAL_FILE_CONFIG, null,
                    mIndexConfig == null? "" :
                            mIndexConfig.sMd5, 4, false, 0, 0,
                    null)
    };
    req.bOldUser = AppConfig2.isOldUser(mContext);

    LogUtils.log("[UPIndexManager]request sUser=" + req.stHeader.sUser +
            ",sVersion=" + req.sVersion +
            ",fileName=" + req.vFile[0].sName + ",md5=" + req.vFile[0].sMd5 +
            ",fileName=" + req.vFile[1].sName + ",md5=" + req.vFile[1].sMd5 +
            ",bOldUser=" + req.bOldUser);

    // 构造请求
    mGetConfigApi.getConfig(req).enqueue(new ResponseCallback<GetConfigApi.GetConfigResult>() {
      @Override
      public void onResponse(Request<GetConfigApi.GetConfigResult> request, Response<GetConfigApi.GetConfigResult> response) {
        // These early returns skip the mRequesting assignment at the end, so a later non-forced
        // refresh can send again.
        if (response == null || !response.isSuccessful() || response.result == null)
          return;

        GetConfigApi.GetConfigResult result = response.result;
        // File lists are processed only when ret is 0; any other ret still reaches the flag
        // assignment below.
        if (result.ret == 0 && result.rsp != null && result.rsp.vFile != null) {
          HFileInfo define = null;
          HFileInfo config = null;
          // 装载文件内容
          for (HFileInfo file : result.rsp.vFile) {
            if (file == null)
              continue;

            LogUtils.log("[UPIndexManager]parse " + file.sName + " start");
            // 解压
            try {
              String content = decodeContent(file);
              LogUtils.log("[UPIndexManager]parse " + file.sName + " success");
              if (!TextUtils.isEmpty(content)) {
                file.sContent = content;

                if (LOCAL_FILE_DEFINE.equals(file.sName))
                  define = file;
                else if (LOCAL_FILE_CONFIG.equals(file.sName))
                  config = file;
              }

            } catch (Exception e) {
              LogUtils.log("[UPIndexManager]parse " + file.sName + " failed : " + e.getMessage());
            }
          }
          // 有数据时替换
          if (define != null || config != null) {
            if (define == null && mIndexDefine != null)
              define = mIndexDefine;
            if (config == null && mIndexConfig != null)
              config = mIndexConfig;
            // Nothing is saved unless both files parse, which leaves the previous cache files in
            // place on failure.
            if (parseAndApply(define, config)) {
              saveAndApply(define, config);
            }
          }
        }
        mRequesting = true;
      }
    });
  }


  /** 解析并应用指标定义和配置 */
  private boolean parseAndApply(HFileInfo define, HFileInfo config){
    // 指标定义
    IndicatorConfig indicatorConfig = null;
    // The config is parsed only after the definition has parsed, because the IndexConfig
    // constructor takes the parsed IndicatorConfig.
    if (define != null && !TextUtils.isEmpty(define.sContent)) {
      try {
        indicatorConfig = new IndicatorConfig(define.sContent, mMarket);
      } catch (Exception e) {
        LogUtils.log("[UPIndexManager]UPMarketUIIndexDefinition " +
                "parse failed : " + e.getMessage());
      }
    }
    // 指标排序
    IndexConfig indexConfig = null;
    if (indicatorConfig != null && config != null &&
            !TextUtils.isEmpty(config.sContent)) {
      try {
        indexConfig = new IndexConfig(config.sContent, indicatorConfig);
      } catch (Exception e) {
        LogUtils.log("[UPIndexManager]UPMarketUIIndexConfig " +
                "parse failed : " + e.getMessage());
      }
    }

    // 解析完成
    if (indicatorConfig != null && indexConfig != null) {
      // The locals are reassigned above, so final copies are needed before the anonymous Runnable
      // can capture them.
      final IndicatorConfig indicatorSnapshot = indicatorConfig;
      final IndexConfig indexSnapshot = indexConfig;
      ThreadUtils.post(new Runnable() {
        @Override
        public void run() {
          IndexHolder.indicatorConfig = indicatorSnapshot;
          IndexHolder.indexConfig = indexSnapshot;
        }
      });
      return true;

    } else {
      return false;
    }
  }

  /** 从assets文件中装载 */
  private void loadFromAssets(){
    // Reading line by line and joining without separators drops only the newlines, which valid
    // JSON allows between tokens and never inside strings.
    AssetManager manager = mContext.getAssets();
    IndicatorConfig indicatorConfig = null;
    IndexConfig indexConfig = null;
    InputStream is = null;
    String json = null;
    if (manager != null) {
      // 装载指标定义
      try {
        is = manager.open(ASSET_FILE_DEFINE);
        BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
        StringBuilder str = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
          str.append(line);
        }
        json = str.toString();

      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // The stream is closed whether or not reading threw. An empty or failed read leaves json
        // empty and skips parsing.
        IoUtils.closeQuietly(is);
        is = null;
      }
      // 解析
      if (!TextUtils.isEmpty(json)) {
        try {
          indicatorConfig = new IndicatorConfig(json, mMarket);
        } catch (Exception e) {
          LogUtils.log("[UPIndexManager]UPMarketUIIndexDefinition" +
                  " parse failed : " + e.getMessage());
        }
      }

      // 装载指标排序
      if (indicatorConfig != null) {
        json = null;
        try {
          is = manager.open(ASSET_FILE_CONFIG);
          BufferedReader reader = new BufferedReader(
                  new InputStreamReader(is));
          StringBuilder str = new StringBuilder();
          String line = null;
          while ((line = reader.readLine()) != null) {
            str.append(line);
          }
          json = str.toString();

        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          IoUtils.closeQuietly(is);
          is = null;
        }
        // 解析
        if (!TextUtils.isEmpty(json)) {
          try {
            indexConfig = new IndexConfig(json, indicatorConfig);
          } catch (Exception e) {
            LogUtils.log("[UPIndexManager]UPMarketUIIndexConfig parse failed : " + e.getMessage());
          }
        }
      }
    }

    /** 解析完成 */
    if (indicatorConfig != null && indexConfig != null) {
      final IndicatorConfig indicatorSnapshot = indicatorConfig;
      final IndexConfig indexSnapshot = indexConfig;
      ThreadUtils.post(new Runnable() {
        @Override
        public void run() {
          IndexHolder.indicatorConfig = indicatorSnapshot;
          IndexHolder.indexConfig = indexSnapshot;
        }
      });
    }
  }

  /**
   * 保存并应用指标定义和配置文件
   * @param define             指标定义
   * @param config             指标配置
   */
  private void saveAndApply(HFileInfo define, HFileInfo config) {
    // The field updates and the file write both run in the posted Runnable, so mIndexDefine and
    // mIndexConfig keep their old values, and the old MD5s go out in requests, until it runs.
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        mIndexDefine = define;
        mIndexConfig = config;
        saveFiles();
      }
    });
  }

  /**
   * 删除缓存
   */
  public void clearCache() {
    // Deletes both cache files and clears the fields and IndexHolder right away on the calling
    // thread, then parses the assets in the background. Until that parse finishes, every lookup
    // returns presets.
    File localFile = new File(mContext.getExternalFilesDir(null), LOCAL_FILE_DEFINE);
    if (localFile.exists())
      localFile.delete();
    localFile = new File(mContext.getExternalFilesDir(null), LOCAL_FILE_CONFIG);
    if (localFile.exists())
      localFile.delete();
    mIndexDefine = null;
    mIndexConfig = null;
    // 清除内存缓存
    IndexHolder.indicatorConfig = null;
    IndexHolder.indexConfig = null;
    /** 初始化指标定义配置 */
    ThreadUtils.runInBackground(new Runnable() {
      @Override
      public void run() {
        loadFromAssets();
      }
    });
  }

  /** 获取指标配置json */
  public String getConfigJson(){
    // Null until a parsed config has been assigned, and again right after clearCache.
    IndexConfig indexConfig = IndexHolder.indexConfig;
    return indexConfig == null? null : indexConfig.getJson();
  }

  /** 获取指标定义json */
  public String getDefineJson(){
    IndicatorConfig indicatorConfig = IndexHolder.indicatorConfig;
    return indicatorConfig == null? null : indicatorConfig.getJson();
  }

  /** 强制刷新指标配置 */
  public static void setForceRefresh(Context context, boolean forceFlush){
    // Creates the singleton if needed, which also starts the cache-or-asset load, before the
    // refresh is requested.
    IndexManager indexManager = getInstance(context);
    indexManager.refreshIndex(forceFlush);
  }

}
