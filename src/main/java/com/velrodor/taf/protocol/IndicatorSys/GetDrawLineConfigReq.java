/*
 * Request with a header struct at tag 1 and an int array at tag 2. Both fields start null and are
 * written only when set, so a default object encodes to no tags. The static header and the
 * one-slot int array are decoding templates shared by all instances. GetBacktestStatusReq also
 * carries a header, but at tag 0, so the two layouts differ.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetDrawLineConfigReq extends JceStruct {
   static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
   static int[] cache_vFids = new int[1];
   public IndexHeaderInfo stHeader = null;
   public int[] vFids = null;

   public GetDrawLineConfigReq() {
   }

   public void display(StringBuilder sb, int level) {
   }

   public void readFrom(JceInputStream _is) {
      _is.beginRead();
      this.stHeader = (IndexHeaderInfo)_is.readStruct(cache_stHeader, 1, false);
      // Any int array the stream holds at tag 2 replaces vFids; if the tag is absent, what the
      // read returns depends on the stream class.
      this.vFids = _is.readIntArray(cache_vFids, 2, false);
      this._jce_double_precision_ = _is.getDoublePrecision();
   }

   public void writeTo(JceOutputStream _os) {
      _os.setDoublePrecision(this._jce_double_precision_);
      if (null != this.stHeader) {
         _os.writeStruct(this.stHeader, 1);
      }

      if (null != this.vFids) {
         _os.writeIntArray(this.vFids, 2);
      }

      _os.endWrite();
   }

   public GetDrawLineConfigReq(IndexHeaderInfo stHeader, int[] vFids) {
      this.stHeader = stHeader;
      this.vFids = vFids;
   }

   static {
      // Fills the one template slot with 0 so readIntArray has an int sample for tag 2.
      cache_vFids[0] = 0;
   }
}
