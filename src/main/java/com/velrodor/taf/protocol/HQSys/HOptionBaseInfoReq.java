/*
 * Wraps a single HeaderInfo struct at tag 0 for the stream: readFrom decodes it with the static
 * cache_stHeader instance handed to the reader as its template, and writeTo emits it only when
 * stHeader is non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HOptionBaseInfoReq extends JceStruct {
   public HeaderInfo stHeader;
   static HeaderInfo cache_stHeader = new HeaderInfo();

   /**
    * stHeader starts null, so a default-constructed request writes no tag 0 until a header is
    * assigned.
    */
   public HOptionBaseInfoReq() {
      this.stHeader = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.endWrite();
   }
}
