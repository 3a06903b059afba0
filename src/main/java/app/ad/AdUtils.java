/*
 * Helpers for AdLoader: locating an ad image in a cache directory, and turning a material to and
 * from the JSON string kept in AdPrefs.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.common.ad.UPADMaterial;

import java.io.File;

import org.json.JSONObject;

import crypto.Signer;
import app.io.Logger2;

public class AdUtils {

    /**
     * The file is looked for in path under the name Signer.sign returns for the url. Returns null
     * for an empty url, an empty signed name or a missing file, as well as in the size case below.
     */
    public static File getCachedFile(Context context, File path, String url) {
        if (TextUtils.isEmpty(url)) return null;
        String fileName = Signer.sign(url);
        if (TextUtils.isEmpty(fileName)) return null;

        File f = new File(path, fileName);
        if (!f.exists()) return null;

        // cached files of 5 MB or more are dropped
        if (f.length() >= 5 * 1024 * 1024) {
            Logger2.log("[UPADUtil] file too big, size: " + f.length() + " for url: " + url);
            f.delete();
            return null;
        }
        return f;
    }

    /**
     * Returns null only for empty input or malformed JSON. Missing keys become empty strings, so a
     * material may come back with blank fields.
     */
    public static UPADMaterial parseMaterial(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        } else {
            try {
                JSONObject json = new JSONObject(data);
                UPADMaterial material = new UPADMaterial();
                material.position = json.optString("position");
                material.adId = json.optString("adId");
                material.id = json.optString("id");
                material.image = json.optString("image");
                material.url = json.optString("url");
                return material;
            } catch (Exception ex) {
                return null;
            }
        }
    }

    /**
     * Returns null for a null material or a failed put. JSONObject.put drops a key whose value is
     * null, and parseMaterial reads such a key back as an empty string, so null fields come back
     * as empty strings after the round trip.
     */
    public static String toJson(UPADMaterial material) {
        if (material != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("position", material.position);
                json.put("adId", material.adId);
                json.put("id", material.id);
                json.put("image", material.image);
                json.put("url", material.url);
                return json.toString();
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

}
