/*
 * Holds the ad groups parsed from one ad server reply, the time they were parsed, and a status
 * that stays -1 until AdRemoteClient marks the reply successful. Callers read either the first
 * material of the first group or all materials flattened in group order.
 */
package app.ad;

import android.text.TextUtils;
import android.util.Log;

import com.velrodor.common.ad.UPADMaterial;

import java.util.ArrayList;
import java.util.List;

import http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {
    private int status = -1;
    public List<AdGroup> groups = new ArrayList<>();
    public long fetchTime;

    /**
     * Null when there is no group or the first group has no materials; later groups are not
     * searched.
     */
    public UPADMaterial firstMaterial() {
        UPADMaterial material = null;
        if (!groups.isEmpty()) {
            List<UPADMaterial> materials = groups.get(0).materials;
            if (!materials.isEmpty()) {
                material = materials.get(0);
            }
        }
        return material;
    }

    /**
     * Builds a new list on each call, empty when no group has materials.
     */
    public List<UPADMaterial> allMaterials() {
        List<UPADMaterial> materials = new ArrayList<>();
        if (!groups.isEmpty()) {
            for (AdGroup group : groups) {
                if (!group.materials.isEmpty()) {
                    materials.addAll(group.materials);
                }
            }
        }
        return materials;
    }

    public boolean isOk() {
        return status == 0;
    }

    /**
     * An empty body leaves fetchTime at 0 and groups empty. A JSON error stops parsing but keeps
     * the groups added before it. An array entry that is not an object gives null from
     * optJSONObject, for which AdGroup.parse returns null, so that entry is skipped.
     */
    public void parse(HttpResponse resp, boolean firstMaterialOnly) {
        String body = resp.getBody();
        if (!TextUtils.isEmpty(body)) {
            Log.d("AdInfo", body);
            fetchTime = System.currentTimeMillis();
            try {
                JSONArray array = new JSONObject(body).optJSONArray("ads");
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        AdGroup group = AdGroup.parse(array.optJSONObject(i), firstMaterialOnly);
                        if (group != null) {
                            groups.add(group);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
