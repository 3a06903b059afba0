/*
 * Builds ConfigAccessor objects from two local sources and writes them back: a database row read
 * through ConfigStore, or the bundled asset config/up_app_v_config.xml, both parsed with
 * ChannelHelper.parseConfig. ConfigManager tries loadFromCache first and falls back to
 * loadFromAssets. saveToCache stores an accessor's code, title, logo and detail fields, or, given
 * null, deletes the row for the code.
 */
package up.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.config.AppConfig2;
import app.config.ConfigAccessor;
import app.configdb.ConfigStore;
import config.ChannelHelper;
import app.io.IoUtils;
import app.model.ItemInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 配置加载器
 */
public class ConfigLoader {
    /**
     * 从本地缓存加载配置数据
     * @param context 上下文
     * @param code 文件名
     * @return 配置数据
     */
    public static ConfigAccessor loadFromCache(Context context, String code) {
        // 首先从缓存的数据库读数据
        ItemInfo fileInfo = ConfigStore.getConfigFile(context, code);
        // A missing row or an empty value yields null, so the caller falls back to the bundled
        // asset.
        if (fileInfo != null && !TextUtils.isEmpty(fileInfo.value)) {
            AppConfig2 config = ChannelHelper.parseConfig(context, fileInfo.value);
            // Cached text must also pass ChannelHelper.isValid, a check the asset path does not
            // make.
            if (config != null && ChannelHelper.isValid(config)) {
                ConfigAccessor accessor = new ConfigAccessor();
                // Row fields map across by position, not by name: name goes to code, code to title
                // and type to logo. saveToCache hands them back to putConfigFile as code, title,
                // logo, detail.
                accessor.code = fileInfo.name;
                accessor.title = fileInfo.code;
                accessor.logo = fileInfo.type;
                accessor.detail = fileInfo.value;
                accessor.config = config;
                return accessor;
            }
        }
        return null;
    }

    /**
     * 从文件加载数据
     * @param context 上下文
     * @return 配置数据
     */
    public static ConfigAccessor loadFromAssets(Context context) {
        ConfigAccessor accessor = null;
        AssetManager assets = context.getAssets();
        if (assets != null) {
            InputStream is = null;
            try {
                is = assets.open("config/up_app_v_config.xml");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line endings and lines are appended with no separator, so the
                // parsed text contains no line breaks.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String data = sb.toString();
                if (!TextUtils.isEmpty(data)) {
                    AppConfig2 config = ChannelHelper.parseConfig(context, data);
                    if (config != null) {
                        // Only detail and config are set here; code, title and logo are not
                        // assigned.
                        accessor = new ConfigAccessor();
                        accessor.detail = data;
                        accessor.config = config;
                    }
                }
            } catch (Exception e) {
                // Any read or parse exception is printed and the method returns null.
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(is);
            }
        }
        return accessor;
    }

    /**
     * 保存配置数据到本地
     * @param context 上下文
     * @param code 配置名称
     * @param accessor 配置数据
     */
    public static void saveToCache(Context context, String code, ConfigAccessor accessor) {
        if (accessor != null) {
            ConfigStore.putConfigFile(context, accessor.code, accessor.title, accessor.logo, accessor.detail);
        } else {
            ConfigStore.removeConfigFile(context, code);
        }
    }
}
