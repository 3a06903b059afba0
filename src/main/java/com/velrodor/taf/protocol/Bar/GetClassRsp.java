/*
 * Response struct with an array of ClassNode as tag 0 and a version string as tag 1. readFrom
 * decodes the array through readArray with a one-element template, so ClassNode's own readFrom
 * reads each element, including its nested ClassFilter.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetClassRsp extends JceStruct {
    static ClassNode[] cache_vClassNode = new ClassNode[]{new ClassNode()};
    public ClassNode vClassNode[] = null;
    public String dataVer = "";

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.vClassNode = (ClassNode[])input.readArray(cache_vClassNode, 0, false);
        this.dataVer = input.readString(1, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * Both fields are references, and a null array or string leaves its tag out of the output.
     */
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        if (null != this.vClassNode) {
            output.writeArray(this.vClassNode, 0);
        }

        if (null != this.dataVer) {
            output.writeString(this.dataVer, 1);
        }

        output.endWrite();
    }

    public GetClassRsp(ClassNode[] vClassNode, String dataVer) {
        this.vClassNode = vClassNode;
        this.dataVer = dataVer;
    }

    public GetClassRsp() {
    }
}
