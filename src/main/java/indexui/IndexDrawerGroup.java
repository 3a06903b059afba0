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

import chart.draw.ChartDrawContext;
import chart.draw.TextData;

import model2.GameState;
import model2.Plate;
import model2.RawBlob;

import app.util.MathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexDrawerGroup {
    private static final int[] DRAWER_TYPES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    private final Context context;
    private final List<UPIndexUIBaseDrawer> drawers = new ArrayList<>();
    private final List<Long> keys = new ArrayList<>();
    private final List<GameState> markers = new ArrayList<>();

    private Plate data;
    private SparseArray<RawBlob> extraData;
    private String dataKey;
    private String markersKey;
    private String extraKey;


    public IndexDrawerGroup(Context context, int dataConstraint, DrawerCallback callback) {
        this.context = context;
        addDrawers(context, DRAWER_TYPES, dataConstraint, callback);
    }

    private void addDrawers(Context context, int[] drawerTypes, int dataConstraint, DrawerCallback callback) {
        List<UPIndexUIBaseDrawer> drawers = DrawerFactory.createDrawers(context, drawerTypes, dataConstraint, callback);
        this.drawers.addAll(drawers);
    }

    private void refreshDrawers() {
        if (null == data || data.trends.isEmpty()) {
            return;
        }
        for (UPIndexUIBaseDrawer drawer : this.drawers) {
            if (null != drawer) {
                drawer.setDrawData(markers, extraData, data.trends);
            }
        }
    }

    public double[] getMaxMinValues(int left, int right) {
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (UPIndexUIBaseDrawer drawer : this.drawers) {
            if (drawer instanceof UPIndexUIColorStickDrawer
                    || drawer instanceof UPIndexUIEllipticCylinderDrawer
                    || drawer instanceof UPIndexUIIconDrawer
                    || drawer instanceof UPIndexUILineDrawer
                    || drawer instanceof UPIndexUINumberDrawer
                    || drawer instanceof UPIndexUITextDrawer
                    || drawer instanceof UPIndexUIStickLineDrawer
                    || drawer instanceof UPIndexUIU2DStickLineDrawer
                    || drawer instanceof UPIndexUIL2RStickLineDrawer) {
                double[] local = drawer.getMaxMinValues(left, right);
                max = MathUtils.max(max, local[0]);
                min = MathUtils.min(min, local[1]);
            }
        }
        return new double[]{max, min};
    }

    public TitleInfo getTitleInfo(long key) {
        return getTitleInfoFor(key, false);
    }

    public void saveState(HashMap<String, Object> state) {
        if (null != data) {
            state.put(dataKey, data);
        }
        if (null != extraData) {
            state.put(extraKey, extraData);
        }
        if (!markers.isEmpty()) {
            state.put(markersKey, new ArrayList<>(markers));
        }
    }

    public TitleInfo getTitleInfoFor(long key, boolean asRight) {
        List<TextData> result = new ArrayList<>();
        for (UPIndexUIBaseDrawer drawer : this.drawers) {
            if (drawer instanceof UPIndexUITitleDrawer) {
                List<TextData> titleData = ((UPIndexUITitleDrawer) drawer).getTitleData(key, asRight);
                if (null != titleData) {
                    result.addAll(titleData);
                }
            }
        }
        if (!result.isEmpty()) {
            TitleInfo titleInfo = new TitleInfo();
            titleInfo.names = new String[result.size()];
            titleInfo.colors = new int[result.size()];
            for (int i = 0; i < result.size(); i++) {
                TextData textData = result.get(i);
                titleInfo.names[i] = ((TextData) textData).text;
                titleInfo.colors[i] = ((TextData) textData).color;
            }
            return titleInfo;
        }
        return null;
    }

    public void draw(ChartDrawContext chartDrawContext, int startIndex, int endIndex) {
        if (this.keys.isEmpty() || null == this.data || this.markers.isEmpty()) {
            return;
        }
        for (int i = 0; i < this.drawers.size(); i++) {
            UPIndexUIBaseDrawer drawer = this.drawers.get(i);
            if (null != drawer) {
                chartDrawContext.paint.setAlpha(255);
                drawer.onDraw(chartDrawContext, startIndex, endIndex);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void restoreState(HashMap<String, Object> state) {
        Plate data = (Plate) state.get(dataKey);
        if (null != data) {
            setData(data);
        }
        SparseArray<RawBlob> extraData = (SparseArray<RawBlob>) state.get(extraKey);
        if (null != extraData) {
            setExtraData(extraData);
        }
        List<GameState> markers = (List<GameState>) state.get(markersKey);
        if (null != markers) {
            setMarkers(markers);
        }
    }

    public void setDataKey(String key) {
        this.dataKey = key;
    }

    public void setMarkersKey(String key) {
        this.markersKey = key;
    }

    public void setExtraKey(String key) {
        this.extraKey = key;
    }

    public void setData(Plate data) {
        this.data = data;
        refreshDrawers();
    }

    public void setMarkers(List<GameState> markers) {
        this.markers.clear();
        if (null != markers) {
            this.markers.addAll(markers);
        }
        refreshDrawers();
    }

    public void setExtraData(SparseArray<RawBlob> extraData) {
        this.extraData = extraData;
        refreshDrawers();
    }

    public void setKeys(List<Long> keys) {
        this.keys.clear();
        if (null != keys) {
            this.keys.addAll(keys);
        }
        for (int i = 0; i < this.drawers.size(); i++) {
            UPIndexUIBaseDrawer drawer = this.drawers.get(i);
            if (null != drawer) {
                drawer.setKeyList(this.keys);
            }
        }
    }

    public interface DrawerCallback {
        int getLimit();

        boolean isActive();
    }

    public static class TitleInfo {
        public String[] names;
        public int[] colors;
    }
}
