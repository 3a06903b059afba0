/*
 * Builds the fixed list of home-screen shortcut entries, each an AppConfig2.Shortcut with a
 * drawable id in position, a localized title from string resources and a target url. Targets are
 * app links on a custom scheme, some with query parameters, plain https pages, or addresses taken
 * from UrlConstants. Each call creates fresh objects and resolves titles through the given
 * context, so a changed locale shows up on the next call.
 */
package homeicon;

import android.content.Context;

import app.config.AppConfig2;
import app.ui3.UrlConstants;
import com.velrodor.teach.R;

import java.util.ArrayList;
import java.util.List;

public class HomeIconProvider {


    public static List<AppConfig2.Shortcut> createIcons(Context context) {
        // Returns null, not an empty list, when context is null, so callers must check for null
        // before iterating.
        if (context == null) {
            return null;
        }
        // List order is the insertion order below, not the numbering of the locals: icon7 comes
        // before icon6, and icon12 to icon14 come before icon9 to icon11.
        List<AppConfig2.Shortcut> homeIcons = new ArrayList<>();
        AppConfig2.Shortcut icon1 = new AppConfig2.Shortcut();
        // position holds a drawable resource id here, not an index into the list.
        icon1.position = R.drawable.home_icon_scqx;
        icon1.name = context.getString(R.string.home_icon_scqx_title);
        // The first three entries share the same scheme, host and path and differ only in the tab
        // query value.
        icon1.url = "velrodor://catch/main?tab=period";
        homeIcons.add(icon1);

        AppConfig2.Shortcut icon2 = new AppConfig2.Shortcut();
        icon2.position = R.drawable.home_icon_cddp;
        icon2.name = context.getString(R.string.home_icon_cddp_title);
        icon2.url = "velrodor://catch/main?tab=pool";
        homeIcons.add(icon2);

        AppConfig2.Shortcut icon3 = new AppConfig2.Shortcut();
        icon3.position = R.drawable.home_icon_qngc;
        icon3.name = context.getString(R.string.home_icon_qngc_title);
        icon3.url = "velrodor://catch/main?tab=stock";
        homeIcons.add(icon3);

        AppConfig2.Shortcut icon4 = new AppConfig2.Shortcut();
        icon4.position = R.drawable.home_icon_tstc;
        icon4.name = context.getString(R.string.home_icon_tstc_title);
        // Uses a different host from the entries above, with a type parameter instead of tab.
        icon4.url = "velrodor://market/main?type=special";
        homeIcons.add(icon4);

        AppConfig2.Shortcut icon5 = new AppConfig2.Shortcut();
        icon5.position = R.drawable.home_icon_tcld;
        icon5.name = context.getString(R.string.home_icon_tcld_title);
        icon5.url = "velrodor://theme/wheel";
        homeIcons.add(icon5);


        AppConfig2.Shortcut icon7 = new AppConfig2.Shortcut();
        icon7.position = R.drawable.home_icon_bzzx;
        icon7.name = context.getString(R.string.home_icon_sysc_title);
        icon7.url = "https://cdn.vendor.example/project/gnnhelpcenter20200924/index.html";
        homeIcons.add(icon7);

        AppConfig2.Shortcut icon6 = new AppConfig2.Shortcut();
        icon6.position = R.drawable.home_icon_dzjd;
        icon6.name = context.getString(R.string.home_icon_dzjd_title);
        icon6.url = "velrodor://surgedecode/main";
        homeIcons.add(icon6);

        AppConfig2.Shortcut icon8 = new AppConfig2.Shortcut();
        icon8.position = R.drawable.home_icon_yjzg;
        icon8.name = context.getString(R.string.home_icon_yjzg_title);
        icon8.url = "https://diagnosis.vendor.example/gnn";
        homeIcons.add(icon8);


        AppConfig2.Shortcut icon12 = new AppConfig2.Shortcut();
        icon12.position = R.drawable.home_icon_lhb;
        icon12.name = context.getString(R.string.home_icon_lhb_title);
        icon12.url = "https://lhdj.vendor.example/lhb/index.html?channel=upapp";
        homeIcons.add(icon12);

        AppConfig2.Shortcut icon13 = new AppConfig2.Shortcut();
        icon13.position = R.drawable.home_icon_nnfp;
        icon13.name = context.getString(R.string.home_icon_nnfp_title);
        icon13.url = "https://nnfp.vendor.example/pmsl";
        homeIcons.add(icon13);

        AppConfig2.Shortcut icon14 = new AppConfig2.Shortcut();
        icon14.position = R.drawable.home_icon_nb;
        icon14.name = context.getString(R.string.home_icon_nb_title);
        // The target comes from UrlConstants, so it is set elsewhere and can change without
        // touching this method.
        icon14.url = UrlConstants.markUrl;
        homeIcons.add(icon14);

        AppConfig2.Shortcut icon9 = new AppConfig2.Shortcut();
        icon9.position = R.drawable.home_icon_nnxy;
        icon9.name = context.getString(R.string.home_icon_nnxy_title);
        icon9.url = "https://ntgapp.vendor.example/video/";
        homeIcons.add(icon9);

        AppConfig2.Shortcut icon10 = new AppConfig2.Shortcut();
        icon10.position = R.drawable.home_icon_fxlhy;
        icon10.name = context.getString(R.string.home_icon_fxlhy_title);
        icon10.url = "https://cdn.vendor.example/front/2022/11/project-share/prod/index.html#/wx";
        homeIcons.add(icon10);

        AppConfig2.Shortcut icon11 = new AppConfig2.Shortcut();
        icon11.position = R.drawable.home_icon_szzb;
        icon11.name = context.getString(R.string.home_icon_szzb_title);
        icon11.url = "https://ntgapp.vendor.example/yzb/livelist";
        homeIcons.add(icon11);


        AppConfig2.Shortcut icon15 = new AppConfig2.Shortcut();
        icon15.position = R.drawable.home_icon_all;
        icon15.name = context.getString(R.string.home_icon_all_title);
        // Added last, so this entry is always the final element of the returned list; its target
        // also comes from UrlConstants.
        icon15.url = UrlConstants.ownAppDialogUrl;
        homeIcons.add(icon15);
        // Fifteen entries are returned for any non-null context.
        return homeIcons;
    }

}
