/*
 * Encodes a request carrying a BasicInfo struct, an article id, an upName string and an array of
 * OperateExtra items in JCE tagged form under tags 0 to 3. The static cache members act only as
 * decode templates shared by all instances.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class UpdateArticleExtraReq extends JceStruct {
    /**
     * Instance passed to read for tag 0 so the stream knows which struct type to decode. The
     * result is cast back to BasicInfo.
     */
    static BasicInfo cache_basicInfo = new BasicInfo();
    /**
     * One-element array whose single OperateExtra gives readArray the element type for tag 3. It
     * is filled in the static block.
     */
    static OperateExtra[] cache_extras;
    public BasicInfo basicInfo = null;
    public int articleId = 0;
    public String upName = "";
    public OperateExtra[] extras = null;

    public UpdateArticleExtraReq() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.beginRead();
        this.basicInfo = (BasicInfo) inputStream.read(cache_basicInfo, 0, false);
        this.articleId = inputStream.read(this.articleId, 1, false);
        this.upName = inputStream.readString(2, false);
        // Uses cache_extras as the type template. Any previous extras array on this instance is
        // replaced, not appended to.
        this.extras = inputStream.readArray(cache_extras, 3, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        // A null basicInfo or extras leaves out tag 0 or tag 3 entirely, while articleId under tag
        // 1 is always written.
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            outputStream.write(basicInfo, 0);
        }
        outputStream.write(this.articleId, 1);
        String upName = this.upName;
        if (upName != null) {
            outputStream.write(upName, 2);
        }
        OperateExtra[] extras = this.extras;
        if (extras != null) {
            outputStream.write(extras, 3);
        }
        outputStream.endWrite();
    }

    static {
        // Runs at class load, before any readFrom, so cache_extras always holds one non-null
        // template element.
        OperateExtra[] cacheExtras = new OperateExtra[1];
        cache_extras = cacheExtras;
        cacheExtras[0] = new OperateExtra();
    }

    public UpdateArticleExtraReq(BasicInfo basicInfo, int articleId, String upName, OperateExtra[] extras) {
        this.basicInfo = basicInfo;
        this.articleId = articleId;
        this.upName = upName;
        this.extras = extras;
    }
}
