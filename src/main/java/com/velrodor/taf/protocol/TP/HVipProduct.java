/*
 * Carries a product record of fifteen fields, three ints and twelve strings, as JCE tags 0 to 14.
 * The fields are declared alphabetically, but readFrom, writeTo and the full constructor all
 * follow tag order starting with id, so tag numbers rather than declaration order fix the layout.
 * Timestamps and price are plain strings here, and this class does no parsing or checking of them.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HVipProduct extends JceStruct {
    public String createTime = "";
    public String description = "";
    public int id = 0;
    public String img = "";
    public String intro = "";
    public String iosOrderUrl = "";
    public String name = "";
    public String orderUrl = "";
    public String price = "";
    public int priority = 0;
    public String productUrl = "";
    public String rightId = "";
    public int status = 0;
    public String tgUpName = "";
    public String updateTime = "";

    public HVipProduct() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        // The int tags 0, 11 and 12 pass the current value as their fallback, while each string
        // tag takes readString's result directly.
        this.id = _is.read(this.id, 0, false);
        this.tgUpName = _is.readString(1, false);
        this.name = _is.readString(2, false);
        this.intro = _is.readString(3, false);
        this.description = _is.readString(4, false);
        this.orderUrl = _is.readString(5, false);
        this.iosOrderUrl = _is.readString(6, false);
        this.productUrl = _is.readString(7, false);
        this.rightId = _is.readString(8, false);
        // price travels as a String at tag 9, so its format is whatever text the sender wrote.
        this.price = _is.readString(9, false);
        this.img = _is.readString(10, false);
        this.priority = _is.read(this.priority, 11, false);
        this.status = _is.read(this.status, 12, false);
        this.createTime = _is.readString(13, false);
        this.updateTime = _is.readString(14, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // id, priority and status are written every time, even when 0. Each string tag between
        // them is dropped on its own when its field is null, so the output can have gaps, for
        // example tags 0, 2 and 11 present with tag 1 missing.
        _os.write(this.id, 0);
        if (this.tgUpName != null) {
            _os.write(this.tgUpName, 1);
        }
        if (this.name != null) {
            _os.write(this.name, 2);
        }
        if (this.intro != null) {
            _os.write(this.intro, 3);
        }
        if (this.description != null) {
            _os.write(this.description, 4);
        }
        if (this.orderUrl != null) {
            _os.write(this.orderUrl, 5);
        }
        if (this.iosOrderUrl != null) {
            _os.write(this.iosOrderUrl, 6);
        }
        if (this.productUrl != null) {
            _os.write(this.productUrl, 7);
        }
        if (this.rightId != null) {
            _os.write(this.rightId, 8);
        }
        if (this.price != null) {
            _os.write(this.price, 9);
        }
        if (this.img != null) {
            _os.write(this.img, 10);
        }
        // priority and status sit at tags 11 and 12, between img at tag 10 and the two timestamps
        // at tags 13 and 14.
        _os.write(this.priority, 11);
        _os.write(this.status, 12);
        if (this.createTime != null) {
            _os.write(this.createTime, 13);
        }
        if (this.updateTime != null) {
            _os.write(this.updateTime, 14);
        }
        _os.finishWrite();
    }

    /**
     * Parameters run in tag order, from id at tag 0 to updateTime at tag 14. Many of them are
     * adjacent Strings, so swapping two arguments still compiles and quietly puts values under the
     * wrong tag.
     */
    public HVipProduct(int id, String tgUpName, String name, String intro, String description, String orderUrl, String iosOrderUrl, String productUrl, String rightId, String price, String img, int priority, int status, String createTime, String updateTime) {
        this.id = id;
        this.tgUpName = tgUpName;
        this.name = name;
        this.intro = intro;
        this.description = description;
        this.orderUrl = orderUrl;
        this.iosOrderUrl = iosOrderUrl;
        this.productUrl = productUrl;
        this.rightId = rightId;
        this.price = price;
        this.img = img;
        this.priority = priority;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }
}
