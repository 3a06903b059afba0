/*
 * Request with a header and an array of block code strings, vBlockCode, at JCE tags 0 and 1. Both
 * are references, so writeTo omits each one that is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HTsBlockLevelReq extends JceStruct {
   public HeaderInfo stHeader;
   public String[] vBlockCode;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   /**
    * One-element template whose element only tells readStringArray that the elements are strings.
    */
   static String[] cache_vBlockCode = new String[] {""};

   public HTsBlockLevelReq() {
      this.stHeader = null;
      this.vBlockCode = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.vBlockCode = reader.readStringArray(cache_vBlockCode, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      if (null != this.vBlockCode) {
         // Written through the generic writeArray and read back through readStringArray at the
         // same tag 1.
         writer.writeArray(this.vBlockCode, 1);
      }
      writer.endWrite();
   }
}
