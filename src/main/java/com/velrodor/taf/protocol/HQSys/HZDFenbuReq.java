/*
 * Request of an optional header, an int push flag, an array of short values and a short shtWitdh,
 * read from tags 0 to 3 and written back in that order; only the header and the array can be left
 * out.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class HZDFenbuReq extends JceStruct {
   public HeaderInfo stHeader;
   public int ePushFlag;
   public short[] vecType;
   public short shtWitdh;
   static HeaderInfo cache_stHeader = new HeaderInfo();
   /**
    * A one-element short array passed to readShortArray and shared by every instance.
    */
   static short[] cache_vecType = new short[] {(short) 0};

   public HZDFenbuReq() {
      this.stHeader = null;
      this.ePushFlag = 0;
      this.vecType = null;
      this.shtWitdh = (short) 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stHeader = (HeaderInfo) reader.readStruct(cache_stHeader, 0, false);
      this.ePushFlag = reader.readInt(this.ePushFlag, 1, false);
      this.vecType = reader.readShortArray(cache_vecType, 2, false);
      this.shtWitdh = reader.readShort(this.shtWitdh, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stHeader) {
         writer.writeStruct(this.stHeader, 0);
      }
      writer.writeInt(this.ePushFlag, 1);
      if (null != this.vecType) {
         // The short array goes out through the general write(short[], int) call, and readFrom
         // takes it back with readShortArray at the same tag 2.
         writer.write(this.vecType, 2);
      }
      writer.writeShort(this.shtWitdh, 3);
      writer.endWrite();
   }
}
