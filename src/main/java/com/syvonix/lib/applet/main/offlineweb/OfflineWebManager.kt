/*
 * Shows a mini app's offline web content full screen with its own navigation bar, capsule buttons
 * and a lazily added more menu. The container and the web layout are built lazily, so the first
 * call that touches them creates them. setupViews styles the bars, pads the navigation bar from
 * window insets, listens for orientation changes and puts the web layout into webContainer.
 * loadContent then reads packageExtConfig.json from the app's source path, decrypting files first
 * when the app is encrypted, and loads the entry file as a file URL. The moreMenuAdded and
 * coldStartReported flags keep the menu setup and the cold-start report to one time for each
 * instance.
 */
package com.syvonix.lib.applet.main.offlineweb

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.syvonix.lib.applet.api.ApisManager
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.ext.FinAppTransformUtil
import com.syvonix.lib.applet.modules.ext.captureWebView
import com.syvonix.lib.applet.modules.ext.screenOrientation
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.page.view.CapsuleView
import com.syvonix.lib.applet.page.view.NavigationBar
import com.syvonix.lib.applet.page.view.moremenu.MoreMenu
import com.syvonix.lib.applet.page.view.webview.FinHTMLWebLayout
import com.syvonix.lib.applet.utils.AppResourceUtil
import com.syvonix.lib.applet.utils.FileUtil
import com.syvonix.lib.applet.widget.OrientationListenLayout
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.security.encryption.EncryptionUtil
import e0.e1_2
import e0.i0_2
import e0.y_2
import org.json.JSONObject
import java.io.File

class OfflineWebManager(
    val activity: FinAppHomeActivity,
    private val apisManager: ApisManager
) : OrientationListenLayout.OrientationChangedListener {

    /**
     * The view is inflated against R.id.container only for layout params (attachToRoot is false),
     * so it is not attached here. The left button starts hidden because a new web view has no back
     * history.
     */
    val container by lazy {
        (activity.findViewById<View>(R.id.container) as ViewGroup).let {
            val container = activity.layoutInflater.inflate(
                R.layout.fin_applet_offline_web,
                it,
                false
            ) as ViewGroup
            container.findViewById<NavigationBar>(R.id.navigationBar)
                .setAdaptToCapsule(true)
            container.findViewById<NavigationBar>(R.id.navigationBar)
                .setLeftButtonVisible(false)
            container
        }
    }

    private val navigationBar by lazy { container.findViewById<NavigationBar>(R.id.navigationBar) }

    /**
     * The listener keeps the left button in step with web history and copies each page title into
     * the navigation bar.
     */
    private val webLayout by lazy {
        FinHTMLWebLayout(
            activity,
            activity.mAppConfig,
            apisManager,
            null,
            null,
            object : FinHTMLWebLayout.WebLayoutListener {
                override fun onNavigationStateChanged() {
                    updateLeftButton()
                }

                override fun onReceivedTitle(title: String) {
                    navigationBar.setTitle(title)
                }
            })
    }

    private val capsuleView by lazy { activity.findViewById<CapsuleView>(R.id.capsuleView) }
    private val moreMenu by lazy { MoreMenu.create(activity) }
    /**
     * Stays false until the more button is first tapped. applyOrientation skips its work until
     * then, because the menu gets its RelativeLayout params only in addMoreMenu.
     */
    private var moreMenuAdded = false

    private fun addMoreMenu() {
        // Without this guard a second tap would add the same view again, and Android throws when a
        // view that already has a parent is added.
        if (moreMenuAdded) {
            return
        }
        moreMenuAdded = true

        container.addView(
            moreMenu,
            RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            }
        )

        // The menu is not tied to a mini-app page, so it gets an empty path and URL and page id 0.
        moreMenu.setMoreMenuListener(object : MoreMenu.MoreMenuListener {
            override fun getPagePath() = ""
            override fun getPageId() = 0
            override fun onVisibilityChanged(visible: Boolean) {
            }

            override fun getPageUrl() = ""
        })

        // Orientation changes that came before the menu existed were skipped, so the current
        // orientation is applied once here.
        applyOrientation(activity.screenOrientation())
    }

    private fun updateLeftButton() {
        // The button is shown only while the web view can go back, and onNavigationStateChanged
        // re-checks this after each navigation.
        if (webLayout.canGoBack()) {
            navigationBar.setLeftButtonVisible(true)
        } else {
            navigationBar.setLeftButtonVisible(false)
        }
    }

    override fun onOrientationChanged(orientation: Int) {
        applyOrientation(orientation)
    }

    @Suppress("DEPRECATION")
    fun setupViews() {
        if (activity.screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            FinAppTransformUtil.setStatusBar(activity, Color.BLACK, null, false)
        } else {
            FinAppTransformUtil.setStatusBar(activity, Color.BLACK, null)
        }

        capsuleView.setButtonStyle("dark")
        capsuleView.setOnMoreButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The menu is built and added on the first tap, and each later tap only shows it
                // again.
                addMoreMenu()
                moreMenu.show()
            }
        })

        navigationBar.setTitleTextColor(Color.BLACK)
        navigationBar.setOnLeftButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                webLayout.goBack()
            }
        })

        // Pad the navigation bar below the status bar, except in landscape
        i0_2.v0(navigationBar, object : y_2 {
            override fun onApplyWindowInsets(view: View, insets: e1_2): e1_2 {
                // The top padding comes from insets.h(), while the other padding is kept. The
                // insets are returned unchanged.
                val topPadding = insets.h()
                view.setPadding(
                    view.paddingLeft,
                    if (activity.screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) 0 else topPadding,
                    view.paddingRight,
                    view.paddingBottom
                )
                return insets
            }
        })
        i0_2.h0(navigationBar)

        // When webContainer reports a new orientation, it is passed on to applyOrientation for the
        // menu.
        container.findViewById<OrientationListenLayout>(R.id.webContainer)
            .setOnOrientationChangedListener(this)

        container.findViewById<OrientationListenLayout>(R.id.webContainer).addView(
            webLayout,
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
    }

    fun loadContent() {

        val sourcePath = activity.mAppConfig.getMiniAppSourcePath(activity)

        // For encrypted apps, the config must be decrypted before it is read, and miniprogramRoot
        // is decrypted later, once its name is known.
        if (EncryptionUtil.isEncrypted(activity.appId)) {
            AppResourceUtil.decryptFile(activity, "packageExtConfig.json", activity.mAppConfig)
        }
        val configFile = File("$sourcePath/packageExtConfig.json")
        if (configFile.exists()) {
            // Malformed JSON makes this constructor throw, and nothing here catches it.
            val config = JSONObject(configFile.readText())
            val miniProgramRoot = config.optString("miniprogramRoot")
            val entryFile = config.optString("entryFile")

            FLog.d(TAG, "loadContent miniprogramRoot:$miniProgramRoot entryFile:$entryFile")

            if (EncryptionUtil.isEncrypted(activity.appId)) {
                AppResourceUtil.decryptFile(
                    activity,
                    miniProgramRoot,
                    activity.mAppConfig
                )
            }
            // Example: with sourcePath "/src", miniprogramRoot "dist" and entryFile "index.html",
            // the URL points to /src/dist/index.html.
            val path = "$sourcePath/$miniProgramRoot"
            val file = File(path, entryFile)
            val url = FileUtil.getFileUrl(file)

            val webView = webLayout.getWebView()

            webView.loadUrl(url)

            val appConfig = activity.mAppConfig

            // Each capsule button is shown unless the app config asks to hide it.
            capsuleView.setButtonsVisible(
                !appConfig.isHideNavigationBarMoreButton,
                !appConfig.isHideNavigationBarCloseButton
            )

            navigationBar.bindCapsuleView(capsuleView, null)

            // Report the cold start only once
            if (!coldStartReported) {
                FLog.d(TAG, "transitionToSuccessState, cold start")
                coldStartReported = true
                activity.finAppletContainer.transitionToSuccessState()
                activity.finAppletContainer.performanceManager.startupTracker.record("cold_start", "")
            }
        } else {
            // With no config, nothing is loaded and there is no success transition or startup
            // record.
            FLog.e(TAG, "loadContent config file not exists")
        }
    }

    private var coldStartReported = false

    /**
     * Portrait mode or float mode aligns the menu's top with webContainer's top. Otherwise the
     * rule is removed and the menu lays out from the container's top.
     */
    private fun applyOrientation(orientation: Int) {
        if (!moreMenuAdded) {
            return
        }
        moreMenu.updateOrientation(orientation)
        val lp = moreMenu.layoutParams as RelativeLayout.LayoutParams
        val isVerticalOrFloat =
            orientation == Configuration.ORIENTATION_PORTRAIT || activity.appContext.finAppConfig.isFloatModel
        if (isVerticalOrFloat) {
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.webContainer)
        } else {
            lp.removeRule(RelativeLayout.ALIGN_TOP)
        }

        // The params are assigned again so that the changed rule triggers a new layout.
        moreMenu.layoutParams = lp
    }

    fun captureWebView(needBitmap: Boolean): Bitmap? {
        // This forwards needBitmap to the web view's capture helper and returns whatever that
        // helper returns.
        return webLayout.getWebView().captureWebView(needBitmap)
    }

    companion object {
        private const val TAG = "OfflineWebManager"
    }
}
