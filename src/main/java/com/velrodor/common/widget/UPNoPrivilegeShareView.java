/*
 * Shows a banner card that opens a fixed share web page when tapped, and decides on each lifecycle
 * resume whether it stays visible. The constructor maps the ui3_privilege attribute to zero or
 * more groups of package names taken from AppPackages. setPrivilege can later replace those groups
 * with a single group. onResume runs only if the view is registered as an observer on a Lifecycle.
 * It checks, in order, a channel feature flag, whether a user is signed in, and the package
 * groups, and sets visibility from the first check that decides.
 */
package com.velrodor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import config.ChannelHelper;
import app.common.AppPackages;
import app.ui3.AppStyleables;
import app.ui3.DeviceInfoUtils;
import app.ui3.DrawableRes;
import app.ui3.SchemeUrlHandler;
import user.UserManager;

import com.velrodor.base.ui.widget.UPStateImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UPNoPrivilegeShareView extends CardView implements View.OnClickListener, LifecycleObserver {
    /**
     * Each entry is one group of package names, and onResume checks each group on its own.
     */
    private List<String[]> privileges = new ArrayList<>();
    /**
     * Key taken from the ui3_privilege attribute; the constructor uses it once to choose which
     * groups to load.
     */
    private String privilegeKey;

    private Context context;
    private boolean autoHide;

    public UPNoPrivilegeShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UPNoPrivilegeShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.UPNoPrivilegeShareView, defStyleAttr, 0);
        privilegeKey = typedArray.getString(AppStyleables.UPNoPrivilegeShareView_ui3_privilege);
        autoHide = typedArray.getBoolean(AppStyleables.UPNoPrivilegeShareView_ui3_auto_hide, false);
        typedArray.recycle();

        // Most keys add one group, and "stockld" adds three; "qlc", an unknown key or an empty key
        // leaves the list empty, which hides the view for a signed-in user on resume.
        if (!TextUtils.isEmpty(privilegeKey)) {
            privileges.clear();
            if (privilegeKey.equals("zqxy")) {
                privileges.add(AppPackages.getPackages(context, 25));
            } else if (privilegeKey.equals("dzjd")) {
                privileges.add(AppPackages.getPackages(context, 33));
            } else if (privilegeKey.equals("qjzf")) {
                privileges.add(AppPackages.getPackages(context, 21));
            } else if (privilegeKey.equals("stockld")) {
                privileges.add(AppPackages.getPackages(context, 13));
                privileges.add(AppPackages.getPackages(context, 17));
                privileges.add(AppPackages.getPackages(context, 18));
            } else if (privilegeKey.equals("fsb")) {
                privileges.add(AppPackages.getPackages(context, 28));
            } else if (privilegeKey.equals("theme_stock")) {
                privileges.add(AppPackages.getPackages(context, 13));
            } else if (privilegeKey.equals("qlc")) {
                // No privilege packages for this key.
            } else if (privilegeKey.equals("tcxj")) {
                privileges.add(AppPackages.getPackages(context, 20));
            } else if (privilegeKey.equals("jjxj")) {
                privileges.add(AppPackages.getPackages(context, 11));
            }
        }
        // The whole card is the click target, so a tap anywhere on the banner goes to onClick.
        setOnClickListener(this);
        // The banner image fills the card and is stretched with FIT_XY, so its aspect ratio is not
        // kept.
        ImageView imageView = new UPStateImageView(context);
        imageView.setImageResource(DrawableRes.no_privilege_share_banner);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, lp);
    }

    @Override
    public void onClick(View v) {
        // The same fixed web page opens no matter which view was clicked.
        SchemeUrlHandler.openUrl(context, "https://cdn.example/front/2023/5/project-share/prod/index.html#/wx?tab=5");
    }

    /**
     * The annotation makes this method run only after the view has been added with addObserver to
     * a Lifecycle; otherwise visibility keeps whatever it was last set to.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.i("UPNoPrivilegeShareView", getId() + "---onResume---" + context);
        for (String[] packages : privileges) {
            Log.i("UPNoPrivilegeShareView", Arrays.toString(packages));
        }
        // When the "shareLx" feature is off, the view is hidden before the user or the packages
        // are looked at.
        if (!ChannelHelper.isFeatureEnabled(context, "shareLx")) {
            setVisibility(GONE);
            return;
        }
        // With no signed-in user the banner is always shown, without checking the package groups.
        if (UserManager.getUser(context)==null){
            setVisibility(VISIBLE);
            return ;
        }
        if (privileges.isEmpty()) {
            setVisibility(GONE);
        } else {
            // exist turns true if at least one group fails the combined check; a group passes only
            // when one of its packages is installed, the device is allowed, and the permissions
            // for the packages are not held. Example: with two groups where only the second has
            // nothing installed, exist becomes true and the view is shown.
            boolean exist = false;
            for (String[] packages : privileges) {
                boolean hasPrivilege = AppPackages.isAnyInstalled(context, packages) && DeviceInfoUtils.isAllowed(context) && !DeviceInfoUtils.hasPermissions(context, packages);
                if (!hasPrivilege) {
                    exist = true;
                }
            }

            setVisibility(exist ? VISIBLE : GONE);
        }
    }

    /**
     * Replaces every group with this one group, or with none if the array is null or empty;
     * visibility is not updated until the next resume.
     */
    public void setPrivilege(String[] packages) {
        privileges.clear();
        if (packages != null && packages.length > 0) {
            privileges.add(packages);
        }
    }
}
