/*
 * Caches three dimension resource sizes in static fields, reading each from the given Context's
 * resources only on its first request.
 */
package advisor.im;

import android.content.Context;

/**
 * 尺寸缓存类
 * 
 */
public final class DimenCache {

	private static int tabBarHeight;
	private static int toolBarHeight;
	private static int navBarHeight;

	public static int getTabBarHeight(Context context) {
		// Zero means not yet loaded, so a dimension that really resolves to 0 px is read again on
		// every call.
		if (tabBarHeight == 0) {
			tabBarHeight = context.getResources().getDimensionPixelSize(ChatDimenIds.tab_bar_height);
		}
		return tabBarHeight;
	}

	public static int getToolBarHeight(Context context) {
		if (toolBarHeight == 0) {
			toolBarHeight = context.getResources().getDimensionPixelSize(ChatDimenIds.tool_bar_height);
		}
		return toolBarHeight;
	}

	public static int getNavBarHeight(Context context) {
		if (navBarHeight == 0) {
			navBarHeight = context.getResources().getDimensionPixelSize(ChatDimenIds.nav_bar_height);
		}
		return navBarHeight;
	}
}
