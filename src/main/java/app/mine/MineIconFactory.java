/*
 * Builds a fixed list of shortcut entries for the mine page. Each entry has an icon address, a
 * localized name from string resources and a target address, which is either a web page or a
 * custom-scheme route. The list holds fifteen entries in the order they are added. A new list and
 * new Shortcut objects are made on every call, so callers may change them without affecting later
 * calls. A null Context returns null rather than an empty list.
 */
package app.mine;

import android.content.Context;

import app.config.AppConfig2;

import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

public class MineIconFactory {

    public static List<AppConfig2.Shortcut> getMineIcons(Context ctx) {
        // Every name needs ctx.getString, so without a Context no entry can be built.
        if (ctx == null) {
            return null;
        }
        List<AppConfig2.Shortcut> list = new ArrayList<>();
        // 礼品卡
        AppConfig2.Shortcut shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/lpk.png";
        shortcut.name = ctx.getString(R.string.mine_icon_lpk_title);
        shortcut.url = "https://cdn.stockapp.example/share-front/h5/dist/index.html#/share/giftcard";
        list.add(shortcut);
        // 免费领取
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/s-liping.png";
        shortcut.name = ctx.getString(R.string.mine_icon_mfltq_title);
        shortcut.url = "https://cdn.stockapp.example/front/2023/5/project-share/prod/index.html#/wx?tab=0";
        list.add(shortcut);
        // 帮助
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/help-center@3x.png";
        shortcut.name = ctx.getString(R.string.mine_icon_bzzx_title);
        shortcut.url = "https://cdn.stockapp.example/project/helpcenter/index.html";
        // This is the only entry that sets flag, a second image beside its icon; the other entries
        // leave flag unset.
        shortcut.flag = "https://cdn.stockapp.example/icons/must-read@3x.png";
        list.add(shortcut);
        // 我的老师
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/my-teacher@3x.png";
        shortcut.name = ctx.getString(R.string.mine_icon_wdgz_title);
        shortcut.url = "https://ntgapp.stockapp.example/master/index";
        list.add(shortcut);
        // 我的跟车
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/leader-sniper@3x.png";
        shortcut.name = ctx.getString(R.string.mine_icon_wdgc_title);
        // The target is a custom-scheme address, not a web address. What it opens depends on how
        // callers handle that scheme.
        shortcut.url = "velrodor://catch/main?tab=stock";
        list.add(shortcut);
        // 我的课程
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/my-course@3x.png";
        shortcut.name = ctx.getString(R.string.mine_icon_wdkc_title);
        shortcut.url = "https://ntgapp.stockapp.example/tg/list/course";
        list.add(shortcut);
        // 我的会员
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/mall@3x.png";
        shortcut.name = ctx.getString(R.string.mine_icon_wdhy_title);
        shortcut.url = "https://cdn.stockapp.example/acm/202006/vipcenterh5/index.html";
        list.add(shortcut);
        // 我的优惠券
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/coupon@3x.png";
        shortcut.name = ctx.getString(R.string.mine_icon_wdyhj_title);
        shortcut.url = "https://coupon.stockapp.example/coupon/my_coupon";
        list.add(shortcut);
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/qing.png";
        shortcut.name = ctx.getString(R.string.mine_icon_zlql_title);
        shortcut.url = "https://l2stock.stockapp.example/index.html";
        // This is the only entry that sets rightIds, to the single id "302"; the other entries
        // leave it unset.
        shortcut.rightIds = new String[]{"302"};
        list.add(shortcut);
        // 在线客服
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/onlinekf.png";
        shortcut.name = ctx.getString(R.string.mine_icon_zxkf_title);
        // The query carries a corp id and a percent-encoded web address as its url parameter. The
        // encoding must stay, so the inner ':' and '/' characters do not break the outer query.
        shortcut.url = "velrodor://wxapp/servicechat?corpId=YOUR_CORP_ID&url=https%3A%2F%2Fwork.weixin.qq.com%2Fkfid%2FYOUR_KF_ID";
        list.add(shortcut);
        // 电脑版下载
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/pcupload.png";
        shortcut.name = ctx.getString(R.string.mine_icon_dnbxz_title);
        shortcut.url = "https://cdn.stockapp.example/project/helpcenter/cnt_md/rjxz-appxz.html?search=1";
        list.add(shortcut);
        // 分享
        shortcut = new AppConfig2.Shortcut();
        // This icon comes from a different host than the other icons.
        shortcut.icon = "https://files.stockapp.example/icons/hymfl.png";
        shortcut.name = ctx.getString(R.string.mine_icon_fxrj_title);
        shortcut.url = "https://cdn.stockapp.example/front/2022/11/project-share/prod/index.html#/wx";
        list.add(shortcut);
        // 我的群组
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/jyq.png";
        shortcut.name = ctx.getString(R.string.mine_icon_wdqz_title);
        shortcut.url = "https://ntgapp.stockapp.example/group/myGroup";
        list.add(shortcut);
        shortcut = new AppConfig2.Shortcut();
        // Like the entry above it, this one has no label comment; its meaning comes only from its
        // string resource.
        shortcut.icon = "https://cdn.stockapp.example/icons/yptg.png";
        shortcut.name = ctx.getString(R.string.mine_icon_yptz_title);
        shortcut.url = "https://cdn.stockapp.example/project/helpcenter/cnt_md/yptg.html";
        list.add(shortcut);
        // 更多特权
        shortcut = new AppConfig2.Shortcut();
        shortcut.icon = "https://cdn.stockapp.example/icons/more.png";
        shortcut.name = ctx.getString(R.string.mine_icon_gdtq_title);
        // Same target as the membership entry added earlier, shown under a different name and
        // icon.
        shortcut.url = "https://cdn.stockapp.example/acm/202006/vipcenterh5/index.html";
        list.add(shortcut);
        // The caller receives all fifteen entries; none are filtered here by rightIds or install
        // state.
        return list;
    }
}
