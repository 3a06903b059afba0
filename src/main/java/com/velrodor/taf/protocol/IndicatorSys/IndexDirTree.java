/*
 * Describes one node as id and pid, plus names, types, texts, links, permissions, video and counts
 * spread over tags 0 to 19. readFrom reads all twenty tags in order, and writeTo writes them back
 * in the same order. The ints are always written, while each String and the vPermission array are
 * written only when not null. IndexDirTreeRsp returns these nodes as an array, and IndexDirTreeReq
 * carries a pid field of the same name.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A node of the indicator directory.
 */
public final class IndexDirTree extends JceStruct {

    /**
     * One-element int array passed to read for tag 14 so it knows the element type; its single
     * slot stays 0.
     */
    static int[] cache_vPermission = new int[1];

    public int id = 0;
    public int pid = 0;
    /**
     * The strings start empty rather than null, so a fresh node writes all of tags 2, 3, 7, 8, 11,
     * 12, 13, 15 and 16.
     */
    public String dirName = "";
    public String alias = "";
    public int sortId = 0;
    public int eBusType = 0;
    public int iType = 0;
    public String desc = "";
    public String remark = "";
    public int nodeType = 0;
    public int showType = 0;
    public String relatedData = "";
    public String tips = "";
    public String url = "";
    /**
     * The only reference field that starts null, so a fresh node leaves tag 14 out.
     */
    public int[] vPermission = null;
    public String videoName = "";
    public String videoUrl = "";
    public int level = 0;
    public int permissionType = 0;
    public int poolDataSize = 0;

    public IndexDirTree() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.id = is.read(this.id, 0, false);
        this.pid = is.read(this.pid, 1, false);
        this.dirName = is.readString(2, false);
        this.alias = is.readString(3, false);
        this.sortId = is.read(this.sortId, 4, false);
        this.eBusType = is.read(this.eBusType, 5, false);
        this.iType = is.read(this.iType, 6, false);
        this.desc = is.readString(7, false);
        this.remark = is.readString(8, false);
        this.nodeType = is.read(this.nodeType, 9, false);
        this.showType = is.read(this.showType, 10, false);
        this.relatedData = is.readString(11, false);
        this.tips = is.readString(12, false);
        this.url = is.readString(13, false);
        // Tag 14 sits between the url string and videoName, and writeTo uses the same slot, so
        // both methods must change together if the tags move.
        this.vPermission = is.read(cache_vPermission, 14, false);
        this.videoName = is.readString(15, false);
        this.videoUrl = is.readString(16, false);
        this.level = is.read(this.level, 17, false);
        this.permissionType = is.read(this.permissionType, 18, false);
        this.poolDataSize = is.read(this.poolDataSize, 19, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.id, 0);
        os.write(this.pid, 1);
        if (this.dirName != null) {
            os.write(this.dirName, 2);
        }
        if (this.alias != null) {
            os.write(this.alias, 3);
        }
        os.write(this.sortId, 4);
        os.write(this.eBusType, 5);
        os.write(this.iType, 6);
        if (this.desc != null) {
            os.write(this.desc, 7);
        }
        if (this.remark != null) {
            os.write(this.remark, 8);
        }
        os.write(this.nodeType, 9);
        os.write(this.showType, 10);
        if (this.relatedData != null) {
            os.write(this.relatedData, 11);
        }
        if (this.tips != null) {
            os.write(this.tips, 12);
        }
        if (this.url != null) {
            os.write(this.url, 13);
        }
        if (this.vPermission != null) {
            os.write(this.vPermission, 14);
        }
        if (this.videoName != null) {
            os.write(this.videoName, 15);
        }
        if (this.videoUrl != null) {
            os.write(this.videoUrl, 16);
        }
        os.write(this.level, 17);
        os.write(this.permissionType, 18);
        os.write(this.poolDataSize, 19);
        os.endWrite();
    }
}
