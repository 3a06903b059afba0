/*
 * Carries two int values, iMaxConnNum at tag 0 and iConnNum at tag 1, to and from the JCE stream.
 * readFrom and writeTo use the same tags in the same order, so an object that is written and read
 * back keeps both values.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HServerInfoRsp extends JceStruct {
   public int iMaxConnNum;
   public int iConnNum;

   public HServerInfoRsp() {
      this.iMaxConnNum = 0;
      this.iConnNum = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iMaxConnNum = reader.readInt(this.iMaxConnNum, 0, false);
      this.iConnNum = reader.readInt(this.iConnNum, 1, false);
      // The flag returned when reading ends is kept and passed back to startWrite, so re-encoding
      // a decoded object uses the same setting.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iMaxConnNum, 0);
      writer.writeInt(this.iConnNum, 1);
      writer.endWrite();
   }
}
