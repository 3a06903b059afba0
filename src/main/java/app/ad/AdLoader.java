/*
 * Delivers one ad material for a position to an AdCallback2, either from the material saved in
 * AdPrefs or from a server fetch. Both entry points post their work to the main looper. The
 * network path saves the chosen material so that a later cache load can return it. A cache load
 * then erases the saved entry, so each saved material is handed out once. The callback is a single
 * field that every load call replaces, so the results of a load still pending go to the newest
 * callback.
 */
package app.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.common.ad.UPADMaterial;

import java.io.File;

import app.common.CacheUtils;
import app.util.AppContext;
import app.image.ImageCallback;
import app.image.ImageLoader;
import app.image.ImageResult;

/**
 * Loads the ad material of a position from the local cache or from the server.
 */

public class AdLoader {
    private Context context;
    private AdCallback2 callback;
    /**
     * Shared by all instances; the load steps and cacheAndDeliver run on the main thread through
     * it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdLoader(Context context) {
        this.context = AppContext.getAppContext(context);
    }

    public void loadFromCache(final String position, AdCallback2 callback) {
        this.callback = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loadLocalMaterial(position);
            }
        });
    }

    public void loadFromNetwork(final String position, AdCallback2 callback) {
        this.callback = callback;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fetchFromNetwork(position);
            }
        });
    }

    /**
     * Both bounds are inclusive. With startTime 1000 and endTime 2000, the group is valid at 1000
     * and at 2000 but not at 2001. A missing endT parses as 0, which makes the group invalid.
     */
    private boolean isValid(AdGroup group) {
        long time = System.currentTimeMillis();
        return group.endTime >= time && group.startTime <= time;
    }

    /**
     * Does nothing, not even clearing the saved data, when no callback is set.
     */
    private void loadLocalMaterial(final String position) {
        if (callback != null) {
            AdResult result = new AdResult();
            final UPADMaterial material = AdUtils.parseMaterial(AdPrefs.getPositionData(context, position));
            if (material != null) {
                result.material = material;
                // imageFile is null if the image was never cached or the cached file was too
                // large, but the material is still returned.
                final File imageFile = AdUtils.getCachedFile(context, CacheUtils.getCacheSubDir(context, "image"), material.image);
                result.imageFile = imageFile;
            } else {
                result.setErrorCode(-1);
            }
            // Clears the saved entry whether or not it parsed, so the same material is not
            // returned twice.
            AdPrefs.savePositionData(context, position, null);
            callback.onResult(result);
        }
    }

    private void fetchFromNetwork(final String position) {
        // Clears the saved material before fetching, so a failed or empty fetch leaves nothing for
        // the next cache load.
        AdPrefs.savePositionData(context, position, null);
        AdRemoteClient.fetchAds(context, position, new AdCallback() {
            @Override
            public void onResult(AdResponse resp) {
                if (resp.isOk()) {
                    UPADMaterial material = null;

                    // Only the first group and its first material are considered; later groups are
                    // ignored.
                    if (!resp.groups.isEmpty()) {
                        AdGroup group = resp.groups.get(0);
                        if (group != null && isValid(group)) {
                            if (!group.materials.isEmpty()) {
                                material = group.materials.get(0);
                            }
                        }
                    }
                    if (material == null) {
                        if (callback != null) {
                            // A reply with no usable material is reported with error code 0 and a
                            // null material, so callers must check material as well as isSuccess.
                            callback.onResult(new AdResult());
                        }
                    } else {
                        final UPADMaterial deliverMaterial = material;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                cacheAndDeliver(deliverMaterial);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(new AdResult(-1));
                    }
                }
            }
        });
    }

    private void cacheAndDeliver(final UPADMaterial material) {
        // Saved under the material's own position field, not under the position string the load
        // was started with.
        AdPrefs.savePositionData(context, material.position, AdUtils.toJson(material));
        ImageLoader.load(context, material.image, CacheUtils.getCacheSubDir(context, "image"), new ImageCallback() {
            @Override
            public void onResult(ImageResult result) {
                if (callback != null) {
                    AdResult ar = new AdResult();
                    // The material is delivered only together with its image. A failed image load
                    // yields error -1 and no material, though the material stays saved for the
                    // cache path.
                    if (result.isSuccess()) {
                        ar.material = material;
                        ar.imageFile = result.getFile();
                    } else {
                        ar.setErrorCode(-1);
                    }
                    callback.onResult(ar);
                }
            }
        });
    }

}
