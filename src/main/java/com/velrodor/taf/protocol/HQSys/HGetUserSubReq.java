/*
 * Request body with a client-info struct at tag 0 and a user id at tag 1, both reference fields
 * that are skipped on write when null. The no-argument constructor leaves stClient null and sUid
 * empty, and the two-argument constructor sets both fields directly.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class HGetUserSubReq extends JceStruct {
   public HClientInfo stClient;
   public String sUid;
   /**
    * A prototype passed to readStruct so it can build the HeaderInfo-like client struct for tag 0.
    */
   static HClientInfo cache_stClient = new HClientInfo();

   public HGetUserSubReq() {
      this.stClient = null;
      this.sUid = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The cast is needed because readStruct returns the general struct type.
      this.stClient = (HClientInfo) reader.readStruct(cache_stClient, 0, false);
      this.sUid = reader.readString(1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stClient) {
         writer.writeStruct(this.stClient, 0);
      }
      if (null != this.sUid) {
         writer.writeString(this.sUid, 1);
      }
      writer.endWrite();
   }

   /**
    * Passing null for either argument means writeTo leaves that tag out.
    */
   public HGetUserSubReq(HClientInfo stClient, String sUid) {
      this.stClient = stClient;
      this.sUid = sUid;
   }
}
