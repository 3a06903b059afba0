package com.velrodor.taf.protocol.COMM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * The file service's answer to an upload: the result code and the address the file is served at.
 * Fields sit at tags 0 and 1; every tag is read as optional.
 */
public final class UploadFileRsp extends JceStruct {
   public int iRet;
   public String sUrl;

   public UploadFileRsp() {
      this.iRet = 0;
      this.sUrl = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iRet = reader.readInt(this.iRet, 0, false);
      this.sUrl = reader.readString(1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iRet, 0);
      if (null != this.sUrl) {
         writer.writeString(this.sUrl, 1);
      }
      writer.endWrite();
   }
}
