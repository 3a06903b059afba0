package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Request header of the quote services. Not final: the GarlaZo header is the same header, so one
 * built header can be set on requests of either service.
 */
public class HeaderInfo extends JceStruct {
   public short shtMarket;
   public int eCompress;

   public HeaderInfo() {
      this.shtMarket = (short) 0;
      this.eCompress = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMarket = reader.readShort(this.shtMarket, 0, false);
      this.eCompress = reader.readInt(this.eCompress, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeShort(this.shtMarket, 0);
      writer.writeInt(this.eCompress, 1);
      writer.endWrite();
   }
}
