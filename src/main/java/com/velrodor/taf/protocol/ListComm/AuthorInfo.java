/*
 * Author record with name, avatar, int type, target link and an extension map, read and written as
 * optional tags 0 to 4 in ascending order.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class AuthorInfo extends JceStruct {
    public String author = "";

    /**
     * 作者头像
     */
    public String avatar = "";

    /**
     * 作者类别
     */
    public int authorType = 0;

    /**
     * 跳转链接
     */
    public String toUrl = "";

    /**
     * 扩展字段
     */
    public Map<String, String> extro = null;

    /**
     * Sample map built once in the static block and passed to readMap to give the String key and
     * value types. It is shared by every instance, so code must not change it.
     */
    static Map<String, String> cache_extro;

    public AuthorInfo() {
    }

    public AuthorInfo(String author, String avatar, int authorType, String toUrl, Map<String, String> extro) {
        this.author = author;
        this.avatar = avatar;
        this.authorType = authorType;
        this.toUrl = toUrl;
        this.extro = extro;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.author = jceInputStream.readString(0, false);
        this.avatar = jceInputStream.readString(1, false);
        // readInt receives the current authorType, which is 0 on an instance made with the
        // no-argument constructor.
        this.authorType = jceInputStream.readInt(this.authorType, 2, false);
        this.toUrl = jceInputStream.readString(3, false);
        Map<String, String> map = (Map) jceInputStream.readMap(cache_extro, 4, false);
        this.extro = map;
        // The value endRead returns is kept and handed back to beginWrite in writeTo, so it
        // carries over from a read to a later write.
        this._jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(this._jce_double_precision_);
        // Null reference fields are left out of the output, but authorType is always written. Tag
        // numbers here must match those in readFrom.
        if (this.author != null) {
            jceOutputStream.writeString(this.author, 0);
        }
        if (this.avatar != null) {
            jceOutputStream.writeString(this.avatar, 1);
        }
        jceOutputStream.writeInt(this.authorType, 2);
        if (this.toUrl != null) {
            jceOutputStream.writeString(this.toUrl, 3);
        }
        if (this.extro != null) {
            jceOutputStream.writeMap(this.extro, 4);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    static {
        HashMap hashMap = new HashMap();
        cache_extro = hashMap;
        hashMap.put("", "");
    }
}
