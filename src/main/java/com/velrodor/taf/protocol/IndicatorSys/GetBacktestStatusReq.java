/*
 * Request with a header struct at tag 0, an int array at tag 1 and a user string at tag 2, read
 * and written in that order. readFrom requires none of the tags, and writeTo omits any tag whose
 * field is null. The static header and the one-slot int array are templates for decoding the
 * nested struct and the array. Unlike FormulaSrcCalcReq, numbering here starts at 0.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetBacktestStatusReq extends JceStruct {
   static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
   /**
    * One-slot template passed to readIntArray for tag 1. The static block fills its slot with 0.
    */
   static int[] cache_vIndexId = new int[1];
   public IndexHeaderInfo stHeader = null;
   public int[] vIndexId = null;
   public String sUser = "";

   public GetBacktestStatusReq() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.stHeader = (IndexHeaderInfo)_is.readStruct(cache_stHeader, 0, false);
      // The result replaces vIndexId outright; the template itself is never returned as the
      // field's contents.
      this.vIndexId = _is.readIntArray(cache_vIndexId, 1, false);
      this.sUser = _is.readString(2, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if (null != this.stHeader) {
         _os.writeStruct(this.stHeader, 0);
      }

      if (null != this.vIndexId) {
         _os.writeIntArray(this.vIndexId, 1);
      }

      if (null != this.sUser) {
         _os.writeString(this.sUser, 2);
      }

      _os.endWrite();
   }

   /**
    * Keeps the caller's array reference, so later changes to that array show up when this object
    * is written.
    */
   public GetBacktestStatusReq(IndexHeaderInfo stHeader, int[] vIndexId, String sUser) {
      this.stHeader = stHeader;
      this.vIndexId = vIndexId;
      this.sUser = sUser;
   }

   static {
      cache_vIndexId[0] = 0;
   }
}
