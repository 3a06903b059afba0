/*
 * Request made of a BaseInfo (tag 0), an int type (tag 1) and a PicInfo (tag 2). readFrom hands
 * the static BaseInfo and PicInfo instances to readStruct. writeTo always writes eType but skips
 * either struct when it is null.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class OCRReq extends JceStruct {
   public BaseInfo stInfo;
   public int eType;
   public PicInfo stContent;
   /**
    * Static instances shared by all OCRReq reads, created once when the class loads.
    */
   static BaseInfo cache_stInfo = new BaseInfo();
   static int cache_eType = 0;
   static PicInfo cache_stContent = new PicInfo();

   public OCRReq() {
      // Both structs start null, so a default request writes only eType, which is 0.
      this.stInfo = null;
      this.eType = 0;
      this.stContent = null;
   }

   public OCRReq(BaseInfo stInfo, int eType, PicInfo stContent) {
      this.stInfo = stInfo;
      this.eType = eType;
      this.stContent = stContent;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.stInfo = (BaseInfo)input.readStruct(cache_stInfo, 0, false);
      this.eType = input.readInt(this.eType, 1, false);
      this.stContent = (PicInfo)input.readStruct(cache_stContent, 2, false);
      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      if(this.stInfo != null) {
         output.writeStruct(this.stInfo, 0);
      }

      output.writeInt(this.eType, 1);
      if(this.stContent != null) {
         output.writeStruct(this.stContent, 2);
      }

      output.endWrite();
   }
}
