/*
 * Maps a recommendation card of eleven string fields to and from JCE tags 0 to 10. The fields
 * include background image and color, product id and type, title, intro, icon, button label, url,
 * an extra string and a description. Every field is a reference, so each one is written only when
 * non-null and each tag is read back as optional. This struct has no int fields, so none of its
 * tags is ever written unconditionally.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HotRecommend extends JceStruct {
    public String backgroundUrl = "";
    public String productId = "";
    public String productType = "";
    public String title = "";
    public String intro = "";
    public String icon = "";
    public String buttonName = "";
    public String backgroundColor = "";
    public String url = "";
    public String extro = "";
    public String description = "";

    public HotRecommend() {
    }

    /**
     * The constructor stores all eleven strings as given and does no checks, so null arguments are
     * allowed and those tags are dropped on write.
     */
    public HotRecommend(String backgroundUrl, String productId, String productType, String title, String intro, String icon, String buttonName, String backgroundColor, String url, String extro, String description) {
        this.backgroundUrl = backgroundUrl;
        this.productId = productId;
        this.productType = productType;
        this.title = title;
        this.intro = intro;
        this.icon = icon;
        this.buttonName = buttonName;
        this.backgroundColor = backgroundColor;
        this.url = url;
        this.extro = extro;
        this.description = description;
    }

    /**
     * Each check skips a null field, so the output holds only the tags whose strings are set. The
     * default empty strings are non-null, so a freshly built object still writes all eleven tags.
     */
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.backgroundUrl != null) {
            output.writeString(this.backgroundUrl, 0);
        }
        if (this.productId != null) {
            output.writeString(this.productId, 1);
        }
        if (this.productType != null) {
            output.writeString(this.productType, 2);
        }
        if (this.title != null) {
            output.writeString(this.title, 3);
        }
        if (this.intro != null) {
            output.writeString(this.intro, 4);
        }
        if (this.icon != null) {
            output.writeString(this.icon, 5);
        }
        if (this.buttonName != null) {
            output.writeString(this.buttonName, 6);
        }
        if (this.backgroundColor != null) {
            output.writeString(this.backgroundColor, 7);
        }
        if (this.url != null) {
            output.writeString(this.url, 8);
        }
        if (this.extro != null) {
            output.writeString(this.extro, 9);
        }
        if (this.description != null) {
            output.writeString(this.description, 10);
        }
        output.endWrite();
    }

    /**
     * The reads run in the same 0 to 10 tag order used by writeTo. Swapping two numbers in only
     * one of the methods would land values in the wrong fields without any error.
     */
    public void readFrom(JceInputStream input) {
        input.startRead();
        this.backgroundUrl = input.readString(0, false);
        this.productId = input.readString(1, false);
        this.productType = input.readString(2, false);
        this.title = input.readString(3, false);
        this.intro = input.readString(4, false);
        this.icon = input.readString(5, false);
        this.buttonName = input.readString(6, false);
        this.backgroundColor = input.readString(7, false);
        this.url = input.readString(8, false);
        this.extro = input.readString(9, false);
        this.description = input.readString(10, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }
}
