/*
 * Names one class node and carries an optional ClassFilter, encoded as tags 0 and 1 of a JCE
 * struct. The filter is decoded through readStruct with the shared cache_filter instance as its
 * template, so ClassFilter's own readFrom decodes the nested map.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ClassNode extends JceStruct {
    static ClassFilter cache_filter = new ClassFilter();
    public String name = "";
    public ClassFilter filter = null;

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.name = input.readString(0, false);
        this.filter = (ClassFilter)input.readStruct(cache_filter, 1, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * Either field may be null, and a null field is left out of the output instead of written.
     */
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        if (null != this.name) {
            output.writeString(this.name, 0);
        }

        if (null != this.filter) {
            output.writeStruct(this.filter, 1);
        }

        output.endWrite();
    }

    public ClassNode(String name, ClassFilter filter) {
        this.name = name;
        this.filter = filter;
    }

    public ClassNode() {
    }
}
