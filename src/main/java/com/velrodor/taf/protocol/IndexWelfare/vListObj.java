/*
 * Describes one entry of WelfareRsp's vList: two ints and five strings under tags 0 to 6. readFrom
 * reads every tag as optional, using each int field's current value as the fallback. writeTo
 * always writes the two ints and writes each string only when it is non-null, keeping the same tag
 * order. WelfareRsp decodes its array through a prototype vListObj, so the layout here is what
 * each array element follows.
 */
package com.velrodor.taf.protocol.IndexWelfare;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class vListObj extends JceStruct {
    public int id = 0;
    public String title = "";
    public String content = "";
    public String permission_id = "";
    public String link = "";
    public String no_access = "";
    public int vip_day = 0;

    @Override
    public void display(StringBuilder sb, int level) {

    }

    public vListObj() {
    }

    public vListObj(int id, String title, String content, String permission_id, String link, String no_access, int vip_day) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.permission_id = permission_id;
        this.link = link;
        this.no_access = no_access;
        this.vip_day = vip_day;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The current id, 0 on a fresh object, is passed as the value kept when tag 0 is missing.
        this.id = jceInputStream.readInt(this.id, 0, false);
        this.title = jceInputStream.readString(1, false);
        this.content = jceInputStream.readString(2, false);
        this.permission_id = jceInputStream.readString(3, false);
        this.link = jceInputStream.readString(4, false);
        this.no_access = jceInputStream.readString(5, false);
        this.vip_day = jceInputStream.readInt(this.vip_day, 6, false);
        _jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        // Ints are primitives and cannot be null, so they are written without the checks the
        // strings below need.
        jceOutputStream.writeInt(this.id, 0);
        if (this.title != null) {
            jceOutputStream.writeString(this.title, 1);
        }
        if (this.content != null) {
            jceOutputStream.writeString(this.content, 2);
        }
        if (this.permission_id != null) {
            jceOutputStream.writeString(this.permission_id, 3);
        }
        if (this.link != null) {
            jceOutputStream.writeString(this.link, 4);
        }
        if (this.no_access != null) {
            jceOutputStream.writeString(this.no_access, 5);
        }
        // vip_day takes tag 6, the last one, after the five optional strings.
        jceOutputStream.writeInt(this.vip_day, 6);
        jceOutputStream.endWrite();
    }
}
