/*
 * Request struct for an upload, which FileUploadHelper puts under stReq: five scalar fields plus
 * the file's bytes at tag 5. readFrom and writeTo must stay in step, with each field at the same
 * tag in both.
 */
package com.velrodor.taf.protocol.COMM;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 5 in declaration order; every tag is read as optional.
 */
public final class UploadFileReq extends JceStruct {
   public String sBusId;
   public String sBucket;
   public int iRename;
   public String sOrgFileName;
   public String sPath;
   public byte[] vContent;
   /**
    * Static array passed to readBytes for tag 5 and shared by every instance; its one zero byte is
    * not file content.
    */
   static byte[] cache_vContent = new byte[] {(byte) 0};

   public UploadFileReq() {
      this.sBusId = "";
      this.sBucket = "";
      this.iRename = 0;
      this.sOrgFileName = "";
      this.sPath = "";
      // vContent starts null, so a fresh request leaves tag 5 out. The strings start empty and are
      // written unless set to null.
      this.vContent = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sBusId = reader.readString(0, false);
      this.sBucket = reader.readString(1, false);
      this.iRename = reader.readInt(this.iRename, 2, false);
      this.sOrgFileName = reader.readString(3, false);
      this.sPath = reader.readString(4, false);
      this.vContent = reader.readBytes(cache_vContent, 5, false);
      // endRead's result is kept and handed to startWrite in writeTo, so a request that is read
      // and then re-written keeps that setting.
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sBusId) {
         writer.writeString(this.sBusId, 0);
      }
      if (null != this.sBucket) {
         writer.writeString(this.sBucket, 1);
      }
      writer.writeInt(this.iRename, 2);
      if (null != this.sOrgFileName) {
         writer.writeString(this.sOrgFileName, 3);
      }
      if (null != this.sPath) {
         writer.writeString(this.sPath, 4);
      }
      if (null != this.vContent) {
         writer.writeBytes(this.vContent, 5);
      }
      writer.endWrite();
   }
}
