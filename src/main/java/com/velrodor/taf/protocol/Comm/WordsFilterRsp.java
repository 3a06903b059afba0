/*
 * Reply for a single filter: the filtered text at tag 0 and the list of matched words at tag 1.
 * Both tags are optional on read and are skipped on write when null.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 单个敏感词过滤回包
 */
public final class WordsFilterRsp extends JceStruct {
    //过滤后的缩减
    public String sFilterRes;

    //过滤的单词
    public String[] vFilterWords;

    public WordsFilterRsp() {
        // Only sFilterRes gets a "" default. vFilterWords stays null, so writeTo omits tag 1 until
        // an array is set.
        this.sFilterRes = "";
    }

    public WordsFilterRsp(String sFilterRes, String[] vFilterWords) {
        this.sFilterRes = sFilterRes;
        this.vFilterWords = vFilterWords;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.sFilterRes = _is.readString(0, false);
        // The static one-element template array tells readStringArray to build a String[].
        this.vFilterWords = _is.readStringArray(cache_vFilterWords, 1, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(_jce_double_precision_);
        // Each field is checked for null separately, so either tag can be missing from the output
        // on its own.
        if (this.sFilterRes != null) {
            _os.writeString(this.sFilterRes, 0);
        }
        if (this.vFilterWords != null) {
            _os.writeArray(this.vFilterWords, 1);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    /**
     * The shared template is filled once in the static block and never changed afterwards.
     */
    static String[] cache_vFilterWords;

    static {
        cache_vFilterWords = new String[1];
        cache_vFilterWords[0] = "";
    }
}
