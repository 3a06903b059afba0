/*
 * A status code and a message serialized as a JceStruct, with ResStatus under tag 0 and Message
 * under tag 1.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class Comm_Result extends JceStruct {
    /**
     * 结果
     */
    public int ResStatus = 0;

    public String Message = "";

    public Comm_Result() {
    }

    public Comm_Result(int ResStatus, String Message) {
        this.ResStatus = ResStatus;
        this.Message = Message;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // ResStatus is the only field in these structs read with true as the last argument; every
        // other read passes false.
        ResStatus = inputStream.readInt(ResStatus, 0, true);
        Message = inputStream.readString(1, false);
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        outputStream.writeInt(ResStatus, 0);
        // Message is written only when non-null, while ResStatus is always written, so tag 0
        // appears in every encoding.
        if (Message != null) {
            outputStream.writeString(Message, 1);
        }
        outputStream.finishWrite();
    }
}
