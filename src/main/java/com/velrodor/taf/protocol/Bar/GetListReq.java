/*
 * Request struct bundling three nested structs, a ClientInfo, a PageInfo and a ClassFilter, as
 * tags 0 to 2. readFrom passes each tag to readStruct with that type's static template, so the
 * nested type decodes itself. writeTo writes each nested struct only when it is not null.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetListReq extends JceStruct {
    /**
     * The templates are created once when the class loads and are shared by every call to
     * readFrom.
     */
    static ClientInfo cache_client = new ClientInfo();
    static PageInfo cache_page = new PageInfo();
    static ClassFilter cache_classify = new ClassFilter();
    public ClientInfo client = null;
    public PageInfo page = null;
    public ClassFilter classify = null;

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.client = (ClientInfo)input.readStruct(cache_client, 0, false);
        this.page = (PageInfo)input.readStruct(cache_page, 1, false);
        this.classify = (ClassFilter)input.readStruct(cache_classify, 2, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        if (null != this.client) {
            output.writeStruct(this.client, 0);
        }

        if (null != this.page) {
            output.writeStruct(this.page, 1);
        }

        if (null != this.classify) {
            output.writeStruct(this.classify, 2);
        }

        output.endWrite();
    }

    /**
     * Keeps the given references; any null argument makes writeTo omit that tag.
     */
    public GetListReq(ClientInfo client, PageInfo page, ClassFilter classify) {
        this.client = client;
        this.page = page;
        this.classify = classify;
    }

    public GetListReq() {
    }
}
