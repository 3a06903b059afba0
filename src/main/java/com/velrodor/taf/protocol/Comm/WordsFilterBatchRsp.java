/*
 * Carries the batch filter reply as one string array at tag 0 and converts it to and from the JCE
 * tagged stream. WordsFilterBatchApi reads it from the "rsp" entry of a reply.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 敏感词过滤回包
 */
public final class WordsFilterBatchRsp extends JceStruct
{
    //过滤的词
    public String[] vo = null;

    public WordsFilterBatchRsp()
    {
    }

    public WordsFilterBatchRsp(String[] vo)
    {
        this.vo = vo;
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        _is.beginRead();
        // cache_vo is a one-element template that tells the reader the element type. Tag 0 is read
        // as optional.
        this.vo = _is.readStringArray(cache_vo, 0, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);
        // A null vo writes nothing at all, so the reader sees tag 0 as absent.
        if (this.vo != null) {
            _os.writeArray(this.vo, 0);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
    }

    /**
     * This static template is shared by all instances, built once in the static block below, and
     * only ever passed to the reader.
     */
    static String[] cache_vo;
    static {
        cache_vo = new String[1];
        cache_vo[0] = "";
    }
}
