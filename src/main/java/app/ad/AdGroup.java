/*
 * Builds one ad group from a JSON object of the ad reply: its ids, tag, feature, start and end
 * time window, and the materials parsed by UPADMaterial.parseData. The first entry of the
 * positions array supplies the position id, and each material of the group is parsed with that id
 * and the group id.
 */
package app.ad;

import com.velrodor.common.ad.UPADMaterial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdGroup {
    public List<UPADMaterial> materials = new ArrayList<>();

    public String positionId;
    public String groupId;
    public String tag;
    public String feature;
    public long startTime;
    public long endTime;

    /**
     * Returns null only for null input. Missing keys give empty strings and zero times, so a group
     * without endT has endTime 0 and fails AdLoader's time check. With firstMaterialOnly set, the
     * loop stops after index 0.
     */
    public static AdGroup parse(JSONObject json, boolean firstMaterialOnly) {
        if (json == null) {
            return null;
        } else {
            AdGroup group = new AdGroup();
            JSONArray array = json.optJSONArray("positions");
            if (array != null && array.length() > 0) {
                JSONObject position = array.optJSONObject(0);
                if (position != null) {
                    group.positionId = position.optString("id");
                }
            }

            group.groupId = json.optString("id");
            group.tag = json.optString("tag");
            group.feature = json.optString("feature");
            group.startTime = json.optLong("startT");
            group.endTime = json.optLong("endT");
            array = json.optJSONArray("materials");
            if (array != null && array.length() != 0) {
                for (int i = 0; i < array.length(); i++) {
                    if (i > 0 && firstMaterialOnly) {
                        break;
                    }
                    // A material that throws is skipped without dropping the rest of the group,
                    // and a null result is skipped too.
                    try {
                        UPADMaterial material = UPADMaterial.parseData(array.optJSONObject(i), group.positionId, group.groupId);
                        if (material != null) {
                            group.materials.add(material);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            return group;
        }
    }
}
