/*
 * Response wrapping one optional array of BacktestStatus structs under tag 1. readFrom decodes it
 * with a one-element template array whose slot the static block fills. writeTo writes the array
 * only when it is non-null, so a response with a null array carries no tag 1 at all.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetBacktestStatusRsp extends JceStruct {
   static BacktestStatus[] cache_vStatus = new BacktestStatus[1];
   public BacktestStatus[] vStatus = null;

   public GetBacktestStatusRsp() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.vStatus = (BacktestStatus[])_is.readArray(cache_vStatus, 1, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if (null != this.vStatus) {
         _os.writeArray(this.vStatus, 1);
      }

      _os.endWrite();
   }

   public GetBacktestStatusRsp(BacktestStatus[] vStatus) {
      this.vStatus = vStatus;
   }

   static {
      // Puts a real BacktestStatus in the template slot, giving readArray an element of the struct
      // type; without this line the slot would stay null.
      cache_vStatus[0] = new BacktestStatus();
   }
}
