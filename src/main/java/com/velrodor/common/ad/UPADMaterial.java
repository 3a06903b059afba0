/*
 * Serializable ad material built from one JSON entry by parseData. The id, tag and name come
 * straight from the entry. The display fields are read from the first element of a list inside the
 * entry's info string, optionally unwrapped once more from a nested json string. Fields missing
 * from that element stay at their defaults of null, 0 or false.
 */
package com.velrodor.common.ad;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App广告素材
 *
 */
public class UPADMaterial implements Serializable {
    private static final long serialVersionUID = -2064160275648333233L;

    public String position; // 广告位
    public String adId; // 广告id
    public String id; // 素材id
    public String tag; // 对应的标签字段
    public String name; // 素材的名称
    public String title; // 标题
    public String url; // 跳转链接
    public String image; // 图片地址
    public String content; // 文本内容
    public int width; // 图片的宽
    public int height; // 图片的高
    public boolean bold; // 是否加粗
    public String color; // 字体颜色
    public String extra; // 额外参数

    /**
     * Returns null for null data. When info is empty or its list is missing or empty, it returns a
     * material with only position, adId, id, tag and name set. Throws JSONException if info, or a
     * nested json value, is not valid JSON.
     */
    public static UPADMaterial parseData(JSONObject data, String position, String adId) throws JSONException {
        if (data == null) {
            return null;
        }

        UPADMaterial material = new UPADMaterial();
        material.position = position;
        material.adId = adId;
        material.id = data.optString("id");
        material.tag = data.optString("tag");
        material.name = data.optString("name");
        String info = data.optString("info");
        if (TextUtils.isEmpty(info)) {
            return material;
        }

        // Removes every two-character sequence of a backslash followed by n from the raw text
        // before parsing.
        info = info.replace("\\n", "");
        JSONObject infoJson = new JSONObject(info);
        JSONArray list = infoJson.optJSONArray("list");
        if (list == null || list.length() == 0) {
            return material;
        }
        // Only the first list element is used; any further elements are ignored.
        JSONObject item = list.optJSONObject(0);
        // When present, the json key holds the real fields as a JSON string, and the parsed object
        // replaces the item entirely.
        if (!item.isNull("json")) {
            item = new JSONObject(item.optString("json"));
        }

        // isNull is true for both a missing key and an explicit JSON null, so neither case
        // overwrites the field.
        if (!item.isNull("pic")) {
            material.image = item.optString("pic");
        }

        // Checked after pic, so when both keys are present picUrl wins.
        if (!item.isNull("picUrl")) {
            material.image = item.optString("picUrl");
        }

        if (!item.isNull("title")) {
            material.title = item.optString("title");
        }

        if (!item.isNull("content")) {
            material.content = item.optString("content");
        }

        if (!item.isNull("fontBold")) {
            material.bold = item.optBoolean("fontBold");
        }

        if (!item.isNull("fontColor")) {
            material.color = item.optString("fontColor");
        }

        if (!item.isNull("width")) {
            material.width = item.optInt("width");
        }

        if (!item.isNull("height")) {
            material.height = item.optInt("height");
        }

        if (!item.isNull("link")) {
            material.url = item.optString("link");
        }

        if (!item.isNull("extra")) {
            material.extra = item.optString("extra");
        }

        return material;
    }
}
