package indexui;

import android.content.Context;
import android.util.SparseArray;

import com.velrodor.sdk.indexui.drawer.UPIndexUIBaseDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUIColorStickDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUIEllipticCylinderDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUIIconDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUIL2RStickLineDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUILineDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUINumberDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUIStickLineDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUITextDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUITitleDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUIU2DStickLineDrawer;
import com.velrodor.sdk.indexui.drawer.UPIndexUIVerLineDrawer;

import java.util.ArrayList;
import java.util.List;

public class DrawerFactory {
    private static final SparseArray<Class<? extends UPIndexUIBaseDrawer>> drawerTypes = new SparseArray<>();

    static {
        drawerTypes.append(3, UPIndexUIColorStickDrawer.class);
        drawerTypes.append(8, UPIndexUIEllipticCylinderDrawer.class);
        drawerTypes.append(7, UPIndexUIIconDrawer.class);
        drawerTypes.append(1, UPIndexUILineDrawer.class);
        drawerTypes.append(2, UPIndexUINumberDrawer.class);
        drawerTypes.append(4, UPIndexUIStickLineDrawer.class);
        drawerTypes.append(9, UPIndexUITextDrawer.class);
        drawerTypes.append(5, UPIndexUITitleDrawer.class);
        drawerTypes.append(6, UPIndexUIVerLineDrawer.class);
        drawerTypes.append(10, UPIndexUIU2DStickLineDrawer.class);
        drawerTypes.append(11, UPIndexUIL2RStickLineDrawer.class);
    }

    public static List<UPIndexUIBaseDrawer> createDrawers(Context context, int[] types, int dataConstraint, IndexDrawerGroup.DrawerCallback callback) {
        if (types == null) {
            return new ArrayList<>();
        }
        List<UPIndexUIBaseDrawer> drawers = new ArrayList<>();
        for (int type : types) {
            Class<? extends UPIndexUIBaseDrawer> drawerClass = drawerTypes.get(type);
            if (drawerClass != null) {
                try {
                    UPIndexUIBaseDrawer drawer = drawerClass.getDeclaredConstructor(Context.class).newInstance(context);
                    drawer.setDataConstraint(dataConstraint);
                    drawer.setCallback(callback);
                    drawers.add(drawer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return drawers;
    }
}
