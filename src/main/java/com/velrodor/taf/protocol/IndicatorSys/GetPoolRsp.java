/*
 * Holds two ints at tags 1 and 2 and an optional array of SIndexDataNew structs at tag 3. It
 * serves as the element type of GetIndexPoolBatchRsp's array. The ints are always written, and the
 * array only when non-null. iTotalStkNum is a separate field, so nothing here keeps it equal to
 * vPoolData.length.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetPoolRsp extends JceStruct {
   static SIndexDataNew[] cache_vPoolData = new SIndexDataNew[1];
   public int iDate = 0;
   public int iTotalStkNum = 0;
   public SIndexDataNew[] vPoolData = null;

   public GetPoolRsp() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.iDate = _is.readInt(this.iDate, 1, false);
      this.iTotalStkNum = _is.readInt(this.iTotalStkNum, 2, false);
      // Uses the shared one-element template filled in the static block. A fresh object keeps null
      // if tag 3 is absent, depending on the stream's handling.
      this.vPoolData = (SIndexDataNew[])_is.readArray(cache_vPoolData, 3, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      _os.writeInt(this.iDate, 1);
      _os.writeInt(this.iTotalStkNum, 2);
      if (null != this.vPoolData) {
         _os.writeArray(this.vPoolData, 3);
      }

      _os.endWrite();
   }

   /**
    * Stores the three values as given. The count and the array are not checked against each other.
    */
   public GetPoolRsp(int iDate, int iTotalStkNum, SIndexDataNew[] vPoolData) {
      this.iDate = iDate;
      this.iTotalStkNum = iTotalStkNum;
      this.vPoolData = vPoolData;
   }

   static {
      cache_vPoolData[0] = new SIndexDataNew();
   }
}
