/*
 * Holds one tab copied from a TabInfo, with a hashCode derived from a subset of its fields.
 */
package app.live2;

import android.text.TextUtils;

import app.chat.util.AppUtils;

import com.velrodor.taf.protocol.NTG.TabInfo;

public class TabItem {

    public int priId;

    public int productId;

    public String url;

    public String name;

    public String icon;

    public int tabFlag;

    public int status;

    public int type;

    public int subType;

    @Override
    public int hashCode() {
        // Only priId, name, icon, status and subType feed the key, and an empty name or icon
        // becomes "-". For example, name "News", an empty icon, status 1 and subType 0 give
        // "News_-_1_0", which is passed with priId to AppUtils.buildCacheKey. type, productId, url
        // and tabFlag do not affect the result.
        String n = TextUtils.isEmpty(name) ? "-" : name;
        String p = TextUtils.isEmpty(icon) ? "-" : icon;
        return AppUtils.buildCacheKey(priId, n + "_" + p + "_" + status + "_" + subType);
    }

    public TabItem() {}

    public TabItem(TabInfo info) {
        if (info != null) {
            type = info.type;
            subType = info.subType;
            name = info.name;
            productId = info.productId;
            icon = info.icon;
            url = info.url;
            priId = info.priId;
            status = info.status;
            tabFlag = info.tabFlag;
        }
    }
}
