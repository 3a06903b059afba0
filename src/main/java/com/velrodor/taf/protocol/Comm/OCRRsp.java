/*
 * Response with a code, message and type, plus one nested result stored as a byte blob under tag
 * 3. readFrom decodes the blob into StockOCRRsp or CommOCRRsp depending on eType. writeTo
 * serializes whichever result is set back into bytes. The four-argument constructor applies the
 * same eType rule to raw bytes.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class OCRRsp extends JceStruct {
   public int iCode;
   public String sMsg;
   public int eType;
   public StockOCRRsp stockOCRRsp;
   public CommOCRRsp commOCRRsp;
   static int cache_eType = 0;
   /**
    * Handed to readBytes for tag 3; the static block sets its single byte to 0.
    */
   static byte[] cache_vtRsp = new byte[1];

   public OCRRsp() {
      this.iCode = 0;
      this.sMsg = "";
      this.eType = 0;
      this.stockOCRRsp = null;
      this.commOCRRsp = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream input) {
      input.beginRead();
      this.iCode = input.readInt(this.iCode, 0, false);
      this.sMsg = input.readString(1, false);
      this.eType = input.readInt(this.eType, 2, false);
      // eType from tag 2 is already set when this blob is decoded. A value other than 0 or 1
      // leaves both result fields null and drops the bytes.
      byte[] vt = input.readBytes(cache_vtRsp, 3, false);
      if(null != vt) {
         // the payload type depends on eType: 1 = stock list, 0 = plain content
         if(this.eType == 1) {
            this.stockOCRRsp = new StockOCRRsp();
            this.stockOCRRsp.readFromBytes(vt);
         } else if(this.eType == 0) {
            this.commOCRRsp = new CommOCRRsp();
            this.commOCRRsp.readFromBytes(vt);
         }
      }

      this._jce_double_precision_ = input.getDoublePrecision();
   }

   @Override
   public void writeTo(JceOutputStream output) {
      output.setDoublePrecision(this._jce_double_precision_);
      output.writeInt(this.iCode, 0);
      if(this.sMsg != null) {
         output.writeString(this.sMsg, 1);
      }

      output.writeInt(this.eType, 2);
      byte[] temp = null;
      // If both results are set, only stockOCRRsp is written. eType is written separately and is
      // not checked against which one was chosen.
      if(this.stockOCRRsp != null) {
         temp = this.stockOCRRsp.toByteArray();
      } else if(this.commOCRRsp != null) {
         temp = this.commOCRRsp.toByteArray();
      }

      if(null != temp) {
         output.writeBytes(temp, 3);
      }

      output.endWrite();
   }

   public OCRRsp(int iCode, String sMsg, int eType, byte[] vtRsp) {
      this.stockOCRRsp = null;
      this.commOCRRsp = null;
      this.iCode = iCode;
      this.sMsg = sMsg;
      this.eType = eType;
      if(null != vtRsp) {
         if(eType == 1) {
            this.stockOCRRsp = new StockOCRRsp();
            this.stockOCRRsp.readFromBytes(vtRsp);
         } else if(eType == 0) {
            this.commOCRRsp = new CommOCRRsp();
            this.commOCRRsp.readFromBytes(vtRsp);
         }
      }

   }

   static {
      cache_vtRsp[0] = 0;
   }
}
